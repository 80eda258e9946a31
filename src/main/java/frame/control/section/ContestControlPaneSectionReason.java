/*
 * A panel with one centered label that shows the playback state of a GameReplay. setPlayableGame
 * must be called before dispatchUpdate, which reads the replay's state each time it runs.
 */
package frame.control.section;

import contest.game.GameReplay;
import contest.util.parameter.ConstParameter;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContestControlPaneSectionReason extends JPanel{
    private static final long serialVersionUID = 1L;

    protected JLabel endReasonLabel;


    protected GameReplay playTarget;

	public void setPlayableGame( GameReplay _playTarget )
	{
		playTarget = _playTarget;
	}



	/**
	 * コンストラクタ
	 */
    public ContestControlPaneSectionReason(){
		Font bigFont = new Font("", Font.PLAIN, 15);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);

        // Shows the text for key 1 until the first dispatchUpdate replaces it.
        endReasonLabel = new JLabel( ConstParameter.getString("ContestControlPaneSectionReason.1"), JLabel.CENTER );
        endReasonLabel.setFont(bigFont);

        c.gridheight = 1;
		c.gridwidth = 1;
		c.gridy = 0;
		c.gridx = 0;
		add(endReasonLabel);

    }

	public void dispatchUpdate() {

	    // Once the replay is reached, the label keeps its last text and is only revalidated;
	    // otherwise it shows the text for playing or for stopped.
	    if (playTarget.isReached()) {
	    	endReasonLabel.revalidate();
	    } else if ( playTarget.isPlay())   {
	    	endReasonLabel.setText( ConstParameter.getString("ContestControlPaneSectionReason.2"));
	    } else {
	    	endReasonLabel.setText( ConstParameter.getString("ContestControlPaneSectionReason.3"));
	    }

	}


}
