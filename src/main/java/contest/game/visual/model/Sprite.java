/*
 * A plain mutable holder that SpritePosition reads to add the sprite's height into its depth.
 */
package contest.game.visual.model;

public class Sprite {

    //素材画像中での Sprite の位置
    public int lx;
    public int uy;
    public int rx;
    public int dy;

    public Sprite(int lx, int uy, int rx, int dy) {
        this.lx = lx;
        this.uy = uy;
        this.rx = rx;
        this.dy = dy;
    }
}
