/*
 * Shows four start/end turn pairs for the current stage and answers whether a given turn starts or
 * ends any of them. The turn tables are taken from the result once, in the constructor. updateText
 * clears every pair, then fills pairs by slot index from the tables' row for the stage. isStart
 * and isEnd re-parse whatever the fields show on each call, including anything typed by the user,
 * so the owner can test each replayed turn against the ranges.
 */
package frame.control.section;

import contest.game.GameResult;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ContestControlPaneSectionFinal extends JPanel {

	private static final long serialVersionUID = 1L;

	FastZoneSelecter[] fzs;
	private static final int FZS_NUM = 4;
	/**
	 * Indexed as [stage][slot], where slot i fills the i-th selector. A stage row longer than
	 * FZS_NUM would index past the end of fzs.
	 */
	private int[][] startTurn,endTurn;
	private int currentStage;


	public ContestControlPaneSectionFinal(GameResult result) {
		startTurn = result.startTurn;
		endTurn = result.endTurn;
		// -1 matches no real stage, so the first updateText call always fills the fields.
		currentStage = -1;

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

		fzs = new FastZoneSelecter[FZS_NUM];
		for(int i=0; i<FZS_NUM; i++){
			fzs[i] = new FastZoneSelecter();
			add(fzs[i],c);
			c.gridy++;
		}

		this.setBorder(new TitledBorder(""));
	}

	public void updateText(int gotoStage){
		if(currentStage!= gotoStage){//本Sectionのみ更新を2回以上禁じる
			currentStage = gotoStage;
			for(FastZoneSelecter element : fzs){
				element.start.setText("");
				element.end.setText("");
			}

			// A stage past the end of a table leaves that side blank. For example, with
			// startTurn.length 3, stage 3 clears every start field and fills none.
			if(startTurn!=null && currentStage<startTurn.length){
				for(int i=0; i<startTurn[currentStage].length; i++){
					int turn = startTurn[currentStage][i];
					fzs[i].start.setText(Integer.toString(turn));
				}
			}

			if(endTurn!=null && currentStage<endTurn.length){
				for(int i=0; i<endTurn[currentStage].length; i++){
					int turn = endTurn[currentStage][i];
					fzs[i].end.setText(Integer.toString(turn));
				}
			}
		}
	}


	/**
	 * True as soon as any pair starts at this turn. A pair with an empty, non-numeric or reversed
	 * field never matches.
	 */
	public boolean isStart(int turn) {
      for(FastZoneSelecter sel : fzs){
    	  if(sel.isStart(turn)) return true;
      }
      return false;
	}

	public boolean isEnd(int turn) {
	      for(FastZoneSelecter sel : fzs){
	    	  if(sel.isEnd(turn)) return true;
	      }
	      return false;
	}

	/**
	 * One row laid out as "start ～ end", using two editable text fields.
	 */
	private class FastZoneSelecter extends JPanel{
		private static final long serialVersionUID = -2434794554667771285L;
		JTextField start,end;
		public FastZoneSelecter(){
			start = new JTextField();
			end = new JTextField();
			Dimension size = new Dimension(60, 20);
			start.setPreferredSize(size);
			end.setPreferredSize(size);
			this.add(start);
			this.add(new JLabel("～"));
			this.add(end);
		}

		/**
		 * Both fields must parse and start must be no greater than end. For example, "10" and "5"
		 * give false even for turn 10. Any parse failure returns false instead of throwing.
		 */
		public boolean isStart(int turn) {
			int startTurn,endTurn;
			try{
				startTurn = Integer.parseInt(start.getText());
				endTurn = Integer.parseInt(end.getText());
				if(startTurn > endTurn) return false;
			}catch(Exception e){
				return false;
			}
			return startTurn==turn;
		}

		public boolean isEnd(int turn) {
			int startTurn,endTurn;
			try{
				startTurn = Integer.parseInt(start.getText());
				endTurn = Integer.parseInt(end.getText());
				if(startTurn > endTurn) return false;
			}catch(Exception e){
			return false;
			}
			return endTurn==turn;
		}
	}

}
