/*
 * Runs a two-player match on two GameField boards, each paired with its own GamePackGenerator and
 * a pending obstacle count, all indexed by player id 0 and 1. Each step first lets every generator
 * absorb pending obstacles into its current pack, then parses both command strings, drops the
 * rotated pack into each field, adds what each field sends to the opponent's count, and cancels
 * the overlap between the two counts. end, getWinnerId and getDescription read death and score
 * from the fields. toInputString serializes the state from one player's side, and getVisualStates
 * builds display snapshots only in visual mode. The constructors call init, which must run before
 * step.
 */
package contest.game;

import contest.game.enums.GamePack;
import contest.game.enums.State;
import contest.game.model.GameField;
import contest.game.model.GameFieldForVisualize;
import contest.game.visual.model.VisualState;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.StringJoiner;

public class GameSimulator {
    private int turn;
    /**
     * Exactly two boards after construction, player 0 first; every accessor indexes them by 0 and
     * 1.
     */
    private final LinkedList<GameField> fields;
    /**
     * Obstacles waiting to be pushed into each player's packs; step reads and rewrites both
     * entries every turn.
     */
    private final LinkedList<Integer> obstacleCounts;
    private final LinkedList<GamePackGenerator> gamePackGenerators;

    private long seed;
    private int width;
    private int height;
    private int packSize;
    private int allheight;
    private int maxTurn;
    private int summation;
    private int chainScoreExp;
    private int maxChainExpCount;
    private final static int[] numberDistribution = {2, 2, 2, 2};

    private int tempMyPos;
    private int tempMyRot;
    private long score;
    private int chain; //連鎖数
    private int maxChain; // 最大の連鎖数
    private int hakkaCount;

    //パラメータ用
    private int scoreMode;
    private int simulSignificant; //同時消し重要度
    private int simulCoef; //同時消し重要係数
    private long turnScoreThreshold;
    private int eraseOjamaMode;
    private int ojamaScoreMode;     //おじゃま数のスコア化モード
    private int turnCoef;   //ターン係数
    private boolean isDemoFlag;

    private int maxBlockContain;
    private int minBlockContain;
    private int wallBlockNumber;
    private int numberCellSize;
    private int defaultCellSize;
    private int blockGenerateType;
    private int blockNumberCoef;     //ブロック数同士を比較する際に、ブロック数×係数で比較する

    private BufferedImage myScalingRenderTarget;

    private boolean gameoverSoundPlayFlag = false;
    private boolean allclearSoundPlayFlag = false;

    private int animationNormalStep = 3;       //ノーマルアニメーション速さ
    private int animationNormalCount = 0;
    private int animationChainStep = 2;   //連鎖アニメーション速さ
    private int animationChainCount = 0;    //アニメーション用カウンタ

    //ライントップ上下アニメーション用カウンタ
    private int topLineCount = 0;
    private int topLineStep = 30;       //ループ速さ

    private boolean invokeAnimationChainFlag = false;   //連鎖アニメーションフラグ

    private int myShowChain;   //表示用の連鎖数
    private int myShowTime;     //表示用の時間
    public boolean requestMustSlow;

    private BufferedImage myCurrentScalingTarget;

    public Order previous_order0;
    public Order previous_order1;

    private boolean isVisualMode = false;


    /**
     * Uses plain GameField boards and non-visual mode, and calls GameConst.init before init copies
     * its constants.
     */
    public GameSimulator(long gameSeed) {
        GameConst.init();
        this.fields = new LinkedList<>();
        for (int i = 0; i < 2; i++) {
            this.fields.add(new GameField());
        }
        this.gamePackGenerators = new LinkedList<>();
        this.obstacleCounts = new LinkedList<>();
        this.init(gameSeed, false);
    }

    /**
     * The visualize flag picks GameFieldForVisualize for both boards and is stored by init as
     * isVisualMode, which gates getVisualStates and setThinkTimeLeft.
     */
    public GameSimulator(long gameSeed, boolean visualize) {
        this.fields = new LinkedList<>();
        if (visualize) {
            for (int i = 0; i < 2; i++) {
                this.fields.add(new GameFieldForVisualize());
            }
        } else {
            for (int i = 0; i < 2; i++) {
                this.fields.add(new GameField());
            }
        }
        this.gamePackGenerators = new LinkedList<>();
        this.obstacleCounts = new LinkedList<>();
        this.init(gameSeed, visualize);
    }

    /**
     * Resets turn to 0, reinitializes each field with its index, copies sizes and limits from
     * GameConst, and rebuilds both generators with zero pending obstacles; it can be called again
     * to restart a match.
     */
    public void init(long _seed, boolean _isVisualMode) {
        this.isVisualMode = _isVisualMode;
        this.turn = 0;
        this.seed = _seed;
        int idx = 0;
        for (GameField f : this.fields) {
            f.init(idx++);
        }

        this.width = GameConst.FIELD_WIDTH;
        this.height = GameConst.FIELD_HEIGHT;
        this.packSize = GameConst.PACK_SIZE;
        this.summation = GameConst.TARGET_NUMBER;
        this.maxTurn = GameConst.MAX_TURN;

        // The lists are final and reused, so clearing keeps them at two entries when init runs
        // again.
        gamePackGenerators.clear();
        obstacleCounts.clear();
        for (int i = 0; i < 2; i++) {
            // Both players' generators are built from identical arguments, including the same
            // seed.
            GamePackGenerator generator = new GamePackGeneratorFixed(seed, maxTurn, summation, packSize, GameConst.BLOCK_COEF, 0, numberDistribution);
            generator.init();
            this.gamePackGenerators.add(generator);
            this.obstacleCounts.add(0);
        }
    }

    /**
     * ターンを一つ進める
     *
     * @param input0 playerId0の命令文字列
     * @param input1 playerId1の命令文字列
     */
    public void step(String input0, String input1) {
        // Works on an array copy of the pending counts; the results are written back at the end of
        // step.
        Integer[] obCount = this.obstacleCounts.toArray(new Integer[0]);
        for (int i = 0; i < 2; i++) {
            // Negative counts are treated as zero.
            int ob = Math.max(0, obCount[i]);
            if (ob > 0) {
                GamePackGenerator generator = this.gamePackGenerators.get(i);
                // The returned number is subtracted from the pending count, so 5 pending with a
                // return of 3 leaves 2 pending for a later turn.
                int ret = generator.addObstacle(generator.peekCurrent(), ob);
                ob -= ret;
            }
            obCount[i] = ob;
        }

        // Incremented before the fields step, so the first step passes turn 1 to GameField.step.
        turn++;

        LinkedList<Order> orderList = new LinkedList<>();
        Order o0 = new Order(input0);
        Order o1 = new Order(input1);
        orderList.add(o0);
        orderList.add(o1);

        // Kept so getVisualStates can undo each player's last rotation when previewing the next
        // pack.
        previous_order0 = o0;
        previous_order1 = o1;

        {
            for (int i = 0; i < 2; i++) {
                Order o = orderList.get(i);
                int[] orders = o.getParsedOrder();
                // A null parse (a non-integer token or more than two tokens) sends the player to
                // the else branch and marks them Dead.
                if (orders != null) {
                    GamePackGenerator generator = this.gamePackGenerators.get(i);
                    GameField field = this.fields.get(i);

                    GamePack p = generator.getCurrent();
                    // Index 1 of the parsed order is the rotation and index 0 the column passed to
                    // append.
                    p.rotate(orders[1]);
                    field.append(p, orders[0]);
                    field.step(turn, this.isVisualMode);
                    // Obstacles a field sends go to the opponent's pending count; they reach a
                    // pack only at the start of the next step.
                    obCount[1 - i] += field.getSendObstacleNum();
                } else {
                    // The field still steps with an empty pack, so the turn keeps its (dead) state.
                    GameField field = this.fields.get(i);
                    field.setState(State.Dead);
                    field.append(new GamePack(packSize), 0);
                    field.step(turn, this.isVisualMode);
                }
            }

            // 互いのおじゃまを相殺する
            if (obCount[0] > 0 && obCount[1] > 0) {
                int cancel = Math.min(obCount[0], obCount[1]);
                obCount[0] -= cancel;
                obCount[1] -= cancel;
            }
        }
        this.obstacleCounts.set(0, obCount[0]);
        this.obstacleCounts.set(1, obCount[1]);
    }

    /**
     * @param playerId 0or 1
     * @return 死亡していたらtrue
     */
    public boolean deathCheck(int playerId) {
        // Out-of-range ids are clamped, so 5 reads player 1 and -2 reads player 0.
        int i = Math.max(Math.min(playerId, 1), 0);
        return this.fields.get(i).isDead();
    }

    /**
     * @return 死亡or maxTurnであればtrueを返す
     */
    public boolean end() {
        // Reaching MAX_TURN ends the game whatever the fields' state; before that, the game ends
        // as soon as either field is dead.
        if (this.turn < GameConst.MAX_TURN) {
            boolean ret = false;
            for (GameField field : this.fields) {
                ret = ret || field.isDead();
            }
            return ret;
        }
        return true;
    }

    /**
     * @return   0: playerId0の勝ち
     * 1: playerId1の勝ち
     * -1: 引き分け
     */
    public int getWinnerId() {
        // Survival decides first; only when both are alive or both dead does the total score
        // decide, and equal scores stay -1.
        int ret = -1;
        GameField f0 = this.fields.get(0);
        GameField f1 = this.fields.get(1);
        if (!f0.isDead() && f1.isDead()) {
            ret = 0;
        } else if (f0.isDead() && !f1.isDead()) {
            ret = 1;
        } else if (f0.getTotalScore() - f1.getTotalScore() > 0) {
            ret = 0;
        } else if (f0.getTotalScore() - f1.getTotalScore() < 0) {
            ret = 1;
        }

        return ret;
    }

    /**
     * get draw in health check
     *
     * @return 生死で勝敗が決まらなければtrue
     */
    public boolean isDrawInHealthCheck() {
        // True exactly when survival cannot separate the players, the case where
        // getWinnerIdWithOnlyScore gives the result.
        GameField f0 = this.fields.get(0);
        GameField f1 = this.fields.get(1);
        // 両方生きている、あるいは両方死んでいる場合
        return (f0.isDead() && f1.isDead())
                || (!f0.isDead() && !f1.isDead());
    }

    /**
     * 勝者を取得する（スコア判定）
     *
     * @return 値の意味は getWinnerId() に同じ
     */
    public int getWinnerIdWithOnlyScore() {
        int ret = -1;
        GameField f0 = this.fields.get(0);
        GameField f1 = this.fields.get(1);
        if (f0.getTotalScore() - f1.getTotalScore() > 0) {
            ret = 0;
        } else if (f0.getTotalScore() - f1.getTotalScore() < 0) {
            ret = 1;
        }

        return ret;
    }

    /**
     * 結果画面などで使う文字列を取得する
     *
     * @param p0Name player0のプレイヤ名
     * @param p1Name player1のプレイヤ名
     * @return             人間が読む用の結果文字列
     */
    public String getDescription(String p0Name, String p1Name) {
        GameField f0 = this.fields.get(0);
        GameField f1 = this.fields.get(1);

        // "DEAD " has a trailing space so it is as wide as "ALIVE" and the STAT lines stay
        // aligned.
        String stat0 = (f0.isDead()) ? "DEAD " : "ALIVE";
        String stat1 = (f1.isDead()) ? "DEAD " : "ALIVE";
        StringBuilder builder = new StringBuilder()
                .append(p0Name).append(" VS ").append(p1Name).append("\n")
                .append(stat0).append(" STAT ").append(stat1).append("\n")
                .append(String.format("%10d SCORE %10d\n", f0.getTotalScore(), f1.getTotalScore()))
                .append(String.format("%10d CHAIN %10d\n", f0.getMaxChain(), f1.getMaxChain()));
        return builder.toString();
    }

    /**
     * @param id      0or1
     * @param millitime time in millisecond
     * @return         文字列で入力文字列を生成する
     */
    public String toInputString(int id, long millitime) {
        // Only checked when Java assertions are enabled.
        assert id == 0 || id == 1;
        StringBuilder builder = new StringBuilder();
        // Before the first step the header lists width, height, pack size, target sum and max
        // turn, then generator 0's text for both players.
        if (this.turn == 0) {
            String delimiter = " ";
            StringJoiner sj = new StringJoiner(delimiter);
            sj.add(Integer.toString(width)).add(Integer.toString(height)).add(Integer.toString(packSize))
                    .add(Integer.toString(summation))
                    .add(Integer.toString(maxTurn));
            builder.append(sj.toString()).append("\n").append(this.gamePackGenerators.getFirst().toString());
        }
        builder.append(turn).append("\n");

        // millitime
        builder.append(millitime).append("\n");

        // The requesting player's obstacle count and field always come first, followed by the
        // opponent's.
        if (id == 0){
            // ojama number
            builder.append(this.obstacleCounts.get(0)).append("\n");
            // playerfield
            builder.append(this.fields.get(0).toString());
            // ojama number
            builder.append(this.obstacleCounts.get(1)).append("\n");
            // enemyfield
            builder.append(this.fields.get(1).toString());
        }
        else {
            // ojama number
            builder.append(this.obstacleCounts.get(1)).append("\n");
            // playerfield
            builder.append(this.fields.get(1).toString());
            // ojama number
            builder.append(this.obstacleCounts.get(0)).append("\n");
            // enemyfield
            builder.append(this.fields.get(0).toString());
        }

        return builder.toString();
    }

    public int getTurn() {
        return this.turn;
    }

    /**
     * Returns null outside visual mode; a player is left out when the field has no visual state or
     * before both orders exist, so the array can be empty or hold one entry.
     */
    public VisualState[] getVisualStates() {
        if (this.isVisualMode) {
            LinkedList<VisualState> list = new LinkedList<>();
            for (int i = 0; i < 2; i++) {
                GameField f = this.fields.get(i);
                final VisualState vs = f.getVisualState();

                GamePackGenerator g = this.gamePackGenerators.get(i);
                GamePack next = g.peekCurrent();

                // After the last turn there is no next pack; the state is kept without one.
                if (vs != null && previous_order0 != null && previous_order1 != null) {
                    int[] prevOrder;
                    if (i == 0) {
                        prevOrder = previous_order0.getParsedOrder();
                    } else {
                        prevOrder = previous_order1.getParsedOrder();
                    }
                    if (next != null && prevOrder != null) {
                        // The preview pack nPack is built from the generator's next pack, turned
                        // back by the negated previous rotation and given the pending obstacles.
                        GamePack nPack = new GamePack(next);
                        int rot = prevOrder[1];
                        nPack.rotate(rot * -1);
                        g.addObstacle(nPack, obstacleCounts.get(i));
                        vs.nextPack = nPack;
                    }
                    if (obstacleCounts != null) {
                        vs.ojama = obstacleCounts.get(i);
                    }
                    list.add(vs);
                }
            }
            return list.toArray(new VisualState[0]);
        }
        return null;
    }

    /**
     * 思考時間をセットする
     *
     * @param thinkTimeLeft0 playerId0の思考時間[ms]
     * @param thinkTimeLeft1 playerId1の思考時間[ms]
     */
    public void setThinkTimeLeft(long thinkTimeLeft0, long thinkTimeLeft1) {
        // Think time is forwarded to the fields only in visual mode.
        if (this.isVisualMode) {
            this.fields.get(0).setThinkTimeLeft(thinkTimeLeft0);
            this.fields.get(1).setThinkTimeLeft(thinkTimeLeft1);
        }
    }

    /**
     * タイムアウトステータスを更新する
     */
    public void setTimeoutStatus(boolean ai0stepTimeout, boolean ai1stepTimeout, boolean ai0gameTimeout, boolean ai1gameTimeout) {
        // Timeout flags are forwarded to both fields in every mode.
        this.fields.get(0).setTimeoutStatus(ai0stepTimeout, ai0gameTimeout);
        this.fields.get(1).setTimeoutStatus(ai1stepTimeout, ai1gameTimeout);
    }
}
