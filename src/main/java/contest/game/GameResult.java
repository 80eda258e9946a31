/*
 * Holds a match record: seed, stage count, map configuration name, each player's per-turn output
 * strings and think times, written and read as JSON with Gson. The constructor captures a finished
 * live match, and readFileJSON or readJSON rebuild one from a log. GameReplay then gets replayAI
 * players from getAI0 and getAI1 and the configuration enum from getGameConfig. Outside
 * production, stagingOutputResult writes timestamped files to replayDirectory, and deleteLog trims
 * that directory.
 */
package contest.game;

import com.google.gson.Gson;

import contest.game.ai.AI;
import contest.game.ai.replayAI;
import contest.util.parameter.BuildInfo;
import contest.util.parameter.ConstParameter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import online.OnlineUtil;

import org.apache.commons.io.FileUtils;

public class GameResult {
	public final long gameSeed;
	public final int allBattle;
	public boolean isOnline=false;
	public String currentVersion="1.2";
	public final String mapSize;
	public final Integer mapSeed;
	public final Integer bgmSeed;
	public final int[] digest;
	public final int [][]startTurn,endTurn;
	private final String[] output0;
	private final String[] output1;
	public final long[] thinkTime0,thinkTime1;
	public GameResult(GameInfo gi,  String[]output0, String[]output1,List<Long> thinkTime0, List<Long> thinkTime1, boolean isOnline) {
		gameSeed=gi.gameSeed;
		allBattle=gi.getAllBattle();
		mapSize=gi.config.name();
		this.isOnline = isOnline;
		// Stamps the log with this build's major.minor, the pair GameReplay.start compares.
		currentVersion=BuildInfo.getMajorVersion()+"."+
				BuildInfo.getMinorVersion();
		// Live recordings store seed 0 for map and BGM, and no turn ranges or digest.
		this.bgmSeed=0;
		this.mapSeed=0;
		this.startTurn=null;
		this.endTurn=null;
		this.digest=null;
		this.output0=output0;
		this.output1=output1;
		// Think times are in nanoseconds; GameReplay divides them by 1,000,000 to get
		// milliseconds.
		this.thinkTime0=toList(thinkTime0);
		this.thinkTime1=toList(thinkTime1);
	}

	private long[] toList(List<Long> list) {
		long[] res=new long[list.size()];
		for(int i=0;i<res.length;i++)res[i]=list.get(i);
		return res;
	}

	public static GameResult readFileJSON(final String filename) {
		// Any failure, I/O or parsing, is rethrown as a RuntimeException.
		try (FileReader reader = new FileReader(filename)) {
			return readJSON(reader);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static GameResult readJSON(final String input) {
		final Gson gson = new Gson();
		return gson.fromJson(input, GameResult.class);
	}

	public static GameResult readJSON(Reader reader) {
		Gson gson = new Gson();
		return gson.fromJson(reader, GameResult.class);
	}

	private void writeJSON(String filename) {
		try (PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)))) {
			pw.print(getJSON());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String getJSON() {
		return new Gson().toJson(this);
	}

	public void stagingOutputResult(final String fileName) {
		if (!ConstParameter.isProduction()) {
			// The file is named after the current time plus "_" and the given name; a failure to
			// create the directory is only printed, and the write that follows then throws a
			// RuntimeException.
			final String filename = ConstParameter.replayDirectory + OnlineUtil.dateFormat.format(new Date()) + "_" + fileName + ".json";
			final File file = new File(filename);
			final File parentDirectory = file.getParentFile();
			if (parentDirectory != null) {
				try {
					FileUtils.forceMkdir(parentDirectory);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			writeJSON(filename);
		}
	}

	public void stagingOutputResult() {
		if (!ConstParameter.isProduction()) {
			final String filename = ConstParameter.replayDirectory + OnlineUtil.dateFormat.format(new Date()) + ".json";
			final File file = new File(filename);
			final File parentDirectory = file.getParentFile();
			if (parentDirectory != null) {
				try {
					FileUtils.forceMkdir(parentDirectory);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			writeJSON(filename);
		}
	}

	public void deleteLog(int N){
		File[] logs=new File(ConstParameter.replayDirectory).listFiles();
		if(logs!=null&&logs.length>N) {
			// Oldest first by modification time, so the first length - N files are removed: with
			// 12 files and N = 10, the two oldest go.
			Arrays.sort(logs, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					return Long.compare(o1.lastModified(), o2.lastModified());
				}
			});
			int n=logs.length-N;
			for(int i=0;i<n;i++) {
				logs[i].delete();
			}
		}

	}

	public AI getAI0() {
		return new replayAI(this.output0);
	}
	public AI getAI1() {
		return new replayAI(this.output1);
	}
	public GameConst.GameConfig getGameConfig() {
		// valueOf throws IllegalArgumentException for a name that is not a GameConfig constant.
		return GameConst.GameConfig.valueOf(this.mapSize);
	}
}
