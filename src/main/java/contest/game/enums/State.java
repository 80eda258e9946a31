/*
 * Enumerates game endings and error conditions, each with a numeric code, converts between codes
 * and constants, and looks up a display text for each. Codes come in bands of ten: play below 10,
 * game endings 10 to 15, process problems in the 20s, output problems in the 30s, network in the
 * 40s, and setup or runtime failures in the 50s, with Unknown at 99.
 */
package contest.game.enums;

import components.ProconConstants;

/**
 * ゲームの状態
 */
public enum State {

	//ゲームの状態
	//継続中
	Continue(0),
	//プロセス待ち
	WaitProcess(1),
	//全消し
	AllClear(10),
	//自滅
	Dead(11),
	//タイムオーバー
	TimeOver(12),
	//ブロックあふれ（負け）
	BlockOverflow(13),
	//規定秒数以上入力なし
	StepTimeout(14),
	//ゲーム終了時間に達した
	GameTimeout(15),

	//プログラムが見つからない
	ProcessNotFound(20),
	//入力ストリームが無効
	InvalidProcessInputStream(21),
	//出力ストリームが無効
	InvalidProcessOutputStream(22),

	//出力形式が無効
	InvalidProcessOutputFormat(30),
	//ブロックが範囲外
	BlockIsOutOfBounds(31),

	//ネットワークリクエストエラー
	NetworkRequestError(40),
	//送信のエラー
	NetworkSubmitError(41),

	//セットアップが出来ず強制終了
	CannotSetup(50),
	//エラーで終了
	EndByError(51),

	Unknown(99);

	// 状態値
	private int type = -1;

	/** 状態値を指定して生成する */
	private State(final int val) {
		type = val;
	}


	public int toValue() {
		return type;
	}

	/**
	 * 状態を状態値に変える
	 * @param state
	 * @return
	 */
	public static int stateToInt(State state) {
		// Same as state.toValue(); a null argument throws NullPointerException.
		return state.toValue();
	}

	/**
	 * Linear scan over values(); a code with no constant, such as 5, returns Unknown rather than
	 * null.
	 */
	public static State intToState(int id) {
		for (final State me : State.values())
		{
			if (me.toValue() == id)
			{
				return me;
			}
		}

		return Unknown;
	}

	/**
	 * 説明の文字列を返す
	 * @return
	 */
	public static String getExplain(State er) {
		// Texts come from ProconConstants.stringResources under keys prefixed ContestState.;
		// Continue, WaitProcess and Unknown have no case of their own and share the
		// ContestState.Unknown text through default. A null argument throws on the switch.
		switch (er) {
		case AllClear:
			return ProconConstants.stringResources.getString("ContestState.AllClear");
		case Dead:
			return ProconConstants.stringResources.getString("ContestState.Dead");
		case TimeOver:
			return ProconConstants.stringResources.getString("ContestState.TimeOver");
		case BlockOverflow:
			return ProconConstants.stringResources.getString("ContestState.BlockOverflow");
		case StepTimeout:
			return ProconConstants.stringResources.getString("ContestState.StepTimeout");
		case GameTimeout:
			return ProconConstants.stringResources.getString("ContestState.GameTimeout");

		case ProcessNotFound:
			return ProconConstants.stringResources.getString("ContestState.ProcessNotFound");
		case InvalidProcessInputStream:
			return ProconConstants.stringResources.getString("ContestState.InvalidProcessInputStream");
		case InvalidProcessOutputStream:
			return ProconConstants.stringResources.getString("ContestState.InvalidProcessOutputStream");

		case InvalidProcessOutputFormat:
			return ProconConstants.stringResources.getString("ContestState.InvalidProcessOutputFormat");

		case NetworkRequestError:
			return ProconConstants.stringResources.getString("ContestState.NetworkRequestError");
		case NetworkSubmitError:
			return ProconConstants.stringResources.getString("ContestState.NetworkSubmitError");

		case CannotSetup:
			return ProconConstants.stringResources.getString("ContestState.CannotSetup");
		case BlockIsOutOfBounds:
			return ProconConstants.stringResources.getString("ContestState.BlockIsOutOfBounds");
		case EndByError:
			return ProconConstants.stringResources.getString("ContestState.EndByError");


		default:
			return ProconConstants.stringResources.getString("ContestState.Unknown");
		}
	}

	/**
	 * 内部的なエラーだったか
	 * @param endReason
	 * @return
	 */
	public static boolean isInternalError(State endReason) {
		// Only codes 50 and up qualify, so CannotSetup, EndByError and Unknown count as internal
		// while network errors in the 40s do not.
		if (endReason.toValue() >= 50) {
			return true;
		}
		return false;
	}
}
