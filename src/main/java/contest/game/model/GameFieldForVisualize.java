/*
 * Captures each turn of the base GameField for display: step seeds a new VisualState with score,
 * max chain and think time, runs the base step in visual mode, then appends the visual and grid
 * lists plus height and end flags; getVisualState returns that state once and nulls it.
 */
package contest.game.model;

import contest.game.visual.model.VisualState;

public class GameFieldForVisualize extends GameField {
	public VisualState state;
	@Override
	public VisualState getVisualState(){
		VisualState ret=state;
		state=null;
		return ret;
	}
	public GameFieldForVisualize() {
		super();
		state=new VisualState();
		this.isVisualMode = true;
	}
	
	private void init(){
		state =new VisualState();
		state.initialScore=getTotalScore();
		state.maxChain=getMaxChain();
		state.thinkTimeLeft=getThinkTimeLeft();
		return;
	}
	private void tail(){
		state.vList.addAll(visualList);
		state.gridSeq.addAll(gridList);
		state.height = getHighest();
		state.isDead = isDead();
		state.isBlockOverflowed = isBlockFlowed();
		return;
	}
	
	@Override
	public void step(int currentTurn,boolean isVisualMode) {
		init();
        super.step(currentTurn,true);
        tail();
    }
}
