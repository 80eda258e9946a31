/*
 * Reads users.txt as groups of three lines (command, user ID, token) and keeps one Client per
 * group reconnecting forever. The pool has one thread per complete group, and each group's endless
 * loop holds its thread.
 */
package online;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 		users.txt に書かれた各ユーザーでオンライン対戦に接続し続けるクラス
 */
public class ClientEntry {
	private static Logger logger = Logger.getLogger("ClientEntry");

	public static void main(String[] args) {
		try {
			new ClientEntry().run();
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("実行には users.txt が必要です");
			System.err.println("users.txtのフォーマットについて");
			System.err.println("実行したいユーザー数=N として");
			System.err.println("全てでN*3行あり");
			System.err.println("n*3+1 行目:AIの実行コマンド");
			System.err.println("n*3+2 行目:ユーザーID");
			System.err.println("n*3+3 行目:トークン");
			System.exit(1);
		}
	}

	private static final String userFile = "users.txt";

	private ClientEntry() {
	}

	private void run() throws IOException {
		List<String> strs = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(userFile)));
		while (reader.ready()) {
			strs.add(reader.readLine());
		}
		reader.close();

		ExecutorService es = Executors.newFixedThreadPool(strs.size() / 3);

		// Trailing lines that do not make a full group are skipped; with seven lines, two clients
		// start and the seventh line is ignored.
		for (int i = 0; i + 3 <= strs.size(); i += 3) {
			String processCommand = strs.get(i);
			String name = strs.get(i + 1);
			String password = strs.get(i + 2);
			es.submit(() -> {
				for (;;) {
					try {
						// Each attempt waits ten seconds first, and any Throwable from a session
						// is logged so that the loop keeps reconnecting.
						Thread.sleep(10000);
						new Client(processCommand, name, password).run();
					} catch (Throwable t) {
						logger.log(Level.SEVERE, "", t);
					}
				}
			});
		}
	}
}
