/*
 * Adapter like PlayerProcess, but the name read and each turn's exchange run through
 * ExecutorUtil.get with OnlineUtil.timeoutMilisecond as the limit. init also turns a missing name
 * into failure.
 */
package contest.game.ai;

import contest.util.ui.ContestTextArea;

import online.ExecutorUtil;
import online.OnlineUtil;

public class PlayerProcessTimeout extends AI {

	private ContestGameProcess contestGameProcess;

	String processName;
	String AIname;

	public PlayerProcessTimeout(final String processName, final ContestTextArea error, final boolean debugMode) {
		this.processName = processName;
		// With the empty prefix, debug log names start with an underscore.
		contestGameProcess = new ContestGameProcess(error, debugMode, "");
	}

	@Override
	public boolean init(long gameSeed) {
		try {
			if (!this.contestGameProcess.open(this.processName))
				return false;

			// The name read gets timeoutMilisecond (20 s); a null name or any exception makes init return false.
			AIname = ExecutorUtil.get(() -> {
				return contestGameProcess.readLine();
			}, OnlineUtil.timeoutMilisecond);
			return AIname != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void close() {
		contestGameProcess.close();
	}

	@Override
	public String think(String input) {
		// Write, flush and read together get timeoutMilisecond (20 s); exceptions inside return null.
		return ExecutorUtil.get(() -> {
			try {
				contestGameProcess.write(input);
				contestGameProcess.flush();
				final String line = contestGameProcess.readLine();
				if (line == null) {
					return null;
				}
				// Appends a newline so the reply has the same line form as PlayerProcess's.
				return line + "\n";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}, OnlineUtil.timeoutMilisecond);
	}

	@Override
	public String getName() {
		// Null if init never read a name.
		return AIname;
	}

}
