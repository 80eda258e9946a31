/*
 * Bundles one turn's display data for two sides: per-player states, each side's input and output
 * text, remaining think time in nanoseconds, turn and stage numbers, a no-input flag and each
 * side's win count. Fields ending in 0 and 1 pair up by side.
 */
package contest.game.visual.model;

/**
 * 各フレームで画面に表示状態で表現するための情報を保持する.
 */
public class VisualTurn {

	public VisualTurn(final VisualState[] states, final String input0,
			final String input1, final String output0, final String output1,
			final long restThinkNanoSec0, final long restThinkNanoSec1,
			final int turn, final int stage, final boolean isNoInput,
			final int win0, final int win1) {
		this.states = states;
		this.input0 = input0;
		this.input1 = input1;
		this.output0 = output0;
		this.output1 = output1;

		this.restThinkNanoSec0 = restThinkNanoSec0;
		this.restThinkNanoSec1 = restThinkNanoSec1;
		this.turn = turn;
		this.stage = stage;
		this.isNoInput = isNoInput;
		this.win0 = win0;
		this.win1 = win1;
	}

	/**
	 * Holds the array reference passed to the constructor, so later changes to that array show
	 * here.
	 */
	public VisualState[] states;
	public String input0;
	public String input1;
	public String output0;
	public String output1;
	/**
	 * Remaining think time per side, in nanoseconds as given to the constructor.
	 */
	public long restThinkNanoSec0;
	public long restThinkNanoSec1;

	/**
	 * ターン.
	 */
	public int turn;

	/**
	 * ステージ.
	 */
	public int stage;

	/**
	 * 入力がないターンかどうか.
	 */
	public boolean isNoInput;

	/**
	 * 勝数.
	 */
	public int win0;

	/**
	 * Win count of the second side, paired with win0.
	 */
	public int win1;
}
