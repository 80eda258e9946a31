/*
 * Maps plain name=value lines to and from the public fields of an OptionData object by reflection.
 * read fills fields from the file named by getFilename, parsing by field type, and write dumps
 * each public String, int, boolean or long field back to that file, one line each.
 */
package contest.util.file;

import java.lang.reflect.Field;

public class OptionFile {

	/**
	 * ファイルから読み込む.
	 */
	public static <T extends OptionData> T read(final T data) {
		String filename = data.getFilename();
		String contents = CommandFile.read(filename);
		// CRLF is normalized before splitting; a missing file gives an empty string, which yields
		// one empty line and no assignments.
		String lines[] = contents.replaceAll("\r\n", "\n").split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// Splits at the first '=', so a line a=b=c sets field a to b=c.
			int eqIndex = line.indexOf("=");
			if (eqIndex >= 0) {
				String name = line.substring(0, eqIndex);
				String value = line.substring(eqIndex + 1, line.length());

				try {
					// getField sees only public fields; an unknown name or an unparsable number is
					// printed and only that line is skipped.
					Field field = data.getClass().getField(name);
					// Fields of any other type are left unchanged.
					if (field.getType() == String.class) {
						field.set(data, value);
					} else if (field.getType() == int.class) {
						field.setInt(data, Integer.parseInt(value));
					} else if (field.getType() == boolean.class) {
						field.setBoolean(data, Boolean.parseBoolean(value));
					} else if (field.getType() == long.class) {
						field.setLong(data, Long.parseLong(value));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * ファイルに書き出す.
	 */
	public static <T extends OptionData> T write(final T data) {
		StringBuffer sb = new StringBuffer();
		Field[] fields = data.getClass().getFields();
		for (Field field : fields) {
			String name = field.getName();
			try {
				Object value = field.get(data);
				// Primitive fields arrive boxed and pass these checks; null Strings and other
				// types produce no line.
				if (value instanceof String || value instanceof Integer || value instanceof Boolean
						|| value instanceof Long) {
					sb.append(name).append("=").append(value).append("\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CommandFile.write(data.getFilename(), sb.toString());
		return data;
	}
}
