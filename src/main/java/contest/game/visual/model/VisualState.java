package contest.game.visual.model;

import contest.game.enums.GameGrid;
import contest.game.enums.GamePack;

import java.util.LinkedList;

/**
 * 各ターンの盤面と死亡判定を保持する.
 */
public class VisualState {

	/** 死んだかどうか. */
	public boolean isDead,isDead0,isDead1,isTimeout;

	public boolean isBlockOverflowed = false;

	/**
	 * 初期スコア. （おじゃまが多いとスコアでは負けているがゲーム的には勝てるということがある）
	 */
	public long initialScore;

	/**
	 * 得た最大の連鎖数. 連がなければ0.
	 */
	public long maxChain;

	/**
	 * 自チームに落としたおじゃま数. ここでのおじゃま数とは存在するおじゃまの最少数を指す.
	 */
	public int ojama;

	/**
	 * プレイヤ番号
	 */
	public int[] order;

	/**
	 * 高さ
	 */
	public int height;

	/**
	 * 思考時間（残り）
	 */
	public long thinkTimeLeft;

	/** grid state of blocks. indices are x, y. */
	public LinkedList<GameGrid[][]> gridSeq;

	/** animation data. */
	public LinkedList<VisualX> vList;

	/** next block pack. isWall of each block indicates whether it hasn't been placed. */
	public GamePack nextPack;

	/**
	 * コンストラクタ.
	 */
	public VisualState() {
		this.isDead = false;
		this.isDead0 = false;
		this.isDead1 = false;
		this.isTimeout = false;
		// Both sequences start empty, not null, so callers can append at once.
		gridSeq = new LinkedList<GameGrid[][]>();
		vList = new LinkedList<VisualX>();
		// order and nextPack are not set here and stay null until assigned.
		this.height = 0;
	}
}
