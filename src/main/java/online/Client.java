/*
 * Connects an AI process to a game server over a socket and relays the server's messages to it
 * until the set number of games end, a stop is requested or the connection ends. A static block
 * picks the host from client.properties, and the constructors fix the login, the command and the
 * game count. run sends the login, then loops reading messages whose first line names their role.
 * end and disconnect let another thread stop the session and share the end and inGame flags with
 * that loop; print mirrors output to the optional text area.
 */
package online;

import components.StatusEnum;
import components.StatusLabel;

import contest.game.ai.AI;
import contest.game.ai.PlayerProcessTimeout;
import contest.util.file.OptionFileData;
import contest.util.ui.ContestTextArea;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import online.dratatro.SubmitUser;

public class Client {
	private static final String propertieFile = "client.properties";

	private static final String defaultHost = "203.0.113.10";

	private static final String onlineHost;
	static {
		// 設定ファイルから接続先を読み込む
		Properties configuration = new Properties();
		// defaultHost is used when loading throws or the file has no onlineHost.
		boolean exists = false;
		// Any failure to open or read the file, including its absence, leaves exists false and
		// selects the default host.
		try (FileInputStream in = new FileInputStream(new File(propertieFile))) {
			configuration.load(in);
			exists = true;
		} catch (Exception e) {
		}

		// 存在しなければデフォルト値
		onlineHost = exists ? configuration.getProperty("onlineHost", defaultHost) : defaultHost;
	}

	private static final int onlinePort = OnlineUtil.PORT;

	public static void main(String[] args) throws Exception {
		new Client(args).run();
	}

	private void errorExit() {
		System.out
				.println("[AIのコマンド] [ユーザーID] [トークン] [対戦回数(初期値:MAX_INT)]");
		System.out.println("の引数が必要です");
		System.exit(1);
	}

	private final String processCommand;
	final String name;
	final String password;

	private AI ai;

	// 通信をする回数
	private int times = Integer.MAX_VALUE;

	// ログを取得するかどうか、提出ユーザーを選ぶときは取得しない
	private boolean onlineLog = true;

	// IDE上での情報出力
	ContestTextArea resultArea = null;
	ContestTextArea inputArea = null;
	ContestTextArea outputArea = null;
	ContestTextArea errorArea = null;

	private StatusLabel statusLabel = null;

	/**
	 * @param args [コマンド, ユーザID, パスワード, 対戦回数]
	 */
	private Client(String[] args) {
		// errorExit ends the JVM, so with fewer than three arguments the assignments below are
		// never reached.
		if (args.length < 3) {
			errorExit();
		}
		this.processCommand = args[0];
		this.name = args[1];
		this.password = args[2];
		if (args.length > 3) {
			// A non-numeric fourth argument throws NumberFormatException here.
			this.times = Integer.parseInt(args[3]);
		}
	}

	/**
	 * Plays exactly one game without requesting a log; processCommand is null, so the no-argument
	 * run would hand a null command to PlayerProcessTimeout, and the AI has to be passed to
	 * run(AI).
	 */
	public Client(SubmitUser user) {
		this.processCommand = null;
		this.name = user.name;
		this.password = user.getToken();
		this.times = 1;
		this.onlineLog = false;
	}

	public Client(String processCommand, String name, String password) {
		this.processCommand = processCommand;
		this.name = name;
		this.password = password;
	}

	public Client(String processCommand, String name, String password,
			ContestTextArea resultArea, ContestTextArea inputArea,
			ContestTextArea outputArea, ContestTextArea errorArea,
			StatusLabel statusLabel) {
		this(processCommand, name, password);
		this.resultArea = resultArea;
		this.inputArea = inputArea;
		this.outputArea = outputArea;
		this.errorArea = errorArea;
		this.statusLabel = statusLabel;
	}

	/**
	 * During a game the socket stays open and the loop in run returns at the next game-end or
	 * not-in-game message; outside a game the connection is closed at once.
	 */
	public void end() {
		end = true;
		if (!inGame)
			disconnect();
	}

	public void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (ai != null) {
			ai.close();
		}
	}

	Socket socket;
	boolean end, inGame;

	public void run() {
		this.run(new PlayerProcessTimeout(processCommand, errorArea, false));
	}

	public void run(AI ai) {
		try {
			end = false;
			inGame = false;

			// 実行開始
			this.ai = ai;
			if (!ai.init(0)) {
				print("AIの起動に失敗しました\n");
				return;
			}

			print("対戦サーバー( " + onlineHost + " )に接続します\n");
			socket = new Socket(onlineHost, onlinePort);

			PrintStream outstream = new PrintStream(socket.getOutputStream());
			// The login written next is three lines: the name, the token, then either an empty
			// line or NOT_LOG, which is sent when the log option is off or onlineLog is false.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));

			// 自分の情報の出力
			OnlineUtil.write(
					outstream,
					name
							+ "\n"
							+ password
							+ "\n"
							+ (OptionFileData.instance.onlineGetLog
							// 無効にするのは①このコンストラクタ（＝提出ユーザーを選ぶときのコンストラクタ）から開始した　②オプションで「取得しない」にした　のどちらか
									&& onlineLog ? "" : OnlineUtil.NOT_LOG));
			if (statusLabel != null)
				statusLabel.setStatus(StatusEnum.MATCHING);

			print("対戦サーバーに接続しました\n");

			// 待ち受け開始
			while (true) {
				// サーバーからの入力
				ArrayList<String> mess = OnlineUtil.read(in);
				// An empty message ends the session without the disconnect notice, though the
				// finally block still runs.
				if (mess.isEmpty())
					return;
				String serverMessageRole = mess.get(0);
				mess.remove(0);

				// 文字列の構築
				String res = OnlineUtil.StringBuild(mess);

				// A live line re-initializes the AI each time; the text areas are cleared only on
				// the first one of a game, because inGame is still false then, and echoing
				// LIVE_LINE answers the server's check.
				if (serverMessageRole.equals(OnlineUtil.LIVE_LINE)) {
					// 生存を表す
					if (!ai.init(0)) {
						print("AIの起動に失敗しました\n");
						return;
					}

					// ゲームスタート時だけ
					if (!inGame) {
						if (inputArea != null)
							inputArea.clear();
						if (outputArea != null)
							outputArea.clear();
						if (errorArea != null)
							errorArea.clear();
					}
					inGame = true;

					// 生存応答を返す
					OnlineUtil.write(outstream, OnlineUtil.LIVE_LINE);
				} else if (serverMessageRole.equals(OnlineUtil.ERROR_LINE)) {
					// エラーメッセージ
					print(res);
				} else if (serverMessageRole.equals(OnlineUtil.INFO_LINE)) {
					// 情報
					print(res);
				} else if (serverMessageRole.equals(OnlineUtil.GAME_LINE)) {
					// ゲーム中
					if (inputArea != null)
						inputArea.write(res);
					if (statusLabel != null)
						statusLabel.setStatus(StatusEnum.GAMING);
					// think returns null on timeout, and then nothing is sent for this turn.
					String mymessage = ai.think(res);

					if (mymessage != null) {
						OnlineUtil.write(outstream, mymessage);

						if (outputArea != null)
							outputArea.write(mymessage);
					} else {
						//timeoutを表す
						print("timeoutしました\n");
					}
				} else if (serverMessageRole.equals(OnlineUtil.LOG_LINE)) {
					// ゲーム終了後にサーバーから送られてくるログ
					String time = mess.get(0);
					// The first remaining line of a log message is its time, and the rest is the
					// log body; both are handed to GameLogOutput.
					print("log : " + time + "\n");
					mess.remove(0);

					String gamelog = OnlineUtil.StringBuild(mess);
					OnlineUtil.GameLogOutput(time, gamelog);
				} else if (serverMessageRole.equals(OnlineUtil.GAMEEND_LINE)) {
					inGame = false;

					if (statusLabel != null)
						statusLabel.setStatus(StatusEnum.MATCHING);
					// times counts down once per finished game; with times 3 the loop returns
					// after the third game end, and the default Integer.MAX_VALUE keeps it running
					// until stopped.
					if (end || --times <= 0) {
						return;
					}
				} else if (serverMessageRole.equals(OnlineUtil.NOTGAME_LINE)) {
					inGame = false;

					if (end) {
						return;
					}
				}

				// 切断されていればループを抜ける
				if (!socket.isConnected() || !socket.isBound()
						|| socket.isClosed()) {
					break;
				}
			}
			print("対戦サーバーとの接続が切断されました\n");
		} catch (ConnectException ce) {
			print("対戦サーバーに接続できません\n");
			System.err.println(Arrays.deepToString(new Object[] { onlineHost,
					onlinePort }));
			ce.printStackTrace();
		} catch (SocketException e) {
			print("対戦サーバーとの接続が切断されました\n");
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			print("対戦サーバーとの接続がタイムアウトしました\n");
			e.printStackTrace();
		} catch (Exception e) {
			print("想定外のエラーが発生しました\n");
			e.printStackTrace();
		} finally {
			if (statusLabel != null)
				statusLabel.setStatus(StatusEnum.OFFLINE);

			print("終了します\n");
			// inGame is cleared before end() so that end always closes the socket and the AI here.
			inGame = false;
			end();
		}
	}

	void print(String mes) {
		System.out.print(mes);
		if (resultArea != null)
			resultArea.write(mes);
	}

	public boolean inGame() {
		return inGame;
	}
}
