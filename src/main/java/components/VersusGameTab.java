/*
 * Builds the local-match tab, with two player command fields that have preset popups, seed and
 * match count fields, three checkboxes, and read-only areas for the result, the battle state and
 * each side's input, output and error. Pressing Execute swaps the button states and hands a new
 * ExecutionThread to ExecutorUtil.start. That runnable checks the commands, saves them with the
 * parsed count and seed to the option file, then calls executeCommand to build, run and close a
 * GameLocal and start a replay of its result. Stop sets the runnable's interrupt flag and closes
 * the running game. The game reference lives in a volatile field shared by the worker and Stop;
 * Stop clears it after closing, and executeCommand always clears it in its finally block.
 */
package components;

import contest.game.GameLocal;
import contest.game.GameReplay;
import contest.game.GameResult;
import contest.game.ai.PresetAI;
import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;
import contest.util.ui.ContestTextArea;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import online.ExecutorUtil;

public class VersusGameTab extends JPanel implements ProconTab {
	private static final long serialVersionUID = 2503158182431147523L;

	private JTextField player0CommandField;
	private JTextField player1CommandField;
	private ContestTextArea resultText, battleText;
	private JTextField seedField;
	private JTextField allBattleField;

	/**
	 * Index 0 is input, 1 is output and 2 is error, in the order of the labels built in the
	 * constructor; executeCommand relies on this order when it passes them to GameLocal.
	 */
	private ContestTextArea[] redTextArea = new ContestTextArea[3];
	private ContestTextArea[] blueTextArea = new ContestTextArea[3];

	private JCheckBox debugCheckBox;
	private JCheckBox soundMuteCheckBox;
	private JCheckBox inputSuppress;

	/**
	 * Their enabled states are kept opposite: setEnabled_Buttons sets both, and Stop disables
	 * itself while re-enabling Execute.
	 */
	private ExecutionButton executionButton;
	private InterruptButton interruptButton;

	/**
	 * Shared option data: every checkbox toggle and every valid run changes it and then saves it
	 * with OptionFile.write.
	 */
	private final OptionFileData option = OptionFileData.instance;

	/**
	 * The most recently started runnable; it stays set after the run ends, so Stop always targets
	 * the last one started.
	 */
	private ExecutionThread executionThread = null;

	public VersusGameTab() {
		setName("ローカル対戦");
		setPreferredSize(new Dimension(640, 580));
		setMaximumSize(new Dimension(640, 580));
		{ //実行コマンド設定関連
			//実行コマンドフィールド
			player0CommandField = new JTextField();
			player0CommandField.setPreferredSize(new Dimension(365, 28));
			// Both command fields start from the commands saved by the previous valid run.
			player0CommandField.setText(option.versusRedCommand);
			player1CommandField = new JTextField();
			player1CommandField.setPreferredSize(new Dimension(365, 28));
			player1CommandField.setText(option.versusBlueCommand);

			//プリセットボタン
			PresetButton presetButton0 = new PresetButton(player0CommandField);
			PresetButton presetButton1 = new PresetButton(player1CommandField);

			//対戦回数フィールド
			allBattleField = new JTextField();
			allBattleField.setPreferredSize(new Dimension(60, 28));
			allBattleField.setText(Integer.toString(option.versusBattle));

			JLabel redTeamText = new JLabel("赤チームコマンド:");
			redTeamText.setPreferredSize(new Dimension(115, 28));
			JLabel blueTeamText = new JLabel("青チームコマンド:");
			blueTeamText.setPreferredSize(new Dimension(115, 28));
			JLabel allBattleText = new JLabel("試合数:");
			allBattleText.setPreferredSize(new Dimension(45, 28));

			//実行ボタン
			executionButton = new ExecutionButton();

			//中断ボタン
			interruptButton = new InterruptButton();

			//乱数シードフィールド
			JLabel seedLabel = new JLabel(ConstParameter.getString("startGameTab.tempID"));
			// Shown in decimal but read back with Long.decode, so hex input such as 0x1F is
			// accepted as well.
			seedField = new JTextField(Long.toString(option.versusSeed));
			seedField.setPreferredSize(new Dimension(80, 28));

			JPanel confSubPanel = new JPanel();
			confSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			confSubPanel.setPreferredSize(new Dimension(600, 170));

			confSubPanel.add(redTeamText);
			confSubPanel.add(player0CommandField);
			confSubPanel.add(presetButton0);
			confSubPanel.add(blueTeamText);
			confSubPanel.add(player1CommandField);
			confSubPanel.add(presetButton1);
			confSubPanel.add(seedLabel);
			confSubPanel.add(seedField);
			confSubPanel.add(executionButton);
			confSubPanel.add(interruptButton);
			confSubPanel.add(allBattleText);
			confSubPanel.add(allBattleField);
			confSubPanel.add(new WebButton(ConstParameter.getString("ProconHelpButton"), "https://student.contest.example/assets/files/rule.pdf"));
			JLabel label = new JLabel("※最初にAI名を出力して下さい");
			label.setFont(new Font("", Font.PLAIN, 14));
			confSubPanel.add(label);
			{ //チェックボックス関連
				//デバッグボタン
				debugCheckBox = new JCheckBox(ConstParameter.getString("startGameTab.debugCheckBox"), option.debugVersus);
				// Each checkbox saves the option file as soon as it is toggled, not only when a
				// match starts; executeCommand reads the live selection when a run begins.
				debugCheckBox.addActionListener(e -> {
					option.debugVersus = debugCheckBox.isSelected();
					OptionFile.write(option);
				});
				confSubPanel.add(debugCheckBox);

				//サウンドミュートボタン
				soundMuteCheckBox = new JCheckBox(ConstParameter.getString("startGameTab.soundMuteCheckBox"), option.soundMuteVersus);
				soundMuteCheckBox.addActionListener(e -> {
					option.soundMuteVersus = soundMuteCheckBox.isSelected();
					OptionFile.write(option);
				});
				confSubPanel.add(soundMuteCheckBox);

				//入出力抑制ボックス
				inputSuppress = new JCheckBox("入出力を表示しない", option.inputSuppress);
				inputSuppress.addActionListener(e -> {
					option.inputSuppress = inputSuppress.isSelected();
					OptionFile.write(option);
				});
				confSubPanel.add(inputSuppress);
			}

			add(confSubPanel);

		}

		{ //実行状態表示関連
			// Widths fit the 610-wide result panel with no horizontal gap: 400 + 200 = 600 for the
			// result and battle row, so each title sits above its scroll pane.
			final int nullHeight = 20;
			final int paneHeight = 70;
			final int sliderWidth = 210;

			JPanel resultSubPanel = new JPanel();
			resultSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,5));
			resultSubPanel.setPreferredSize(new Dimension(610, 315));

			{ // 勝敗実行結果表示エリア
				JLabel resultTitle = new JLabel(ConstParameter.getString("startGameTab.resultTitle"));
				resultTitle.setFont(new Font("", Font.PLAIN, 14));
				resultTitle.setPreferredSize(new Dimension(400, nullHeight));

				resultText = new ContestTextArea(ConstParameter.getString("startGameTab.resultText"));
				resultText.setEditable(false);
				resultText.setLineWrap(true);
				JScrollPane resultSP = new JScrollPane(resultText);
				resultSP.setPreferredSize(new Dimension(400, paneHeight));

				JLabel battleTitle = new JLabel("戦況：");
				battleTitle.setFont(new Font("", Font.PLAIN, 14));
				battleTitle.setPreferredSize(new Dimension(sliderWidth-10, nullHeight));

				battleText = new ContestTextArea(ConstParameter.getString("startGameTab.resultText"));
				battleText.setEditable(false);
				battleText.setLineWrap(true);
				JScrollPane battleSP = new JScrollPane(battleText);
				battleSP.setPreferredSize(new Dimension(sliderWidth-10, paneHeight));


				resultSubPanel.add(resultTitle);
				resultSubPanel.add(battleTitle);
				resultSubPanel.add(resultSP);
				resultSubPanel.add(battleSP);
			}

			//入出力エリア
			final int btmHeight = 20;
			final int btmPaneHeight = 70;
			final int btmSliderWidth = 200;
			String[] labels = {
				ConstParameter.getString("startGameTab.inputTitle"),
				ConstParameter.getString("startGameTab.outputTitle"),
			ConstParameter.getString("startGameTab.errorOutputTitle")};

			String[] texts = {
				ConstParameter.getString("startGameTab.inputText"),
				ConstParameter.getString("startGameTab.outputText"),
				ConstParameter.getString("startGameTab.errorOutputText")};

			// Three labels are added first, then three scroll panes, each 200 wide; 3 × 200 = 600
			// fits in 610, so the FlowLayout places the titles on one row directly above their
			// areas, first for red and then for blue.
			for (int i = 0; i < 3; i++) {
				JLabel redLabel = new JLabel(labels[i]);
				redLabel.setFont(new Font("", Font.PLAIN, 14));
				redLabel.setPreferredSize(new Dimension(btmSliderWidth, btmHeight));
				resultSubPanel.add(redLabel);
			}

			for (int i = 0; i < 3; i++) {
				redTextArea[i] = new ContestTextArea(texts[i]);
				redTextArea[i].setEditable(false);
				redTextArea[i].setLineWrap(true);
				JScrollPane redScrollPane = new JScrollPane(redTextArea[i]);
				redScrollPane.setPreferredSize(new Dimension(btmSliderWidth, btmPaneHeight));
				resultSubPanel.add(redScrollPane);
			}

			for (int i = 0; i < 3; i++) {
				JLabel blueLabel = new JLabel(labels[i]);
				blueLabel.setFont(new Font("", Font.PLAIN, 14));
				blueLabel.setPreferredSize(new Dimension(btmSliderWidth, btmHeight));
				resultSubPanel.add(blueLabel);
			}

			for (int i = 0; i < 3; i++) {
				blueTextArea[i] = new ContestTextArea(texts[i]);
				blueTextArea[i].setEditable(false);
				blueTextArea[i].setLineWrap(true);
				JScrollPane blueScrollPane = new JScrollPane(blueTextArea[i]);
				blueScrollPane.setPreferredSize(new Dimension(btmSliderWidth, btmPaneHeight));
				resultSubPanel.add(blueScrollPane);
			}

			add(resultSubPanel);
		}

		// The layout is set last; the fixed preferred sizes of the two sub-panels decide how they
		// stack within the 640-wide tab.
		setLayout(new FlowLayout(FlowLayout.LEFT, 10,10));
	}

	class ExecutionButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 4052526929593165620L;

		public ExecutionButton(){
			super(ConstParameter.getString("startGameTab.executionButton"));
			setPreferredSize(new Dimension(90, 30));
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Freezes the current size so that switching to the longer running label does not
			// resize the button and reflow the row.
			setPreferredSize(getSize());
			setEnabled_Buttons(false);

			// A fresh runnable is made on every press, so a new run starts with its interrupt flag
			// false and its game null.
			executionThread = new ExecutionThread();
			ExecutorUtil.start(executionThread);
		}
	}

	public class InterruptButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 824923525063572050L;

		InterruptButton() {
			super("Stop");
			setPreferredSize(new Dimension(90, 30));
			addActionListener(this);
			this.setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Restores the idle state directly, because ExecutionThread.run skips re-enabling the
			// buttons once the flag is set.
			interruptButton.setEnabled(false);
			if (executionThread != null) {
				executionThread.interruptApp();
			}
			executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));
			executionButton.setEnabled(true);
		}
	}

	public class ExecutionThread implements Runnable {

		/**
		 * Volatile because Stop writes these from the event thread while the worker reads them.
		 */
		private volatile boolean interruptFlag = false;
		private volatile GameLocal game;

		@Override
		public void run() {
			String player0Command = player0CommandField.getText();
			String player1Command = player1CommandField.getText();
			// If either command is empty, a message is shown and nothing is saved or run.
			if (player0Command.equals("") || player1Command.equals("")) {
				JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
						ConstParameter.getString("startGameTab.messageB"));
			} else {
				option.versusRedCommand = player0Command;
				option.versusBlueCommand = player1Command;
				// An unparsable match count falls back to 10, and an unparsable seed falls back to
				// 0.
				option.versusBattle = getField(10, allBattleField);
				option.versusSeed = getSeedFromField();
				OptionFile.write(option);
				executeCommand(player0Command, player1Command, option.versusBattle, option.versusSeed, this);
			}
			// After Stop, the buttons were already reset by InterruptButton, so they are left
			// alone here.
			if (!interruptFlag) {
				setEnabled_Buttons(true);
			}
		}

		/**
		 * The flag is checked by executeCommand before the game runs and again before the replay
		 * starts, so a Stop at either point skips the later steps.
		 */
		public void interruptApp() {
			interruptFlag = true;
			// Clearing game here makes the later null check skip a second close. The worker may
			// clear it too, so it is read once.
			final GameLocal running = game;
			if (running != null) {
				running.close();
				game = null;
			}
		}
	}

	/**
	 * true means idle (Execute enabled with its normal label), and false means running (Stop
	 * enabled with the running label).
	 */
	void setEnabled_Buttons(boolean b) {
		executionButton.setEnabled(b);
		interruptButton.setEnabled(!b);

		if (b) {
			executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));
		} else {
			executionButton.setText(ConstParameter.getString("startGameTab.executionButtonRunning"));
		}
	}

	void executeCommand(String commandPlayer0, String commandPlayer1, int allBattle, long seed, ExecutionThread thread) {
		// Debug and mute are read once at the start, so toggling them during a match affects only
		// the next run.
		boolean debugMode = debugCheckBox.isSelected();
		boolean soundMute = soundMuteCheckBox.isSelected();
		resultText.clear();
		battleText.clear();
		for (ContestTextArea c : redTextArea) {
			c.clear();
		}
		for (ContestTextArea c : blueTextArea) {
			c.clear();
		}

		try {
			ContestTextArea t0 = redTextArea[0];
			ContestTextArea t1 = redTextArea[1];
			ContestTextArea t2 = redTextArea[2];
			ContestTextArea t3 = blueTextArea[0];
			ContestTextArea t4 = blueTextArea[1];
			ContestTextArea t5 = blueTextArea[2];

			//入出力を表示しないが選択されているなら
			if (inputSuppress.isSelected())  {
				// With suppression on, null is passed in place of all six input, output and error
				// areas.
				t0 = null;
				t1 = null;
				t2 = null;
				t3 = null;
				t4 = null;
				t5 = null;
			}

			// Area order is red input, output, error, then blue input, output, error, matching the
			// order of the labels.
			// The worker keeps its own reference, since Stop clears the field.
			final GameLocal game = thread.game = new GameLocal(commandPlayer0, commandPlayer1, allBattle, seed, resultText, battleText, t0, t1, t2, t3, t4, t5, debugMode);
			resultText.clear();
			resultText.write(ConstParameter.getString("startGameTab.executeCommandStart"));

			// A Stop that arrives after the game was created but before this check leaves the game
			// field set, so the game is never run but is still closed below.
			if (!thread.interruptFlag) {
				game.run();
			}

			// If Stop fired during run(), it has already closed the game and cleared the field, so
			// this skips a second close.
			if (thread.game != null) {
				game.close();
			}

			setEnabled_Buttons(true);

			// The replay starts only for a run that was not stopped; a stopped run just reports
			// the interruption.
			if (!thread.interruptFlag) {
				GameResult localContestResult = game.getResult();
				if (localContestResult != null) {
					// インタラプトを押せなくする
					interruptButton.setEnabled(false);

					try {
						// A version mismatch shows the exception's own message, and any other
						// failure prints the stack trace and shows a fixed message.
						GameReplay.start(localContestResult, soundMute);
					} catch (GameReplay.ClientVersionException c) {
						//バージョン違い
						JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), c.getMessage());
					} catch (Exception e) {
						//その他エラーなら
						e.printStackTrace();
						JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
								ConstParameter.getString("startGameTab.messageF"));
					}
				} else {
					// The run finished without being stopped but produced no result.
					resultText.write(ConstParameter.getString("startGameTab.internalError"));
				}
			} else {
				resultText.write(ConstParameter.getString("startGameTab.executeCommandInterrupt"));
			}
		} finally {
			// Cleared even when the run throws, so a later Stop on this runnable finds no game to
			// close.
			thread.game = null;
		}
	}

	/**
	 * Long.decode accepts decimal, 0x or # hex, and a leading 0 for octal; for example "012" gives
	 * 10, and any parse failure gives 0 after printing the trace.
	 */
	private long getSeedFromField() {
		long seed = 0;
		try {
			seed = Long.decode(seedField.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seed;
	}


	/**
	 * Returns initValue when the text does not parse: with initValue 10, "0x10" gives 16, while
	 * "abc" or an empty field gives 10.
	 */
	private int getField(int initValue, JTextField field) {
		try {
			initValue = Integer.decode(field.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return initValue;
	}

	/**
	 * Nothing on this tab needs updating when the tab is refreshed.
	 */
	@Override
	public void refreshTab() {
	}

	/**
	 * Shows a popup of the PresetAI.list keys, and choosing one writes that key's text into the
	 * command field given to the constructor.
	 */
	public class PresetButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 1L;
		JPopupMenu pmenu;

		PresetButton(JTextField field) {
			super("プリセット");
			setPreferredSize(new Dimension(100, 28));
			addActionListener(this);

			pmenu = new JPopupMenu();
			ActionListener pmenuListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// 選択された項目のテキストを取得
					JMenuItem mi = (JMenuItem)e.getSource();
					// 選択された項目のテキストをテキストフィールドに表示
					field.setText(mi.getText());
				}
			};

			// The menu is filled once, at construction, so it lists the keys present at that
			// moment.
			for (String key : PresetAI.list.keySet()) {
				JMenuItem item = new JMenuItem(key);
				item.addActionListener(pmenuListener);
				pmenu.add(item);
			}
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Opens the popup just below the button's lower edge.
			pmenu.show(this, 0, this.getHeight());
		}
	}
}
