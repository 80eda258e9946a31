/*
 * Reads and writes whole text files through Commons IO, printing any IOException; a read returns
 * an empty string for a missing or unreadable file.
 */
package contest.util.file;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CommandFile {

	/**
	 * ファイルを読み込む
	 */
	public static String read(String filename) {
		try {
			File file = new File(filename);
			if (! file.exists()) {
				return "";
			}
			// No charset is passed, so the platform default encoding is used.
			String s = FileUtils.readFileToString(file);
			return s;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * ファイルに書き出す
	 */
	public static void write(String filename, String s) {
		try {
			FileUtils.writeStringToFile(new File(filename), s);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
