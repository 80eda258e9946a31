/*
 * Adapts an external program to the AI contract through ContestGameProcess. init starts the
 * program and takes its first output line as the name, and think sends the turn text, flushes it
 * and returns one reply line.
 */
package contest.game.ai;

import contest.util.ui.ContestTextArea;

import java.io.IOException;

public class PlayerProcess extends AI {

	private ContestGameProcess contestGameProcess;

	String processName;
	String AIname;

	public PlayerProcess(final String processName, final ContestTextArea error, final boolean debugMode) {
		this.processName = processName;
		// With the empty prefix, debug log names start with an underscore, e.g. _00001_stdin.txt.
		contestGameProcess = new ContestGameProcess(error, debugMode, "");
	}


	public PlayerProcess(final String LogPrefix, final String processName, final ContestTextArea error, final boolean debugMode) {
		this.processName = processName;
		contestGameProcess = new ContestGameProcess(error, debugMode, LogPrefix);
	}

	@Override
	public boolean init(long gameSeed) {

		if (!contestGameProcess.open(this.processName))
			return false;

		// The program's first output line becomes the name that getName returns.
		AIname = contestGameProcess.readLine();

		return true;
	}

	@Override
	public void close() {
		contestGameProcess.close();
	}

	@Override
	public String think(String str) {
		StringBuilder sb = new StringBuilder();
		try {

			contestGameProcess.write(str);
			contestGameProcess.flush();

			final String line = contestGameProcess.readLine();

			// A null line is reported as a timeout and makes think return null instead of a
			// string.
			if (line == null) {
				System.err.println("タイムアウトしました\n");
				return null;
			}

			sb.append(line).append("\n");

		} catch (IOException e) {
			// On IOException the empty builder is returned, so the caller gets an empty string,
			// not null.
			System.err.println("プロセスからの出力を得られませんでした:\n" + e.getMessage());
		}
		return sb.toString();
	}

	@Override
	public String getName() {
		return AIname;
	}

}
