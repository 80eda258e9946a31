/*
 * Shows the online ranking for one course in a sortable table. A second, one-row table holds the
 * entry whose name matches the saved online user name. refreshTab fetches ranking JSON for the
 * current course and student filter, parses it with Gson into User objects, sorts them by rating,
 * assigns tied ranks and fills both tables. The course radio buttons, the student checkbox and the
 * refresh button each change shared state and then call refreshTab. Double-clicking a row in
 * either table copies its name into the replay tab's search field and switches to that tab.
 */
package components;

import com.google.gson.Gson;

import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import online.OnlineUtil;

public class OnlineRankingTab extends JPanel implements ProconTab{

	/**
	 * The constant names serve both as the course query value and as the radio button texts, which
	 * valueOf relies on.
	 */
	private static enum COURSE {Normal, Hard};
	private static final long serialVersionUID = 8462916734469229249L;
	private static final String[] rankingColNames = new String[] {"順位","名前","対戦","勝利","敗北","引分","相対レート","最終対戦日時"};
	/**
	 * Minimum widths are matched to rankingColNames by index.
	 */
	private static final int[] rankingColMinWidths = new int[] {40, 120, 40,40,40,40, 45, 120};

	/**設定ファイル*/
	private final OptionFileData option = OptionFileData.instance;
	private final JLabel titleLabel;

	private DefaultTableModel rankingTM;
	private DefaultTableModel myTM;
	/**
	 * Hard is the default, matching the Hard radio button being selected at construction.
	 */
	private COURSE currentCourse = COURSE.Hard;
	private boolean studentFilterEnabled = false;

	/**
	 * ランキング表のデフォルトモデル
	 */
	private class OnlineRankingTableModel extends DefaultTableModel{
		/**serialVersionUID*/
		private static final long serialVersionUID = -5324082260927653630L;
		public OnlineRankingTableModel(Object[] columnNames, int rowCount) {
			super(columnNames, rowCount);
		}
		@Override
		public boolean isCellEditable(int row, int column){
			// No cell can be edited, so a double click opens the replay search instead of starting
			// an edit.
			return false;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			// Columns 0 and 2 to 6 report Integer, so the row sorter compares them as numbers: 10
			// sorts after 9 instead of before it as text.
			switch (columnIndex) {
			case 0:
				return Integer.class;
			case 1:
				return String.class;
			case 2:
				return Integer.class;
			case 3:
				return Integer.class;
			case 4:
				return Integer.class;
			case 5:
				return Integer.class;
			case 6:
				return Integer.class;
			case 7:
				return String.class;
			default:
				return String.class;
			}
		}
	}

	public OnlineRankingTab() {
		//画面名称の設定
		setName(ConstParameter.getString("ProconRankingButton"));
		setPreferredSize(new Dimension(640, 600));

		//リソースから各に表示内容をセットし、JTabbedPaneに追加する
		titleLabel = new JLabel("オンラインランキング - " + currentCourse.name());
		titleLabel.setFont(new Font("",Font.PLAIN,18));
		titleLabel.setPreferredSize(ConstParameter.titleSize);
		add(titleLabel);

		// The ranking table starts empty and is filled only by refreshTab.
		rankingTM = new OnlineRankingTableModel(rankingColNames , 0);
		add(wrapper(rankingTM, new Dimension(605,350) , true));

		// The own-row table starts with one blank row and has no sorter, because it is wrapped
		// with sortable false.
		myTM = new OnlineRankingTableModel(rankingColNames , 1);
		add(wrapper(myTM, new Dimension(605,45), false));

		CourseRadioButton rbNormal = new CourseRadioButton("Normal", false);
		CourseRadioButton rbHard = new CourseRadioButton("Hard", true);
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbNormal);
		bg.add(rbHard);

		add(rbNormal);
		add(rbHard);
		add(new StudentFilterCheckBox());
		add(new RefreshRankingButton());

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
	}

	/**
	 * スクロールペインに挟み込むテーブルの一連の設定
	 */
	private JScrollPane wrapper( DefaultTableModel model, Dimension dimension, boolean sortable) {
		JTable table;
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDragEnabled(false);
		//編集を不可に
		table.setDefaultEditor(Object.class, null);

		// ソートできるようにする
		table.setAutoCreateRowSorter(sortable);

		TableColumnModel columnModel = table.getColumnModel();
		// Taking the minimum keeps the loop inside both the model's columns and the width array.
		int n = Math.min(columnModel.getColumnCount(), rankingColMinWidths.length);
		for (int i = 0; i < n; i++) {
			columnModel.getColumn(i).setMinWidth(rankingColMinWidths[i]);
		}

		// ダブルクリックした行のユーザ名でリプレイタブを検索して開く
		table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    if (table.getSelectedRow() != -1) {
                    	JTabbedPane tabbedPane = ProconWindow.getProconWindow().getTabPane();
                        Arrays.stream(tabbedPane.getComponents()).filter( t -> t instanceof OnlineReplayGameTab ).findFirst().ifPresent(tab -> {
                        	OnlineReplayGameTab orgt = (OnlineReplayGameTab) tab;
                            // Maps the selected view row to its model row, because sorting
                            // reorders the view but not the model.
                            int index = table.convertRowIndexToModel( table.getSelectedRow() );
                            TableModel model = table.getModel();
                            int cc = model.getColumnCount();
                            for (int i = 0; i < cc; i++) {
								// The name column is found by its header text rather than by a
								// fixed index.
								if("名前".equals(model.getColumnName(i))) {
									// The own row is empty until a ranking lists the user.
									if (model.getValueAt(index, i) == null) return;
									String name = model.getValueAt(index, i).toString();
									orgt.getSearchField().setText(name);
									orgt.refreshTab();
									tabbedPane.setSelectedComponent(orgt);
									return;
								}
							}
                            // Reached only when no column is named after the name header.
                            System.err.printf("テーブルの項目取得に失敗しました。 cc:%d", cc);
                        });
                    }
                }
                super.mouseClicked(me);
            }
        });

		JScrollPane pane = new JScrollPane(table);
		pane.setPreferredSize(dimension);
		return pane;

	}

	/**
	 * 再読み込みボタン
	 */
	private class RefreshRankingButton extends JButton implements ActionListener{
		/**serialVersionUID*/
		private static final long serialVersionUID = -5081162779864448815L;

		public RefreshRankingButton() {
			super("更新");
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			refreshTab();
		}

	}

	/**
	 * コースを選択するラジオボタン
	 */
	private class CourseRadioButton extends JRadioButton implements ActionListener {

		public CourseRadioButton(String text, boolean isSelected) {
			super(text, isSelected);
			addActionListener(this);
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// valueOf works because the button texts Normal and Hard match the enum constants
			// exactly.
			currentCourse = COURSE.valueOf(this.getText());
			titleLabel.setText("オンラインランキング - " +currentCourse.name());
			refreshTab();
		}
	}

	private class StudentFilterCheckBox extends JCheckBox implements ActionListener {

		public StudentFilterCheckBox() {
			super("学生のみ表示");
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			studentFilterEnabled = isSelected();
			refreshTab();
		}

	}

	/**
	 * Gson fills these fields from the JSON by matching their names.
	 */
	class User implements Comparable<User>{
		String name;
		String lastOnline;
		int matchtime;
		int win;
		int lose;
		int draw;
		int rating;
		/**
		 * Orders by rating descending, then by name ascending. For example, ratings 1500 and 1400
		 * give -(100) = -100, so the 1500 entry comes first.
		 */
		@Override
		public int compareTo(User o) {
			// マイナスでひっくり返す
			if(this.rating != o.rating)
				return -(this.rating - o.rating);
			return this.name.compareTo(o.name);
		}
	}

	@Override
	public void refreshTab() {
		try {
			Gson gSon = new Gson();

			// For example, the Hard course with the filter on builds ?course=Hard&isStudent=true.
			String courseOption = "?course="+ currentCourse.name();
			if(studentFilterEnabled)
				courseOption += "&isStudent=true";
			// Any exception up to the sort leaves the previous table contents, because the tables
			// are cleared only after the list is sorted.
			User[] list = gSon.fromJson(HttpUtil.getConcat(OnlineUtil.RANKING_DIR + courseOption), User[].class);
			Arrays.sort(list);
			rankingTM.setRowCount(0);
			int rank = 1; // 1位始まり
			Object[] row = null;
			for (int i = 0; i < list.length; i++) {
				User u = list[i];
				// Equal ratings share a rank, and the next lower rating takes its position number.
				// Ratings 1600, 1500, 1500 and 1400 give ranks 1, 2, 2 and 4.
				if(i > 0 && list[i - 1].rating > u.rating) {
					rank = i+1;
				}
				Object[] x = new Object[] {
					rank, u.name,u.matchtime,u.win,u.lose,u.draw, u.rating, trimYear(u.lastOnline)
				};
				rankingTM.addRow( x );
				// The own row is matched by the saved online name.
				if(option.onlineName != null && option.onlineName.equals(u.name)) {
					// If the name appears more than once, the last matching row wins.
					row = x;
				}
			}
			// Not found in this list leaves one empty own row, as at the start.
			myTM.setRowCount(0);
			myTM.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 日付の頭の年を消す
	 * @param input 日時文字列
	 * @return 年を除いた日時文字列
	 */
	private String trimYear(String input) {
		// Strings of five characters or fewer are returned unchanged. Longer ones lose their first
		// five characters, and any remaining hyphens become slashes.
		if(input.length() > 5) {
			return input.substring(5).replace('-', '/');
		} else {
			return input;
		}
	}
}
