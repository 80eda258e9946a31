package contest.util.file;

/**
 * 設定ファイルに使用する自動的な読み書きを行うためのInterface. <br/>
 * 使い方例.0.
 *
 * <pre>
 * public class HogeData implements OptionData {
 *
 * 	// オプションFile名.
 * 	public String getFilename() {
 * 		return "data/hoge.txt";
 * 	}
 *
 * 	// コンストラクタ. privateでシングルトンとする.
 * 	private HogeData() {
 * 	}
 *
 * 	// インスタンスを取得する.
 * 	public static HogeData getInstance() {
 * 		return OptionFile.read(new HogeData());
 * 	}
 *
 * 	public String str = "";
 * 	public int num;
 * 	public boolean bool = true;
 * }
 * </pre>
 *
 * <pre>
 * data/hoge.txtの中身
 * str=test
 * num=-1
 * bool=false
 * </pre>
 *
 * 使い方例.1.
 *
 * <pre>
 * public static void main(String[] args) {
 * 	HogeData data = HogeData.getInstance();
 * 	data.num++;
 * 	data.bool = !data.bool;
 * 	data.str = "new-" + data.str;
 *
 * 	OptionFile.write(data); // data/hoge.txt に書き出す
 * }
 * </pre>
 */
public interface OptionData {

	/**
	 * オプションファイル名.
	 *
	 * @return ファイルパス
	 */
	String getFilename();

}
