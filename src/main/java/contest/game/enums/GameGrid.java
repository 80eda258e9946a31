/*
 * One field cell: a value plus flags marking it for erasure or falling; clone gives the
 * field-by-field copies used for board snapshots.
 */
package contest.game.enums;

public class GameGrid implements Cloneable
{
	//たぶんlongでいい
	public int num;
	public boolean willErased;
	public boolean willFall;

	public GameGrid(int _num) {
		num = _num;
		willErased = false;
		willFall = false;
	}

	public void reset() {
		num = 0;
		willErased = false;
		willFall = false;
	}
	@Override
	public GameGrid clone() {
		GameGrid b = null;
		try {
			b = (GameGrid)super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

}
