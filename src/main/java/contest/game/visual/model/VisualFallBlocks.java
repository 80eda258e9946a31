/*
 * A FALL-type animation entry that collects its falling blocks in a list while keeping the largest
 * duration seen among them.
 */
package contest.game.visual.model;

import java.util.LinkedList;

/** ブロックが落下したことを表すモデル. */
public class VisualFallBlocks extends VisualX {

	/** 最長の落下時間（最後のブロックが着弾するまでの時間）. */
	public int longestDuration = 0;

	/**
	 * コンストラクタ.
	 */
	public VisualFallBlocks() {

		type = Type.FALL;
		fallingBlocks = new LinkedList<FallingBlock>();
		// The vanishing list stays null so that only the list for the active type is non-null.
		vanishingBlocks = null;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see contest.game.visual.model.VisualX#addFallingBlock(contest.game.visual .model.FallingBlock)
	 */
	@Override
	public void addFallingBlock(final FallingBlock fb) {

		// Keeps a running maximum, so durations 3, 7 and 5 leave longestDuration at 7.
		if (this.longestDuration < fb.duration) {
			this.longestDuration = fb.duration;
		}

		fallingBlocks.add(fb);
	}

}
