/*
 * Base for producers of the per-turn block packs: a subclass fills list in createPackList, and
 * reset reseeds random from seed first, so the same seed rebuilds the same sequence. Callers walk
 * the list with the cursor current, which getCurrent advances and the peek and has methods only
 * read. Helpers add wall blocks to a pack either in a fixed scan order or at random positions.
 */
package contest.game;

import contest.game.enums.GameBlock;
import contest.game.enums.GamePack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//ゲームで使用するブロック郡を生成するクラス
//内容は自由に改動してください。
public abstract class GamePackGenerator {
	protected List<GamePack> list;//ブロックを生成するため、ゲーム作成時にリストにして保持しておく
	protected long seed;//シード値
	protected int maxTurn;
	protected int summation;
	protected Random random;//乱数
	/**
	 * Index of the next pack getCurrent hands out; reset sets it to 0.
	 */
	private int current = 0;
	private int lastPutX = 0;
	private int lastPutY = 0;

	GamePackGenerator(long _seed, int _maxTurn, int _summation){
		list = new ArrayList<GamePack>();
		summation = _summation;
		maxTurn = _maxTurn;
		seed = _seed;
		random = new Random(seed);
	}
	
	public void init() {
		reset();
	}
	
	public void reset() {
		current = 0;
		random.setSeed(seed);
		createPackList();
	}
	
	//ブロック群を順番にどの配列に作成させる
	public abstract void createPackList();
	
	//壁を追加する処理
	public boolean addObstacle(GamePack pack) {
		return addObstacle(pack, 1) == 1;
	}

	public int addObstacle(GamePack pack, int n){
		int count = 0;
		if(pack != null){
			// Scans from the bottom row upward and left to right, placing value 11 in each cell
			// add accepts until n are placed; returns the count placed, 0 for a null pack.
			for(int y = pack.getSize() - 1; y >= 0 && n - count > 0; y--){
				for(int x = 0; x < pack.getSize() && n - count > 0; x++){
					if(pack.add(x, y, 11)) {
						count++;
					}
				}
			}
		}
		return count;
	}

	public boolean addObstacleRandom(GamePack pack) {
		// Turns one randomly chosen existing block into a wall (summation + 1) and records its
		// position; returns false with no change if it already was a wall.
		int lastList = random.nextInt(pack.getList().size());
		if(((GameBlock) pack.getList().get(lastList)).num == summation + 1) {
			return false;
		}
		((GameBlock) pack.getList().get(lastList)).num = summation + 1;
		lastPutX = ((GameBlock) pack.getList().get(lastList)).x;
		lastPutY = ((GameBlock) pack.getList().get(lastList)).y;
		return true;
	}
	
	//空きマスにランダムに障害物を最大n個追加する
	public int addObstacleRandom(GamePack pack, int n){
		int count = 0;
		if(pack != null){
			// emp counts cells not in the pack's block list, and each pass hands add a random
			// index below emp and then lowers emp, so at most min(n, emp) walls are added.
			int emp = pack.getSize() * pack.getSize() - pack.getList().size();

			while(emp > 0 && n > 0){
				pack.add(random.nextInt(emp), summation + 1);
				emp--;
				n--;
				count++;
			}
		}
		return count;
	}
	
	//これは消してはいけない
	public GamePack getCurrent() {
		// Returns the pack at the cursor and advances it, so peekLast then returns that same pack.
		current++;
		return list.get(current - 1);
	}

	public GamePack peekNext() {
		if (current + 1 < list.size()) {
			return list.get(current + 1);
		}
		return null;
	}

	public GamePack peekCurrent() {
		if (current < list.size()) {
			return list.get(current);
		}
		return null;
	}

	public GamePack peekLast() {
		if (current - 1 < list.size() && current - 1 >= 0) {
			return list.get(current - 1);
		}
		return null;
	}

	public boolean hasNext() {
		return current + 1 < list.size();
	}
	
	public boolean hasCurrent() {
		return current < list.size();
	}

	@Override
	public String toString(){
		StringBuffer buf =  new StringBuffer();
		
		for(int i = 0; i < maxTurn; i++){
			buf.append(list.get(i).toString());
		}
		
		return buf.toString();
	}

	public int getLastPutX() {
		return lastPutX;
	}

	public int getLastPutY() {
		return lastPutY;
	}

	/**
	 * Turns left are counted from maxTurn, not from the list size.
	 */
	public int getRest() {
		return maxTurn - current;
	}
}
