/*
 * Lists the .json replay files in the replay directory, newest first, as pages of 50 rows in a
 * one-column table, and starts a replay of the chosen file. getHistoryData rescans the disk into
 * historyData, getHistoryDataToShow splits that list into historyDataToShow, and drawTable fills
 * the table with page currentPageNum. Both refresh paths, the tab's refreshTab and the refresh
 * button, rescan the disk and then go back to page one, while the arrow buttons only change the
 * page. A double-click or the Replay button maps the selected row back into historyData and hands
 * the replay to ExecutorUtil. The mute checkbox is saved to the option file each time it is
 * toggled.
 */
package components;

import contest.game.GameReplay;
import contest.game.GameResult;
import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import online.ExecutorUtil;

public class ReplayGameTab extends JPanel implements ProconTab{

    private static final long serialVersionUID = -8779823194451087963L;

	/**
	 * Shows the tab on its own in a plain frame; the table stays empty until refresh is pressed,
	 * because the constructor loads no data.
	 */
	public static void main(String[] args) {
		JFrame w = new JFrame();
		JPanel t = new ReplayGameTab();
		w.setLayout(new BorderLayout());
		w.add(t, BorderLayout.CENTER);
		w.setSize(new Dimension(640, 640+70));
		w.setVisible(true);
		w.validate();
	}


	enum FwdOrPrv{
		Prv,
		Fwd
	}

	/**
	 * Zero-based; the page label shows this value plus one.
	 */
	private int currentPageNum=0;
	/**
	 * Recomputed from the file count whenever the list is loaded, and kept as it is when the
	 * directory can't be listed.
	 */
	private int maxPageNum =1;
	private final int maxInAPage=50;

	private JPanel historySubPanel;

	private DefaultTableModel historyTM;
	private JTable historyTable;
	private JScrollPane historySP;

	private String[] historyColNames = {"\u30d5\u30a1\u30a4\u30eb\u540d"};
	/**
	 * One row per file with one cell holding the file name, in newest-first order, so row r of
	 * page p sits at index p*50+r.
	 */
	private String[][] historyData;

	/**
	 * Indexed as [page][row][column]; rebuilt from historyData on every drawTable.
	 */
	private String[][][] historyDataToShow;

	private ShowDetailButton showDetailButton;
	private RefreshHistoryButton refreshHistoryButton;

	private MoveFwdOrPrvButton moveFwdButton;
	private MoveFwdOrPrvButton movePrvButton;
	private JLabel pageLabel;
	private JCheckBox soundMuteCheckBox;

	/**
	 * The shared option instance; each checkbox toggle writes the whole instance back to the file.
	 */
	private final OptionFileData option = OptionFileData.instance;


	/**
	 * Collects the names of the replay files, newest first.
	 */
	private void getHistoryData(){
		// listFiles returns null when the directory is missing or can't be read, and historyData
		// then stays null, so the table is left empty.
		File[] fileList= new File(ConstParameter.replayDirectory).listFiles((dir,name) -> name.endsWith(".json"));
		historyData = null;
		if (fileList!=null){
			Arrays.sort(fileList, new FileHistoryComparator());
			historyData = new String[fileList.length][1];
			for (int i=0; i<fileList.length; i++) {
				historyData[i][0] = fileList[i].getName();
			}
			// The double division matters: with 120 files, 120/50.0 rounds up to 3 pages, whereas
			// integer division would give 2 and drop the last 20 files.
			maxPageNum = (int) Math.ceil(historyData.length / (double) maxInAPage);
		}
	}


	/**
	 * Splits the history data into pages of at most maxInAPage rows.
	 * @return
	 */
	private  String[][][] getHistoryDataToShow(){
		historyDataToShow = null;
		if (historyData!=null){
			// Same page count as getHistoryData, for example 3 pages for 120 files.
			historyDataToShow = new String[(int)Math.ceil(historyData.length/(double)maxInAPage)][][];
			for(int i=0; i<historyDataToShow.length; i++){
				// Every page holds 50 rows except the last; for 120 files the last page gets
				// min(50, 120-100) = 20 rows.
				historyDataToShow[i] = new String[Math.min(maxInAPage,historyData.length-maxInAPage*i)][];
				for(int j=0; j<historyDataToShow[i].length; j++){
					historyDataToShow[i][j] = new String[historyData[i*maxInAPage+j].length];
					for(int k=0; k<historyData[i*maxInAPage+j].length; k++){
						historyDataToShow[i][j][k] = historyData[i*maxInAPage+j][k];
					}
				}
			}
			// Gives the same value getHistoryData computed, so the label drawTable set before this
			// call already matches.
			maxPageNum = historyDataToShow.length;
		}
		return historyDataToShow;
	}

	public ReplayGameTab(){

		final int subPanelWidth = 640;
		final int subPanelHeight = 640 - 110;

		setName("\u5c65\u6b74");
		setPreferredSize(new Dimension(640, subPanelHeight));

		historySubPanel = new JPanel();
		historySubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		historySubPanel.setPreferredSize(new Dimension(subPanelWidth, 640));

		historyTM = new DefaultTableModel(historyColNames, 0);
		historyTable = new JTable(historyTM);
		historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		historyTable.setDragEnabled(false);
		// With no editor for Object, which has no superclass to fall back on, no cell can be
		// edited.
		historyTable.setDefaultEditor(Object.class, null);
		historyTable.getTableHeader().setReorderingAllowed(false);
		historyTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(final MouseEvent me) {
				// The first click has already selected the row, so showDetailAction reads the row
				// that was double-clicked.
				if(me.getClickCount()==2){
					showDetailAction();
				}
			}
		});

		historySP = new JScrollPane(historyTable);
		historySP.setPreferredSize(new Dimension(640-70, 420));

		showDetailButton = new ShowDetailButton();
		refreshHistoryButton = new RefreshHistoryButton();
		moveFwdButton = new MoveFwdOrPrvButton(FwdOrPrv.Fwd);
		movePrvButton = new MoveFwdOrPrvButton(FwdOrPrv.Prv);
		pageLabel = new JLabel();
		// Reads "0/1" only until the first drawTable, which switches to the one-based "1 / n"
		// form.
		pageLabel.setText((currentPageNum) + "/" + maxPageNum );

        soundMuteCheckBox = new JCheckBox(ConstParameter.getString("startGameTab.soundMuteCheckBox"), option.soundMuteReplay);
        // Saving on every toggle keeps the mute choice across restarts.
        soundMuteCheckBox.addActionListener(e -> {
            option.soundMuteReplay = soundMuteCheckBox.isSelected();
            OptionFile.write(option);
        });

		currentPageNum=0;

		JPanel historyBox = new JPanel();
		historyBox.setPreferredSize(new Dimension(640-20-20, 640-110-30));
		historyBox.setAlignmentY(Component.TOP_ALIGNMENT);
		FlowLayout historyLO = new FlowLayout(FlowLayout.LEFT, 5, 5);
		historyBox.setLayout(historyLO);
		historyBox.add(historySP);
		historyBox.add(showDetailButton);
		historyBox.add(refreshHistoryButton);
		JLabel spc = new JLabel("");
		spc.setPreferredSize(new Dimension(0,20));
		historyBox.add(spc);
		historyBox.add(movePrvButton);
		historyBox.add(moveFwdButton);
		historyBox.add(pageLabel);
        historyBox.add(soundMuteCheckBox);
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		historySubPanel.add(historyBox);
		this.add(historySubPanel);
	}

	private class ShowDetailButton extends JButton implements ActionListener{

        private static final long serialVersionUID = -6731743300177418572L;

		public ShowDetailButton(){
			super("Replay");
			setPreferredSize(new Dimension(90, 30));
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			showDetailAction();
		}
	}

	/**
	 * Turns the row selected on the current page into a file name and starts the replay; with no
	 * row selected it shows a message and does nothing else.
	 */
	private void showDetailAction(){
		int selected = historyTable.getSelectedRow();
		if(selected==-1){
			JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
			                              ConstParameter.getString("ProconHistory.ShowDetailButton.messageA"),
			                              ConstParameter.getString("ProconHistory.ShowDetailButton.codeA"),
			                              JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The row index counts from the top of the page, so on the second page (currentPageNum 1)
		// row 3 maps to historyData[53].
		String filename = historyData[currentPageNum * maxInAPage + selected][0];
		// Disabled while the task runs; the finally block turns it back on whether the replay ends
		// normally or fails.
		showDetailButton.setEnabled(false);
		ExecutorUtil.start(()->{
            // The mute setting is read when the task runs, not when the button was pressed.
            boolean soundMute = soundMuteCheckBox.isSelected();
			try{
				// The path is built by plain concatenation, so replayDirectory must end with a
				// separator.
				GameReplay.start(GameResult.readFileJSON(ConstParameter.replayDirectory + filename), soundMute);
			}catch(GameReplay.ClientVersionException c){
                JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),c.getMessage());
			}catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
				                              ConstParameter.getString("startGameTab.messageF"));
				return;
			}finally {
				showDetailButton.setEnabled(true);
			}
		});
	}

	private class RefreshHistoryButton extends JButton implements ActionListener{

        private static final long serialVersionUID = 5144818807084132829L;

		public RefreshHistoryButton(){
			super(ConstParameter.getString("ProconHistory.refresh.button"));
			setPreferredSize(new Dimension(80, 30));
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// A rescan always goes back to the first page, because the previous page may no longer
			// exist.
			currentPageNum=0;
			getHistoryData();
			refreshTable();
		}
	}

	private class MoveFwdOrPrvButton extends JButton implements ActionListener{

        private static final long serialVersionUID = 3477709401311630231L;
		/**
		 * Chosen once by the enum constructor and fixed afterwards.
		 */
		FwdOrPrv fwdOrPrv;

		/**
		 * Only registers the listener; the enum constructor calls it first and then sets the arrow
		 * text.
		 */
		public MoveFwdOrPrvButton(){
            addActionListener(this);
        }

		public MoveFwdOrPrvButton(FwdOrPrv fp){
			this();
			setPreferredSize(new Dimension(50, 30));
            if (fp.equals(FwdOrPrv.Fwd)) {
                setText("\u2192");
                fwdOrPrv = FwdOrPrv.Fwd;
            }
            if (fp.equals(FwdOrPrv.Prv)) {
                setText("\u2190");
                fwdOrPrv = FwdOrPrv.Prv;
            }
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(fwdOrPrv==FwdOrPrv.Fwd) {
				// Clamped into 0..maxPageNum-1: with 3 pages, moving forward from page index 2
				// stays at 2, and with zero pages the outer max keeps the index at 0.
				currentPageNum = Math.max(0, Math.min(maxPageNum-1, currentPageNum+1));
			}else{
				currentPageNum = Math.max(0, currentPageNum-1);
			}
			// Redraws from the cached historyData without rescanning the disk.
			drawTable();
		}
	}

	/**
	 * Called by the window whenever this tab is selected; it re-adds the panel, rescans the
	 * directory and shows the first page.
	 */
	public void refreshTab(){
		this.removeAll();
		this.add(historySubPanel);
		JPanel sp = historySubPanel;
		// Toggling visibility off and on makes Swing lay out and repaint the sub-panel again.
		sp.setVisible(false);
		sp.setVisible(true);
		this.invalidate();
		this.validate();

		getHistoryData();
		currentPageNum=0;
		drawTable();
	}

	/**
	 * Doesn't rescan by itself, so the caller must run getHistoryData first, as the refresh button
	 * does.
	 */
	private void refreshTable(){
		setComponentsEnabled(false);

		this.removeAll();
		this.add(historySubPanel);
		JPanel sp = historySubPanel;
		sp.setVisible(false);
		sp.setVisible(true);
		this.invalidate();
		this.validate();

		currentPageNum = 0;
		drawTable();

		setComponentsEnabled(true);
	}

	private void setComponentsEnabled(boolean b){
		showDetailButton.setEnabled(b);
		refreshHistoryButton.setEnabled(b);
		moveFwdButton.setEnabled(b);
		movePrvButton.setEnabled(b);
	}

	/**
	 * Sets the label first, using the maxPageNum that getHistoryData computed, then empties the
	 * table and adds the rows of the current page.
	 */
	private void drawTable(){
		final int cpn = currentPageNum +1;
		pageLabel.setText((cpn) + " / " + maxPageNum);
		int rc = historyTM.getRowCount();
		// Rows shift up after each removal, so row 0 is removed each time. A missing folder leaves
		// the table empty.
		for(int i=0; i<rc; i++){
			historyTM.removeRow(0);
		}
		if(getHistoryDataToShow()!=null){
			// Guards against a page index past the end, for example when the directory has no
			// files and there are zero pages.
			if(historyDataToShow.length>currentPageNum){
				for(int i=0; i<historyDataToShow[currentPageNum].length;i++){
					historyTM.addRow(historyDataToShow[currentPageNum][i]);
				}
			}
		}

		// Returns the scroll position to the top so each page starts at its first row.
		historySP.getVerticalScrollBar().setValue(0);
		historySP.setVisible(false);
		historySP.setVisible(true);
		invalidate();
		validate();

	}

    /**
     * Comparing arg1 before arg0 sorts by lastModified in descending order, so the newest files
     * come first.
     */
    private class FileHistoryComparator implements Comparator<File> {
        @Override
        public int compare(File arg0, File arg1) {
            return Long.compare(arg1.lastModified(), arg0.lastModified());
        }
    }
}
