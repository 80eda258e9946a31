/*
 * One draw request, in one of three kinds: an image sprite at a position with alpha, rotation and
 * scale; a blackout; or a cross marker at a point. Depth comes from the Distance coefficient, and
 * sorting puts lower dist values first.
 */
package contest.game.visual.model;

import contest.game.visual.model.enums.Distance;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class SpritePosition implements Comparable<SpritePosition> {

    public BufferedImage image;
    public Sprite sprite;

    public int x;
    public int y;

    public float alpha;
    public int dist;
    public double theta;
    public double scale;
    public boolean blackout;
    public boolean cross;

    public Color color;

    public SpritePosition(BufferedImage image, Sprite sprite, int x, int y, float alpha, Distance dist, double theta, double scale) {
        this.image = image;
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.alpha = alpha;
        this.dist = dist.coef;
        // Depth correction adds the sprite's bottom edge (y plus height) times Y_COEFFICIENT; for
        // example, y 100 with uy 0 and dy 32 adds 132 * Y_COEFFICIENT, so lower sprites sort
        // later.
        if (dist.isNeedDistCorrect) this.dist += (y + sprite.dy - sprite.uy) * Distance.Y_COEFFICIENT;
        this.theta = theta;
        this.scale = scale;
        this.blackout = false;
        this.cross = false;
    }

    public SpritePosition(Distance dist) {
        this.dist = dist.coef;
        this.blackout = true;
        this.cross = false;
    }

    public SpritePosition(int x, int y, Distance dist) {
        this.x = x;
        this.y = y;
        this.dist = dist.coef;
        this.blackout = false;
        this.cross = true;
    }

    @Override
    public int compareTo(SpritePosition o) {
        if (o == null) {
            throw new NullPointerException();
        }
        //描画が奥の方が画像配列の奥になるようにすればよい。
        if (dist < o.dist) {
            return -1;
        }
        else if (dist > o.dist) {
            return 1;
        }
        //同距離の場合は適当でいいかな
        return 0;
    }
}
