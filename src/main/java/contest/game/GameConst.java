/*
 * Holds the game's settings as static fields, nearly all of them final. The exception is
 * GAME_CONFIG, which only changes through updateConfig. updateConfig assigns the new mode and then
 * calls init, which re-runs VisualConst.init. GameInfo's constructor calls updateConfig before
 * anything else, so the mode chosen for a series is set globally before the AIs or the simulator
 * are built. Because GAME_CONFIG is a single shared static, every series running in one JVM sees
 * the same mode.
 */
package contest.game;

import contest.game.visual.VisualConst;

/**
 * ゲームの定数を管理、また、それに伴う設定も行う。
 *
 */
public class GameConst {
    public static final int NUM_ESCAPER = 2;

    public static final int MAP_NUM = 8;

    public static final int TRUE_MAP_NUM = 11;

    /** 実行時デバッグ用 ターン進行の間隔[ミリ秒] */
    public static final int SLEEP_MS_VISUAL = 33;

    /** 実行時デバッグ用ロード時間[ミリ秒] */
    public static final int SLEEP_MS_LOADING = 10;

    /** キャラの数 */
    public static final int CHARA_NUM = 11;

    /** 音楽の数 */
    public static final int BGM_NUM = 11;

    /** 連鎖効果音の数 */
    public static final int CHAIN_SE_NUM = 10;

    /** 連鎖音声の数(8連鎖まで) */
    public static final int CHAIN_VOICE_NUM = 8;

    /** 制限時間[ns] */
    public static final long TIME_LIMIT = 180_000_000_000L;

    /**
     * 試合のモード
     */
    public enum GameConfig {
        /**
         * LARGE is only the starting value of GAME_CONFIG; GameLocal always builds its GameInfo
         * with NEW_GAME_CONFIG, so a local series switches the mode to SMALL.
         */
        LARGE,

        MEDIUM,

        SMALL
    }

    /** 新ルールとして使うための試合のモード */
    public static final GameConfig NEW_GAME_CONFIG = GameConfig.SMALL;

    /** 現在の試合のモード */
    public static GameConfig GAME_CONFIG = GameConfig.LARGE;

    /** 対戦人数 */
    public static final int PERSON = 2;

    /** ブロックの色数 */
    public static final int BLOCK_COLOR_NUM = 6;

    /** 連鎖スコアの指数計算に使う連鎖数の上限 */
    public static final int MAX_CHAIN_EXP_COUNT = 30;

    /** 連鎖スコアの指数の底 */
    public static final int CHAIN_SCORE_EXP_BASE = 2;

    /** 初手勝利が実装されているかどうか */
    public static final boolean IS_FIRST_WIN = true;

    /** フィールドの幅 */
    public static final int FIELD_WIDTH = 10;

    /** フィールドの高さ */
    public static final int FIELD_HEIGHT = 16;

    /**
     * ツモの連なり数
     */
    public static final int PACK_SIZE = 3;

    /**
     * 目標の消した個数
     */
    public static final int TARGET_NUMBER = 10;

    /**
     * 手数の上限
     */
    public static final int MAX_TURN = 500;

    /** ブロック数の最大値 {@value} */
    public static final int MAX_BLOCK_CONTAIN = 4;

    /** ブロック数の最小値 {@value} */
    public static final int MIN_BLOCK_CONTAIN = 2;

    /** スコア用の係数 {@value} */
    public static final int BLOCK_COEF = 90;

    /** 発火回数を数えるかどうか */
    public static final boolean ENABLE_FIRE_COUNT = false;

    /**
     * 基準にするターンのための定数
     */
    public static final int TURN_SCORE_THRESHOLD = 10000;

    /**
     * 65536 equals 2 to the 16th power.
     */
    public static final int TURN_COEF = 65536;

    /**
     * The private constructor stops instances from being created; the class is used only through
     * its static members.
     */
    private GameConst() {}

    /**
     * Delegates to VisualConst.init. Call it again whenever GAME_CONFIG changes, as updateConfig
     * does.
     */
    public static void init() {
        VisualConst.init();
    }

    /**
     * GameConfig を更新し、関連する定数を初期化する
     * 
     * @param config 新しい試合のモード
     */
    public static void updateConfig(GameConfig config) {
        // The assignment must come before init(), so that anything VisualConst.init reads from
        // GAME_CONFIG already sees the new mode.
        GAME_CONFIG = config;
        init();
    }

    /**
     * The selected mode is fixed by the final SCORE_MODE field below, so changing it means editing
     * that constant.
     */
    public enum ScoreMode {
        S_20,
        S_21,
        S_21_2,
        S_NEW
    }

    /**
     * スコアの計算方法のモード
     */
    public static final ScoreMode SCORE_MODE = ScoreMode.S_NEW;

    /**
     * スコア計算に用いる係数
     */
    public static final int SIMUL_COEF = 3;

    /** おじゃまの消去モード */
    public enum EraseOjamaMode {
        NONE, NEIGHBOUR, EXTEND
    }

    /**
     * Being final, this fixes NONE as the mode in use; NEIGHBOUR and EXTEND are selected only by
     * editing the constant.
     */
    public static final EraseOjamaMode ERASE_OJAMA_MODE = EraseOjamaMode.NONE;

    public static final int OBSTRUCT_UNIT = 5;

    public static final int OBSTRUCT_UNIT_OLD = 14;

    /** おじゃまをスコアに数えるか */
    public enum OjamaScoreMode {
        IGNORE, COUNT
    }

    public static final OjamaScoreMode OJAMA_SCORE_MODE = OjamaScoreMode.IGNORE;

    /**
     * レーティング計算用の定数
     */
    public static final int RATING_CONST = 32;
}
