/*
 * Side panel that stacks the control sections in one grid column and turns their button and
 * selection flags into requests on the shared GameReplay. The constructor hands the replay to the
 * start, AI stat, information and input sections. step runs from outside the event thread and is
 * called repeatedly. Each call polls every flag, clears most of them, and forwards play, stop,
 * rewind, next, previous and speed requests, then refreshes the sections on the event thread. The
 * getters the frame uses simply delegate to the playback speed, final and visualize sections.
 */
package frame;

import contest.game.GameReplay;
import contest.game.GameResult;

import frame.control.section.ContestControlPaneSectionAiStat;
import frame.control.section.ContestControlPaneSectionFinal;
import frame.control.section.ContestControlPaneSectionInformation;
import frame.control.section.ContestControlPaneSectionInput;
import frame.control.section.ContestControlPaneSectionOption;
import frame.control.section.ContestControlPaneSectionPlaySpeed;
import frame.control.section.ContestControlPaneSectionStart;
import frame.control.section.ContestControlPaneSectionVisualize;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * {@link GameReplay}インスタンスをGUI経由で制御するためのインターフェースを提供するクラス。
 */
public class ContestControlPane extends JPanel {

	private static final long serialVersionUID = -618532235551361562L;

	protected GameReplay playTarget;
	protected boolean playButtonIsPushed;
	protected boolean resetButtonIsPushed;

	private ContestControlPaneSectionAiStat aiStatPane;
	private ContestControlPaneSectionStart startPane;
	private ContestControlPaneSectionInformation informationPane;
	private ContestControlPaneSectionPlaySpeed playPane;
	private ContestControlPaneSectionInput inputPane;
	private ContestControlPaneSectionOption optionPane;
	private ContestControlPaneSectionFinal finalPane;
	private ContestControlPaneSectionVisualize visualPane;

	private static final boolean isFinal = false;

	public ContestControlPane(int width, int height, GameReplay playTarget, GameResult gr) {
		// Dimensionの設定
		setPreferredSize(new Dimension(width, height));

		// 変数の初期化
		this.playTarget = playTarget;
		playButtonIsPushed = false;
		resetButtonIsPushed = false;

		// セクションインスタンス化
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);

		aiStatPane = new ContestControlPaneSectionAiStat(gr);
		startPane = new ContestControlPaneSectionStart();
		informationPane = new ContestControlPaneSectionInformation(gr);
		playPane = new ContestControlPaneSectionPlaySpeed();
		inputPane = new ContestControlPaneSectionInput();
		optionPane = new ContestControlPaneSectionOption();
		finalPane = new ContestControlPaneSectionFinal(gr);
		visualPane = new ContestControlPaneSectionVisualize(gr);

		startPane.setPlayableGame(playTarget);
		aiStatPane.setPlayableGame(playTarget);
		informationPane.setPlayableGame(playTarget);
		informationPane.resetStageRewindRange(); // リプレイ可能範囲を伝達
		informationPane.resetTurnRewindRange();
		inputPane.setPlayableGame(playTarget);

		// ContestControlPaneに各セクションを格納
		setLayout(new GridBagLayout());
		// All sections share column 0 and one cell each; only gridy changes, so each add lands on
		// a later row.
		c.gridx = 0;
		c.gridwidth = 1;
		c.gridheight = 1;

		c.gridy = 0;
		add(aiStatPane, c);
		c.gridy++;
		// With isFinal false the rows come out as AI stat 0, speed 2, information 3, start 4,
		// option 5, input 6 and visualize 7.
		if (!isFinal) {
			c.gridy++;
			add(playPane, c);
			c.gridy++;
		}
		add(informationPane, c);
		c.gridy++;
		add(startPane, c);
		if (!isFinal) {
			c.gridy++;
			add(optionPane, c);
			c.gridy++;
			add(inputPane, c);
		}
		c.gridy++;
		add(visualPane, c);
	}

	/**
	 * ContestFrame#setVisible(boolean)後に呼び出される。
	 */
	public void afterVisible() {
		playPane.afterVisible();
		startPane.afterVisible();

	}

	public void step() {
		// 各ペインからのイベントを処理
		if (startPane.isPlayButtonPushed()) {
			startPane.isStartButtonProcessed();
			if (!playTarget.isPlay())
				playTarget.requestPlay(true);
		}
		// A jump to the chosen stage and turn is only requested while the replay is not playing;
		// during play the check stops before the selection is read or cleared.
		if (!isFinal && !playTarget.isPlay() && informationPane.isGotoItemSelected()) {
			informationPane.isGotoItemSelectedProcessed();
			playTarget.requestRewindGame(informationPane.getGotoTargetStage(), informationPane.getGotoTargetTurn());
		}

		if (startPane.isStopButtonPushed()) {
			startPane.isStopButtonProcessed();
			if (playTarget.isPlay()) {
				playTarget.requestPlay(false);
			}
		}
		// Next and previous always stop playback before asking the information section to move one
		// item.
		if (startPane.isNextButtonPushed()) {
			playTarget.requestPlay(false);
			startPane.isNextButtonProcessed();
			informationPane.requestNext();
		}
		if (startPane.isPrevButtonPushed()) {
			playTarget.requestPlay(false);
			startPane.isPrevButtonProcessed();
			informationPane.requestPrev();
		}

		// The speed flag has no Processed call here, so the request is sent again on every step
		// while that flag reports true.
		if (!isFinal && playPane.isSpeedChangeButtonPushed()) {
			playTarget.requestChangeSpeed(playPane.getRequestedSpeed());
		}

		try {
			// invokeAndWait blocks until the sections have refreshed on the event thread and
			// throws if step itself runs on that thread; any failure is only printed.
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					startPane.dispatchUpdate();
					informationPane.dispatchUpdate();
					aiStatPane.dispatchUpdate();
					inputPane.dispatchUpdate();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateText(int gotoStage) {
		inputPane.updateText();
		finalPane.updateText(gotoStage);
	}

	public boolean isAnimationSkipRequested() {
		return playPane.isAnimationSkipRequested();
	}

	public boolean isStart(int turn) {
		return finalPane.isStart(turn);
	}

	public boolean isEnd(int turn) {
		return finalPane.isEnd(turn);
	}

	/**
	 * Only 1, 2 and 16 select low, middle and high speed; any other value leaves the speed
	 * unchanged.
	 */
	public void methodChangeSpeed(int speed) {
		if (speed == 1)
			playPane.methodLowSpeed();
		if (speed == 2)
			playPane.methodMiddleSpeed();
		if (speed == 16)
			playPane.methodHighSpeed();
	}

	/**
	 * Colour indexes chosen in the visualize section, passed up to the frame.
	 */
	public int getColorIndex0() {
		return visualPane.getColorIndex0();
	}

	public int getColorIndex1() {
		return visualPane.getColorIndex1();
	}
}
