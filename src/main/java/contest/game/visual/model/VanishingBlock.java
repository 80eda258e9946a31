/*
 * A grid cell (r, c) with a 20-frame vanish window. updateStartFrame moves the window and keeps
 * its length, so start 50 gives end 70.
 */
package contest.game.visual.model;

public class VanishingBlock {

    public int r;
    public int c;
    public int startFrame;
    public int endFrame;

    public VanishingBlock(int _r, int _c) {
        r = _r;
        c = _c;
        startFrame = 0;
        endFrame = 20;
    }

    public void updateStartFrame(int _startFrame) {
        this.startFrame = _startFrame;
        this.endFrame = this.startFrame + 20;
    }
}
