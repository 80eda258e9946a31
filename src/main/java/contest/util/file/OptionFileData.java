/*
 * Holds user settings as public fields with defaults, filled once from the settings file when the
 * class is initialized. The static block then writes the settings straight back, so the file is
 * rewritten with every supported key and its current value. Other code reaches the settings
 * through the shared instance.
 */
package contest.util.file;

import contest.util.parameter.ConstParameter;

public class OptionFileData implements OptionData {

	@Override
	public String getFilename() {
		// The directory and file name are joined directly, with no separator added.
		return ConstParameter.settingsDirectory + ConstParameter.optionFile;
	}

	/** シングルトンインスタンス. */
	public static final OptionFileData instance = OptionFile.read(new OptionFileData());
	/**
	 * Private so that the one instance built at class initialization is the only one.
	 */
	private OptionFileData() {
	}

	/** ユーザID */
	public String userId = "";

	/** ミュート */
	public boolean soundMuteChallenge = false;
	public boolean soundMuteVersus = false;
	public boolean soundMuteReplay = false;

	/** BGM 音量 */
	public int bgmVolume = 100;
	/** SE 音量 */
	public int seVolume = 100;

	/** デバッグ対戦中 */
	public boolean debugVersus = false;

	/** 入力サプレス */
	public boolean inputSuppress = false;

	/** 挑戦 */
	public String challengeCommand = "";
	/** 赤コマンド */
	public String versusRedCommand = "";
	/** 青コマンド */
	public String versusBlueCommand = "";
	/** 対戦回数 */
	public int versusBattle = 3;
	/** ランダムシード */
	public long versusSeed = 0;

	/** オンラインコマンド */
	public String onlineCommand = "";

	/** 名前 */
	public String onlineName = "";

	public String onlinePassword = "";

	/** dockerのファイルパス */
	public String dockerFilePath = "";
	
	public boolean onlineGetLog = true;

	static {
		// Runs after instance is built, so keys absent from the file are saved with their
		// defaults.
		OptionFile.write(instance);
	}
}
