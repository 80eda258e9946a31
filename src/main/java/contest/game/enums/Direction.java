/*
 * Defines the four grid moves as row and column offsets with a one-letter command, plus quarter
 * turns and a lookup from the letter. Row offsets grow downward, since UP subtracts one from the
 * row.
 */
package contest.game.enums;

public enum Direction
{
	/**
	 * 上 0
	 */
	UP(-1, 0, 'U'),
	/**
	 * 左 1
	 */
	LEFT(0, -1, 'L'),
	/**
	 * 右 2
	 */
	RIGHT(0, 1, 'R'),
	/**
	 * 下 3
	 */
	DOWN(1, 0, 'D');

	public final int row;
	public final int col;
	public final char order;

	Direction(int r, int c, char order)
	{
		row = r;
		col = c;
		this.order = order;
	}

	// 後退方向を返す
	public Direction reverse()
	{
		switch (this)
		{
		case DOWN:
			return UP;
		case LEFT:
			return RIGHT;
		case RIGHT:
			return LEFT;
		case UP:
			return DOWN;
		}
		return null;
	}

	/**
	 * Quarter turn counterclockwise: UP gives LEFT, LEFT gives DOWN.
	 */
	public Direction left()
	{
		switch (this)
		{
		case DOWN:
			return RIGHT;
		case LEFT:
			return DOWN;
		case RIGHT:
			return UP;
		case UP:
			return LEFT;
		}
		return null;
	}

	public Direction right()
	{
		switch (this)
		{
		case DOWN:
			return LEFT;
		case LEFT:
			return UP;
		case RIGHT:
			return DOWN;
		case UP:
			return RIGHT;
		}
		return null;
	}

	/**
	 * Only uppercase U, L, R and D match; any other character returns null.
	 */
	public static Direction toDirection(char order)
	{
		switch (order)
		{
		case 'D':
			return DOWN;
		case 'L':
			return LEFT;
		case 'R':
			return RIGHT;
		case 'U':
			return UP;
		}
		return null;
	}
}
