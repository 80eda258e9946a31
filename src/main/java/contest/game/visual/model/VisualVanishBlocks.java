/*
 * A visual model of one vanishing step: it records the blocks that vanish, which chain step this
 * is and the score earned, and carries no falling blocks.
 */
package contest.game.visual.model;

import java.util.LinkedList;

/** ブロックが消滅したことを表すモデル. */
public class VisualVanishBlocks extends VisualX {

	/** 何連鎖目の消滅か. */
	private int count;

	/** この消滅で得た得点. */
	private long score;

	/**
	 * コンストラクタ.
	 */
	public VisualVanishBlocks() {

		type = Type.VANISH;
		// The list is created here so that addVanishingBlock can append from the first call.
		vanishingBlocks = new LinkedList<VanishingBlock>();
		fallingBlocks = null;
	}

	@Override
	public void addVanishingBlock(final VanishingBlock vb) {
		vanishingBlocks.add(vb);
	}

	public int getCount() {
		return count;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	public long getScore() {
		return score;
	}

	public void setScore(final long score) {
		this.score = score;
	}
}
