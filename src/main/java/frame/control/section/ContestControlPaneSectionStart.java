/*
 * A row of Prev, START/STOP and Next buttons whose clicks only raise flags that a caller polls and
 * then clears. Each is*ButtonPushed getter pairs with an is*ButtonProcessed method that resets the
 * same flag, so a click stays pending until it is acknowledged, and repeated clicks before that
 * count as one. The play button sets the stop flag or the play flag depending on whether the
 * GameReplay is playing at click time, and dispatchUpdate relabels it to match. setPlayableGame
 * must therefore come before either is used.
 */
package frame.control.section;

import contest.game.GameReplay;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ContestControlPaneSectionStart  extends JPanel {
	private static final long serialVersionUID = 3156363823454765049L;

	private JButton playButton;
	private JButton prevButton;
	private JButton nextButton;

    private boolean isPrevButtonPushed = false;
    private boolean isNextButtonPushed = false;
    private boolean isPlayButtonPushed = false;
    private boolean isStopButtonPushed = false;

	private   GameReplay playTarget;
	public void setPlayableGame( GameReplay _playTarget )
	{
		playTarget = _playTarget;
	}



	public ContestControlPaneSectionStart()
	{

		Font bigFont = new Font("", Font.PLAIN, 15);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);
		setLayout(new GridBagLayout());

		// 再生開始・停止ボタン
		prevButton = new JButton("Prev");
		prevButton.addActionListener(new PrevButtonListener());

		playButton = new JButton("START");
		playButton.addActionListener(new PlayButtonListener());
		playButton.setFont(bigFont);

		nextButton = new JButton("Next");
		nextButton.addActionListener(new NextButtonListener());

		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 0;
		add(prevButton, c);
		c.gridx++;
		add(playButton, c);
		c.gridx++;
		add(nextButton, c);
	}

	private class PrevButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			isPrevButtonPushed = true;
		}
	}

	private class NextButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			isNextButtonPushed = true;
		}
	}





	private class PlayButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The choice follows the replay's state at click time, not the button text, so if
			// dispatchUpdate has not run since the state changed, the label and the flag that gets
			// set can disagree.
			if (playTarget.isPlay()) {
				isStopButtonPushed = true;
			} else {
				isPlayButtonPushed = true;
			}
		}
	}

	public void dispatchUpdate() {

	    if ( playTarget.isPlay()) {
	    	   // 再生中はボタンのテキストを「STOP」にする
	        playButton.setText("STOP");
	    } else {
	    	// 再生中でない場合はボタンのテキストを「START」にする
	        playButton.setText("START");
	   }

	}

	public boolean isPrevButtonPushed() {
		return isPrevButtonPushed;
	}


	public boolean isNextButtonPushed() {
		return isNextButtonPushed;
	}


	public boolean isPlayButtonPushed() {
		return isPlayButtonPushed;
	}

	public boolean isStopButtonPushed() {
		return isStopButtonPushed;
	}

	/**
	 * These four methods clear their flags rather than query them.
	 */
	public void isStartButtonProcessed() {
		isPlayButtonPushed = false;
	}

	public void isStopButtonProcessed() {
		isStopButtonPushed = false;
	}

    public void isPrevButtonProcessed() {
    	isPrevButtonPushed = false;
    }

    public void isNextButtonProcessed() {
    	isNextButtonPushed = false;
    }

	/**
	 * Keeps the laid-out height and fixes the preferred width at 100, so switching between START
	 * and STOP text does not change the preferred width.
	 */
	public void afterVisible() {
		Dimension d = playButton.getSize();
		d.width = 100;
		playButton.setPreferredSize(d);
		playButton.revalidate();
	}



}
