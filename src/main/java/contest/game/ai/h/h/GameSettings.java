/*
 * Static game parameters shared by Board and NormalAI; NormalAI fills them on its first turn.
 */
package contest.game.ai.h.h;

public class GameSettings {
    static final int OBSTACLE = 11;
    static final int EMPTY = 0;
    static int width;
    static int height;
    static int packSize;
    static int[][][] pack;
    static int summation;
    static int maxTurn;

    private GameSettings() {}
}
