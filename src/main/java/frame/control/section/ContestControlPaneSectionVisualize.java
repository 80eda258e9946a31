/*
 * A panel with two combo boxes listing the AiColorModel colour names, one box per AI. Their
 * initial selections come from the game's seed, so each game starts with a distinct colour pair.
 * The getters return whatever index is selected at the time of the call.
 */
package frame.control.section;

import contest.game.GameResult;
import contest.game.visual.model.AiColorModel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContestControlPaneSectionVisualize extends JPanel {

	private static final long serialVersionUID = -485167067786509962L;

	private JComboBox<String> ai0ColorIndexComboBox;
	private JComboBox<String> ai1ColorIndexComboBox;


	public ContestControlPaneSectionVisualize( GameResult result  )
	{
		Font bigFont = new Font("", Font.PLAIN, 15);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);
		setLayout(new GridBagLayout());

		JLabel dum = new JLabel("-", JLabel.CENTER);
		dum.setFont(bigFont);
		dum.setAlignmentX(0.5f);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 0;


		ai0ColorIndexComboBox = new JComboBox<String>( AiColorModel.indexToString );
		ai1ColorIndexComboBox = new JComboBox<String>( AiColorModel.indexToString );
		setIndexFromSeed( result.gameSeed );
		add(ai0ColorIndexComboBox, c);
		c.gridx++;
		add(ai1ColorIndexComboBox, c);
	}



	// シードから二つの異なる色の組み合わせを選ぶ
	private void setIndexFromSeed( long seed )
	{
		// Reduces the seed to one of n(n-1)/2 unordered pairs of distinct indices; the unsigned
		// remainder keeps negative seeds in range.
		long normSeed = Long.remainderUnsigned(  seed , AiColorModel.indexToString.length * ( AiColorModel.indexToString.length - 1  ) /2 );

		int index0 = 0;
		int index1 = 1;
		// Steps normSeed times through pairs (i, j) with i < j in order; with four colours and
		// normSeed 4 it goes (0,1), (0,2), (0,3), (1,2), (1,3) and ends at (1,3).
		for ( int i =0; i<normSeed && index0 < AiColorModel.indexToString.length-1; i++ )
		{
			index1++;
			if ( index1 >= AiColorModel.indexToString.length) {
				index0++;
				index1 = index0 + 1;
			}
		}

		ai0ColorIndexComboBox.setSelectedIndex(index0);
		ai1ColorIndexComboBox.setSelectedIndex(index1);
	}

	public int getColorIndex0() {

		return ai0ColorIndexComboBox.getSelectedIndex();
	}

	public int getColorIndex1() {

		return ai1ColorIndexComboBox.getSelectedIndex();
	}
}
