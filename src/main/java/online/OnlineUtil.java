/*
 * Shared constants and message framing for the game client/server protocol. A message is its
 * payload lines followed by an END_LINE line; write adds that framing and read/readString collect
 * lines up to it, so both ends must use these methods. Server addresses come from an optional
 * client.properties loaded in a static initializer, with built-in defaults when the file or key is
 * missing; because static initializers run in textual order, settings is loaded before the address
 * fields read it. Also holds the peer addresses exempt from token checks and a helper that saves
 * game logs under the replay directory with a timestamped name.
 */
package online;

import contest.util.parameter.ConstParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class OnlineUtil {
	public static final String GAME_NAME = "codevsforstudent";

	public static final boolean DEBUG = false;
	public static final int PORT = 5240;
	public static final int DOCKER_PORT = 5255;

	/**
	 * Terminator line; a payload line equal to it would end the message early.
	 */
	public static final String END_LINE = "MESSAGE_END";
	public static final String ERROR_LINE = "ERROR";
	public static final String INFO_LINE = "INFO";
	public static final String GAME_LINE = "GAME";
	public static final String LOG_LINE = "GAME_LOG";
	public static final String GAMEEND_LINE = "GAMEEND_LOG";
	public static final String LIVE_LINE = "LIVE";
	public static final String NOTGAME_LINE = "NOTGAME";
	public static final String NOT_LOG = "NOT_LOG";
	public static final boolean API_CHECK = true;

	public static final int Battles = 3; // 読み込むバトルの数
	public static final int timeoutMilisecond = 20000; // timeoutミリ秒
	public static final int buildTimeoutMilisecond = 60000; // ビルドのタイムアウト
	public static final int STORE_LOGFILE = 5000; // logファイルを保存する数
	public static final int SOMETIME_BOT_BATTLES = 5; // botと試合をするバトル間隔
	public static final int MAX_JSONSIZE = 20000000; // jsonの最大の容量

	private OnlineUtil() {
	}

	public static final int DOCKER_SUMETIME_AI = Runtime.getRuntime().availableProcessors();
	public static final int LOWER_MATCHING = 2;

	public static final boolean RATING = true;

	// "yyyyMMdd/HH/"
	public static final SimpleDateFormat s3dateFormat = new SimpleDateFormat
			("yyyyMMdd/HH/");

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat
			("yyyyMMdd_HHmm");
	
	/**
	 * 接続先の設定(client.properties)。ファイルや項目が無ければ既定値を使う
	 */
	private static final Properties settings = new Properties();
	static {
		// A missing or unreadable file is ignored, leaving settings empty so every setting call
		// returns its default.
		try (FileInputStream in = new FileInputStream("client.properties")) {
			settings.load(in);
		} catch (IOException e) {
		}
	}

	public static String setting(final String key, final String defaultValue) {
		return settings.getProperty(key, defaultValue);
	}

	public static final String HTTP_PREFIX = "http://";
	public static final String GAME_SERVER = setting("gameServer", "203.0.113.1");
	/**
	 * Split on commas without trimming, so a space after a comma stays in the next entry.
	 */
	public static final String[] checkServers = setting("checkServers", "203.0.113.2,203.0.113.3").split(",");

	public static final String RANKING_DIR
			= HTTP_PREFIX + GAME_SERVER + "/"+GAME_NAME+"/user";
	public static final String REPLAY_DIR
			= HTTP_PREFIX + GAME_SERVER + "/"+GAME_NAME+"/log/";
	public static final String TOPRATE_DIR
			= HTTP_PREFIX + GAME_SERVER + "/"+GAME_NAME+"/top_rate";
	public static final String EXIST_CHECK_DIR
			= HTTP_PREFIX + GAME_SERVER + "/"+GAME_NAME+"/exist";

	/**
	 * Entries start with a slash to match InetAddress.toString for an address with no host name.
	 */
	private static final Set<String> tokenIgnoreIP = new HashSet<>();

	static {
		tokenIgnoreIP.add("/203.0.113.4");
		tokenIgnoreIP.add("/203.0.113.5");
	}

	public static final boolean isTokenIgnoreIP(String ip) {
		return tokenIgnoreIP.contains(ip);
	}

	/**
	 * Ensures one newline before END_LINE: "a" and "a\n" both become "a\nMESSAGE_END\n"; an empty
	 * payload arrives as one blank line.
	 */
	public static final void write(final PrintStream stream, final String string) throws IOException {
		final StringBuilder sb = new StringBuilder();
		sb.append(string);
		if(string.length() == 0 || string.charAt(string.length()-1) != '\n')
			sb.append("\n");
		sb.append(OnlineUtil.END_LINE);
		stream.println(sb.toString());
	}

	/**
	 * End of stream returns the lines read so far, so a closed connection yields an empty list,
	 * not null.
	 */
	public static final ArrayList<String> read(final BufferedReader reader)throws Exception {
		final ArrayList<String> res = new ArrayList<>();
		while(true){
			final String string = reader.readLine();
			if(string == null || string.equals(OnlineUtil.END_LINE))
				return res;
			res.add(string);
		}
	}

	/**
	 * Adds a newline after every line, e.g. ["LIVE"] gives "LIVE\n"; an empty list gives "", which
	 * OnlineAI's reader treats as end of stream, while a blank message gives "\n".
	 */
	public static final String StringBuild(ArrayList<String> strings) {
		if(strings == null) return null;
		StringBuilder sb = new StringBuilder();
		for(String str: strings) {
			sb.append(str).append("\n");
		}
		return sb.toString();
	}
	public static final String readString(final BufferedReader reader)throws Exception {
		return StringBuild(read(reader));
	}

	public static final void GameLogOutput(String fileName, String contents) {
		try {
			// Path is replay directory + minute timestamp + "_" + name + ".json"; two logs with
			// the same name in one minute share a path.
			fileName = ConstParameter.replayDirectory + OnlineUtil.dateFormat.format(new Date()) + "_" + fileName + ".json";
			final File file = new File(fileName);
			final File parentDirectory = file.getParentFile();
			// Creates any missing parent directories; an IOException from this or the write is
			// only printed.
			if (parentDirectory != null) FileUtils.forceMkdir(parentDirectory);

			try (final FileWriter fw = new FileWriter(file)) {
				fw.write(contents);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
