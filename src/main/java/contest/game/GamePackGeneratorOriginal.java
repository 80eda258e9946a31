/*
 * Generates each turn's pack on its own: a random count between minBlockContain and
 * maxBlockContain, where each number is drawn from a weighted roulette and placed at random
 * coordinates that add accepts. After all maxTurn packs exist, wallBlockNumber walls go into
 * randomly chosen packs through addObstacle.
 */
package contest.game;

import contest.game.enums.GamePack;

import java.util.ArrayList;

//JavaUtilのRandomクラスを用いて
//使用するブロックの数、その数値を計算するという方法をとっている
public class GamePackGeneratorOriginal extends GamePackGenerator {
	private int size;
	private int maxBlockContain;//1ターンにおける、ブロック投下時の最大/最小ブロック数
	private int minBlockContain;

	private int wallBlockNumber;//最初からブロック配置場所に設置される障害物の数

	private int[] numberDistribution;//使用するブロック群の分布
	
	private ArrayList<Integer> roulette;
	
	//シミュレーション用の定数を受け取り
	//定数からブロックを作成/投下するクラスを作成
	GamePackGeneratorOriginal(long _seed, int _maxTurn, int _summation, int _size, int _maxBlockContain, int _minBlockContain, int _wallBlockNumber, int[] _numberDistribution){
		super(_seed, _maxTurn, _summation);
		
		size = _size;
		maxBlockContain = _maxBlockContain;
		minBlockContain = _minBlockContain;
		wallBlockNumber = _wallBlockNumber;
		numberDistribution = _numberDistribution;
		
		roulette = new ArrayList<Integer>();
		for(int i = 1; i <= summation; i++){
			// Values 1..summation map onto distribution slots; with summation 10 and 5 slots, 1-2
			// use slot 0, 3-4 slot 1 and so on, and each value enters the roulette as many times
			// as its slot's weight.
			int dividePosition = (i - 1) * numberDistribution.length / summation;
			for(int j = 0; j < numberDistribution[dividePosition]; j++){
				roulette.add(i);
			}
		}
	}
	
	//規定数の分布を満たす数値を発生させる
	private int generateNextNumber(){
		// A uniform index makes each value's chance proportional to its number of roulette
		// entries.
		return roulette.get(random.nextInt(roulette.size()));
	}
	
	//1ターン分のブロック群を取得
	private GamePack generateNextPack(){
		GamePack blockGroup = new GamePack(size);
		
		int blockNum = random.nextInt(maxBlockContain - minBlockContain + 1) + minBlockContain;
		for(int i = 0; i < blockNum; i++){
			while(!blockGroup.add(Math.abs(random.nextInt() % size), Math.abs(random.nextInt() % size), generateNextNumber()));
		}
		
		return blockGroup;
	}

	//ブロック群を順番にどの配列に作成させる
	public void createPackList(){
		list.clear();
		
		for(int i = 0; i < maxTurn; i++){
			list.add(generateNextPack());
		}
		// Retries random packs until addObstacle places a wall in one.
		for(int i = 0; i < wallBlockNumber; i++){
			while(!addObstacle(list.get(random.nextInt(list.size()))));
		}
	}
}
