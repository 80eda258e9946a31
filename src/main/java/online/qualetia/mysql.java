/*
 * Keeps one static JDBC Connection shared by the table classes, opened lazily from the "mysql"
 * properties with auto-commit off, so every writer must call commit itself. getConnection reopens
 * it when it is missing or fails a five-second validity check. Loading the class also starts a
 * loop that every six hours runs mysqldump through ProcessStart and uploads its text output to S3,
 * into a bucket ending in -backup, named by the current date.
 */
package online.qualetia;

import contest.util.parameter.PropertyLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Future;

import online.ExecutorUtil;
import online.OnlineUtil;
import online.dratatro.S3Util;

public class mysql {
	private final static String propertyName = "mysql";
	private static Connection connection;

	static {
		//ダンプ
		ExecutorUtil.start(() -> {
			while (true) {
				try {
					// 60 * 60 * 1000 * 6 ms is six hours, and the wait comes first, so the first
					// dump is taken six hours after the class loads.
					Thread.sleep(60 * 60 * 1000 * 6);
					PropertyLoader p = new PropertyLoader(propertyName);
					String user = p.getString("user");
					String password = p.getString("password");
					String database = p.getString("database");

					S3Util.upload(S3Util.bucketName+"-backup",OnlineUtil.dateFormat.format(new Date()) + ".sql", new ProcessStart(new String[]{"mysqldump", "-u" + user, "-p" + password, database}).out);


				} catch (Exception e) {
					System.out.println("SQLのバックアップに失敗しました\n");
					e.printStackTrace();
				}
			}
		});
	}

	private mysql() {
	}

	private static void init() {
		try {
			PropertyLoader p = new PropertyLoader(propertyName);
			String addr = p.getString("addr");
			String user = p.getString("user");
			String password = p.getString("password");
			Properties info = new Properties();
			info.put("user", user);
			info.put("password", password);
			// Loads the MySQL driver class before DriverManager is asked for a connection; any
			// failure is rethrown unchecked to the caller of getConnection.
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection(addr, info);
			connection.setAutoCommit(false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Connection getConnection() {
		try {
			// If isValid itself throws, init is run from the catch instead.
			if (connection == null || !connection.isValid(5))
				init();
		} catch (Exception e) {
			init();
			e.printStackTrace();
		}
		return connection;
	}

	//プロセスの起動
	private static class ProcessStart {
		String out;
		String err;

		/**
		 * Starts the command, reads stdout and stderr in two tasks at once so neither pipe can
		 * fill and stall the process, waits for exit and for both readers, then keeps both texts;
		 * on an exception they stay null.
		 */
		ProcessStart(String[] args) {
			try {
				Process process = new ProcessBuilder(args).start();

				//外部プロセスの出力を読み取るスレッド
				class ReadStream implements Runnable {
					InputStream stream;
					String out;

					ReadStream(InputStream stream) {
						this.stream = stream;
					}

					@Override
					public void run() {
						try {
							StringBuilder res = new StringBuilder();
							int len = 0;
							char[] buf = new char[1024];
							InputStreamReader reader = new InputStreamReader(stream);
							// read returns -1 at end of stream, ending the loop once the process
							// closes its output.
							while ((len = reader.read(buf)) >= 0) {
								res.append(buf, 0, len);
							}
							out = res.toString();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				ReadStream out = new ReadStream(process.getInputStream());
				ReadStream err = new ReadStream(process.getErrorStream());
				Future<?> fo = ExecutorUtil.start(out);
				Future<?> fe = ExecutorUtil.start(err);

				process.waitFor();
				fo.get();
				fe.get();

				this.out = out.out;
				this.err = err.out;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
