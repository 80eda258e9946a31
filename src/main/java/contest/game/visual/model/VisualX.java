package contest.game.visual.model;

import java.util.LinkedList;

/**
 * 実体. アニメーションデータを入れる
 */
public class VisualX {

	/**
	 * アニメーションの種類.
	 */
	public enum Type {
		FALL, VANISH
	};

	/**
	 * Never set in this class; getType returns null unless a subclass assigns it.
	 */
	Type type;

	/**
	 * start time.
	 */
	public int startFrame = 0;

	/**
	 * end time.
	 */
	public int endFrame = 0;

	/**
	 * falling blocks. non-null if type is FALL. null if type is VANISH.
	 */
	LinkedList<FallingBlock> fallingBlocks;

	/**
	 * vanishing blocks. non-null if type is VANISH. null if type is FALL.
	 */
	LinkedList<VanishingBlock> vanishingBlocks;

	/*
	 * getter of type.
	 */
	public Type getType() {
		return type;
	}

	/**
	 * add a falling block. ignored if type is not FALL.
	 */
	public void addFallingBlock(final FallingBlock fb) {
		// The base class drops the block; only a subclass that overrides this keeps it.
		return;
	}

	/**
	 * add a vanishing block. ignored if type is not VANISH.
	 */
	public void addVanishingBlock(final VanishingBlock vb) {
		return;
	}
}
