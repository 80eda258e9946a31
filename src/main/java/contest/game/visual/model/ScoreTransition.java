/*
 * Holds the data for one score popup: screen position, turn score, chain count, ojama count and
 * start frame, all set by the constructor. AnimationManager creates these with an ojama count of
 * 0.
 */
package contest.game.visual.model;

public class ScoreTransition {
    private int x;
    private int y;
    private long turnScore;
    private long maxChain;
    private int ojamaCount;
    private int startFrame;
    public ScoreTransition(int _x, int _y, long _turnScore, long _maxChain, int _ojamaCount, int _startFrame) {
        x = _x;
        y = _y;
        turnScore = _turnScore;
        maxChain = _maxChain;
        ojamaCount = _ojamaCount;
        startFrame = _startFrame;
    }
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getTurnScore() {
        return turnScore;
    }

    /**
     * Returns the value passed as _maxChain.
     */
    public long getChainCount() {
        return maxChain;
    }

    public int getOjamaCount() {
        return ojamaCount;
    }

    public int getStartFrame() {
        return startFrame;
    }
}
