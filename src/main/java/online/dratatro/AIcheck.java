/*
 * Checks that an AI can play a full game: check pits it against RandomFall once as first player
 * and once as second, on the same random seed, and versus plays each game turn by turn through a
 * GameSimulator. Each turn both AIs think concurrently through ExecutorUtil, their think times are
 * summed, and an empty answer or an exceeded time limit ends the game. The AI given to check is
 * closed when check returns.
 */
package online.dratatro;

import contest.game.GameConst;
import contest.game.GameSimulator;
import contest.game.ai.AI;
import contest.game.ai.RandomFall;

import java.util.Random;
import java.util.concurrent.Future;

import online.ExecutorUtil;

public class AIcheck {
	public static final void main(String[] args) {
		// With no argument nothing is checked; otherwise the first argument names the DockerAI to
		// test and the result is printed.
		if (0 >= args.length) {
			return;
		}

		System.out.println(String.format("name : %s", args[0]));
		System.out.println(AIcheck.check(new DockerAI(args[0], false, true)));
	}
	private AIcheck() {
	}

	public static boolean check(AI ai) {
		try {
			long seed = new Random().nextLong();

			//ai VS Random
			{
				// Only a loss fails; a draw (0) passes here as in the second game.
				if (versus(ai, new RandomFall(), seed) == -1)
					return false;
			}

			//Random VS ai
			{
				if (versus(new RandomFall(), ai, seed) == 1)
					return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			ai.close();
		}
	}


	//1 = ai0の勝ち, -1 = ai1の勝ち
	private static int versus(AI ai0, AI ai1, long seed) {
		// Both AIs are closed before init so each game starts fresh; whichever init fails first
		// loses, ai0 being tried first.
		ai0.close();
		ai1.close();
		//dockerを立ち上げる
		if (!ai0.init(seed))
			return -1;
		if (!ai1.init(seed))
			return 1;

		GameSimulator simulator = new GameSimulator(seed);
		long thinkTime0 = 0;
		long thinkTime1 = 0;
		while (true) {
			// Remaining time is passed on in milliseconds, since used time is summed in
			// nanoseconds from System.nanoTime.
			long thinkTimeLeft0 = (GameConst.TIME_LIMIT - thinkTime0) / 1_000_000L;
			long thinkTimeLeft1 = (GameConst.TIME_LIMIT - thinkTime1) / 1_000_000L;
			simulator.setThinkTimeLeft(thinkTimeLeft0, thinkTimeLeft1);

			//入力を生成
			String input0 = simulator.toInputString(0, thinkTimeLeft0);
			String input1 = simulator.toInputString(1, thinkTimeLeft1);

			class thinkThread implements Runnable {

				public String output = null;//出力

				private final String input;//入力
				private final AI ai;
				private long thinkTime;//自分の思考時間


				public thinkThread(String input, AI ai) {
					this.input = input;
					this.ai = ai;
				}

				@Override
				public void run() {
					long thinkTimeStart = System.nanoTime();
					try {
						output = ai.think(input);
					} catch (Exception e) {
						output = null;
					}
					if (output == null || output.isEmpty()) {
						// A missing answer is charged a fixed 20,001,000,000 ns instead of the
						// measured time.
						thinkTime = 20001000000L;
					} else {
						final long thinkTimeEnd = System.nanoTime();
						thinkTime = thinkTimeEnd - thinkTimeStart;
					}
				}
			}

			thinkThread think0 = new thinkThread(input0, ai0);
			thinkThread think1 = new thinkThread(input1, ai1);

			//次の入力を送って思考時間を測定
			try {
				Future<?> f0 = ExecutorUtil.start(think0);
				Future<?> f1 = ExecutorUtil.start(think1);
				// Waits for both tasks; if a get throws, this turn's time is not added, but the
				// outputs set so far are still read below.
				f0.get();
				f1.get();

				thinkTime0 += think0.thinkTime;
				thinkTime1 += think1.thinkTime;
			} catch (Exception e) {
				e.printStackTrace();
			}
			String out0 = think0.output;
			String out1 = think1.output;

			if (out0 == null || out0.isEmpty()) {//AI0の無応答... AI1の勝ち
				// Both silent is a draw (0); only ai0 silent means ai1 wins.
				return out1 == null || out1.isEmpty() ? 0 : -1;
			}
			//AI1の無応答
			if (out1 == null || out1.isEmpty())
				return 1;

			//ゲームを進める
			simulator.step(out0, out1);

			boolean ai0gameTimeout = thinkTime0 > GameConst.TIME_LIMIT;
			boolean ai1gameTimeout = thinkTime1 > GameConst.TIME_LIMIT;
			//終了判定
			if (simulator.end() || ai0gameTimeout || ai1gameTimeout) {
				//勝敗判定
				simulator.setTimeoutStatus(false, false, ai0gameTimeout, ai1gameTimeout);
				int winnerId = simulator.getWinnerId();
				// Maps the simulator's winner id to this method's result: -1 gives 0, 0 gives 1,
				// any other id gives -1.
				return winnerId == -1 ? 0 : winnerId == 0 ? 1 : -1;
			}
		}
	}
}
