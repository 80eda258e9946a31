/*
 * Panel that scales the replay's current image to its fixed size. It draws either on a system
 * repaint or, through activeDraw, immediately with its own Graphics.
 */
package frame;

import contest.game.GameReplay;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * ContestPlayer の GUI と連動して、ゲーム状態の描画を行う。
 * 実際にゲームの状態を保持しているのは、playTarget
 */
public class ContestPlayPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private GameReplay playTarget;
	private int paneWidth;
	private int paneHeight;

	/**
	 * ゲームのイメージを描画し表示する。
	 *
	 * @param width
	 *            {@link ContestPlayPane}の幅を指定する。
	 * @param height
	 *            {@link ContestPlayPane}の高さを指定する。
	 * @param playTarget
	 *            描画するゲーム。
	 */
	public ContestPlayPane(int width, int height, GameReplay playTarget) {
		paneWidth = width;
		paneHeight = height;
		setPreferredSize(new Dimension(paneWidth, paneHeight));
		// System repaint requests are ignored so drawing is driven by activeDraw calls from the
		// replay loop.
		setIgnoreRepaint(true); // for Active Rendering
		// A null replay is rejected at once because both draw methods read from it.
		if (playTarget == null)
			throw new RuntimeException("playTarget null");
		this.playTarget = playTarget;
	}

	@Override
	public void paintComponent(Graphics g) {
		g.drawImage(playTarget.getImage(), 0, 0, paneWidth, paneHeight, null);
	}

	public void activeDraw() {
		BufferedImage image = playTarget.getImage();
		Graphics g = getGraphics();
		g.drawImage(image, 0, 0, paneWidth, paneHeight, null);
		// Each activeDraw takes a fresh Graphics and releases it after drawing.
		g.dispose();
	}

}
