package components;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Procon で利用する定数をまとめたクラスです．
 */
public class ProconConstants {

	/**
	 * 英語ロケールの文字列リソースを取得する用．
	 */
	public static final ResourceBundle stringResources = ResourceBundle.getBundle("stringProperties", Locale.ENGLISH);
}
