/*
 * Holds four death flags, set once by the constructor; the class has no other behaviour.
 */
package contest.game.visual.model;

public class Digest {
    public boolean isDead00;
    public boolean isDead01;
    public boolean isDead10;
    public boolean isDead11;
    public Digest(boolean isDead00,boolean isDead01,boolean isDead10,boolean isDead11) {
        this.isDead00 = isDead00;
        this.isDead01 = isDead01;
        this.isDead10 = isDead10;
        this.isDead11 = isDead11;
    }
}
