/*
 * A titled panel that lets the user pick one of three playback speeds and toggle animation
 * skipping, and exposes the choice through polling getters rather than callbacks. Each button's
 * listener calls the matching method*Speed, which stores the speed value from ConstParameter,
 * raises the pushed flag and disables only the button for the chosen speed so it cannot be pressed
 * again. The checkbox listener copies its selection into a flag read by isAnimationSkipRequested.
 * afterVisible must run after the buttons have been laid out, because it reads their actual sizes.
 */
package frame.control.section;

import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContestControlPaneSectionPlaySpeed extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by every speed method and never cleared in this class, so after the first press it stays
	 * true.
	 */
	private boolean speedChangeButtonIsPushed = false;
	/**
	 * Stays 0 until a speed button is pressed or a method*Speed is called directly.
	 */
	private int requestedSpeed;
	private boolean requestAnimationSkip = false;

	// 速度設定用定数
	private final int slowSpeed = ConstParameter.speedLow;
	private final int middleSpeed = ConstParameter.speedMiddle;
	private final int highSpeed = ConstParameter.speedHigh;

	// インスタンス変数
	private JButton highSpeedButton;
	private JButton middleSpeedButton;
	private JButton lowSpeedButton;
	private JCheckBox animationSkip;

	/**
	 * コンストラクタ
	 */
	public ContestControlPaneSectionPlaySpeed() {
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);
		setLayout(new GridBagLayout());

		// 速度変更用のボタンをセットする
		highSpeedButton = new JButton("FAST");
		highSpeedButton.addActionListener(new HighSpeedButtonListener());
		highSpeedButton.setEnabled(true);
		middleSpeedButton = new JButton("NORMAL");
		middleSpeedButton.addActionListener(new MiddleSpeedButtonListener());
		// NORMAL starts disabled, marking the middle speed as the initial selection, though
		// requestedSpeed is not set to match it.
		middleSpeedButton.setEnabled(false);
		lowSpeedButton = new JButton("SLOW");
		lowSpeedButton.addActionListener(new LowSpeedButtonListener());
		lowSpeedButton.setEnabled(true);

		animationSkip = new JCheckBox(ConstParameter.getString("ContestControl.animationSkip"));
		animationSkip.addChangeListener(new AnimationSkipListener());
		animationSkip.setSelected(false);
		animationSkip.setEnabled(true);

		// GridBagLayout の各種設定をセットする
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridy = 0;
		c.gridx = 0;
		add(lowSpeedButton, c);
		c.gridx = 1;
		add(middleSpeedButton, c);
		c.gridx = 2;
		add(highSpeedButton, c);
		// The checkbox takes the second row and spans all three button columns.
		c.gridwidth = 3;
		c.gridy = 1;
		c.gridx = 0;
		add(animationSkip, c);

		this.setBorder(new TitledBorder(ConstParameter.getString("ContestControl.playeSpeed")));
	}

	/**
	 * 高速用リスナ
	 *
	 */
	private class HighSpeedButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			methodHighSpeed();
		}
	}

	/**
	 * 通常速度用リスナ
	 *
	 */
	private class MiddleSpeedButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			methodMiddleSpeed();
		}
	}

	/**
	 * 低速用リスナ
	 *
	 */
	private class LowSpeedButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			methodLowSpeed();
		}
	}

	/**
	 * Public so callers can switch speed in code and leave the buttons in the same state a click
	 * would.
	 */
	public void methodHighSpeed() {
		requestedSpeed = highSpeed;
		speedChangeButtonIsPushed = true;

		highSpeedButton.setEnabled(false);
		middleSpeedButton.setEnabled(true);
		lowSpeedButton.setEnabled(true);
	}

	public void methodMiddleSpeed() {
		requestedSpeed = middleSpeed;
		speedChangeButtonIsPushed = true;

		highSpeedButton.setEnabled(true);
		middleSpeedButton.setEnabled(false);
		lowSpeedButton.setEnabled(true);
	}

	public void methodLowSpeed() {
		requestedSpeed = slowSpeed;
		speedChangeButtonIsPushed = true;

		highSpeedButton.setEnabled(true);
		middleSpeedButton.setEnabled(true);
		lowSpeedButton.setEnabled(false);
	}

	public boolean isSpeedChangeButtonPushed() {
		return speedChangeButtonIsPushed;
	}

	public int getRequestedSpeed() {
		return requestedSpeed;
	}

	/**
	 * The sizes are only meaningful once laid out; min and preferred widths of all three buttons
	 * become the widest one, e.g. widths 60, 80 and 55 all become 80, while each keeps its own
	 * height.
	 */
	public void afterVisible() {
		Dimension d1 = highSpeedButton.getSize();
		Dimension d2 = middleSpeedButton.getSize();
		Dimension d3 = lowSpeedButton.getSize();

		int max = Math.max(Math.max(d1.width, d2.width), d3.width);

		d1.width = d2.width = d3.width = max;

		highSpeedButton.setMinimumSize(d1);
		middleSpeedButton.setMinimumSize(d2);
		lowSpeedButton.setMinimumSize(d3);

		highSpeedButton.setPreferredSize(d1);
		middleSpeedButton.setPreferredSize(d2);
		lowSpeedButton.setPreferredSize(d3);

		// Revalidating makes the layout recompute with the new preferred sizes.
		highSpeedButton.revalidate();
		middleSpeedButton.revalidate();
		lowSpeedButton.revalidate();
	}

	private class AnimationSkipListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			// ChangeEvents also fire on rollover and press, so the flag is read from isSelected
			// each time instead of being toggled.
			if (animationSkip.isSelected()) {
				requestAnimationSkip = true;
			} else {
				requestAnimationSkip = false;
			}
		}
	}

	public boolean isAnimationSkipRequested() {
		return requestAnimationSkip;
	}
}
