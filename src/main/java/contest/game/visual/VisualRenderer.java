/*
 * Draws one frame of a two-player numbered-block replay into a 960x640 image on each call to
 * render. An AnimationManager supplies the per-frame state: which grid snapshot to show, the
 * falling and vanishing blocks, the score transitions, and the opening, warning and result phases.
 * Most elements are not drawn at once; helpers queue SpritePosition entries through putSprite, and
 * paintAll sorts that list by its natural ordering and draws it in one pass. A few layers are
 * drawn straight onto the Graphics2D instead. The shown score and max chain are rebuilt every
 * frame from the turn's starting values plus the score transitions whose start frame has passed.
 */
package contest.game.visual;

import contest.game.GameReplay;
import contest.game.enums.GameBlock;
import contest.game.enums.GameGrid;
import contest.game.enums.GamePack;
import contest.game.visual.model.AiColorModel;
import contest.game.visual.model.AnimationManager;
import contest.game.visual.model.Digest;
import contest.game.visual.model.FallingBlock;
import contest.game.visual.model.Particle;
import contest.game.visual.model.ScoreTransition;
import contest.game.visual.model.Sprite;
import contest.game.visual.model.SpritePosition;
import contest.game.visual.model.VanishingBlock;
import contest.game.visual.model.VaryPointModel;
import contest.game.visual.model.VisualTurn;
import contest.game.visual.model.enums.Distance;
import contest.util.resource.Resource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Construct once per replay, then call render once per displayed frame; the other drawing helpers
 * use the Graphics2D, image and sprite list that render sets up.
 */
public class VisualRenderer {

	/**
	 * When true and AiColorModel.isEnemy accepts the 2P color index, render asks the timeline to
	 * include the warning overlay.
	 */
	boolean isFinal = false;
	
	//	盤面
	private Graphics2D g;
	/**
	 * The target image of the current render call; copyImage snapshots it.
	 */
	private BufferedImage bi;
	private AnimationManager animationManager;
	/**
	 * Draw queue for the current frame. render replaces it at the start of each call, and
	 * putSprite appends to it. Anything queued after paintAll runs in the same call is never
	 * drawn.
	 */
	private List<SpritePosition> spriteCollectionList;
	private VisualTurn visualTurn;
	/**
	 * Counts render calls since construction. It is separate from the AnimationManager frame and
	 * drives the character animation and the scrolling backdrop.
	 */
	private int animFrame;
	private List<VaryPointModel> varyPointList;
	
	// 盤面のオフセットのX座標
	final int OFFSET_X_2P = 985 - VisualConst.MAP_CHIP_SCALED_WIDTH * 9 -330;
	// 盤面の縁を含めたブロックの高さ
	final int BOARD_HEIGHT = 10 + VisualConst.MAP_CHIP_SCALED_WIDTH * 19;
	// 不透明値
	final float NOT_CLEAR = 1.0f;
	/**
	 * Used for the inner panel cells of the field and next-area frames so the background shows
	 * through at half opacity.
	 */
	final float ALPHA_PANEL = 0.5f;
	final float ALPHA_BLACKOUT = 0.5f;
	final float ALPHA_TOWER = 0.5f;
	final Color bgColor = new Color(0, 0, 0);
	final Font defaultFont = new Font("", Font.BOLD, 15);
	final Font middleFont = new Font("", Font.BOLD, 25);
	/**
	 * Supplies the stage seed for the timeline and the sound-mute and skip-request flags read on
	 * each frame.
	 */
	final GameReplay parent;

	/**
	 * On map 8 this is drawn twice, 640 px apart, as a vertically scrolling backdrop.
	 */
	BufferedImage backGround;
	
	//	演出
	List<Particle> particles;
	
	// 霧散演出
	int blackhallRadius = 70;
	int blackhallForce = 3000;
	double particleScale = 1.0;
	int particleApeearInterval = 2;
	
	//	色指定
	private int p1CharaFaceId;
	private int p2CharaFaceId;
	
	/**
	 * No Graphics2D exists until the first render call, so no painting helper may run before it.
	 */
	public VisualRenderer(GameReplay parent) {
		this.parent = parent;
		animationManager = new AnimationManager();
		varyPointList = new ArrayList<VaryPointModel>();
	}

	/**
	 * Paints the whole frame, then advances the animation by speed. A null inputTurn keeps the
	 * previous turn and its timeline; with no turn ever set, only the black fill is drawn. Returns
	 * true when the parent requests a skip or the manager reports the animation has ended.
	 */
	public boolean render(
		BufferedImage bi,
		VisualTurn inputTurn,
		Digest digest,
		int speed,
		int colorIndex0,
		int colorIndex1,
		int mapSeed) {

		//	アニメーションフレームを進める
		animFrame++;
		// The color indices double as indices into the character face and animation sprite arrays,
		// so they must be in range for SpriteCollection.
		p1CharaFaceId = colorIndex0;
		p2CharaFaceId = colorIndex1;
		// A fresh queue per frame, so sprites from the previous frame never carry over.
		spriteCollectionList = new ArrayList<SpritePosition>();
		
		//	visualTurnに値があるときのみ実行
		if (inputTurn != null) {
			//	受け取ったTurn情報をセット
			//	次のターンへの予備動作
			
			this.visualTurn = inputTurn;
			// The warning needs both the final flag and an enemy 2P color; otherwise the timeline
			// is built without it.
			boolean showWarning = (isFinal && AiColorModel.isEnemy(colorIndex1));
			//	TIMELINEのセット
			animationManager.setTimeLine(inputTurn, speed, parent.getGameSeedAddStage(), showWarning, colorIndex0, colorIndex1);
		}
		this.bi = bi;
		// Each call draws with a new Graphics2D on the given image. Disposing the old one releases
		// it, and it also resets the composite and the hints left by the previous frame.
		if (this.g != null) this.g.dispose();
		this.g = bi.createGraphics();

		//	グラフィックの設定
		g.setRenderingHint(
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(defaultFont);
		//	背景を黒で塗りつぶす
		g.setColor(bgColor);
		// Clears the full 960x640 area, so nothing from an earlier frame of a reused image
		// remains.
		g.fillRect(0, 0, 960, 640);
		
//		画面周りを描いていく
		if(this.visualTurn != null){

			// True only for mapSeed 8.
			if ( mapSeed < 9 && mapSeed >= 8) {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,  0.5f));
				// The y offset grows by one pixel every 5 render calls and wraps at 640. For
				// example, animFrame 1000 gives 200, so the copies sit at 200 and -440 and
				// together cover the screen.
				g.drawImage(backGround, 0, animFrame/5%640, null);
				g.drawImage(backGround, 0, animFrame/5%640 - 640, null);
				paintLight(-25, 10);
				paintLight( OFFSET_X_2P, 10);
			}
			// The right half reuses the same background sprite, mirrored horizontally.
			paintBackground(0, 0, mapSeed, false);
			paintBackground(480, 0, mapSeed, true);
			paintFrame(VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT, 10, mapSeed);
			paintFrame(VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT, 10, mapSeed);
			// Each next area shows that player's upcoming pack from the current turn state.
			paintNextArea(
				VisualConst.WINDOW_1P_NEXTAREA_OFFSET_LEFT,
				VisualConst.WINDOW_NEXTAREA_OFFSET_TOP,
				mapSeed,
				visualTurn.states[0].nextPack);
			paintNextArea(
				VisualConst.WINDOW_2P_NEXTAREA_OFFSET_LEFT,
				VisualConst.WINDOW_NEXTAREA_OFFSET_TOP,
				mapSeed,
				visualTurn.states[1].nextPack);
			// The grid snapshot is chosen by the index the manager holds for this frame, so the
			// field steps through the turn's sequence of grid states as the animation plays.
			paintBlock(
				visualTurn.states[0].gridSeq.get(animationManager.getGridState_1P()),
				VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT,
				10,
				animationManager.getFallingBlock_1P(),
				animationManager.getVanishingBlock_1P());
			paintBlock(
				visualTurn.states[1].gridSeq.get(animationManager.getGridState_2P()),
				VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT,
				10,
				animationManager.getFallingBlock_2P(),
				animationManager.getVanishingBlock_2P());
			// Score and max chain are the frame-dependent values from the getters below, while the
			// ojama, remaining think time and win counts come straight from the turn.
			paintScore(
				getCurrentScore1P(),
				getCurrentMaxChain1P(),
				getCurrentOjama1P(),
				visualTurn.states[0].thinkTimeLeft,
				visualTurn.win0,
				VisualConst.WINDOW_1P_INFO_OFFSET_LEFT,
				VisualConst.WINDOW_INFO_OFFSET_TOP,
				0);
			paintScore(
				getCurrentScore2P(),
				getCurrentMaxChain2P(),
				getCurrentOjama2P(),
				visualTurn.states[1].thinkTimeLeft,
				visualTurn.win1,
				VisualConst.WINDOW_2P_INFO_OFFSET_LEFT,
				VisualConst.WINDOW_INFO_OFFSET_TOP,
				1);
			paintTurn();
			
			paintCharacterFace1P(VisualConst.WINDOW_1P_CHARA_FACE_OFFSET_LEFT, VisualConst.WINDOW_CHARA_FACE_OFFSET_TOP);
			paintCharacterFace2P(VisualConst.WINDOW_2P_CHARA_FACE_OFFSET_LEFT, VisualConst.WINDOW_CHARA_FACE_OFFSET_TOP);
			// Each character is placed 160 px apart at y 500, with its animation picked by that
			// player's color index.
			paintCharacter(362, 500, p1CharaFaceId);
			paintCharacter(522, 500, p2CharaFaceId);
			//	連鎖スコア
			printEraseScore1P();
			printEraseScore2P();
			
			//	シーケンス別の描画
			paintAll(mapSeed);
			
			// Composite is state on the Graphics2D, and paintAll leaves behind whatever alpha its
			// last sprite used; this puts it back to opaque before the overlays.
			setNotClear(g);
			int i = 30; //フォントのサイズ
			int offset_y = 100 - 8; //フォントを画面に表示させるyの値
			// The result and opening overlays are drawn directly after paintAll, so they sit above
			// every queued sprite.
			if ( animationManager.isResultTime() ) {
				paintResult(
					visualTurn.states[0].isDead,
					visualTurn.states[1].isDead);
			}
			if ( animationManager.isOpenEffect() ) {				
				paintOpening();
			}
			
			// 警告文
			if ( animationManager.isInWarning() ) {
				// frame is the time since the warning started and frameLength its total span, both
				// in manager frames.
				int frame = animationManager.getAnimationFrame() - animationManager.getWarningStartFrame();
				int frameLength = animationManager.getWarningEndFrame() - animationManager.getWarningStartFrame();
				float alpha = 1.0f;
				// Fade-in: frames 0 to 9 give alpha 0.0 to 0.9.
				if (frame < 10) {
					alpha = 0.1f * frame;
				}
				// Fade-out, which overrides the fade-in. With 15 frames left alpha is 0.5; with 10
				// or fewer left it is 0 or below.
				if (frameLength - frame < 20) {
					alpha = 0.1f * (frameLength - frame - 10);
				}
				// Skipping non-positive alpha matters, because AlphaComposite.getInstance rejects
				// values outside 0 to 1.
				if (alpha > 0) {
					BufferedImage logoImage = AiColorModel.getLogo(colorIndex1);
					if (logoImage != null) {
						int x = 112;
						// Centers the 300 px tall warning image within the board height.
						int y = (BOARD_HEIGHT - 300) / 2;
						g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));									
						g.drawImage(Resource.warningImage, x, y, null);
						g.drawImage(logoImage, x + 370, y + 100, null);					
					}
				}
			}
			
			//	サウンドの実行
			if (!parent.isSoundMute()) {
				animationManager.playSounds(speed);
			}
		}
		//	アニメーションフレームを加算する
		animationManager.incrFrame(speed);

		
		
		// A skip request ends the animation at once, whatever the timeline state is.
		if (parent.isAnimationSkipRequested()) {
			return true;
		} else {
			//	フラグ側から終了の判定
			return animationManager.isEnd();
		}
	}

	//	AnimationFlag順に描写する
	private void paintAll(int mapSeed) {

		// The draw order comes from SpritePosition's natural ordering, not from the order in which
		// entries were queued.
		Collections.sort(spriteCollectionList);
		for (int i = 0; i < spriteCollectionList.size(); i++) {
			SpritePosition sp = spriteCollectionList.get(i);
			
			// A cross entry draws a yellow 40x40 corner-bracket outline centred on (x, y) instead
			// of an image.
			if (sp.cross) {
				int thin = 8;
				int size = 20;
				// Indexed by mapSeed, so mapSeed must be between 0 and 13 whenever a cross entry
				// exists.
				float[] ALPHA_CROSS = new float[] { 0.7f, 0.8f, 0.8f, 0.8f, 0.8f, 0.9f, 0.7f,   0.8f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f} ;
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_CROSS[mapSeed]));
				g.setColor(Color.YELLOW);
				int rackLength = 5;
				// length is 20-8-5 = 7. Each side is split into two 7 px bars: on the left edge
				// they run from y-12 to y-5 and from y+5 to y+12, which leaves a 10 px gap in the
				// middle of every side.
				int length = size - thin - rackLength;
				g.fillRect(sp.x - size, sp.y - size, thin, thin);	// 左上
				g.fillRect(sp.x - size, sp.y + size - thin, thin, thin);	// 左下
				g.fillRect(sp.x + size - thin, sp.y - size, thin, thin);	// 右上
				g.fillRect(sp.x + size - thin, sp.y + size - thin, thin, thin);	// 右下
				g.fillRect(sp.x - size, sp.y - size + thin, thin, length);	// 左
				g.fillRect(sp.x - size, sp.y + rackLength, thin, length);	// 左
				g.fillRect(sp.x + size - thin, sp.y - size + thin, thin, length);	// 右
				g.fillRect(sp.x + size - thin, sp.y + rackLength, thin, length);	// 右
				g.fillRect(sp.x - size + thin, sp.y - size, length, thin);	// 上
				g.fillRect(sp.x + rackLength, sp.y - size, length, thin);	// 上
				g.fillRect(sp.x - size + thin, sp.y + size - thin, length, thin);	// 下
				g.fillRect(sp.x + rackLength, sp.y + size - thin, length, thin);	// 下
			}else if (sp.blackout) {
				// A blackout entry darkens the 960x448 strip starting at y 10 at half opacity.
				// Entries sorted after it are drawn over the dimmed area.
				g.setColor(Color.BLACK);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_BLACKOUT));				
				g.fillRect(0, 10, 960, 448);
			}else{
				// Every other entry is an image drawn with its own alpha, rotation and scale.
				paintSprite(sp.image, sp.sprite, sp.x, sp.y, sp.alpha, sp.theta, sp.scale);				
			}
		}

	}

	// ###########################################################################################
	// #		画像貼り付け
	// ###########################################################################################
	
	private void paintSprite(BufferedImage image, Sprite sprite, int x, int y) {
		// These overloads all draw at once on the field Graphics2D; unlike putSprite, they bypass
		// the sorted queue.
		paintSprite(g, image, sprite, x, y, 1.0f, 0.0, 1.0, false);
	}

	private void paintSprite(BufferedImage image, Sprite sprite, int x, int y, float alpha, double theta, double scale) {
		paintSprite(g, image, sprite, x, y, alpha, theta, scale, false);
	}
	private void paintSprite(BufferedImage image, Sprite sprite, int x, int y, float alpha, double theta, double scale, boolean isMirrored) {
		paintSprite(g, image, sprite, x, y, alpha, theta, scale, isMirrored);
	}

	/**
	 * Draws the sprite's source rectangle from the sheet with (x, y) as its top-left corner. A
	 * null sprite draws nothing. The composite is set on each call, so alpha does not leak between
	 * sprites.
	 */
	private void paintSprite(Graphics2D g, BufferedImage image, Sprite sprite, int x, int y, float alpha, double theta, double scale, boolean isMirrored) {
		
		if (sprite != null) {
			int size_x = sprite.rx - sprite.lx;
			int size_y = sprite.dy - sprite.uy;
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			// With no rotation and no scaling, the sheet region is copied directly without
			// building a transform.
			if (theta == 0 && scale == 1) {
				if (isMirrored) {
					// Swapping the destination x corners flips the image horizontally while it
					// still covers x to x+size_x.
					g.drawImage(image, x + size_x, y, x, y + size_y,
						sprite.lx, sprite.uy, sprite.rx, sprite.dy, null);					
				}else{
					g.drawImage(image, x, y, x + size_x, y + size_y,
						sprite.lx, sprite.uy, sprite.rx, sprite.dy, null);					
				}
			} else {
				// Here the sub-image is translated to (x, y) and scaled. A mirror uses a negative
				// x scale, which lays the image out to the left of x.
				AffineTransform atf = new AffineTransform();
				atf.translate(x, y);
				if (isMirrored) {
					atf.scale(-1.0 * scale, scale);
				}else{
					atf.scale(scale, scale);					
				}
				// The rotation pivot is the sprite centre in unscaled sprite coordinates, because
				// the rotate is applied after the scale in the transform.
				atf.rotate(theta, 0.5 * size_x, 0.5 * size_y);
				g.drawImage(image.getSubimage(sprite.lx, sprite.uy, size_x, size_y), atf, null);
			}
		}
	}
	/**
	 * Unlike the sprite overloads, this one treats (x, y) as the image centre and draws the whole
	 * image.
	 */
	private void paintSprite(BufferedImage image, int x, int y, float alpha, double theta, double scale) {
		int size_x = image.getWidth();
		int size_y = image.getHeight();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		if (theta == 0 && scale == 1) {
			g.drawImage(image, x - size_x / 2, y - size_y / 2, null);
		} else {
			AffineTransform atf = new AffineTransform();
			// Shifting by half the scaled size keeps the centre at (x, y). For example, a 100 px
			// image at scale 2 is moved left by 100.
			atf.translate(x - size_x * scale / 2.0, y - size_y * scale / 2.0);
			atf.scale(scale, scale);					
			atf.rotate(theta, 0.5 * size_x, 0.5 * size_y);
			g.drawImage(image, atf, null);
		}
	}

	/**
	 * Draws a region of the skill sheet at once, unrotated and unscaled.
	 */
	private void paintSkillSprite(Sprite sprite, int x, int y, float alpha) {
		
		if (sprite != null) {
			int size_x = sprite.rx - sprite.lx;
			int size_y = sprite.dy - sprite.uy;
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			g.drawImage(Resource.skillChip, x, y, x + size_x, y + size_y,
				sprite.lx, sprite.uy, sprite.rx, sprite.dy, null);
		}
	}

	/**
	 * Picks the animation image frame % sprites.length. For example, frame 9 with 4 images shows
	 * index 1.
	 */
	private void putSprites(BufferedImage image, Sprite [] sprites, int x, int y, float alpha, double scale, Distance dist, int frame) {
		putSprites(image, sprites, 0, 0, x, y, alpha, 0, scale, dist, frame);
	}
	private void putSprites(BufferedImage image, Sprite [] sprites, int r, int c, int offset_x, int offset_y, float alpha, Distance dist, int frame) {
		putSprites(image, sprites, r, c, offset_x, offset_y, alpha, 0, 1.0, dist, frame);
	}
	private void putSprites(BufferedImage image, Sprite [] sprites, int r, int c, int offset_x, int offset_y, float alpha, double theta, double scale, Distance dist, int frame) {
		// A negative frame queues nothing, which lets callers delay an animation.
		if (0 <= frame) {
			putSprite(image, sprites[frame % sprites.length], r, c, offset_x, offset_y, alpha, dist, theta, scale);
		}
	}
	
	private void putSprite(BufferedImage image, Sprite sprite, int offset_x, int offset_y, float alpha, Distance dist) {
		putSprite(image, sprite, 0, 0, offset_x, offset_y, alpha, dist, 0.0, 1.0);
	}
	private void putSprite(BufferedImage image, Sprite sprite, int r, int c, int offset_x, int offset_y, float alpha, Distance dist) {
		putSprite(image, sprite, r, c, offset_x, offset_y, alpha, dist, 0.0, 1.0);
	}
	/**
	 * Only queues the sprite. The position is the offset plus c chip widths and r chip heights, so
	 * r and c address cells in field units.
	 */
	private void putSprite(BufferedImage image, Sprite sprite, int r, int c, int offset_x, int offset_y, float alpha, Distance dist, double theta, double scale) {
		spriteCollectionList.add(new SpritePosition(image, sprite, offset_x + c * VisualConst.MAP_CHIP_SCALED_WIDTH, offset_y + r * VisualConst.MAP_CHIP_SCALED_HEIGHT, alpha, dist, theta, scale));
	}
	
	// ###########################################################################################
	// #		画像素材生成
	// ###########################################################################################
	
	private void paintBackground(int offset_x, int offset_y, int mapSeed, boolean isMirrored) {
		// Drawn at once, so both backgrounds lie beneath every queued sprite.
		paintSprite(Resource.backGround, SpriteCollection.background[0], offset_x, offset_y, 1.0f, 0.0, 1.0, isMirrored);
	}

	/**
	 * 空白マスを含んだフィールド画像を作成して貼り付け
	 * @param offset_x
	 * @param offset_y
	 */
	private void paintFrame(int offset_x, int offset_y, int mapSeed) {

		// The field frame is 21 rows by 12 columns. Rows 0 and 20 and columns 0 and 11 pick edge
		// pieces, and row 3 picks the fourth piece row of wall_2.
		for (int r = 0; r < 21; r++) {
			for (int c = 0; c < 12; c++) {
				int wall_r = 1;
				int wall_c = 1;
				float alpha = 1;
				
				if (r == 0) {
					wall_r = 0;
				} else if (r == 20) {
					wall_r = 2;
				} else if (r == 3) {
					wall_r = 3;
				}
				if (c == 0) {
					wall_c = 0;
				} else if (c == 11) {
					wall_c = 2;
				}

				// Inner cells, including the row 3 line, are drawn semi-transparent, while edge
				// cells stay opaque.
				if (wall_c == 1 && (wall_r == 1 || wall_r == 3)) {
					alpha = ALPHA_PANEL;
				}
				putSprite(Resource.stageChip, SpriteCollection.wall_2[wall_r][wall_c], r, c, offset_x, offset_y, alpha, Distance.FLOOR, 0.0, VisualConst.MAP_CHIP_SCALE);

			}
		}
	}

	/**
	 * ネクストエリアの画像を作成して貼り付け
	 * @param offset_x
	 * @param offset_y
	 * @param mapSeed
	 * @param pack PACKの情報
	 */
	private void paintNextArea(int offset_x, int offset_y, int mapSeed, GamePack pack) {

		//	壁の貼り付け
		for (int r = 0; r < 5; r++) {
			// The next area is a 5x5 frame whose edge pieces come from the same wall_2 table.
			for (int c = 0; c < 5; c++) {
				int wall_r = 1;
				int wall_c = 1;
				float alpha = 1;
				
				if (r == 0) {
					wall_r = 0;
				} else if (r == 4) {
					wall_r = 2;
				}
				if (c == 0) {
					wall_c = 0;
				} else if (c == 4) {
					wall_c = 2;
				}

				if (wall_c == 1 && wall_r == 1) {
					alpha = ALPHA_PANEL;
				}
				// The cells here are placed by hand, 21 px apart at scale 0.75, rather than
				// through putSprite's chip-size steps.
				putSprite(Resource.stageChip, SpriteCollection.wall_2[wall_r][wall_c], 0, 0, offset_x + c * 21, offset_y + r * 21, alpha, Distance.FLOOR, 0.0, 0.75);

			}
		}

		//	パックの中身を貼り付け
		if (pack != null) {
			// Each block maps to one of six block images, two numbers per image: 1-2 give id 0,
			// 3-4 give id 1, and 11 or more give id 5.
			for (GameBlock gb : pack.getList()) {
				int n = gb.num;
				//	個数計算
				int targetId = Math.min((n - 1) * 5 / 10, 5);
				
				// Pack y is flipped so that y 0 sits on row 3, the lowest inner row, and x is
				// shifted by one column past the left edge.
				int r = 3 - gb.y;
				int c = gb.x + 1;
				paintBlock_inner(n, SpriteCollection.blocks[targetId], 0, 0, offset_x + c * 21, offset_y + r * 21, 1f, 0.75);
			}
		}
	}
	
	/**
	 * The 12x12 frame pieces are 8 px apart and start one piece up and left of the face, so the
	 * border surrounds it.
	 */
	private void paintCharacterFace1P(int offsetX, int offsetY) {
		for (int r = 0; r < 12; r++) {
			for (int c = 0; c < 12; c++) {
				int wall_r = 1;
				int wall_c = 1;
				
				if (r == 0) {
					wall_r = 0;
				} else if (r == 11) {
					wall_r = 2;
				}
				if (c == 0) {
					wall_c = 0;
				} else if (c == 11) {
					wall_c = 2;
				}
				
				putSprite(Resource.miscChip, SpriteCollection.charaFaceFrame[0][wall_r][wall_c], 0, 0, offsetX + (c - 1) * 8, offsetY + (r - 1) * 8, 1f, Distance.FLOOR, 0.0, 1.0);
			}
		}
		// The 1P face is queued at double scale, in the same pass as the other queued sprites.
		putSprite(Resource.charaFaceChip, SpriteCollection.charaFace[p1CharaFaceId], 0, 0, offsetX, offsetY, 1f, Distance.FLOOR, 0.0, 2.0);
	}

	/**
	 * Same frame layout as 1P but using frame set 1. Everything here is drawn at once, beneath all
	 * queued sprites.
	 */
	private void paintCharacterFace2P(int offsetX, int offsetY) {
		for (int r = 0; r < 12; r++) {
			for (int c = 0; c < 12; c++) {
				int wall_r = 1;
				int wall_c = 1;
				
				if (r == 0) {
					wall_r = 0;
				} else if (r == 11) {
					wall_r = 2;
				}
				if (c == 0) {
					wall_c = 0;
				} else if (c == 11) {
					wall_c = 2;
				}
				
				paintSprite(Resource.miscChip, SpriteCollection.charaFaceFrame[1][wall_r][wall_c], offsetX + (c - 1) * 8, offsetY + (r - 1) * 8, 1f, 0, 1.0);
			}
		}
		// The 2P face is mirrored. The 80 px shift puts its mirrored copy in the same area as the
		// unmirrored 1P face.
		paintSprite(Resource.charaFaceChip, SpriteCollection.charaFace[p2CharaFaceId], offsetX + 80, offsetY, 1, 0, 2, true);
	}

	private void paintLight(int offset_x, int offset_y) {}

	/**
	 * Shows each chain's count label for its first 20 manager frames after the transition starts.
	 */
	private void printEraseScore1P() {

		List<ScoreTransition> st1s = animationManager.getScoreTransition_1P();
		for(ScoreTransition st : st1s){
			// f is the number of frames since this transition started; negative means it has not
			// started yet.
			int f = animationManager.getAnimationFrame() - st.getStartFrame();
			if(f >= 0 && f < 20){
				int offsetX = st.getX() + VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT;
				// Keeps the label's x between 100 and 860. For example, a raw x of 900 becomes
				// 860.
				if(offsetX < 100) offsetX = 100;
				if((offsetX+100) >= 960) offsetX = 860;
				long count = st.getChainCount();
				if(count % 10 == 1) {
					// The label rises 2 px per frame, so over 20 frames it climbs 38 px. The
					// number's unit digit ends 20 px left of the suffix sprite at offsetX.
					printLargeSystemNumber(st.getChainCount(), (offsetX-20), (st.getY() - 2*f), 2);	
				}else {
					printLargeSystemNumber(st.getChainCount(), (offsetX-20), (st.getY() - 2*f), 2);
				}

				putSprite(Resource.infoLargeChip, SpriteCollection.info_large[2][7], 0, 0, offsetX, (st.getY() - 2*f), 1.0f, Distance.FLOOR,0.0, 1.0);
			}
		}
	}

	/**
	 * Mirrors the 1P version for the 2P field offset and transitions.
	 */
	private void printEraseScore2P() {

		List<ScoreTransition> st2s = animationManager.getScoreTransition_2P();
		for(ScoreTransition st : st2s){
			int f = animationManager.getAnimationFrame() - st.getStartFrame();
			if(f >= 0 && f < 20){
				int offsetX = st.getX() + VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT;
				if(offsetX < 100) offsetX = 100;
				if((offsetX+100) >= 960) offsetX = 860;
				long count = st.getChainCount();
				if(count % 10 == 1) {
					printLargeSystemNumber(st.getChainCount(), (offsetX-20), (st.getY() - 2*f), 2);	
				}else {
					printLargeSystemNumber(st.getChainCount(), (offsetX-20), (st.getY() - 2*f), 2);
				}
				putSprite(Resource.infoLargeChip, SpriteCollection.info_large[2][7], 0, 0, offsetX, (st.getY() - 2*f), 1.0f, Distance.FLOOR,0.0, 1.0);
			}
		}
	}
	
	/**
	 * Builds a triangle-wave alpha. The phase is (frame + index*4) % num, shifted 4 frames per
	 * index; values above 1 fold back as 2 minus alpha. For example, decrSpeed 0.1, num 20 and
	 * phase 15 give 1.5, which becomes 0.5. Zero draws nothing.
	 */
	private void paintLineLight(int r, int c, float decrSpeed, int offset_x, int offset_y, int frame, int index, int num, int sr, int sc) {
		float alpha = decrSpeed * ((frame + index * 4) % num);
		if (alpha > 1.0f) {
			alpha = 2.0f - alpha;
		}
		if (alpha > 0.0f) {
			paintLight(r, c, sr, sc, offset_x, offset_y, alpha);
		}
	}
	/**
	 * Queues a white and a yellow light sprite on the same cell, each at its own depth.
	 */
	private void paintLight(int r, int c, int wall_r, int wall_c, int offset_x, int offset_y, float alpha) {
		putSprite(Resource.extraChip, SpriteCollection.whiteLight[wall_r][wall_c], r, c, offset_x, offset_y, alpha, Distance.WHITE_LIGHT);
		putSprite(Resource.extraChip, SpriteCollection.yellowLight[wall_r][wall_c], r, c, offset_x, offset_y, alpha, Distance.YELLOW_LIGHT);
	}

	/**
	 * フィールドのブロック画像を貼り付け
	 * @param grids
	 * @param offset_x
	 * @param offset_y
	 * @param fallingBlocks
	 * @param vanishingBlocks
	 */
	private void paintBlock(
		GameGrid[][] grids,
		int offset_x,
		int offset_y,
		List<FallingBlock> fallingBlocks,
		List<VanishingBlock> vanishingBlocks
	) {

		// Screen row r shows grid row length-1-r, so grid row 0 appears at the bottom. The +1 on
		// rows and columns skips the frame border.
		for (int r = 0; r < grids.length; r++) {
			for (int c = 0; c < grids[r].length; c++){
				// This local g is a grid cell; it shadows the Graphics2D field inside this loop.
				GameGrid g = grids[grids.length - 1 - r][c];
				int n = g.num;
				// Cells about to vanish or fall are left out, because the loops below draw them
				// with their animations.
				if (n > 0 && !g.willErased && !g.willFall) {
					int targetId = Math.min((n - 1) * 5 / 10, 5);
					paintBlock_inner(n, SpriteCollection.blocks[targetId], r + 1, c + 1, offset_x, offset_y, 1f, VisualConst.MAP_CHIP_SCALE);
				}
			}
		}

		//	落下中ブロック貼り付け
		int aFrame = animationManager.getAnimationFrame();
		// A falling block shows in two cases: during its fall window, or after the window when
		// lastFall is set.
		for (FallingBlock fb : fallingBlocks) {
			int n = fb.number;
			int targetId = Math.min((n - 1) * 5 / 10, 5);
			if(aFrame >= fb.startFrame && (aFrame < fb.endFrame || fb.lastFall)){
				// The drop grows by BLOCK_FALLING_SPEED per frame and is capped at the full
				// distance. For example, with start_r 5 and end_r 2 it stops after three chip
				// heights.
				int anim_offset_y = Math.min((aFrame - fb.startFrame) * VisualConst.BLOCK_FALLING_SPEED, (fb.start_r - fb.end_r) * VisualConst.MAP_CHIP_SCALED_HEIGHT);
				paintBlock_inner(n, SpriteCollection.blocks[targetId], grids.length - fb.start_r, fb.c + 1, offset_x, offset_y + anim_offset_y, 1f, VisualConst.MAP_CHIP_SCALE);
			}else if (aFrame >= fb.startFrame - 20 && aFrame < fb.startFrame) {
				paintBlock_inner(n, SpriteCollection.blocks[targetId], grids.length - fb.start_r, fb.c + 1, offset_x, offset_y, 1f, VisualConst.MAP_CHIP_SCALE);
			}
		}
		
		//	消滅中ブロック貼り付け
		for(VanishingBlock vb : vanishingBlocks){
			// idx is the frame within the vanish effect; the effect shows from its start frame
			// until endFrame.
			int idx = aFrame - vb.startFrame;
			if(idx >=0 && aFrame < vb.endFrame){
				// The effect image index is capped at 39, so longer windows keep showing the last
				// image.
				putSprite(Resource.stageChip, SpriteCollection.vanish[Math.min(idx, 39)], (grids.length - vb.r), (vb.c + 1), offset_x, offset_y, 1, Distance.FLOOR, 0.0, VisualConst.MAP_CHIP_SCALE);
			}
		}
	}
	
	/**
	 * Queues the block image, then its number on top. Only numbers up to 10 get a label; larger
	 * values show just the block.
	 */
	private void paintBlock_inner(int number, Sprite sprite, int r, int c, int offsetX, int offsetY, float alpha, double scale) {

		//	ブロック貼り付け
		putSprite(Resource.stageChip, sprite, r, c, offsetX, offsetY, alpha, Distance.FLOOR, 0.0, scale);

		//	数値貼り付け
		if(number <= 10){
			// Ten is the only two-digit label, built from the second number set's 1 and 0.
			if(number >= 10){
				putSprite(Resource.stageChip, SpriteCollection.numbers[1][(int) (number / 10)], r, c, offsetX, offsetY, alpha, Distance.FLOOR, 0.0, scale);
				// The second digit sits 14*scale px to the right, for example 14 px at scale 1.0.
				putSprite(Resource.stageChip, SpriteCollection.numbers[1][(int) (number % 10)], r, c, offsetX + (int)(28.0 * scale / 2), offsetY, alpha, Distance.FLOOR, 0.0, scale);
			}else {
				// Single digits use the first number set, indexed by the number itself.
				putSprite(Resource.stageChip, SpriteCollection.numbers[0][(int) number], r, c, offsetX, offsetY, alpha, Distance.FLOOR, 0.0, scale);
			}	
		}

	}
	
	/**
	 * キャラクター画像の貼り付け
	 * @param offsetX
	 * @param offsetY
	 * @param charaId
	 */
	private void paintCharacter(int offsetX, int offsetY, int charaId) {
		// animFrame/4 holds each animation image for four render calls, at double scale.
		putSprites(Resource.charaFaceChip, SpriteCollection.charaAnim[charaId], offsetX, offsetY, 1.0f, 2.0, Distance.FLOOR, (animFrame / 4));
	}
	
	/**
	 * フィールドの下のUIを作成して貼り付け
	 * @param score
	 * @param maxChain
	 * @param ojama
	 * @param thinkTimeLeft
	 * @param winCount
	 * @param offsetX
	 * @param offsetY
	 * @param _colorId
	 */
	private void paintScore(long score, long maxChain, int ojama, long thinkTimeLeft, int winCount, int offsetX, int offsetY, int _colorId) {
		
		//	色ID
		int colorId = Math.min(Math.max(_colorId, 0), 1);
		// Each value is right-aligned at offsetX+105 on its own row, 53 to 54 px apart.
		printSystemNumber(score, offsetX + 105, offsetY + 22, colorId);
		printSystemNumber(maxChain, offsetX + 105, offsetY + 76, colorId);
		printSystemNumber(ojama, offsetX + 105, offsetY + 129, colorId);
		printSystemTime(thinkTimeLeft, offsetX + 105, offsetY + 182, colorId);
		// The four panel images step down by about 53.2 px, so they land at offsets 0, 53, 106 and
		// 159.
		for(int i = 0; i < 4; i++){
			putSprite(Resource.infoChip, SpriteCollection.info[colorId][i], 0, 0, offsetX, offsetY + (int)(53.199999999999996 * i), 1.0f, Distance.FLOOR, 0.0, 1.0);
		}
		
		//	勝利数はフレームに沿って中央寄せで表示
		printWinCount(winCount, offsetX, offsetY + 218);
	}

	/**
	 * ターン数表示
	 */
	private void paintTurn() {

		// The turn header sprite is fixed at (449, 524); the number goes below it.
		putSprite(Resource.infoLargeChip, SpriteCollection.info_large[2][6], 0, 0, 449, 524, 1.0f, Distance.FLOOR, 0.0, 1.0);
		// Turns are shown one-based.
		int turn = visualTurn.turn + 1;
		//	ターン数の描画
		int wid = 0;
		// Sums the glyph widths: 12 px for a 1 and 20 px for any other digit. For example, turn 15
		// gives 20+12 = 32.
		for (int t = turn; t >= 1; t /= 10) {
			if (t % 10 == 1) {
				wid += 12;
			} else {
				wid += 20;
			}
		}
		//	左端と右端から中央位置を求める
		double offset = (960 + wid) * 0.5;
		// The unit digit's right edge lands at (960+wid)/2. For turn 15 that is 496, so the number
		// spans 464 to 496, centred on 480.
		printLargeSystemNumber(turn, (int)offset - 20, 554, 2);
	}

	/**
	 * システム数字を表示
	 * @param number
	 * @param unitDigitX
	 * @param unitDigitY
	 * @param colorId
	 */
	private void printSystemNumber(long number, int unitDigitX, int unitDigitY, int colorId) {
		// minDigit 1 prints 0 as a single 0.
		printSystemNumber(number, unitDigitX, unitDigitY, colorId, 1);
	}
	/**
	 * システム数字を最低桁数を指定して表示
	 * @param number
	 * @param unitDigitX
	 * @param unitDigitY
	 * @param colorId
	 * @param minDigit
	 */
	private void printSystemNumber(long number, int unitDigitX, int unitDigitY, int colorId, int minDigit) {
		
		// Negative values are shown as 0.
		if(number < 0) number = 0;
		int digit = (int) (number % 10);
		int offX = 0;
		// From 10,000,000 up, every digit uses the narrow image and a 9 px step so long numbers
		// fit.
		boolean half = number >= 10000000L ? true : false;
		
		// Digits are drawn right to left. A narrow 1 is moved 6 px right so its right edge lines
		// up with a 15 px digit; offX then tracks the left edge so far.
		if(digit == 1 || half){
			putSprite(Resource.infoChip, SpriteCollection.sysNum[colorId][digit][half ? 1 : 0], 0, 0, unitDigitX + 15 - 9, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
			offX -= 9;
		}else{
			putSprite(Resource.infoChip, SpriteCollection.sysNum[colorId][digit][0], 0, 0, unitDigitX, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
			offX -= 15;
		}
		long a = 10;
		// Continues while digits remain or the minimum width is not met. For example, 5 with
		// minDigit 2 draws 5 and then a leading 0.
		for (int digitCount = 1; number >= a || minDigit > digitCount; digitCount++, a *= 10) {
			digit = (int) (number / a % 10);
			if (digit == 1 || half) {
				putSprite(Resource.infoChip, SpriteCollection.sysNum[colorId][digit][half ? 1 : 0], 0, 0, unitDigitX + 15 - 9 + offX, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
				offX -= 9;
			} else {
				putSprite(Resource.infoChip, SpriteCollection.sysNum[colorId][digit][0], 0, 0, unitDigitX + offX, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
				offX -= 15;
			}
		}

	}
	
	/**
	 * 大きい数の表示
	 * @param number
	 * @param unitDigitX
	 * @param unitDigitY
	 * @param colorId
	 */
	private void printLargeSystemNumber(long number, int unitDigitX, int unitDigitY, int colorId) {
		
		// The large-number form of printSystemNumber, with 20 px digits and 12 px narrow ones, and
		// no leading-zero padding.
		if(number < 0) number = 0;
		int digit = (int) (number % 10);
		int offX = 0;
		boolean half = number >= 10000000L ? true : false;
		
		if(digit == 1 || half){
			putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[colorId][digit][half ? 1 : 0], 0, 0, unitDigitX + 20 - 12, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
			offX -= 12;
		}else{
			putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[colorId][digit][0], 0, 0, unitDigitX, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
			offX -= 20;
		}
		// Example: 120 at x puts 0 at x to x+20, 2 at x-20, and the narrow 1 at x-32 to x-20.
		for (long a = 10; number >= a; a *= 10) {
			digit = (int) (number / a % 10);
			if (digit == 1 || half) {
				putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[colorId][digit][half ? 1 : 0], 0, 0, unitDigitX + 20 - 12 + offX, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
				offX -= 12;
			} else {
				putSprite(Resource.infoLargeChip, SpriteCollection.sysNum_large[colorId][digit][0], 0, 0, unitDigitX + offX, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
				offX -= 20;
			}
		}
	}
	
	/**
	 * 開始時のラウンド数の表示
	 * @param number
	 * @param unitDigitX
	 * @param unitDigitY
	 */
	private void printRoundNumber(long number, int unitDigitX, int unitDigitY) {
		
		// The round digits are drawn at once, using 55 px digits and 30 px for a 1. The half flag
		// only changes the spacing here; the image is always picked by digit.
		if(number < 0) number = 0;
		int digit = (int) (number % 10);
		int offX = 0;
		boolean half = number >= 10000000L ? true : false;
		
		if(digit == 1 || half){
			paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[digit], unitDigitX + 55 - 30, unitDigitY, 1.0f, 0.0, 1.0);
			offX -= 30;
		}else{
			paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[digit], unitDigitX, unitDigitY, 1.0f, 0.0, 1.0);
			offX -= 55;
		}
		for (long a = 10; number >= a; a *= 10) {
			digit = (int) (number / a % 10);
			if (digit == 1 || half) {
				paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[digit], unitDigitX + 55 - 30 + offX, unitDigitY, 1.0f, 0.0, 1.0);
				offX -= 30;
			} else {
				paintSprite(Resource.resultChip, SpriteCollection.sysNum_exLarge[digit], unitDigitX + offX, unitDigitY, 1.0f, 0.0, 1.0);
				offX -= 55;
			}
		}
	}
	
	/**
	 * millisを 分:秒.1/100秒 の形で描画
	 * @param timeMillis
	 * @param unitDigitX
	 * @param unitDigitY
	 * @param colorId
	 */
	private void printSystemTime(long timeMillis, int unitDigitX, int unitDigitY, int colorId) {
		
		// Splits the milliseconds. For example, 83456 gives min 1, sec 23 and perSec 45.
		if(timeMillis < 0) timeMillis = 0;
		int min = (int) (timeMillis / 60 / 1000);
		int sec = (int) (timeMillis / 1000 % 60);
		int perSec = (int) (timeMillis / 10 % 100);
		
		//	1/100秒
		printSystemNumber(perSec, unitDigitX, unitDigitY, colorId, 2);
		// These width rules must match printSystemNumber's 9 and 15 px digit widths, or the
		// separators will overlap the digits.
		int offX = 0;
		if(perSec / 10 == 1){
			offX -= 9;
		}else{
			offX -= 15;
		}
		if(perSec % 10 == 1){
			offX -= 9;
		}else{
			offX -= 15;
		}

		// The separator after the hundredths is separator image 1, placed 9 px lower. Each
		// separator takes a 9 px slot.
		putSprite(Resource.infoChip, SpriteCollection.sysTimeComma[colorId][1], 0, 0, unitDigitX + offX + 6, unitDigitY + 9, 1.0f, Distance.FLOOR, 0.0, 1.0);
		offX -= 9;

		//	秒
		printSystemNumber(sec, unitDigitX + offX, unitDigitY, colorId, 2);
		// For 23 the seconds take 15+15, so with the earlier 30 and 9 the offset reaches -78
		// before the minutes.
		if(sec / 10 == 1){
			offX -= 9;
		}else{
			offX -= 15;
		}
		if(sec % 10 == 1){
			offX -= 9;
		}else{
			offX -= 15;
		}
		// Separator image 0 sits between minutes and seconds at the normal height.
		putSprite(Resource.infoChip, SpriteCollection.sysTimeComma[colorId][0], 0, 0, unitDigitX + offX + 6, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
		offX -= 9;
		//	分
		printSystemNumber(min, unitDigitX + offX, unitDigitY, colorId);

	}
	
	/**
	 * 勝利数の描画
	 * @param winCount
	 * @param unitDigitX
	 * @param unitDigitY
	 */
	private void printWinCount(long winCount, int unitDigitX, int unitDigitY) {
		
		// Caps the count at 99999 so the width sum stays bounded.
		int _winCount = (int) Math.min(winCount, 99999);

		//	勝利数部分の計算
		int wid = 0;
		// For example, 12 gives 20+12 = 32. Removing one wide digit leaves 12, because the unit
		// digit is drawn to the right of its given x.
		for (long w = _winCount; w >= 1; w /= 10) {
			if(w % 10 == 1){
				wid += 12;	
			}else{
				wid += 20;	
			}
		}
		//	0であるときのみ引く必要なし
		if(wid != 0){
			//	1数字分を引く
			wid -= 20;	
		}
		//	星の分を引いて中央寄せ
		int a = (105 - wid - 25) / 2;

		// a = (105-wid-25)/2. For the count 12 that is 34: the 25 px star goes at +34 and the
		// number's unit digit at +71.
		putSprite(Resource.infoLargeChip, SpriteCollection.winStar, 0, 0, a + unitDigitX, unitDigitY, 1.0f, Distance.FLOOR, 0.0, 1.0);
	
		//	勝利数の描画
		printLargeSystemNumber(_winCount, a + unitDigitX + 25 + wid, unitDigitY, 2);
	}

	/**
	 * These overloads use plain style and opacity 1 as defaults.
	 */
	private void printString(String txt, int x, int y, int size, Color color) {
		printString(txt, x, y, size, color, false, 1);
	}
	
	private void printString(String txt, int x, int y, int size,Color color,boolean isBold) {
		printString(txt, x, y, size, color, isBold, 1);
	}

	/**
	 * @param txt
	 * @param x
	 * @param y
	 * @param size
	 * @param color
	 * @param isBold
	 * @param alpha
	 */
	private void printString(String txt, int x, int y, int size,Color color,boolean isBold, float alpha) {
		
		// The composite carries over to any later draw that does not set its own.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		//	色の設定
		g.setColor(color);
		
		Font font;
		if(isBold){
			// A new Font is made on each call with an empty family name, so the platform picks the
			// face.
			font = new Font("", Font.BOLD, size);
		}else{
			font = new Font("", Font.PLAIN, size);
		}
		g.setFont(font);
		// Adding size turns y into roughly the top of the text, since drawString takes the
		// baseline.
		g.drawString(txt, x, y + size);
		
	}
	
	/**
	 * 2つの色を補完
	 * @param a
	 * @param b
	 * @param p
	 * @return
	 */
	private Color interpolate(Color a, Color b, double p) {
		// Mixes each channel linearly and clamps it to 0 to 255, so a p outside 0 to 1 still gives
		// a valid Color.
		int red = interpolate(a.getRed(), b.getRed(), p);
		int green = interpolate(a.getGreen(), b.getGreen(), p);
		int blue = interpolate(a.getBlue(), b.getBlue(), p);
		red = Math.min(255, Math.max(0, red));
		green = Math.min(255, Math.max(0, green));
		blue = Math.min(255, Math.max(0, blue));
		return new Color(red, green, blue);
	}

	/**
	 * 2つの整数を補完
	 * @param a
	 * @param b
	 * @param p
	 * @return
	 */
	private int interpolate(int a, int b, double p) {
		// Rounded linear mix. For example, a 100, b 200 and p 0.25 give 125; p 0 returns a and p 1
		// returns b.
		return (int) Math.round(a * (1.0 - p) + b * p);
	}
	

	/**
	 * プレイヤーナンバーの描画メソッド
	 * @param offset_x
	 * @param index
	 * @param srcOffset_x
	 * @param numOffset_x
	 */
	private void printPlayerNumber(int offset_x,int index,int srcOffset_x,int numOffset_x){
		//	背景
		g.setColor(Color.BLACK);
		// A 75x35 backdrop at 60% opacity behind the label.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g.fillRect(20 + offset_x, 0, 75, 35);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		// Scales a 130x130 source cell to 110x110, from (-15, -10) to (95, 100) relative to the
		// shifted x.
		g.drawImage(Resource.nameBold, -15 + offset_x + numOffset_x, -10, 95 + offset_x + numOffset_x, 100, srcOffset_x, 0, srcOffset_x + 130, 130, null);
		// The player number image is taken from row index of the sheet, 130 px per row.
		g.drawImage(Resource.playerNo, -15 + offset_x + numOffset_x, -10, 95 + offset_x + numOffset_x, 100, srcOffset_x, 130 * index, srcOffset_x + 130, 130 * (index + 1), null);
	}
	
	/**
	 * Drawn at once after paintAll, so it covers the field: a header image, the round number 75 px
	 * lower, and a second image 150 px lower.
	 */
	private void paintOpening() {
		
		int offsetX = 342;
		int offsetY = 207;
		
		paintSprite(Resource.resultChip, SpriteCollection.start_result[0], offsetX, offsetY, 1.0f, 0.0, 1.0);
		
		// The round is the stage plus one.
		int round = visualTurn.stage + 1;
		//	ラウンド数の描画
		int wid = 0;
		for (int r = round; r >= 1; r /= 10) {
			if (r % 10 == 1) {
				wid += 30;
			} else {
				wid += 55;
			}
		}
		//	左端と右端から中央位置を求める
		double offset = (960 + wid) * 0.5;
		// Centred the same way as the turn number, with 55 and 30 px widths. For round 1, wid is
		// 30 and offset is 495, so the unit digit is asked for at 440.
		printRoundNumber(round, (int)offset - 55, offsetY + 75);
		
		paintSprite(Resource.resultChip, SpriteCollection.start_result[2], offsetX, offsetY + 150, 1.0f, 0.0, 1.0);
		
	}
	
	/**
	 * Puts result image 4 on the side that wins and image 5 on the side that loses, each centred
	 * over its field, then adds a cause tag above each player that lost.
	 */
	private void paintResult(boolean dead1, boolean dead2) {

		int offsetY = 282;
		
		// Centres a 275 px wide image over a 12-chip-wide field.
		int offset = (VisualConst.MAP_CHIP_SCALED_WIDTH * 12 - 275) / 2;
		int offsetX1P = VisualConst.WINDOW_1P_FIELD_OFFSET_LEFT + offset;
		int offsetX2P = VisualConst.WINDOW_2P_FIELD_OFFSET_LEFT + offset;
		
		// If both players are dead, or both alive, the higher current score wins. Equal scores
		// show a single image 6 at x 342.
		if (dead1 && dead2) {
			//	両者とも死亡した場合は点数で決着をつける
			if(getCurrentScore1P() > getCurrentScore2P()){
				//	点数の高いほうが勝利
				paintSprite(Resource.resultChip, SpriteCollection.start_result[4], offsetX1P, offsetY, 1.0f, 0.0, 1.0);
				paintSprite(Resource.resultChip, SpriteCollection.start_result[5], offsetX2P, offsetY, 1.0f, 0.0, 1.0);
			}else if(getCurrentScore1P() < getCurrentScore2P()){
				paintSprite(Resource.resultChip, SpriteCollection.start_result[5], offsetX1P, offsetY, 1.0f, 0.0, 1.0);
				paintSprite(Resource.resultChip, SpriteCollection.start_result[4], offsetX2P, offsetY, 1.0f, 0.0, 1.0);
			}else{
				//	点数が同じとき
				paintSprite(Resource.resultChip, SpriteCollection.start_result[6], 342, offsetY, 1.0f, 0.0, 1.0);
			}
		} else if (dead1) {
			//	1Pが負け
			paintSprite(Resource.resultChip, SpriteCollection.start_result[5], offsetX1P, offsetY, 1.0f, 0.0, 1.0);
			paintSprite(Resource.resultChip, SpriteCollection.start_result[4], offsetX2P, offsetY, 1.0f, 0.0, 1.0);
		} else if (dead2) {
			//	2Pが負け
			paintSprite(Resource.resultChip, SpriteCollection.start_result[4], offsetX1P, offsetY, 1.0f, 0.0, 1.0);
			paintSprite(Resource.resultChip, SpriteCollection.start_result[5], offsetX2P, offsetY, 1.0f, 0.0, 1.0);
		} else {
			//	スコアが高いほうが勝つ場合
			if (getCurrentScore1P() > getCurrentScore2P()) {
				paintSprite(Resource.resultChip, SpriteCollection.start_result[4], offsetX1P, offsetY, 1.0f, 0.0, 1.0);
				paintSprite(Resource.resultChip, SpriteCollection.start_result[5], offsetX2P, offsetY, 1.0f, 0.0, 1.0);
			} else if (getCurrentScore1P() < getCurrentScore2P()) {
				paintSprite(Resource.resultChip, SpriteCollection.start_result[5], offsetX1P, offsetY, 1.0f, 0.0, 1.0);
				paintSprite(Resource.resultChip, SpriteCollection.start_result[4], offsetX2P, offsetY, 1.0f, 0.0, 1.0);
			} else {
				//	点数が同じとき
				paintSprite(Resource.resultChip, SpriteCollection.start_result[6], 342, offsetY, 1.0f, 0.0, 1.0);
			}
		}

		//	死亡エフェクト
		if(visualTurn.states[0].isBlockOverflowed){
			// The overflow tag takes priority over the timeout tag, and either is placed 82 px
			// above the result.
			paintSprite(Resource.resultChip, SpriteCollection.start_result[3], offsetX1P, offsetY - 82, 1.0f, 0.0, 1.0);
		}else if(visualTurn.states[0].isTimeout){
			paintSprite(Resource.resultChip, SpriteCollection.start_result[7], offsetX1P, offsetY - 82, 1.0f, 0.0, 1.0);
		}
		if(visualTurn.states[1].isBlockOverflowed){
			paintSprite(Resource.resultChip, SpriteCollection.start_result[3], offsetX2P, offsetY - 82, 1.0f, 0.0, 1.0);
		}else if(visualTurn.states[1].isTimeout){
			paintSprite(Resource.resultChip, SpriteCollection.start_result[7], offsetX2P, offsetY - 82, 1.0f, 0.0, 1.0);
		}
		
	}

	/**
	 * Lets callers ask whether the manager is in its result phase at the current frame.
	 */
	public boolean isResultTime(){
		return animationManager.isResultTime();
	}

	/**
	 * Draws the source rectangle stretched to pw by ph with nearest-neighbour sampling. The hint
	 * stays on g until the next render call makes a new Graphics2D.
	 */
	private void zoom(BufferedImage image, int px, int py, int pw, int ph, int sx, int sy, int srx, int sdy) {
		// Nearest-neighbour keeps pixel edges sharp when enlarging.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		setNotClear(g);
		g.drawImage(image, px, py, px + pw, py + ph, sx, sy, srx, sdy, null);
	}

	/**
	 * Copies the current frame into a new image of the same size and type.
	 */
	private BufferedImage copyImage() {
		BufferedImage dest = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
		// BufferedImage.getData returns a copy of the pixels, so later drawing on bi leaves dest
		// unchanged.
		dest.setData(bi.getData());
		return dest;
	}

	
	/**
	 * Moves a sprite along a curved path from (sx, sy) to (ex, ey) as p goes from 0 to 1, bowing
	 * to one side chosen by sign, and queues it at the SHIKIGAMI depth.
	 */
	private void putShikigamiSprite(BufferedImage image, Sprite sprite, int sx, int ex, int sy, int ey, int sizeOffset_x, int sizeOffset_y, double p, float alpha, int sign, double zoom) {

		//	始点から終点へのベクトルを90度回転させた方向に弧を描く
		double ct = sign * Math.PI / 2;
		// (cx, cy) is the start-to-end vector turned 90 degrees in the direction of sign.
		double cx = Math.cos(ct) * (ex - sx) - Math.sin(ct) * (ey - sy);
		double cy = Math.sin(ct) * (ex - sx) + Math.cos(ct) * (ey - sy);

		// The sideways bulge is zero at p 0 and p 1 and peaks at 0.125 of the path length at p
		// 0.5.
		double cp = 0.5 * (0.25 - (p - 0.5) * (p - 0.5));
		// Progress along the line is 0.0084 at p 0 and dips below zero near p 0.22, so the sprite
		// eases back slightly before it speeds up. It reaches exactly 1 at p 1.
		double dp = (p * 1.34 - 0.3) * (p * 1.34 - 0.3) - 0.0816;
		
		// At p 0.5 the sprite is only about 5.5% of the way along the line but is pushed sideways
		// by an eighth of its length.
		int x = interpolate(sx, ex, dp) + (int)Math.round(cx * cp);
		int y = interpolate(sy, ey, dp) + (int)Math.round(cy * cp);
		// The size offsets shift the final point, so callers can position the sprite by something
		// other than its top-left corner.
		spriteCollectionList.add(new SpritePosition(image, sprite, x + sizeOffset_x, y + sizeOffset_y, alpha, Distance.SHIKIGAMI, 0.0, zoom));
	}
	/**
	 * Resets the given Graphics2D to fully opaque source-over drawing.
	 */
	private void setNotClear(Graphics2D g) {
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, NOT_CLEAR));
	}
	
	/**
	 * Returns the number of render calls so far, not the AnimationManager frame.
	 */
	public int getAnimFrame(){
		return animFrame;
	}
	
	// ###########################################################################################
	// #		フレームに沿った変数の取得
	// ###########################################################################################(VisualTurnから変化することのある変数)
	private long getCurrentScore1P(){
		// Starts from the turn's initial score and adds each transition whose start frame has been
		// reached, so the score steps up as each chain begins.
		long l = visualTurn.states[0].initialScore;
		for (ScoreTransition st : animationManager.getScoreTransition_1P()) {
			// A transition counts from its start frame onward and is never removed, so the score
			// does not drop within a turn.
			if (animationManager.getAnimationFrame() >= st.getStartFrame()) {
				l += st.getTurnScore();
			}
		}
		return l;
	}
	private long getCurrentScore2P(){
		long l = visualTurn.states[1].initialScore;
		for (ScoreTransition st : animationManager.getScoreTransition_2P()) {
			if (animationManager.getAnimationFrame() >= st.getStartFrame()) {
				l += st.getTurnScore();
			}
		}
		return l;
	}
	private long getCurrentMaxChain1P(){
		// The turn's stored max chain, raised by the chain count of any transition that has
		// already started.
		long l = visualTurn.states[0].maxChain;
		for (ScoreTransition st : animationManager.getScoreTransition_1P()) {
			if(animationManager.getAnimationFrame() >= st.getStartFrame()){
				//	最大連鎖数を更新
				l = Math.max(l, st.getChainCount());
			}
		}
		return l;
	}
	private long getCurrentMaxChain2P(){
		long l = visualTurn.states[1].maxChain;
		for (ScoreTransition st : animationManager.getScoreTransition_2P()) {
			if(animationManager.getAnimationFrame() >= st.getStartFrame()){
				//	最大連鎖数を更新
				l = Math.max(l, st.getChainCount());
			}
		}
		return l;
	}
	private int getCurrentOjama1P(){
		// The ojama count is not animated; it comes straight from the turn state.
		int i = visualTurn.states[0].ojama;
		return i;
	}
	private int getCurrentOjama2P(){
		int i = visualTurn.states[1].ojama;
		return i;
	}
}
