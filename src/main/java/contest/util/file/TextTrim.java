/*
 * Shortens a string to a maximum length, ending it with a padding marker, and prints three sample
 * cases.
 */
package contest.util.file;

public class TextTrim {
	public static String suppress(String str, int maxLength, String padding) {
		// Null and strings already within maxLength come back unchanged.
		if (str == null) {
			return str;
		} else if (str.length() <= maxLength) {
			return str;
		} else {
			// Keeps maxLength minus padding length characters, so the result is exactly maxLength
			// long: hogehoge, 5 and ... give ho....
			return str.substring(0, (maxLength - padding.length())) + padding;
		}
	}
	public static void main(String[] args) {
		System.out.println(TextTrim.suppress("foobar", 4, ""));
		System.out.println(TextTrim.suppress("hogehoge", 5, "..."));
		System.out.println(TextTrim.suppress("abc", 5, ""));
	}
}
