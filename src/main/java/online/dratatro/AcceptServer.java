/*
 * Takes AI submissions: each connection on DOCKER_PORT sends one line of JSON, which is parsed
 * into a SubmitUser, checked against names already queued and token-authenticated before it is
 * queued with its socket left open. One worker wakes every ten seconds, checks the head of the
 * queue with SubmitUser.check and registers the user in the database on success, then closes that
 * socket, removes the entry and sends each remaining client its queue position. Progress reaches
 * the client through print as bracketed lists.
 */
package online.dratatro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import network.ProconApiClient;

import org.apache.commons.io.input.BoundedInputStream;

import online.ExecutorUtil;
import online.OnlineUtil;
import online.qualetia.mysql;
import online.qualetia.table.User;

//AIの受付
public class AcceptServer {
	private static final Logger logger = Logger.getLogger("AcceptServer");

	static {
		try {
			FileHandler handler = new FileHandler("codevsforstudent_%g.log");
			handler.setFormatter(new SimpleFormatter());
			logger.addHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			new AcceptServer().run();
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "", t);
			System.exit(1);
		}
	}

	private AcceptServer() {
	}

	private void run() throws IOException {


		//ユーザーのJSONを待機するためだけの中間のクラス...
		class CheckUser {
			/**
			 * Holds one submission's socket, its parsed SubmitUser and the stream print writes to
			 * until the socket is closed.
			 */
			final Socket socket;
			SubmitUser user;
			PrintStream stream;

			CheckUser(Socket socket) {
				this.socket = socket;
			}

			public boolean set() {
				try {
					// A client that sends no line within ten seconds makes readLine throw, and set
					// returns false.
					socket.setSoTimeout(10000);
					// At most 20,000,001 bytes are read, so a longer line stops there and is refused.
					String json = new BufferedReader(new InputStreamReader(new BoundedInputStream(socket.getInputStream(), OnlineUtil.MAX_JSONSIZE + 1), "UTF-8")).readLine();
					stream = new PrintStream(socket.getOutputStream());

					// More than 20,000,000 chars is refused.
					if (json.length() > OnlineUtil.MAX_JSONSIZE) {
						print(stream, "ファイルが大き過ぎます");
						return false;
					}

					user = SubmitUser.fromJson(json);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			public boolean isAuth() {
				try {
					// Asks ProconApiClient whether name and token match; on an exception the
					// socket is closed here, and the accept task closes it again because ok stays
					// false.
					if (!ProconApiClient.getInstance().isTokenauth(user.name, user.getToken())) {
						print(stream, "トークンが一致していません", user.name, user.getToken());
						return false;
					} else {
						print(stream, "トークン認証成功", "チェックキューに挿入");
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					print(stream, "エラーが発生して失敗しました");
					try {
						socket.close();
					} catch (IOException i) {
						i.printStackTrace();
					}
					return false;
				}
			}

			private boolean checkUserExistence(String name) {
				try (PreparedStatement select = mysql.getConnection().prepareStatement("SELECT * from user WHERE name = ?")) {
					select.setString(1, name);
					ResultSet userResult = select.executeQuery();

					return userResult.next();//もしユーザーが取れたらtrue
				} catch (SQLException e) {
					e.printStackTrace();
					return false;
				}
			}

			private boolean addUser(String name, String token) {
				// An existing user row is left as is and false is returned without a message;
				// otherwise User.addUser fetches the user from the contest API and inserts it.
				if (checkUserExistence(name)) return false;
				boolean b = User.addUser(name, token);
				if (b) {
					print(stream, "ゲームサーバのDBにユーザを登録しました");
				}
				return b;
			}
		}

		// Bounded to 65535 entries; add throws once it is full.
		ArrayBlockingQueue<CheckUser> checkQueue = new ArrayBlockingQueue<>(65535);

		//キューのうちの一人に対してチェックを行う
		ExecutorUtil.start(() -> {
			while (true) {
				try {
					Thread.sleep(10000);

					// peek rather than poll keeps the entry queued while it is checked, so the
					// accept task's duplicate test still sees this name.
					CheckUser user = checkQueue.peek();
					if (user != null) {
						try {
							print(user.stream, "チェック開始");

							if (user.user.check(user.stream)) {
								print(user.stream, "チェック成功。AIを保存します");
								user.addUser(user.user.name, user.user.getToken());
							} else {
								print(user.stream, "チェックに失敗しました。再提出してください。");
							}
						} finally {
							user.socket.close();
							// Removed only after its socket is closed, also when the check throws.
							checkQueue.remove(user);
						}
					}
					int size = checkQueue.size();
					int pos = 0;
					// Positions start at 1 in queue order, so the next client to be checked sees 1
					// / size.
					for (CheckUser x : checkQueue) {
						print(x.stream, "check queue... " + ++pos + " / " + size);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		//キューを受付
		try (ServerSocket server = new ServerSocket(OnlineUtil.DOCKER_PORT)) {
			logger.info("AcceptServer run, port = " + OnlineUtil.DOCKER_PORT);

			while (true) {
				Socket socket = server.accept();
				ExecutorUtil.start(() -> {
					try {
						CheckUser u = new CheckUser(socket);

						boolean ok = false;
						if (u.set()) {//初期化
							//キューに入っていないか確認 && チェック→キューに追加
							{
								boolean already = false;
								for (CheckUser x : checkQueue) {
									// A name already waiting in the queue is refused before its
									// token is checked.
									already |= u.user.name.equals(x.user.name);
								}

								if (already) {
									print(u.stream, "既にチェックキューに入っています");
								} else if (u.isAuth()) {
									ok = true;
									checkQueue.add(u);
								}
							}
						}
						// Only queued sockets stay open; the worker closes them after their check.
						if (!ok)
							u.socket.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
		}
	}

	//クライアントにログを送信
	void print(PrintStream stream, Object... o) {
		// Arrays.deepToString renders the arguments as one bracketed list, so print(s, "a", "b")
		// sends the line [a, b]; with no arguments nothing is sent.
		if (o.length == 0)
			return;
		String x = Arrays.deepToString(o);
		if ("[]".equals(x))
			return;
		stream.println(x);
	}
}
