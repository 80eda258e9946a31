/*
 * Starts an external player program and routes its streams through helper threads:
 * StandardIOThread gets stdin and stdout, and FileRedirectThread drains stderr. open first closes
 * any process still held and then starts the new one. When enabled, it also mirrors each stream to
 * per-run log files and clears the shared buffer list that both threads receive. write, flush and
 * readLine delegate to the stdio thread, and readLine also wakes the stderr thread. close destroys
 * the process and stops both threads, after which open can be called again.
 */
package contest.game.ai;

import components.ProconWindow;

import contest.util.parameter.ConstParameter;
import contest.util.ui.ContestTextArea;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 *
 * 大会ゲームの実行ファイルをサブプロセスとして扱うクラス
 *
 */

public class ContestGameProcess {

	/**
	 * Last command started; read again by close for its end-of-process log line.
	 */
	private String[] command;

	// 大会ゲームのプロセス
	private Process process = null;
	// 標準入出力ストリームを扱うスレッド
	private StandardIOThread stdioThread = null;
	// エラーストリームを扱うスレッド
	private FileRedirectThread stderrThread = null;

	// ロガー接頭詞
	private final String logFilePrefix;
	// エラー表示エリア
	private final ContestTextArea error;
	// デバッグモード：標準入出力・エラーストリームをファイルへ書き込み
	private final boolean debugMode;
	// 大会ゲームのエラーを取得するか
	private final boolean isGetError;

	// バッファ格納用リスト
	public final List<String> syncedList;
	// 大会ゲームプロセスのログ取得のためのカウンター
	private int numOpened = 0;


	/**
	 * 通常利用で使うコンストラクタ
	 */
	public ContestGameProcess(final ContestTextArea error, final boolean debugmode, final String logFilePrefix) {
		this.error = error;
		this.debugMode = debugmode;
		this.logFilePrefix = logFilePrefix;
		// The error stream is always read in this form, and syncedList stays null, so neither
		// thread is handed a buffer.
		isGetError = true;
		syncedList = null;
	}

	/**
	 * バッファを利用する場合、trueにするとバッファが利用できる
	 *
	 * @param isBuffer
	 *            バッファを利用するか
	 */
	public ContestGameProcess(final ContestTextArea error, final boolean debugmode, final String logFilePrefix, final boolean isBuffer) {
		this.error = error;
		this.debugMode = debugmode;
		this.logFilePrefix = logFilePrefix;
		isGetError = true;
		// Synchronized because the same list is handed to both reader threads, which run alongside
		// the caller.
		this.syncedList = isBuffer ? Collections.synchronizedList(new ArrayList<String>()) : null;
	}

	/**
	 * バッファとエラーストリーム取得の有無を指定するコンストラクタ (デバッグモードは無効)
	 *
	 * @param isBuffer
	 *            バッファを利用する場合、trueにするとバッファが利用できる
	 * @param isGetError
	 *            trueにするとエラーストリームを取得する
	 *
	 */
	public ContestGameProcess(final boolean isBuffer, final boolean isGetError) {
		// No text area, log prefix or debug logging; with isGetError false, no stderr thread is
		// started at all.
		this.error = null;
		this.debugMode = false;
		this.logFilePrefix = null;
		this.isGetError = isGetError;
		this.syncedList = isBuffer ? Collections.synchronizedList(new ArrayList<String>()) : null;
	}


	/**
	 * 大会ゲーム実行ファイルの実行開始
	 *
	 * @param command
	 *            実行するコマンド。コマンドと引数を空白で分けた文字列
	 * @return boolean実行に成功したか示す
	 */
	public boolean open(final String command) {
		// Splits the line with parseCommand, e.g. run "my ai" -v gives [run, my ai, -v].
		return open(parseCommand(command));
	}

	/**
	 * 大会ゲーム実行ファイルの実行開始
	 *
	 * @param command
	 *            実行するコマンド
	 * @return boolean実行に成功したか示す
	 */
	public boolean open(final String[] command) {
		// Counted before anything else, so the first run's logs are numbered 00001 and a failed
		// start still uses up a number.
		this.numOpened++;
		try {
			// Stops any process still held, so reopening never leaves an old child and its threads
			// running.
			this.close();
			// 実行するコマンドを決定し、プロセスを起動する
			this.command = command;
			System.out.println("Process Start " + Arrays.deepToString(command));
			this.process = new ProcessBuilder(command).start();
			// 標準入出力・エラーストリームを受け取る
			final InputStream is = process.getInputStream();
			final OutputStream os = process.getOutputStream();
			final InputStream es = process.getErrorStream();
			CodevsFileWriter stdinFileWriter = null, stdoutFileWriter = null, stderrFileWriter = null;
			// debug時は各ストリームをファイルに書き出す
			if (debugMode) {
				// Log names join IO_LOG_DIR, the prefix and the zero-padded run count, e.g. prefix
				// p on the third open gives p_00003_stdin.txt, p_00003_stdout.txt and
				// p_00003_stderr.txt.
				final String prefix = ConstParameter.IO_LOG_DIR + logFilePrefix + "_"
						+ String.format("%05d", this.numOpened);
				stdinFileWriter = new CodevsFileWriter(new File(prefix + "_stdin" + ".txt"));
				stdoutFileWriter = new CodevsFileWriter(new File(prefix + "_stdout" + ".txt"));
				stderrFileWriter = new CodevsFileWriter(new File(prefix + "_stderr" + ".txt"));
			}

			if (this.syncedList != null) {
				// Cleared so the buffer holds only the new process's lines.
				this.syncedList.clear();
			}

			// 標準入出力ストリームを扱うスレッドを生成
			stdioThread = new StandardIOThread(is, os, stdinFileWriter, stdoutFileWriter, syncedList);
			stdioThread.start();

			// 標準エラーストリームのログスレッドを起動
			if (isGetError) {
				// Gets the same list as the stdio thread, so its [err]-tagged lines land in that
				// shared buffer.
				stderrThread = new FileRedirectThread(es, stderrFileWriter, error, this.syncedList);
				stderrThread.start();
			}
			return true;
		} catch (final IOException e) {
			// Start failure: shows an error dialog over the main window and returns false to the
			// caller.
			e.printStackTrace();
			JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
					ConstParameter.getString("ContestGameProcess.message"),
					ConstParameter.getString("ContestGameProcess.title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Splits on spaces outside quotes, then strips every single and double quote from each token.
	 * Either quote character toggles the in-quote state, so ' can close a " quote. Runs of spaces
	 * give no empty tokens, and an empty string gives an empty array.
	 */
	private static String[] parseCommand(final String processName) {

		boolean isIn = false;
		int mark = 0;

		final List<String> commandArray = new ArrayList<String>();

		for (int i = 0; i < processName.length(); i++) {
			if (processName.charAt(i) == ' ') {
				if (!isIn) {
					final String oneCom = processName.substring(mark, i).trim();
					if (!oneCom.isEmpty()) {
						commandArray.add(oneCom.replaceAll("\"", "").replaceAll("'", ""));
					}
					mark = i + 1;
				}
			} else if (processName.charAt(i) == '"' || processName.charAt(i) == '\'') {
				isIn = !isIn;
			}

			// The last token is taken at the final character, even inside an unclosed quote; a
			// trailing space outside quotes has already ended it.
			if (processName.length() - 1 == i && mark <= i) {
				commandArray.add(processName.substring(mark, i + 1).trim().replaceAll("\"", "").replaceAll("'", ""));
			}
		}

		return commandArray.toArray(new String[commandArray.size()]);
	}

	/**
	 * 標準入力にstrの文字列を書き込むメソッド IOExceptionは上位で対処
	 *
	 * @param str
	 *            書き込む文字列
	 */
	public void write(final String str) throws IOException {
		// Needs a successful open first; before that, or after close, stdioThread is null.
		stdioThread.write(str);
	}

	/**
	 * 標準入力のbufferをflushするメソッド IOExceptionは上位で対処
	 */
	public void flush() throws IOException {
		stdioThread.flush();
	}

	/**
	 * 標準出力から一行を読み込むメソッド
	 *
	 * @return 読み込んだ一行
	 */
	public String readLine() {
		// Waking the stderr thread makes it drain pending error output now instead of at its next
		// 100 ms timeout.
		if (stderrThread != null) {
			stderrThread.awake();
		}
		// Returns null when no process has been opened, or after close.
		if (this.stdioThread == null)
			return null;
		return stdioThread.readLine();
	}

	/**
	 * このオブジェクトを閉じるメソッド
	 */
	public void close() {
		if (process == null) {
			return;
		}
		// The process is destroyed first; the stderr thread's close then waits for that thread to
		// leave its loop and close its reader.
		System.out.println("Process End   " + Arrays.deepToString(this.command));
		process.destroy();
		process = null;

		// 各種ログ出力スレッドを閉じる
		if (stderrThread != null) {
			stderrThread.close();
			stderrThread = null;
		}
		if (stdioThread != null) {
			stdioThread.close();
			stdioThread = null;
		}
	}
}
