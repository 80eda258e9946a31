/*
 * Holds a number with its color, font, screen position and a remaining-frame count; only num is
 * fixed after construction, the rest stay mutable.
 */
package contest.game.visual.model;

import java.awt.Color;
import java.awt.Font;

public class VaryPointModel {

	public final int num;
	public Color color;
	public Font font;
	public int x;
	public int y;
	public int restFrame;

	public VaryPointModel(int num, Color color, Font font, int x, int y, int restFrame) {
		this.num = num;
		this.color = color;
		this.font = font;
		this.x = x;
		this.y = y;
		this.restFrame = restFrame;
	}
}
