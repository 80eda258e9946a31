/*
 * Lets the user pick a stage (round) and a turn to jump to in a replay, and mirrors the replay's
 * position while it plays. During play, dispatchUpdate moves the two combo boxes to the replay's
 * stage and turn and disables them. While paused it enables them, and any selection change sets a
 * flag. The owner polls that flag with isGotoItemSelected, reads the target through the getters,
 * then clears it with isGotoItemSelectedProcessed. setPlayableGame must be called before any
 * selection event or update, because the listeners and dispatchUpdate dereference the replay.
 */
package frame.control.section;

import contest.game.GameReplay;
import contest.game.GameResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class ContestControlPaneSectionInformation extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel currentStageLabel;
	private JLabel currentTurnLabel;

	private JComboBox<Integer> gotoStageSelect;
	private JComboBox<Integer> gotoTurnSelect;

	/**
	 * Set by either listener only while the replay is paused. Selections that dispatchUpdate makes
	 * during play therefore never count as jump requests.
	 */
	private boolean isGotoItemSelectedFlag = false;

	private GameReplay playTarget;

	protected GameResult result;


	public void setPlayableGame(GameReplay playTarget) {
		this.playTarget = playTarget;
	}


	public ContestControlPaneSectionInformation(GameResult result) {
		this.result = result;

		Font bigFont = new Font("", Font.PLAIN, 15);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);

		setLayout(new GridBagLayout());

		currentStageLabel = new JLabel("Round", JLabel.CENTER);
		currentStageLabel.setFont(bigFont);
		currentTurnLabel = new JLabel("Turn", JLabel.CENTER);
		currentTurnLabel.setFont(bigFont);

		// A UIManager default that applies to combo boxes created after this point. It keeps the
		// disabled boxes readable in black while playing.
		UIManager.put("ComboBox.disabledForeground", Color.BLACK);

		gotoStageSelect = new JComboBox<>();
		gotoStageSelect.addItemListener(new StageSelectListener());
		gotoStageSelect.addMouseWheelListener(new ComboBoxMouseWheelListener(gotoStageSelect));
		gotoStageSelect.setFont(bigFont);
		gotoTurnSelect = new JComboBox<>();
		gotoTurnSelect.addItemListener(new TurnSelectLisener());
		gotoTurnSelect.addMouseWheelListener(new ComboBoxMouseWheelListener(gotoTurnSelect));
		gotoTurnSelect.setFont(bigFont);


		JLabel dum = new JLabel("-", JLabel.CENTER);
		dum.setFont(bigFont);
		dum.setAlignmentX(0.5f);


		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 0;
		add(currentStageLabel, c);
		c.gridx++;
		add(gotoStageSelect, c);
		c.gridx++;
		add(currentTurnLabel, c);
		c.gridx++;
		add(gotoTurnSelect, c);
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 3;
		add(new JSeparator(JSeparator.HORIZONTAL), c);
		c.gridwidth = 1;
		this.setBorder(new TitledBorder(""));
	}

	public class TurnSelectLisener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent event) {
			if (!playTarget.isPlay()) isGotoItemSelectedFlag = true;
		}


	}

	private class StageSelectListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent event) {
			if (!playTarget.isPlay()) isGotoItemSelectedFlag = true;
			// Runs even during play, so every stage change rebuilds the turn list for the newly
			// selected stage.
			resetTurnRewindRange();
		}


	}

	private class ComboBoxMouseWheelListener implements MouseWheelListener {
		private JComboBox<Integer> source;
		public ComboBoxMouseWheelListener(JComboBox<Integer> source) {
			this.source = source;
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// Only the focused box reacts to the wheel, stepping one item per notch. Steps past
			// either end are ignored: at index 0, a rotation of -1 gives -1 and nothing changes.
			if (source.hasFocus()) {
				int nextIndex = source.getSelectedIndex() + e.getWheelRotation();
				if (0 <= nextIndex && nextIndex < source.getItemCount()) {
					source.setSelectedIndex(nextIndex);
				}
			}
		}
	}

	public boolean isGotoItemSelected() {
		return isGotoItemSelectedFlag;
	}

	public void isGotoItemSelectedProcessed() {
		isGotoItemSelectedFlag = false;
	}

	/**
	 * Items are added as 0, 1, 2 and so on, so the selected index equals the stage number shown.
	 */
	public int getGotoTargetStage() {
		return gotoStageSelect.getSelectedIndex();
	}

	public int getGotoTargetTurn() {
		return gotoTurnSelect.getSelectedIndex();
	}

	/**
	 * Adds stages 0 to allBattle-1 after any items already in the box.
	 */
	public void resetStageRewindRange() {
		for (int i = 0; i < result.allBattle; i++) {
			gotoStageSelect.addItem(i);
		}
	}

	/**
	 * The turn list holds 0 through lastTurn inclusive. For example, getTurnNum returning 50 gives
	 * 51 entries.
	 */
	public void resetTurnRewindRange() {
		int stage = gotoStageSelect.getSelectedIndex();
		int lastTurn = playTarget.getTurnNum(stage);
		gotoTurnSelect.removeAllItems();
		for (int i = 0; i <= lastTurn; i++) {
			gotoTurnSelect.addItem(i);
		}
	}

	public void dispatchUpdate() {
		if (playTarget.isPlay()) {
			// The stage is set before the turn because changing the stage rebuilds the turn list.
			// A turn selected first would be wiped by that rebuild. setSelectedIndex throws if
			// getTurn falls outside the rebuilt list.
			if (gotoStageSelect.getSelectedIndex() != playTarget.getStage()) {
				if (0 <= playTarget.getStage() && playTarget.getStage() < gotoStageSelect.getItemCount()) gotoStageSelect.setSelectedIndex(playTarget.getStage());
				resetTurnRewindRange();
			}
			if (gotoTurnSelect.getSelectedIndex() != playTarget.getTurn()) gotoTurnSelect.setSelectedIndex(playTarget.getTurn());
			gotoStageSelect.setEnabled(false);
			gotoTurnSelect.setEnabled(false);
		} else {
			gotoStageSelect.setEnabled(true);
			gotoTurnSelect.setEnabled(true);
		}
	}

	/**
	 * From any stage but the last, this jumps to turn 0 of the next stage; on the last stage it
	 * jumps to that stage's final turn. With allBattle 3, stage 1 goes to stage 2 turn 0, and
	 * stage 2 goes to stage 2 turn getTurnNum(2).
	 */
	public void requestNext() {
		int gotoStage, gotoTurn;
		if (playTarget.getStage() != result.allBattle - 1) {
			gotoStage = playTarget.getStage() + 1;
			gotoTurn = 0;
		} else {
			gotoStage = playTarget.getStage();
			gotoTurn = playTarget.getTurnNum(gotoStage);
		}
		// Clamps to the stages actually loaded in the box. The stage is selected first so its
		// listener rebuilds the turn list before the turn index is set.
		gotoStage = Math.min(gotoStage, gotoStageSelect.getItemCount() - 1);
		gotoStageSelect.setSelectedIndex(gotoStage);
		gotoTurnSelect.setSelectedIndex(gotoTurn);
	}

	/**
	 * At turn 0 of any stage after the first, this goes to turn 0 of the previous stage; otherwise
	 * it goes back to turn 0 of the current stage. For example, stage 2 turn 7 goes to stage 2
	 * turn 0, and stage 2 turn 0 goes to stage 1 turn 0.
	 */
	public void requestPrev() {
		int gotoStage, gotoTurn = 0;
		if (playTarget.getTurn() == 0 && playTarget.getStage() != 0) {
			gotoStage = playTarget.getStage() - 1;
		} else {
			gotoStage = playTarget.getStage();
		}
		gotoStage = Math.min(gotoStage, gotoStageSelect.getItemCount() - 1);
		gotoStageSelect.setSelectedIndex(gotoStage);
		gotoTurnSelect.setSelectedIndex(gotoTurn);
	}
}
