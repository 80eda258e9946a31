/*
 * One valued cell of a square pack: its position can be rotated within the pack and tested against
 * a column range after a shift.
 */
package contest.game.enums;

public class GameBlock
{
    public int x;
    public int y;
    public int num;

    GameBlock(int _x, int _y, int _num) {
        x = _x;
        y = _y;
        num = _num;
    }

    /**
     * Quarter turns modulo 4; with size 3, one turn moves (0,2) to (2,2), while a count of -1
     * leaves the block unmoved.
     */
    public void rotate(int rotate, int size) {
        rotate %= 4;
        if (rotate == 1) {
            int t = x;
            x = y;
            y = size - 1 - t;
        }
        if (rotate == 2) {
            x = size - x - 1;
            y = size - y - 1;
        }
        if (rotate == 3) {
            int t = x;
            x = size - 1 - y;
            y = t;
        }
    }

    public boolean check(int pos, int width) {
        return (0 <= x + pos && x + pos < width);
    }
}
