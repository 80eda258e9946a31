/*
 * One block's fall from start_r to end_r in column c over a frame window. endFrame is derived at
 * construction as startFrame + duration, so a block starting at 30 for 12 frames ends at 42. The
 * six-argument constructor sets lastFall to false.
 */
package contest.game.visual.model;

public class FallingBlock {

    public int number = -1;
    public int start_r = 1;
    public int c;
    public int startFrame = 0;
    public int end_r = 0;
    public int duration = 1;
    public int endFrame = 1;
    public boolean lastFall = false;

    public FallingBlock(int _number, int _start_r, int _c, int _startFrame, int _end_r, int _duration) {
        init(_number, _start_r, _c, _startFrame, _end_r, _duration, false);
    }

    public FallingBlock(int _number, int _start_r, int _c, int _startFrame, int _end_r, int _duration, boolean _lastFall) {
        init(_number, _start_r, _c, _startFrame, _end_r, _duration, _lastFall);
    }

    private void init(int _number, int _start_r, int _c, int _startFrame, int _end_r, int _duration, boolean _lastFall) {
        number = _number;
        start_r = _start_r;
        c = _c;
        startFrame = _startFrame;
        end_r = _end_r;
        duration = _duration;
        endFrame = startFrame + duration;
        lastFall = _lastFall;
    }
}
