package frame;

import contest.game.GameReplay;
import contest.game.visual.model.AiColorModel;
import contest.util.file.TextTrim;
import contest.util.resource.Resource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Swing panel for a match scoreboard between two AIs. paintComponent composes the background, name
 * plates, win counts and per-round marks into the off-screen image bi and then copies it to the
 * screen. Child JLabels, positioned absolutely by placing(), carry the round, draw and turn text
 * and are painted over that image by Swing. dispatchUpdate refreshes the labels from playTarget
 * and triggers a repaint.
 */
public class VersusInformationFinal extends JPanel {

	private static final long serialVersionUID = -4115891141783141805L;

	private GameReplay playTarget;

	private JLabel currentRoundLabel1, currentRoundLabel2, currentRedAiLabel, currentBlueAiLabel;
	private JLabel currentDrawLabel, currentTurnCountLabel;
	private Image bg;
	private JLabel iconLabel0, iconLabel1;

	/**
	 * Length limit passed to TextTrim.suppress, with ".." as the marker, when building the two AI
	 * name labels.
	 */
	private static int AI_NAME_MAX_LENGTH = 16;
	private static int SCORE_SHEET_WIDTH = 50;
	private static int SCORE_SHEET_HEIGHT = 62;

	/**
	 * The second player's plate, badges and number are drawn at this origin shifted down by 132
	 * pixels.
	 */
	private static int X_1P2PBG = 4;
	private static int Y_1P2PBG = 126;
	private static int X_1P2P = 0;

	@Override
	public void paintComponent(Graphics g) {
		// Everything is drawn into bi, not into g, and g only receives the finished frame at the
		// end. The buffer is TYPE_3BYTE_BGR, so it has no alpha channel and is fully opaque.
		Graphics2D cg = bi.createGraphics();

		int colorIndex0 = AiColorModel.getColorIndex(playTarget.gi.getAI0().getName());
		int colorIndex1 = AiColorModel.getColorIndex(playTarget.gi.getAI1().getName());

		int drawCount = playTarget.getDrawCount();
		// Rounds not yet decided. For example, with 9 battles, 4 wins for AI0, 2 for AI1 and 1
		// draw, remainRound is 2.
		int remainRound = playTarget.gi.getAllBattle() -
				(drawCount + playTarget.getWin1() + playTarget.getWin0());

		// winN is set only when that side leads by more than the remaining rounds. With the
		// numbers above, win0 is 4 > 2+2, which is false. mateN tests whether one more win would
		// decide the match: mate0 is 5 > 1+2, which is true. With a 4-4 tie and 1 round left, both
		// mate flags are true.
		boolean win0 = playTarget.getWin0() > remainRound + playTarget.getWin1();
		boolean win1 = playTarget.getWin1() > remainRound + playTarget.getWin0();
		boolean mate0 = playTarget.getWin0() + 1 > remainRound - 1 + playTarget.getWin1();
		boolean mate1 = playTarget.getWin1() + 1 > remainRound - 1 + playTarget.getWin0();

		cg.drawImage(bg, 0, 0, getWidth(), getHeight(), this);
		// Red ai
		int sy0 = 130 * colorIndex0;
		int sy1 = 130 * colorIndex1;

		cg.setColor(Color.BLACK);
		cg.setFont(humanLabelFont);
		cg.drawImage(Resource.namePlate, X_1P2PBG, Y_1P2PBG,
				X_1P2PBG + 514, Y_1P2PBG + 130, 0, sy0, 514, sy0 + 130, null);
		cg.drawString(playTarget.gi.getAI0().getName(), 81, 215);
		// The decided side gets source rows 0-200 of winLose and the other side gets rows 200-400.
		// The badge is drawn 47 pixels above the plate, and nothing is drawn while neither side is
		// decided.
		if (win0)
			cg.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47,
					X_1P2PBG + 514, Y_1P2PBG - 47 + 200, 0, 0, 514, 200, null);
		else if (win1)
			cg.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47,
					X_1P2PBG + 514, Y_1P2PBG - 47 + 200, 0, 200, 514, 400, null);
		if (mate0)
			cg.drawImage(Resource.reach, X_1P2PBG - 5, Y_1P2PBG - 24,
					X_1P2PBG + 63, Y_1P2PBG - 24 + 170, 0, 0, 63, 170, null);

		cg.drawImage(Resource.namePlate, X_1P2PBG, Y_1P2PBG + 132,
				X_1P2PBG + 514, Y_1P2PBG + 132 + 130, 0, sy1, 514, sy1 + 130, null);
		cg.drawString(playTarget.gi.getAI1().getName(), 81, 347);
		if (win1)
			cg.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47 + 132,
					X_1P2PBG + 514, Y_1P2PBG - 47 + 132 + 200, 0, 0, 514, 200, null);
		else if (win0)
			cg.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47 + 132,
					X_1P2PBG + 514, Y_1P2PBG - 47 + 132 + 200, 0, 200, 514, 400, null);
		if (mate1)
			cg.drawImage(Resource.reach, X_1P2PBG - 5, Y_1P2PBG - 24 + 132,
					X_1P2PBG + 63, Y_1P2PBG - 24 + 170 + 132, 0, 0, 63, 170, null);

		int speed = 30;
		int storeMax = 600;
		// Pulse animation with a 40-frame cycle. During the first 20 frames store rises by 30 per
		// frame from 0 toward 600. During the last 20 frames mod holds store at 0. For example,
		// frame 10 gives store 300, size 86+2500*300/600/30 = 127 and alpha 0.4, while frame 30
		// gives store 0, size 86 and alpha 0.8.
		int store = playTarget.getAnimFrame() * speed % storeMax;
		boolean mod = storeMax < playTarget.getAnimFrame() * speed % (storeMax * 2);
		if (mod)
			store = 0;
		int defaultSize = 86;
		int size = defaultSize + (20 + speed) * (20 + speed) * store / storeMax / 30;
		float alpha = 0.8f - 0.8f * store / storeMax;

		int numberOffset_x = 383;
		int numberOffset_y = 218;
		int numberOffset_y2 = 350;

		// When the mate flag is set, an enlarged translucent copy of the score is drawn first. It
		// is shifted by a quarter of the growth, which is 10 pixels at size 127, and the full-size
		// opaque number is then drawn on top.
		if (mate0) {
			cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			cg.setColor(reachColor);
			cg.setFont(new Font("IrisUPC", Font.BOLD, size));
			cg.drawString(String.valueOf(playTarget.getWin0()),
					numberOffset_x - (size - defaultSize) / 4,
					numberOffset_y + (size - defaultSize) / 4);
		} else
			cg.setColor(numberColor);

		cg.setFont(numberFont2);
		// The composite is reset to opaque here, because the mate branch above leaves the
		// translucent one in place.
		cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		cg.drawString(String.valueOf(playTarget.getWin0()), numberOffset_x, numberOffset_y);


		if (mate1) {
			cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			cg.setColor(reachColor);
			cg.setFont(new Font("IrisUPC", Font.BOLD, size));
			cg.drawString(String.valueOf(playTarget.getWin1()),
					numberOffset_x - (size - defaultSize) / 4,
					numberOffset_y2 + (size - defaultSize) / 4);
		} else
			cg.setColor(numberColor);

		cg.setFont(numberFont2);
		cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		cg.drawString(String.valueOf(playTarget.getWin1()), numberOffset_x, numberOffset_y2);



		// playerNo uses columns 0-130 for the first player and 130-260 for the second, in the row
		// chosen by that player's color.
		cg.drawImage(Resource.playerNo, X_1P2P, Y_1P2PBG,
				X_1P2P + 130, Y_1P2PBG + 130, 0, sy0, 130, sy0 + 130, null);
		cg.drawImage(Resource.playerNo, X_1P2P, Y_1P2PBG + 132,
				X_1P2P + 130, Y_1P2PBG + 132 + 130, 130, sy1, 260, sy1 + 130, null);

		// Score marks are 65 pixels high, so the color row in Resource.score is 65 * colorIndex.
		int ssy0 = 65 * colorIndex0;
		int ssy1 = 65 * colorIndex1;

		// One column per round, for nine rounds, 50 pixels apart, so x runs from 26 to 426. AI0's
		// marks go on the row at y=558 and AI1's on the next row, 62 pixels lower. A draw mark
		// spans both rows, at 130 pixels high, using source rows 780-910.
		for (int c = 0; c < 9; c++) {
			int x = 26 + c * SCORE_SHEET_WIDTH;
			if (playTarget.getLocalWin0(c)) {
				int y = 558 + 0 * SCORE_SHEET_HEIGHT;
				cg.drawImage(Resource.score, x, y, x + 65, y + 65, 0, ssy0, 65, ssy0 + 65, null);
			}
			if (playTarget.getLocalWin1(c)) {
				int y = 558 + 1 * SCORE_SHEET_HEIGHT;
				cg.drawImage(Resource.score, x, y, x + 65, y + 65, 0, ssy1, 65, ssy1 + 65, null);
			}
			if (playTarget.getLocalDraw(c)) {
				int y = 558 + 0 * SCORE_SHEET_HEIGHT;
				cg.drawImage(Resource.score, x, y, x + 65, y + 130, 0, 780, 65, 910, null);
			}
		}
		cg.dispose();
		// The frame is copied at a fixed 522x1080, whatever size bi was created with.
		g.drawImage(bi, 0, 0, 522, 1080, null);
	}

	Font roundNumberFont1 = new Font("Trajan Pro 3", Font.PLAIN, 48);
	Font roundNumberFont2 = new Font("Trajan Pro 3", Font.BOLD, 57);
	Font turnNumberFont = new Font("IrisUPC", Font.BOLD, 48);
	Font numberFont2 = new Font("IrisUPC", Font.BOLD, 86);
	Font numberFont3 = new Font("IrisUPC", Font.BOLD, 72);
	Font aiLabelFont = new Font("メイリオ", Font.PLAIN, 28);
	Font humanLabelFont = new Font("メイリオ", Font.PLAIN, 42);

	Color numberColor = new Color(0.29019607f, 0.3254902f, 0.54509807f);
	Color reachColor = new Color(1.0f, 0.5882353f, 0.15686275f);

	/**
	 * The width and height given here size both the panel and the off-screen buffer.
	 */
	public VersusInformationFinal(int width, int height, GameReplay playTarget) {
		this.playTarget = playTarget;

		setPreferredSize(new Dimension(width, height));

		bi = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

		bg = Resource.information;

		setOpaque(false);
		// The null layout lets placing() set each label's bounds itself.
		setLayout(null);

		currentRedAiLabel = new JLabel(
				TextTrim.suppress(toAiName(this.playTarget.gi.getAI0().getName()),
				AI_NAME_MAX_LENGTH, ".."),
				JLabel.CENTER);
		currentRedAiLabel.setFont(aiLabelFont);
		currentRedAiLabel.setForeground(Color.WHITE);
		this.add(currentRedAiLabel);

		currentBlueAiLabel = new JLabel(
				TextTrim.suppress(toAiName(this.playTarget.gi.getAI1().getName()),
				AI_NAME_MAX_LENGTH, ".."),
				JLabel.CENTER);
		currentBlueAiLabel.setFont(aiLabelFont);
		currentBlueAiLabel.setForeground(Color.WHITE);
		this.add(currentBlueAiLabel);


		currentRoundLabel1 = new JLabel("--", JLabel.CENTER);
		currentRoundLabel1.setFont(roundNumberFont2);
		this.add(currentRoundLabel1);

		currentRoundLabel2 = new JLabel("--", JLabel.CENTER);
		currentRoundLabel2.setFont(roundNumberFont2);
		currentRoundLabel2.setForeground(Color.WHITE);
		this.add(currentRoundLabel2);

		currentDrawLabel = new JLabel("0", JLabel.CENTER);
		currentDrawLabel.setFont(numberFont3);
		currentDrawLabel.setForeground(Color.WHITE);
		this.add(currentDrawLabel);

		currentTurnCountLabel = new JLabel("000", JLabel.CENTER);
		currentTurnCountLabel.setFont(turnNumberFont);
		currentTurnCountLabel.setForeground(Color.WHITE);
		this.add(currentTurnCountLabel);

		iconLabel0 = new JLabel(new ImageIcon(Resource.finals_mate));
		iconLabel1 = new JLabel(new ImageIcon(Resource.finals_mate));
		this.add(iconLabel0);
		this.add(iconLabel1);

		placing();
	}

	/**
	 * Maps a fixed set of ids to colors, and returns black for any id not listed.
	 */
	private Color findColor(int graphic_id) {
		if (graphic_id == 0) {
			return new Color(0.86666667f, 0.2f, 0.14509805f);
		} else if (graphic_id == 2) {
			return new Color(0.16862746f, 0.30588236f, 0.7764706f);
		} else if (graphic_id == 15) {
			return new Color(0.18039216f, 0.654902f, 0.2509804f);
		} else if (graphic_id == 17) {
			return new Color(0.9529412f, 0.6f, 0.039215688f);
		} else if (graphic_id == 19) {
			return new Color(0.14117648f, 0.8f, 0.69803923f);
		} else if (graphic_id == 21) {
			return new Color(0.5686275f, 0.2f, 0.62352943f);
		} else if (graphic_id == 23) {
			return new Color(0.60784316f, 0.6431373f, 0.7372549f);
		} else if (graphic_id == 25) {
			return new Color(0.24313726f, 0.17254902f, 0.18039216f);
		} else {
			return Color.BLACK;
		}
	}

	/**
	 * Converts internal AI names to display names, and returns any name not listed unchanged.
	 */
	private String toAiName(String aiName) {
		if (aiName.equals("player_alpha")) {
			return "KUNOICHISHITAI";
		} else if (aiName.equals("player_beta")) {
			return "BetaAI";
		} else if (aiName.equals("player_gamma")) {
			return "gammaAI";
		} else if (aiName.equals("player_delta")) {
			return "deltaAI[6.10.9]";
		} else if (aiName.equals("player_epsilon")) {
			return "player_epsilon";
		} else if (aiName.equals("player_zeta")) {
			return "Homura";
		} else if (aiName.equals("player_eta")) {
			return "etaAI";
		} else if (aiName.equals("D0")) {
			return "D0";
		} else if (aiName.equals("AtCoder")) {
			return "sponsorAI";
		} else if (aiName.equals("DWANGO")) {
			return "DWANGO";
		} else if (aiName.equals("KLab")) {
			return "MechaAI";
		} else if (aiName.equals("teamLab")) {
			return "teamLab";
		} else {
			return aiName;
		}


	}

	/**
	 * Sizes the label to its preferred size, then places it so that (x, y) is one of its corners.
	 * Mode 1 uses the top-right corner, mode 2 the top-left, mode 3 the bottom-left and mode 4 the
	 * bottom-right. Any other mode changes only the size.
	 */
	void coordinate(JLabel label, int x, int y, int mode) {
		label.setSize(label.getPreferredSize());
		if (mode == 1) {
			label.setLocation(x - label.getWidth(), y);
		}
		if (mode == 2) {
			label.setLocation(x, y);
		}
		if (mode == 3) {
			label.setLocation(x, y - label.getHeight());
		}
		if (mode == 4) {
			label.setLocation(x - label.getWidth(), y - label.getHeight());
		}
	}

	public void dispatchUpdate() {

		int allBattle = playTarget.gi.getAllBattle();

		// The shown round is capped at allBattle, so after the last stage it keeps showing the
		// final round number. The text comparison below turns the label orange on that final
		// round.
		currentRoundLabel1.setText(String.format("%d",
				Math.min(playTarget.getStage() + 1, allBattle)));

		if (currentRoundLabel1.getText().equals(Integer.toString(allBattle))) {
			currentRoundLabel1.setForeground(Color.ORANGE);
		} else {
			currentRoundLabel1.setForeground(Color.WHITE);
		}

		currentRoundLabel2.setText(String.format("%d",
				allBattle));

		int drawCount = playTarget.getDrawCount();
		currentDrawLabel.setText("" + drawCount);

		// The turn count is zero-padded to three digits, for example 7 becomes "007".
		currentTurnCountLabel.setText(String.format("%03d",
				playTarget.getTurn()));

		iconLabel0.setVisible(playTarget.isWinTime0());
		iconLabel1.setVisible(playTarget.isWinTime1());

		// placing() runs again because new text changes each label's preferred size. Right- and
		// bottom-anchored labels must be re-measured, or they would drift.
		placing();
		repaint();
	}

	private void placing() {
		coordinate(currentRoundLabel1, 393, 70, 4);
		coordinate(currentRoundLabel2, 422, 111, 3);
		coordinate(currentDrawLabel, 450, 444, 4);
		coordinate(currentTurnCountLabel, 171, 86, 2);
		coordinate(currentRedAiLabel, 500, 168, 4);
		coordinate(currentBlueAiLabel, 500, 300, 4);
		coordinate(iconLabel0, 401, 267, 3);
		coordinate(iconLabel1, 401, 399, 3);
	}

	/**
	 * Off-screen frame buffer created in the constructor and redrawn on every paint.
	 */
	BufferedImage bi;
}
