/*
 * Paces a loop to a target period by sleeping off the time left since the previous call, with that
 * call's timestamp kept in shared static state.
 */
package contest.util;

public class Utils {

	/** 前回の時刻(ms). */

	static long beforeMillSec;

	/**
	 * sleep.
	 * 
	 * @param sleepMillSecond
	 *            ミリ秒
	 */
	public static void fpsWait(final long sleepMillSecond) {
		final long calcTime = System.currentTimeMillis() - beforeMillSec;
		final long sleepTime = sleepMillSecond - calcTime;
		// Sleeps only when more than 6 ms remain; a 16 ms period with 12 ms used gives 4, so no
		// sleep.
		if (sleepTime > 6) {
			try {
				Thread.sleep(sleepTime);
			} catch (final InterruptedException e) {
				// nop
			}
		}
		beforeMillSec = System.currentTimeMillis();
	}

}
