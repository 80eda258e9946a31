/*
 * Runs tasks on one shared cached thread pool, optionally waiting with a timeout in milliseconds.
 * The three-argument start hands startJoin itself to the pool, so the caller returns at once while
 * a pool thread does the waiting.
 */
package online;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {
	private ExecutorUtil() {
	}

	/**
	 * 簡単マルチスレッド
	 */
	private static ExecutorService es = Executors.newCachedThreadPool();

	public static Future<?> start(Runnable task) {
		return es.submit(task);
	}

	public static Future<?> start(Runnable task, long timeout) {
		return start(task, timeout, null);
	}

	public static Future<?> start(Runnable task, long timeout,
			Runnable finallyTask) {
		return start(() -> startJoin(task, timeout, finallyTask));
	}

	public static void startJoin(Runnable task) {
		Future<?> f = es.submit(task);
		try {
			f.get();
		} catch (Exception e) {
		}
	}

	public static void startJoin(Runnable task, long timeout) {
		startJoin(task, timeout, null);
	}

	public static void startJoin(Runnable task, long timeout,
			Runnable finallyTask) {
		Future<?> f = es.submit(task);
		try {
			// On timeout, failure or interruption the task is cancelled with an interrupt, and
			// finallyTask still runs on the waiting thread.
			f.get(timeout, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			f.cancel(true);
		} finally {
			if (finallyTask != null)
				finallyTask.run();
		}
	}

	public static <T> T get(Callable<T> task, long timeout) {
		T res = null;
		Future<T> f = es.submit(task);
		try {
			// null is returned both on timeout or failure and when the task itself returns null.
			res = f.get(timeout, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			f.cancel(true);
		}
		return res;
	}
}
