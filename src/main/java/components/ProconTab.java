package components;

/**
 * タブの機能を定義します．
 */
interface ProconTab {

	/**
	 * タブの表示を更新します
	 */
	void refreshTab();

}
