/*
 * Runs a series of matches between two AIs, on the calling thread. The constructor clears the
 * status areas and picks each AI, either a preset or an external process. run repeats turns: it
 * sends each side its input and remaining time, runs both AIs in parallel, and advances the
 * simulator only when both answered. When a match ends, it records the winner and either resets
 * everything for the next stage or stops. It stops on a majority, when the count is reached, or
 * when close() sets the volatile isEnd from another thread. A completed series is turned into a
 * GameResult and staged to a file.
 */
package contest.game;

import contest.game.ai.AI;
import contest.game.ai.PlayerProcess;
import contest.game.ai.PresetAI;
import contest.util.ui.ContestTextArea;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Future;

import online.ExecutorUtil;

/**
 * <p>
 * ゲームのロジックを管理するクラス
 */
public class GameLocal {

    /** ゲームの情報保持オブジェクト */
    private final GameInfo gi;

    /** 試合が終わっているかのフラグ */
    private volatile boolean isEnd;

    /** 試合の結果 */
    private GameResult result = null;

    private final ContestTextArea executionStatus;
    private final ContestTextArea battleText;
    private final ContestTextArea inputText0;
    private final ContestTextArea inputText1;
    private final ContestTextArea outputText0;
    private final ContestTextArea outputText1;

    public GameLocal(String commandPlayer0, String commandPlayer1, int allBattle, long gameSeed,
            ContestTextArea executionStatus, ContestTextArea battleText, ContestTextArea inputText0,
            ContestTextArea outputText0, ContestTextArea redErrorText, ContestTextArea inputText1,
            ContestTextArea outputText1, ContestTextArea blueErrorText, boolean debugMode) {

        if (executionStatus != null) executionStatus.clear();
        if (redErrorText != null) redErrorText.clear();
        if (blueErrorText != null) blueErrorText.clear();
        if (battleText != null) battleText.clear();

        // The log prefix combines the side, a timestamp and the seed zero-padded to 20 characters,
        // so a seed of 42 gives "…_00000000000000000042".
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String gameSeedStr = String.format("%020d", gameSeed);

        // Constructing GameInfo calls updateConfig, so GAME_CONFIG becomes NEW_GAME_CONFIG from
        // this point on.
        gi = new GameInfo(GameConst.NEW_GAME_CONFIG, getProcess("1P_" + time + "_" + gameSeedStr, commandPlayer0, redErrorText, debugMode),
                getProcess("2P_" + time + "_" + gameSeedStr, commandPlayer1, blueErrorText, debugMode), allBattle, gameSeed);

        this.executionStatus = executionStatus;
        this.battleText = battleText;
        this.inputText0 = inputText0;
        this.inputText1 = inputText1;
        this.outputText0 = outputText0;
        this.outputText1 = outputText1;
    }

    private AI getProcess(String logPrefix, String command, ContestTextArea error, boolean debugMode) {
        // A command equal to a preset key creates a fresh preset instance through reflection. Any
        // other command is started as an external player process. A reflection failure is rethrown
        // unchecked, which aborts the constructor.
        if (!PresetAI.list.containsKey(command)) return new PlayerProcess(logPrefix, command, error, debugMode);
        try {
            return PresetAI.list.get(command).newInstance();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /** 全試合を行う */
    public void run() {
        // 初期化
        gi.init();
        // Stage 0 uses gameSeed. Each later stage re-inits with gameSeed + stageCount, so the
        // third stage uses gameSeed + 2.
        GameSimulator g = new GameSimulator(gi.gameSeed);
        // The totals are in nanoseconds and cover one match only; they are reset when the next
        // stage starts.
        long thinkTime0 = 0;
        long thinkTime1 = 0;

        // Each output list starts with the AI's name, followed by one entry per turn across all
        // stages. The time lists hold one per-turn duration each.
        ArrayList<String> aiOutput0 = new ArrayList<>();
        ArrayList<String> aiOutput1 = new ArrayList<>();
        ArrayList<Long> timeList0 = new ArrayList<>();
        ArrayList<Long> timeList1 = new ArrayList<>();

        aiOutput0.add(gi.ai0.getName());
        aiOutput1.add(gi.ai1.getName());

        // 試合開始
        isEnd = false;
        int stageCount = 0;

        while (true) {
            // 全盤面が終わったかを確認する
            if (isEnd) {
                // Checking the volatile flag at the top of each turn is how close() called from
                // another thread stops the loop between turns.
                gi.close(); // 放置だと AI が標準出力なりのストリームを管理し続けるから必要
                break;
            }

            boolean ai0stepTimeout = false;
            boolean ai1stepTimeout = false;

            // ミリ秒 + 切捨て
            long thinkTimeLeft0 = (GameConst.TIME_LIMIT - thinkTime0) / 1_000_000;
            // For example, after 179,999,500,000 ns of thinking, 500,000 ns remain, which becomes
            // 0 ms.
            long thinkTimeLeft1 = (GameConst.TIME_LIMIT - thinkTime1) / 1_000_000;
            g.setThinkTimeLeft(thinkTimeLeft0, thinkTimeLeft1);
            String input0 = g.toInputString(0, thinkTimeLeft0);
            String input1 = g.toInputString(1, thinkTimeLeft1);

            write(inputText0, input0);
            write(inputText1, input1);

            // Records each AI's answer and how long it took. An exception, null or empty answer is
            // charged TIME_LIMIT plus 1 ms (180,001,000,000 ns), so one failed turn by itself
            // pushes the match total past the limit.
            class thinkThread implements Runnable {
                public thinkThread(String input, AI ai) {
                    this.input = input;
                    this.ai = ai;
                }

                private final String input;
                private final AI ai;

                public String output = null;
                public long thinkTime;

                @Override
                public void run() {
                    long thinkTimeStart = System.nanoTime();
                    try {
                        output = ai.think(input);
                    } catch (Exception e) {
                        output = null;
                    }
                    if (output == null || output.isEmpty()) {
                        // 出力がなければ制限時間超過として扱う
                        thinkTime = GameConst.TIME_LIMIT + 1_000_000;
                    } else {

                        thinkTime = System.nanoTime() - thinkTimeStart;
                    }
                }
            }
            thinkThread think0 = new thinkThread(input0, gi.ai0);
            thinkThread think1 = new thinkThread(input1, gi.ai1);

            try {
                // Both tasks are started before either get, so the two AIs think at the same time.
                // The gets then wait for both. If a get throws, that turn's times are not added to
                // the totals.
                Future<?> f0 = ExecutorUtil.start(think0);
                Future<?> f1 = ExecutorUtil.start(think1);
                f0.get();
                f1.get();
                thinkTime0 += think0.thinkTime;
                thinkTime1 += think1.thinkTime;
            } catch (Exception e) {
                e.printStackTrace();
            }

            write(outputText0, think0.output);
            write(outputText1, think1.output);

            // 出力なければタイムアウト
            ai0stepTimeout = (think0.output == null || think0.output.isEmpty());
            ai1stepTimeout = (think1.output == null || think1.output.isEmpty());
            // どちらかの出力がなければ盤面を進めない
            if (ai0stepTimeout || ai1stepTimeout) {
                // For a failing side, the placeholder "0 0\r\n" is logged instead of its answer.
                // The other side's raw answer is logged as received.
                if (ai0stepTimeout) {
                    aiOutput0.add("0 0\r\n");
                } else {
                    aiOutput0.add(think0.output);
                }
                if (ai1stepTimeout) {
                    aiOutput1.add("0 0\r\n");
                } else {
                    aiOutput1.add(think1.output);
                }
            } else {
                // Only here does the board advance. The simulator's normalized orders are logged
                // rather than the raw text.
                g.step(think0.output, think1.output);
                aiOutput0.add(g.previous_order0.normalizedOrderString());
                aiOutput1.add(g.previous_order1.normalizedOrderString());
            }
            // A failed turn logs the penalty value, not the real elapsed time.
            timeList0.add(think0.thinkTime);
            timeList1.add(think1.thinkTime);

            // タイムアウトか判定
            boolean ai0gameTimeout = thinkTime0 > GameConst.TIME_LIMIT;
            boolean ai1gameTimeout = thinkTime1 > GameConst.TIME_LIMIT;

            // The current match continues only while the simulator has not ended and nobody timed
            // out. Any step or total timeout ends the match at once.
            if (!(g.end() || ai0stepTimeout || ai1stepTimeout || ai0gameTimeout || ai1gameTimeout)) continue;

            if (ai0stepTimeout) write(battleText, "1PのAIから出力が得られませんでした\n");
            if (ai1stepTimeout) write(battleText, "2PのAIから出力が得られませんでした\n");
            if (ai0gameTimeout) write(battleText, "1Pが1試合の時間制限をオーバーしました\n");
            if (ai1gameTimeout) write(battleText, "2Pが1試合の時間制限をオーバーしました\n");

            // The timeout flags reach the simulator before the winner is asked for.
            g.setTimeoutStatus(ai0stepTimeout, ai1stepTimeout, ai0gameTimeout, ai1gameTimeout);

            int winnerId = g.getWinnerId();
            String drawStr = g.isDrawInHealthCheck() ? "スコア判定により" : "";

            // Only ids 0 and 1 add a win. Any other id is reported as a draw. The "by score"
            // prefix is added when the simulator reports a health-check draw.
            switch (winnerId) {
                case 0:
                    gi.win0++;
                    write(battleText, drawStr + "1Pの勝利です");
                    break;
                case 1:
                    gi.win1++;
                    write(battleText, drawStr + "2Pの勝利です");
                    break;
                default:
                    write(battleText, "引き分けとなります");
            }

            write(battleText, String.format("Battle #%d\n%s", stageCount + 1, g.getDescription(gi.ai0.getName(), gi.ai1.getName())));

            final int allBattle = gi.getAllBattle();

            // 試合数を進め、全試合が終わったかを判定
            isEnd |= ++stageCount >= allBattle;

            // A majority ends the series early: with 5 or with 4 battles, 3 wins are needed
            // (allBattle / 2 + 1). Shrinking allBattle to the stages played keeps the result
            // consistent and avoids the interrupted branch below.
            if (gi.win0 >= allBattle / 2 + 1 || gi.win1 >= allBattle / 2 + 1) {
                // 実際に勝負をしたマップ数に変更
                gi.setAllBattle(stageCount);
                isEnd = true;
            }
            if (!isEnd) {
                // The next stage gets a fresh board from the next seed and clean time totals.
                // initAI closes both AIs and starts them again.
                g.init(gi.gameSeed + stageCount, false);
                thinkTime0 = 0;
                thinkTime1 = 0;
                gi.initAI(); // 次の試合のためにAIを初期化
            }
            write(battleText, String.format("%s %d - %d %s\n", gi.ai0.getName(), gi.win0, gi.win1, gi.ai1.getName()));
        }

        // 途中で中断された場合は結果を保存しない
        if (thinkTime0 <= GameConst.TIME_LIMIT && thinkTime1 <= GameConst.TIME_LIMIT && stageCount < gi.getAllBattle()) {
            write(executionStatus, "interrupted.");
            return;
        }

        result = new GameResult(gi, aiOutput0.toArray(new String[0]), aiOutput1.toArray(new String[0]), timeList0, timeList1, false);

        // The side with more wins names the file; equal wins give "draw".
        String stateString = "draw";
        if (gi.win1 > gi.win0) {
            stateString = gi.ai1.getName() + "_win";
        } else if (gi.win0 > gi.win1) {
            stateString = gi.ai0.getName() + "_win";
        }
        // For example, AIs "A" and "B" ending 2-1 give "A-B_2-1_A_win".
        String fileName = gi.ai0.getName() + "-" + gi.ai1.getName() + "_" + gi.win0 + "-" + gi.win1 + "_" + stateString;
        result.stagingOutputResult(fileName);
        write(executionStatus, String.format("save file : %s", fileName));
    }

    public GameResult getResult() {
        return result;
    }

    public void close() {
        // Setting the flag makes run exit at the start of its next turn, and the AIs are closed
        // right away.
        isEnd = true;
        gi.close();
    }

    /**
     * Every text area may be null, so output to a missing area is dropped.
     */
    private void write(ContestTextArea area, String message) {
        if (area != null) area.write(message);
    };
}
