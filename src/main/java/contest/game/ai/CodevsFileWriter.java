/*
 * Writes text to a log file after creating its parent folders, flushing after each write. Write
 * and close share one lock, so calls from several threads never interleave.
 */
package contest.game.ai;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * AIの入出力をログファイルに書き出すライター
 * ログフォルダがまだ無い場合は作成する。
 */
public class CodevsFileWriter {

	private final BufferedWriter bw;

	public CodevsFileWriter(final File file) throws IOException {
		// Resolving to an absolute path first gives even a bare file name a parent folder.
		final File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		bw = new BufferedWriter(new FileWriter(file));
	}

	public synchronized void write(final String text) throws IOException {
		bw.write(text);
		bw.flush();
	}

	public synchronized void close() {
		try {
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
