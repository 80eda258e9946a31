/*
 * Builds the packs from a fixed multiset of numbers: each value 1..summation-1 appears
 * numberDistribution weight times blockNumberCoef times, plus wallBlockNumber walls of value
 * summation + 1. The multiset is shuffled and spread as evenly as possible over maxTurn packs,
 * with the per-pack counts also shuffled, and each number goes to a random cell.
 */
package contest.game;

import contest.game.enums.GamePack;

import java.util.ArrayList;

//GamePackGeneratorを継承、ブロックの出現順を定義するクラス
//内容は自由に改動してください。
public class GamePackGeneratorFixed extends GamePackGenerator {
	private int size;
	private int blockNumberCoef;
	private int wallBlockNumber;
	private int[] numberDistribution;
	private ArrayList<Integer> numberList;
	private ArrayList<Integer> containList;
	
	//定数を受け取り、ゲーム内で使用するブロック群を生成する
	GamePackGeneratorFixed(long _seed, int _maxTurn, int _summation, int _size, int _blockNumberCoef, int _wallBlockNumber, int[] _numberDistribution){
		super(_seed, _maxTurn, _summation);
		
		size = _size;
		blockNumberCoef = _blockNumberCoef;
		wallBlockNumber = _wallBlockNumber;
		numberDistribution = _numberDistribution;
		
		numberList = new ArrayList<Integer>();
		containList = new ArrayList<Integer>();
	}

	//ブロック群を順番にどの配列に作成させる
	public void createPackList(){
		list.clear();
		numberList.clear();
		
		int Bsum = 0;
		for(int i = 1; i < summation; i++){
			// Maps value i onto a distribution slot; with summation 10 and 3 slots, values 1-3 use
			// slot 0, 4-6 slot 1 and 7-9 slot 2.
			int dividePosition = (i - 1) * numberDistribution.length / (summation - 1);
			for(int j = 0; j < numberDistribution[dividePosition] * blockNumberCoef; j++){
				numberList.add(i);
				Bsum++;
			}
		}
		for(int i = 0; i < wallBlockNumber; i++){
			numberList.add(summation + 1);
			Bsum++;
		}
		
		// Fisher-Yates shuffle driven by the seeded random, so the order repeats for the same
		// seed.
		for(int i = numberList.size() - 1; i >= 1; i--){
			int j = random.nextInt(i + 1);
			Integer t = numberList.get(j);
			numberList.set(j, numberList.get(i));
			numberList.set(i, t);
		}
		
		containList.clear();
		// Splits Bsum blocks over the turns; for example, 10 blocks over 4 turns gives 3,3,2,2
		// before shuffling, so the counts always sum to Bsum.
		for(int i = 0; i < maxTurn; i++){
			if(i < Bsum % maxTurn){
				containList.add(Bsum / maxTurn + 1);
			}
			else{
				containList.add(Bsum / maxTurn);
			}
		}
		
		for(int i = containList.size() - 1; i >= 1; i--){
			int j = random.nextInt(i + 1);
			Integer t = containList.get(j);
			containList.set(j, containList.get(i));
			containList.set(i, t);
		}
		
		int bc = 0;
		for(int i = 0; i < maxTurn; i++){
			GamePack pack = new GamePack(size);
			// Retries random cells until add accepts one, while bc walks numberList in order, so
			// each generated number is placed once.
			for(int j = 0; j < containList.get(i); j++){
				while(!pack.add(random.nextInt(size), random.nextInt(size), numberList.get(bc)));
				bc++;
			}
			list.add(pack);
		}
	}
}
