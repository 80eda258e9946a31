/*
 * Reads version data from the buildInfo resource bundle, which is loaded once when the class
 * initializes, and turns it into version strings. The major, minor and build-number getters parse
 * bundle values as ints. getBuildDateTime reshapes the BUILD_TIME value from the "yyyy-MM-dd
 * HH:mm:ss" layout into a shorter "yyyyMMddHHmm" stamp. getShortVersion and getVersion join these
 * parts with dots, calling the getters, and so reading the bundle, again on each use.
 */
package contest.util.parameter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ResourceBundle;

/**
 * ビルド関連の情報を取得するためのクラス
 *
 */
public class BuildInfo {

    //ビルド時にmajor.minor.buildため、情報を持つため
    private static ResourceBundle buildInfo = ResourceBundle.getBundle("buildInfo");

    //プロパティファイルに保存されているビルドのタイミングを表すフォーマット
    private static final DateTimeFormatter BUILD_TIME_PARSE_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    //ビルドのタイミングを表すフォーマットから外部に公開するビルドバージョン部分をフォーマット化したもの
    private static final DateTimeFormatter BUILD_DATETIME_FORMAT_PATTERN = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    /**
     * メジャーバージョンを取得する
     *
     * @return メジャーバージョン
     */
    public static int getMajorVersion() {
        // A missing key throws MissingResourceException, and a value that is not an integer throws
        // NumberFormatException; the same holds for the minor version.
        return Integer.parseInt(buildInfo.getString("MAJOR_VERSION"));
    }

    /**
     * マイナーバージョンを取得する
     *
     * @return マイナーバージョン
     */
    public static int getMinorVersion() {
        return Integer.parseInt(buildInfo.getString("MINOR_VERSION"));
    }

    /**
     * ビルド番号を取得する
     *
     * @return ビルド番号
     */
    public static int getBuildNumber() {
        // A missing key throws MissingResourceException, and a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(buildInfo.getString("BUILD_NUMBER"));
    }

    /**
     * バージョン日時を取得する
     *
     * @return バージョン日時
     */
    public static String getBuildDateTime() {
        String buildTimeStr = buildInfo.getString("BUILD_TIME");
        // A value beginning with two underscores is never parsed; the method returns "local" in
        // its place.
        if (buildTimeStr.startsWith("__")) {
            return "local";
        }
        // Reads the key a second time. The output drops separators and seconds, so valid
        // "yyyy-MM-dd HH:mm:ss" text becomes twelve digits, and text in any other layout throws
        // DateTimeParseException.
        return LocalDateTime.parse(buildInfo.getString("BUILD_TIME"), BUILD_TIME_PARSE_PATTERN)
                .format(BUILD_DATETIME_FORMAT_PATTERN);
    }

    /**
     * メジャーバージョン+マイナーバージョンを取得する
     *
     * @return "メジャー.マイナー"
     */
    public static String getShortVersion() {
        return getMajorVersion() + "." + getMinorVersion();
    }

    /**
     * メジャーバージョン+マイナーバージョン+バージョン日時
     *
     * @return "メジャー.マイナー.日時"
     */
    public static String getVersion() {
        // Produces major.minor.stamp, or major.minor.local when BUILD_TIME starts with two
        // underscores.
        return getMajorVersion() + "." + getMinorVersion() + "." + getBuildDateTime();
    }

    public static final void main(String[] args) {
        System.out.println(getVersion());
    }
}
