/*
 * Shows the text exchanged at the replay's current step. The initial input runs across the top,
 * and each player's input sits above their output in one column, player 0 on the left and player 1
 * on the right. updateText pulls all five strings from the replay given to setPlayableGame, so
 * that must be called first. dispatchUpdate does nothing, so the text changes only when the owner
 * calls updateText.
 */
package frame.control.section;

import contest.game.GameReplay;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

public class ContestControlPaneSectionInput extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextArea initialInputTextArea,input0TextArea,output0TextArea,input1TextArea,output1TextArea;

	private GameReplay playTarget;

	public void setPlayableGame(GameReplay playTarget) {
		this.playTarget = playTarget;
	}


	public ContestControlPaneSectionInput() {
		
		initialInputTextArea = new JTextArea();
		initialInputTextArea.setEditable(false);
		initialInputTextArea.setLineWrap(true);
		JScrollPane jspInit = new JScrollPane(initialInputTextArea);
		jspInit.setPreferredSize(new Dimension(145,50));
		
		input0TextArea = new JTextArea();
		input0TextArea.setEditable(false);
		input0TextArea.setLineWrap(true);
		JScrollPane jsp0_i = new JScrollPane(input0TextArea);
		jsp0_i.setPreferredSize(new Dimension(145,140));
		
		input1TextArea = new JTextArea();
		input1TextArea.setEditable(false);
		input1TextArea.setLineWrap(true);
		JScrollPane jsp1_i = new JScrollPane(input1TextArea);
		jsp1_i.setPreferredSize(new Dimension(145,140));

		// The output boxes have no line wrap, no scrollbars, no wheel scrolling and no focus. Text
		// that does not fit the 30-pixel-high box stays hidden.
		output0TextArea = new JTextArea();
		output0TextArea.setEditable(false);
		output0TextArea.setFocusable(false);
		JScrollPane jsp0_o = new JScrollPane(output0TextArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jsp0_o.setPreferredSize(new Dimension(145,30));
		jsp0_o.setWheelScrollingEnabled(false);

		output1TextArea = new JTextArea();
		output1TextArea.setEditable(false);
		output1TextArea.setFocusable(false);
		JScrollPane jsp1_o = new JScrollPane(output1TextArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jsp1_o.setPreferredSize(new Dimension(145,30));
		jsp1_o.setWheelScrollingEnabled(false);
		
		Font bigFont = new Font("",Font.PLAIN,15);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,5);

		setLayout(new GridBagLayout());

		JLabel dum = new JLabel("-",JLabel.CENTER);
		dum.setFont(bigFont);
		dum.setAlignmentX(0.5f);

		c.gridheight = 1;
		// Added first with the default relative position, so the initial input lands in the top
		// row spanning both columns.
		c.gridwidth = 2;
		add(jspInit,c);
		c.gridwidth = 1;
		c.gridy = 1;
		c.gridx = 0;
		add(jsp0_i,c);
		c.gridx++;
		add(jsp1_i,c);
		c.gridy++;
		c.gridx = 0;
		add(jsp0_o,c);
		c.gridx++;
		add(jsp1_o,c);

		// Keeps the panel from shrinking below the two 145-pixel-wide columns plus insets.
		setMinimumSize(new Dimension(320,280));
		this.setBorder(new TitledBorder(""));
	}
	
	/**
	 * All five areas are replaced together, so each call shows one consistent step of the replay.
	 */
	public void updateText(){
		initialInputTextArea.setText(playTarget.getInitialInput());
		input0TextArea.setText(playTarget.getInput0());
		input1TextArea.setText(playTarget.getInput1());
		output0TextArea.setText(playTarget.getOutput0());
		output1TextArea.setText(playTarget.getOutput1());
	}
	

	public void dispatchUpdate() {
	}

}
