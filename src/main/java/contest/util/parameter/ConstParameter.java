/*
 * Holds fixed application settings as static members: a production switch, text lookups from the
 * stringProperties bundle, relative working paths, window and sprite sizes in pixels, playback
 * speed steps and an audio buffer size. The private constructor blocks instantiation, and the
 * bundle is loaded once during class initialization, so a missing bundle makes that initialization
 * fail.
 */
package contest.util.parameter;

import java.awt.Dimension;
import java.util.ResourceBundle;

public final class ConstParameter{
	
	private ConstParameter(){}

	/*****************************binding**************************/
	public static final boolean defUseFinalMode = false;
	
	
	
	/**
	 * Returns the compile-time constant defUseFinalMode, so the answer is fixed when the code is
	 * built and cannot change at run time.
	 */
	public static final boolean isProduction() {
		return defUseFinalMode;
	}
	/*****************************EXTERNAL**************************/
	private static final ResourceBundle stringResources = ResourceBundle.getBundle("stringProperties");

	/**
	 * An unknown key throws MissingResourceException rather than returning null.
	 */
	public static final String getString(String key) {
		return stringResources.getString(key);
	}
	
	/**
	 * These directories are relative, so they resolve against the process's working directory, and
	 * each ends with a slash so a file name can be appended directly.
	 */
	public static final String IO_LOG_DIR = "codevsforstudent/log/io/";
	public static final String settingsDirectory = "codevsforstudent/settings/";
	public static final String optionFile = "option.txt";
	public static final String replayDirectory="codevsforstudent/replay/";
	
	public static final String api_base_url = "https://contest.example";
	/**
	 * Concatenated from api_base_url, so the two always share one base.
	 */
	public static final String helpURL = ConstParameter.api_base_url + "/assets/files/rule.pdf";
	
	/*****************************FINAL**************************/
	public static final int defFinalWindowWidth = 1920;
	public static final int defFinalWindowHeight = 1080;
	/**
	 * An X offset equal to the 1920-pixel final width starts the window one full width from the
	 * left edge.
	 */
	public static final int defFinalWindowOffsetX = 1920;
	public static final int defFinalWindowOffsetY = 0;
	
	public static final int defFinalControlWidth = 522;
	public static final int defFinalControlHeight = 800;
	
	/*****************************PARAMETER**************************/

	public static final int digestTurn=5;
	public static final int battleNum = 9;
	/**
	 * Evaluates to 960 pixels.
	 */
	public static final int defGameWidth = 480 * 2;
	public static final int defControlWidth = 330;
	public static final int defMapChipWidth = 28;
	public static final int defMapChipHeight = 28;
	public static final int defCharaChipWidth = 40;
	public static final int defCharaChipHeight = 40;
	public static final int defSkillBandWidth = 443;
	public static final int defSkillBandHeight = 160;
	public static final int defResultBandWidth = 450;
	public static final int defResultBandHeight = 285;
	public static final int defStatusOffsetWidth = 40;
	public static final int defStatusOffsetHeight = 2;
	public static final int defDogNumOffsetWidth = 40;
	public static final int defPowerNumOffsetWidth = 155;
	public static final int defSurpriseOffsetY = -20;
	public static final int defInitialInputWindowHeight = 50;
	public static final int defInputWindowHeight = 140;
	public static final int defOutputWindowHeight = 30;
	public static final int defMarginWidth = -25;
	public static final int defMarginHeight = 10;
	public static final int defAIWindowMarginWidth = 10;

	/**
	 * Speed steps; the high step is sixteen times the low one.
	 */
	public static final int speedLow = 1;
	public static final int speedMiddle = 2;
	public static final int speedHigh = 16;

	/**
	 * 3200 * 2 = 6400 bytes, the size of the byte buffer each SoundLayerStream fills per read; the
	 * count is even, matching two-byte samples.
	 */
	public static final int bgmBuffer = 3200 * 2;
	
	/**
	 * オフライン大会の場合のタイトルサイズ 
	 */
	public static final Dimension titleSize = new Dimension(450, 28);
	
}
