/*
 * Carries the state of one series: both AIs, the mode, the seed handed to each AI, and the running
 * win counts. The constructor switches the global mode first. init resets the wins and restarts
 * both AIs. initAI closes each AI before re-initialising it with the same seed, so it can be
 * called again between matches.
 */
package contest.game;

import contest.game.ai.AI;

/** 試合の情報を格納しているクラス */
public class GameInfo {
    /** 1P, 2PのAI */
    public final AI ai0, ai1;

    /** 試合のコンフィグ */
    public final GameConst.GameConfig config;

    /** ゲームのシード値 */
    public final long gameSeed;

    /** 通算対戦回数 */
    private int allBattle;

    /** 1,2pの勝ち数 */
    public int win0, win1;

    public GameInfo(GameConst.GameConfig config, AI ai0, AI ai1, int allBattle, long gameSeed) {
        // 先に GameConfig を読み込む
        GameConst.updateConfig(config);
        this.config = config;
        // 1,2pのAI
        this.ai0 = ai0;
        this.ai1 = ai1;
        this.allBattle = allBattle;
        this.gameSeed = gameSeed;
    }

    public void init() {
        win0 = win1 = 0;
        initAI();
    }

    public void initAI() {
        // Closing first releases whatever a previous match left open before init starts the AI
        // again.
        close();
        ai0.init(gameSeed);
        ai1.init(gameSeed);
    }

    public void close() {
        ai0.close();
        ai1.close();
    }

    public AI getAI0() {
        return ai0;
    }

    public AI getAI1() {
        return ai1;
    }

    public int getAllBattle() {
        return allBattle;
    }

    public void setAllBattle(int allBattle) {
        this.allBattle = allBattle;
    }
}
