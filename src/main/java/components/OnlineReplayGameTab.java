/*
 * Lists replay files published online, filters them by search words and shows them 25 to a page,
 * then plays the chosen one back. refreshTab fetches the listing through setOnlineHistoryData,
 * which fills historyData and maxPageNum, and drawTable then copies the slice for currentPageNum
 * into the table model. The arrow buttons only move currentPageNum and redraw. The Replay button
 * and a double-click both go through showDetailAction, which maps the selected row back into
 * historyData and downloads and starts that replay on a worker thread. historyData stays null, and
 * the table empty, until the first refresh.
 */
package components;

import contest.game.GameReplay;
import contest.game.GameResult;
import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import online.ExecutorUtil;
import online.OnlineUtil;

/**
 * オンライン対戦結果をリプレイするタブ
 */
public class OnlineReplayGameTab extends JPanel implements ProconTab {

	private static final long serialVersionUID = -8779823194451087963L;

	/**
	 * 1ページのデータ数
	 */
	private static final int maxInPage = 25;

	/**
	 * 前ページ、次ページのフラグ
	 */
	enum FwdOrPrv {
		/**
		 * Prv steps one page back and Fwd one page forward; each value labels and drives one
		 * MoveFwdOrPrvButton.
		 */
		Prv, Fwd;
	}

	/**
	 * Shared option data; the mute check box takes its initial state from here and writes every
	 * change back to the option file at once.
	 */
	private static final OptionFileData option = OptionFileData.instance;

	/**
	 * 現在表示しているページ番号
	 */
	private int currentPageNum = 0;
	/**
	 * 全ページ数
	 */
	private int maxPageNum = 1;

	/**
	 * 履歴表の外枠
	 */
	private JPanel historySubPanel;
	/**
	 * 履歴のTableModel
	 */
	private DefaultTableModel historyTM; //履歴表データ
	/**
	 * 履歴Table
	 */
	private JTable historyTable;
	/**
	 * 履歴Table用のScrollPane
	 */
	private JScrollPane historySP;
	/**
	 * 履歴データ
	 */
	private String[] historyData;
	/**
	 * リプレイを始めるボタン
	 */
	private ShowDetailButton showDetailButton;
	/**
	 * 検索ボタン
	 */
	private SearchButton searchButton;
	/**
	 * ページ表示
	 */
	private JLabel pageLabel;
	/**
	 * 音無しチェックボックス
	 */
	private JCheckBox soundMuteCheckBox;
	/**
	 * 検索Form
	 */
	private JTextField searchField;
	/**
	 * ログファイルの取得URL
	 */
	private static final String LogURL = OnlineUtil.REPLAY_DIR;

	/**
	 * この<code>OnlineReplayGameTab</code>オブジェクトを構築します。
	 */
	public OnlineReplayGameTab() {

		setName("オンライン履歴");

		setPreferredSize(new Dimension(640, 530));

		historySubPanel = new JPanel();
		historySubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		historySubPanel.setPreferredSize(new Dimension(640, 640));

		historyTM = new DefaultTableModel(new String[] { "ファイル名" }, 0);
		historyTable = new JTable(historyTM);
		historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		historyTable.setDragEnabled(false);
		// Removing the default editor keeps the file names read-only, so a double-click opens a
		// replay instead of starting a cell edit.
		historyTable.setDefaultEditor(Object.class, null);
		historyTable.getTableHeader().setReorderingAllowed(false);
		historyTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// Only a double-click replays; a single click just selects the row that
				// showDetailAction reads.
				if (me.getClickCount() == 2) {
					showDetailAction();
				}
			}
		});
		historySP = new JScrollPane(historyTable);
		historySP.setPreferredSize(new Dimension(590, 430));

		showDetailButton = new ShowDetailButton();
		searchButton = new SearchButton();

		pageLabel = new JLabel();
		// Reads 0/1 until the first refresh; drawTable then replaces it with a one-based page
		// number and a spaced separator.
		pageLabel.setText(currentPageNum + "/" + maxPageNum);

		soundMuteCheckBox = new JCheckBox(ConstParameter.getString("startGameTab.soundMuteCheckBox"),
				option.soundMuteReplay);
		soundMuteCheckBox.addActionListener(e -> {
			option.soundMuteReplay = soundMuteCheckBox.isSelected();
			OptionFile.write(option);
		});

		JPanel historyBox = new JPanel();
		historyBox.setPreferredSize(new Dimension(620, 500));
		historyBox.setAlignmentY(JPanel.TOP_ALIGNMENT);
		historyBox.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

		searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(140, 28));
		// Pressing Enter in the field runs the same search as the search button.
		searchField.addActionListener(e -> refreshTab());

		historyBox.add(historySP);
		historyBox.add(searchField);
		historyBox.add(searchButton);
		historyBox.add(showDetailButton);
		historyBox.add(new MoveFwdOrPrvButton(FwdOrPrv.Prv)); //pagemove
		historyBox.add(new MoveFwdOrPrvButton(FwdOrPrv.Fwd)); //pagemove
		historyBox.add(pageLabel);
		historyBox.add(soundMuteCheckBox);

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		historySubPanel.add(historyBox);
		add(historySubPanel);
	}

	/**
	 * 詳細を開くボタン
	 */
	private class ShowDetailButton extends JButton {

		private static final long serialVersionUID = -6731743300177418572L;

		public ShowDetailButton() {
			super("Replay");
			setPreferredSize(new Dimension(75, 30));
			addActionListener(ae -> showDetailAction());
		}
	}

	/**
	 * 履歴のリプレイをする
	 */
	private void showDetailAction() {
		// 選択されている行のデータを持っておく
		int selected = historyTable.getSelectedRow();
		if (selected == -1) {
			JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
					ConstParameter.getString("ProconHistory.ShowDetailButton.messageA"),
					ConstParameter.getString("ProconHistory.ShowDetailButton.codeA"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The table holds only the current page, so the row index is offset by the page start: row
		// 3 on page 1 maps to historyData[28].
		String filename = historyData[currentPageNum * maxInPage + selected];

		// The button stays disabled while the replay loads and is re-enabled in the finally block
		// whether loading succeeds or fails.
		showDetailButton.setEnabled(false); // 連打対策

		ExecutorUtil.start(() -> {
			try {
				// Downloads the log at the replay directory joined with the file name, parses it
				// as a game result and replays it with the mute setting read at this moment.
				GameReplay.start(GameResult.readJSON(HttpUtil.getConcat(LogURL + filename)),
						soundMuteCheckBox.isSelected());
			} catch (GameReplay.ClientVersionException c) {
				JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), c.getMessage());
				return;
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
						ConstParameter.getString("startGameTab.messageF"));
				return;
			} finally {
				showDetailButton.setEnabled(true);
			}
		});
	}

	/**
	 * refreshボタン
	 */
	private class SearchButton extends JButton {

		private static final long serialVersionUID = 5144818807084132829L;

		public SearchButton() {
			super("検索");
			setPreferredSize(new Dimension(75, 30));
			addActionListener(e -> refreshTab());
		}
	}

	/**
	 * 前・次ページのボタン
	 */
	private class MoveFwdOrPrvButton extends JButton {

		private static final long serialVersionUID = 3477709401311630231L;

		public MoveFwdOrPrvButton(FwdOrPrv fwdOrPrv) {
			super(fwdOrPrv.equals(FwdOrPrv.Fwd) ? "→" : "←");
			setPreferredSize(new Dimension(47, 30));
			addActionListener(e -> {
				// Forward stops at the last page, maxPageNum - 1, and the inner max keeps that
				// limit at 0 when there are no pages; with 3 pages, page 2 stays at 2.
				if (fwdOrPrv == FwdOrPrv.Fwd)
					currentPageNum = Math.min(Math.max(0, maxPageNum - 1), currentPageNum + 1);
				else
					currentPageNum = Math.max(0, currentPageNum - 1);
				// Paging only redraws from the cached list and never fetches the listing again.
				drawTable();
			});
		}
	}

	/**
	 * 履歴データを取得し表示を更新します．
	 */
	@Override
	public void refreshTab() {

		// The tab is emptied and its single panel re-added; drawTable then revalidates the layout.
		removeAll();

		add(historySubPanel);

		setOnlineHistoryData(searchField.getText());

		// Each new search starts from the first page, since the old page number may lie past the
		// end of the new list.
		currentPageNum = 0;

		drawTable();
	}

	/**
	 * 履歴表を描画しなおします．
	 */
	private void drawTable() {
		if (historyData != null) {
			int rc = historyTM.getRowCount();
			// Removing row 0 rc times empties the model, because each removal shifts the remaining
			// rows up.
			for (int i = 0; i < rc; i++)
				historyTM.removeRow(0);
			// Copies at most 25 names from the page start; with 60 names, page 2 covers indices 50
			// to 59.
			for (int i = currentPageNum * maxInPage, x = Math
					.min(i + maxInPage, historyData.length); i < x; i++) {
				historyTM.addRow(new String[] { historyData[i] });
			}
		}
		// The min keeps the label from reading 1 / 0 when the list is empty; it reads 0 / 0
		// instead.
		pageLabel.setText((Math.min(currentPageNum + 1, maxPageNum) + " / " + maxPageNum));
		// Each redraw scrolls back to the top of the new page.
		historySP.getVerticalScrollBar().setValue(0);
		revalidate();
	}

	/**
	 * オンライン上のリプレイファイルリストを設定します
	 *
	 * @param query 検索文字列
	 *
	 * @see Pattern
	 */
	private void setOnlineHistoryData(String query) {
		try {
			// Search words are split on single spaces, and a listed name is kept only if it
			// contains every word, case-sensitively.
			String word[] = query.split(" ");

			List<String> fileList = new ArrayList<>();
			// Each line of the directory listing is examined on its own, so only an anchor that
			// fits on one line is matched.
			for (String line : HttpUtil.get(LogURL)) {

				// The whole line must be one anchor element; the capture takes the link text after
				// the last '>' that precedes the closing tag.
				Matcher m = Pattern.compile("<a.*>(.+)</a>").matcher(line);

				//一致
				if (m.matches() && m.groupCount() >= 1) {
					String name = m.group(1);
					boolean ok = true;
					for (String w : word) {
						ok &= name.indexOf(w) != -1;
					}
					if (ok)
						fileList.add(name);
				}
			}
			historyData = fileList.toArray(new String[fileList.size()]);
			// 降順
			Arrays.sort(historyData, (o1, o2) -> o2.compareTo(o1));

			// Ceiling division: 60 names give (60 + 24) / 25 = 3 pages, and an empty list gives 0.
			maxPageNum = (historyData.length + maxInPage - 1) / maxInPage;

		} catch (Exception e) {
			// On failure only the trace is printed; historyData and maxPageNum keep their values
			// from the last successful fetch, and the following drawTable shows those.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the field whose text refreshTab uses as the search query.
	 */
	public JTextField getSearchField() {
		return searchField;
	}




}
