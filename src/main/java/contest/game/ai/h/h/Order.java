/*
 * One placement: the pack as rotated, its left column and its rotation count; toString gives the
 * reply line "col rot".
 */
package contest.game.ai.h.h;

public class Order {
    public final int[][] pack;
    public final int col;
    public final int rot;

    public Order(int[][] pack, int col, int rot) {
        this.pack = pack;
        this.col = col;
        this.rot = rot;
    }

    @Override
    public String toString() {
        return col + " " + rot + "\n";
    }
}
