/*
 * Names the two course values a successful authentication can report.
 */
package network.apiresponse;

/**
 * Proconインサイドの認証時に使用される、<br>
 * ユーザが受講しているコースを示すクラス
 */
public enum Course {
	HARD, NORMAL;
}
