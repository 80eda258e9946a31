/*
 * Records when each of two sides, indexed 0 and 1, obtained an item and its end time, then maps
 * the earliest pickup onto a frame scale.
 */
package contest.game.visual.model;

import java.util.Arrays;

public class VisualItem {

	private int[] getTime = new int[2];
	private int[] endTime = new int[2];
	private boolean[] isGetFlag = new boolean[2];
	public VisualItem() {
		Arrays.fill(isGetFlag, false);
	}

	/** アイテムを取得したことがあるか */
	public boolean isGet() {
		for(int id = 0; id < 2; id++) {
			if(isGetFlag[id]) {
				return true;
			}
		}
		return false;
	}
	/** アイテム取得時刻を記録する */
	public void getItem(int time, int id) {
		this.getTime[id] = time;
		this.isGetFlag[id] = true;
	}
	/** 終了時刻を記録する */
	public void setEndTime(int time, int id) {
		this.endTime[id] = time;
	}
	public int getGetFrame(int endFrame) {		
		int minFrame = Integer.MAX_VALUE;
		for(int id = 0; id < 2; id++) {			
			// Sides without a pickup or without a positive end time are skipped, which also keeps
			// the divisor above zero.
			if(this.isGetFlag[id] && endTime[id] > 0) {
				// Scales time to frames proportionally: getTime 30, endTime 120 and endFrame 60
				// give 60*30/120 = 15, with integer division truncating.
				int frame = endFrame * this.getTime[id] / this.endTime[id];
				if(minFrame > frame) {
					minFrame = frame;
				}
			}
		}
		// Stays Integer.MAX_VALUE when no side qualifies.
		return minFrame;
	}
}
