package contest.game.visual.model.enums;

/**
 * 座標の深さを表現するための列挙型.
 *
 * <pre>
 * Point(四角形)を表現するとき, ｙ軸を以下の計算式を使用する.
 * <code>
 *     Point p1 = new Point(5, 1000);
 *     Point p2 = new Point(5, Distance.OBJECT.coef + 1000);
 * </code>
 * </pre>
 *
 */
public enum Distance {

	/**
	 * coef is added to y to order drawing; a larger sum is drawn nearer the front.
	 */
	IMPACT(0, true),
	OBJECT(25, true),
	ESCAPER(450, true),
	TEAR(500, true),
	DOG(75, true),


	// 以下固定
	ITEMINPIPE(-105000, false), PIPE(-110000, false),
	WHITE_LIGHT(-89900, false), YELLOW_LIGHT(-89800, false), FLOOR(-100000, false),
	FLOOR2(-90000, false), SHADOW(-50000, false), CROSS(-20000, false), SHIKIGAMI(100000, false),
	SMOKE(110000, false), ITEM(120000, false), BLACKOUT(150000, false), SKILL_POSE(160000,
			false), MARK(170000, false), SURPRISE(200000, false), MELEE(210000, false),
	KAITENER(250000, false), SKILL(300000, false),
	;

	/**
	 * いわゆる深さ. yに足した数を大きくすれば, キャラクタが手前に移動する.
	 */
	public int coef;

	/**
	 * trueの場合, お互いの位置による補正が必要. falseの場合は補正しない.
	 */
	public boolean isNeedDistCorrect;

	/**
	 * y座標の係数.
	 */
	public static int Y_COEFFICIENT = 100;

	/**
	 * コンストラクタ.
	 *
	 * @param depth
	 *            深さ.
	 * @param is_needDistCorrect
	 *            補正が必要かどうか
	 */
	private Distance(final int depth, final boolean is_needDistCorrect) {
		// Enum constants are shared and coef is not final, so changing it affects every user.
		this.coef = depth;
		this.isNeedDistCorrect = is_needDistCorrect;
	}
}
