/*
 * Shows the two AI names from a game result stacked in one column, with a small "VS" label between
 * them. The constructor builds all three labels with placeholder text. Each dispatchUpdate call
 * then copies the current names from the result's two AI entries into the outer labels.
 * setPlayableGame only stores the replay it is given.
 */
package frame.control.section;

import contest.game.GameReplay;
import contest.game.GameResult;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContestControlPaneSectionAiStat extends JPanel {

	private static final long serialVersionUID = 1L;
	private GameResult result;


	private JLabel playerAiNameLabel;
	private JLabel enemyAiNameLabel;

	private GameReplay playTarget;

	public ContestControlPaneSectionAiStat(GameResult result) {
		this.result = result;

		Font bigFont = new Font("", Font.PLAIN, 20);
		Font middleFont = new Font("", Font.PLAIN, 10);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;

		setLayout(new GridBagLayout());

		playerAiNameLabel = new JLabel("Player AI NAME");
		playerAiNameLabel.setHorizontalAlignment(JLabel.LEFT);
		playerAiNameLabel.setFont(bigFont);
		playerAiNameLabel.setPreferredSize(new Dimension(200, 30));
		enemyAiNameLabel = new JLabel("Enemy AI NAME");
		enemyAiNameLabel.setFont(bigFont);
		enemyAiNameLabel.setHorizontalAlignment(JLabel.RIGHT);
		enemyAiNameLabel.setPreferredSize(new Dimension(200, 30));
		setLayout(new GridBagLayout());

		JLabel vsLabel = new JLabel("VS");
		vsLabel.setFont(middleFont);
		vsLabel.setHorizontalAlignment(JLabel.CENTER);

		// Negative top and bottom insets pull the three rows together, so the names hug the small
		// "VS" label. The player label keeps a 1-pixel gap at the top and the enemy label keeps
		// one at the bottom.
		c.insets = new Insets(1, 1, -5, 1);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 0;

		add(playerAiNameLabel, c);
		c.gridy++;
		c.insets = new Insets(-5, 1, -5, 1);
		add(vsLabel, c);
		c.insets = new Insets(-5, 1, 1, 1);
		c.gridy++;
		add(enemyAiNameLabel, c);
	}

	public void dispatchUpdate() {
		updateAiName();

	}

	/**
	 * Reads the names on every call, so the labels follow whatever the shared result holds at that
	 * moment. The result and both AI entries must be non-null.
	 */
	public void updateAiName() {
		String playerName = result.getAI0().getName();
		String enemyName = result.getAI1().getName();

		playerAiNameLabel.setText(playerName);
		enemyAiNameLabel.setText(enemyName);
	}
	public void setPlayableGame(GameReplay playTarget) {
		this.playTarget = playTarget;
	}
}
