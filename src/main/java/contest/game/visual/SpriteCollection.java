/*
 * Cuts the sprite sheets used by the visual mode into fixed rectangles when the class loads, so
 * drawing code can index ready-made Sprite objects instead of computing pixel coordinates. Each
 * static block or field initializer runs once, in textual order, and fills a final field. Every
 * rectangle is passed as start x, start y, end x, end y in sheet pixels. Nested loops over rows
 * and columns cut the grid-shaped sheets, and makeSprites builds strips of equal frames by
 * stepping a fixed-size box by a constant offset.
 */
package contest.game.visual;

import contest.game.visual.model.Sprite;

public class SpriteCollection {
	//----------------------------------------------------
	// background
	//----------------------------------------------------
	public static final Sprite[] background;
	static {
		Sprite[] _bg = new Sprite[1];
		for(int i=0; i<_bg.length; i++) {
			// Makes one 480 by 640 sprite covering the whole background sheet; growing the array
			// would add further 480-wide backgrounds to the right of the first.
			_bg[i] = new Sprite(i*VisualConst.BACKGROUND_WIDTH, 0, (i+1)*VisualConst.BACKGROUND_WIDTH, VisualConst.BACKGROUND_HEIGHT);
		}
		background = _bg;
	}
	//----------------------------------------------------
	
	//----------------------------------------------------
	// wall
	//----------------------------------------------------
	public static final Sprite[][] wall_2;
	static {
		// Builds four rows of three 28 pixel tiles from the sheet origin, indexed [row][column];
		// for example, wall_2[1][2] is the tile at (56,28)-(84,56).
		Sprite[][] _wall_2 = new Sprite[4][];
		for(int r=0; r<_wall_2.length; r++){
			_wall_2[r] = new Sprite[3];
			for(int c=0; c<_wall_2[r].length; c++){
				_wall_2[r][c] = new Sprite(c*VisualConst.MAP_CHIP_WIDTH, r*VisualConst.MAP_CHIP_HEIGHT, (c+1)*VisualConst.MAP_CHIP_WIDTH, (r+1)*VisualConst.MAP_CHIP_HEIGHT);
			}
		}
		wall_2 = _wall_2;
	}
	//----------------------------------------------------
	
	//----------------------------------------------------
	// blocks
	//----------------------------------------------------
	public static final Sprite[] blocks;
	static {
		// Builds six block tiles along the top row starting at column 3, just right of the three
		// wall columns: blocks[0] spans x 84 to 112 and blocks[5] spans x 224 to 252.
		Sprite[] _blocks = new Sprite[6];
		for(int i=0; i<_blocks.length; i++) {
			_blocks[i] = new Sprite((i+3)*VisualConst.MAP_CHIP_WIDTH, 0, (i+3+1)*VisualConst.MAP_CHIP_WIDTH, VisualConst.MAP_CHIP_HEIGHT);
		}
		blocks = _blocks;
	}
	//----------------------------------------------------
	
	//----------------------------------------------------
	// map chips
	//----------------------------------------------------
	
	public static final Sprite[][] numbers;
	static {
		// Row 0 holds ten 28 pixel glyphs, five per row, in columns 3 to 7 of tile rows 1 and 2;
		// row 1 holds ten half-width 14 pixel glyphs side by side in tile row 3 (y 84 to 112).
		Sprite[][] _numbers = new Sprite[2][10];
		for(int i=0; i<_numbers[0].length; i++) {
			int r = i/5+1;
			int c = i%5+3;
			// The literal 28 equals the tile size; index 7 gives r = 2 and c = 5, so its box is
			// (140,56)-(168,84).
			_numbers[0][i] = new Sprite(c*28, r*28, (c+1)*28, (r+1)*28);
		}
		for(int i=0; i<_numbers[1].length; i++) {
			// (i+6)*28/2 equals (i+6)*14, so index 0 starts at x 84 and index 9 ends at x 224.
			_numbers[1][i] = new Sprite((i+6)*28/2, 84, (i+7)*28/2, 84+28);
		}
		numbers = _numbers;
	}
	/**
	 * Both sprites sit in column 9 of the top two tile rows, right after the block tiles in
	 * columns 3 to 8: willFall is (252,0)-(280,28) and willVanish is one tile below it.
	 */
	public static final Sprite willFall = new Sprite(9*VisualConst.MAP_CHIP_WIDTH, 0, 10*VisualConst.MAP_CHIP_WIDTH, VisualConst.MAP_CHIP_HEIGHT);
	public static final Sprite willVanish = new Sprite(9*VisualConst.MAP_CHIP_WIDTH, VisualConst.MAP_CHIP_HEIGHT, 10*VisualConst.MAP_CHIP_WIDTH, VisualConst.MAP_CHIP_HEIGHT*2);

	public static final Sprite[] vanish;
	static {
		// Reads forty frames, ten per row, across tile rows 4 to 7; index 23 gives r = 6 and c =
		// 3, which is (84,168)-(112,196).
		Sprite[] _vanish = new Sprite[40];
		for(int i=0; i<_vanish.length; i++) {
			int r = i/10+4;
			int c = i%10;
			_vanish[i] = new Sprite(c*VisualConst.MAP_CHIP_WIDTH, r*VisualConst.MAP_CHIP_HEIGHT, (c+1)*VisualConst.MAP_CHIP_WIDTH, (r+1)*VisualConst.MAP_CHIP_HEIGHT);
		}
		vanish = _vanish;
	}
	
	public static final Sprite[] chara;
	static {
		// Because c = i/2, each pair of indices shares one 128 by 256 cell: indices 0 and 1 both
		// map to x 0 to 128, so the eight entries cover four cells.
		Sprite[] _chara = new Sprite[8];
		for(int i=0; i<_chara.length; i++) {
			int r = 0;
			int c = i/2;
			_chara[i] = new Sprite(c*128, r*256, (c+1)*128, (r+1)*256);
		}
		chara = _chara;
	}
	public static final Sprite[] charaFace;
	static {
		// Cuts eleven 40 by 40 faces along the top row; charaAnim reuses the same column index for
		// the frames under each face.
		Sprite[] _charaFace = new Sprite[11];
		for(int i=0; i<_charaFace.length; i++) {
			_charaFace[i] = new Sprite(i*VisualConst.CHARA_FACE_WIDTH, 0, (i+1)*VisualConst.CHARA_FACE_WIDTH, VisualConst.CHARA_FACE_HEIGHT);
		}
		charaFace = _charaFace;
	}
	public static final Sprite[][][] charaFaceFrame;
	static {
		// Indexed [half][row][column]: the first index picks the left or right 3 by 3 block of 8
		// pixel tiles, so [1][2][0] gives c = 3 and r = 2, which is the box (24,16)-(32,24).
		Sprite[][][] _charaFaceFrame = new Sprite[2][3][3];
		for(int i=0; i<_charaFaceFrame.length; i++) {
			for(int j=0; j<_charaFaceFrame[i].length; j++) {
				for(int k=0; k<_charaFaceFrame[i][j].length; k++) {
					int r = j;
					int c = i*3+k;
					_charaFaceFrame[i][j][k] = new Sprite(c*VisualConst.CHARA_FACE_FRAME_WIDTH, r*VisualConst.CHARA_FACE_FRAME_HEIGHT, (c+1)*VisualConst.CHARA_FACE_FRAME_WIDTH, (r+1)*VisualConst.CHARA_FACE_FRAME_HEIGHT);
				}
			}
		}
		charaFaceFrame = _charaFaceFrame;
	}
	public static final Sprite[][] charaAnim;
	static {
		// Face i's four frames sit in the rows under it, starting one face height down:
		// charaAnim[2][0] is (80,40)-(120,80).
		Sprite[][] _charaAnim = new Sprite[11][4];
		for(int i=0; i<_charaAnim.length; i++) {
			for(int j=0; j<_charaAnim[i].length; j++) {
				_charaAnim[i][j] = new Sprite(i*VisualConst.CHARA_FACE_WIDTH, (j+1)*VisualConst.CHARA_FACE_HEIGHT, (i+1)*VisualConst.CHARA_FACE_WIDTH, (j+2)*VisualConst.CHARA_FACE_HEIGHT);
			}
		}
		charaAnim = _charaAnim;
	}
	public static final Sprite[] start_result;
	static {
		// Numbers the eight 275 by 75 tiles column first: index i*4+j reads column i, row j, so
		// index 5 is (275,75)-(550,150).
		Sprite[] _result = new Sprite[8];
		for(int i=0; i<2; i++) {
			for(int j=0; j<4; j++) {
				_result[i*4+j] = new Sprite(i*275, j*75, (i+1)*275, (j+1)*75);
			}
		}
		start_result = _result;
	}
	public static final Sprite[] sysNum_exLarge;
	static {
		Sprite[] _sysNum_exL = new Sprite[10];
		// Indices 0 and 1 are the comma and plus cells marked below; indices 2 to 9 are eight 55
		// pixel cells that start after the 30 pixel plus, so index 9 ends at x 470, where the
		// comma cell begins.
		int yStart = 300;
		int yEnd = yStart+75;
		_sysNum_exL[0] = new Sprite(470, yStart, 470+55, yEnd); // comma
		_sysNum_exL[1] = new Sprite(0, yStart, 30, yEnd); // plus
		for(int i=0; i<8; i++) {
			_sysNum_exL[i+2] = new Sprite((30*1)+i*55, yStart, (30*1)+(i+1)*55, yEnd);
		}
		sysNum_exLarge = _sysNum_exL;
	}
	
	public static final Sprite[][] info;
	static {
		// Builds a 3 by 8 grid of 152 by 19 panels indexed [column][row]; for example, info[1][3]
		// is (152,57)-(304,76).
		Sprite[][] _info = new Sprite[3][8];
		for(int i=0; i<_info.length; i++) {
			for(int j=0; j<_info[i].length; j++) {
				_info[i][j] = new Sprite(i*VisualConst.INFO_WIDTH, j*VisualConst.INFO_HEIGHT, (i+1)*VisualConst.INFO_WIDTH, (j+1)*VisualConst.INFO_HEIGHT);
			}
		}
		info = _info;
	}
	public static final Sprite[][] info_large;
	static {
		// Uses the same layout at the larger 200 by 25 cell size, so info_large[1][3] is
		// (200,75)-(400,100).
		Sprite[][] _info_l = new Sprite[3][8];
		for(int i=0; i<_info_l.length; i++) {
			for(int j=0; j<_info_l[i].length; j++) {
				_info_l[i][j] = new Sprite(i*VisualConst.TURN_WIDTH, j*VisualConst.TURN_HEIGHT, (i+1)*VisualConst.TURN_WIDTH, (j+1)*VisualConst.TURN_HEIGHT);
			}
		}
		info_large = _info_l;
	}
	
	public static final Sprite[][][] sysNum;
	static {
		// For each of the three 152 pixel columns, [i][k][0] are the glyphs on info row 4 (y 76 to
		// 95) and [i][k][1] are the gray set on row 5; colOff shifts every box into column i.
		Sprite[][][] _sysNum = new Sprite[3][10][2];
		int yStart = 19*4;
		int yEnd = yStart+19;
		for(int i=0; i<_sysNum.length; i++) {
			int colOff = i*VisualConst.INFO_WIDTH;
			_sysNum[i][0][0] = new Sprite(127+2+colOff, yStart, 127+17+colOff, yEnd); // comma
			_sysNum[i][1][0] = new Sprite(colOff, yStart, colOff+VisualConst.INFO_NUMBER_1_WIDTH, yEnd); // plus
			for(int j=0; j<8; j++) {
				// The eight 15 pixel glyphs start after the 9 pixel plus: j = 7 spans x 114 to
				// 129, exactly where the comma cell (129 to 144) starts.
				_sysNum[i][j+2][0] = new Sprite(VisualConst.INFO_NUMBER_1_WIDTH+j*VisualConst.INFO_NUMBER_WIDTH+colOff, yStart, VisualConst.INFO_NUMBER_1_WIDTH+(j+1)*VisualConst.INFO_NUMBER_WIDTH+colOff, yEnd);
			}
			for(int j=0; j<_sysNum[i].length; j++) { // gray number
				// All ten gray cells use the narrow 9 pixel width, so [i][9][1] spans x 81 to 90
				// plus colOff and y 95 to 114.
				_sysNum[i][j][1] = new Sprite(j*VisualConst.INFO_NUMBER_1_WIDTH+colOff, yStart+VisualConst.INFO_HEIGHT, (j+1)*VisualConst.INFO_NUMBER_1_WIDTH+colOff, yEnd+VisualConst.INFO_HEIGHT);
			}
		}
		sysNum = _sysNum;
	}

	public static final Sprite[][] sysTimeComma;
	static {
		// Cuts one 8 pixel column at x 144 to 152 in each info column, which is that column's
		// right edge: [i][0] covers the full row y 76 to 95 and [i][1] covers only its lower part
		// from y 85.
		Sprite[][] _sysTimeComma = new Sprite[3][2];
		int xStart = 144;
		for(int i=0; i<_sysTimeComma.length; i++) {
			int colOff = i*VisualConst.INFO_WIDTH;
			_sysTimeComma[i][0] = new Sprite(colOff+xStart, 19*4, xStart+8+colOff, 19*5);
			_sysTimeComma[i][1] = new Sprite(colOff+xStart, 19*4 + 9, xStart + 8 + colOff, 19 * 5);
		}
		sysTimeComma = _sysTimeComma;
	}

	public static final Sprite[][][] sysNum_large;
	static {
		// Builds the larger counterpart of sysNum at the 200 by 25 size, with the normal row at y
		// 100 to 125 and the gray row at 125 to 150.
		Sprite[][][] _sysNum_l = new Sprite[3][10][2];
		int yStart = 100;
		int yEnd = yStart + VisualConst.TURN_HEIGHT;
		for(int i=0; i<_sysNum_l.length; i++) {
			int colOff = i*VisualConst.TURN_WIDTH;
			_sysNum_l[i][0][0] = new Sprite(172+colOff, yStart, 172+20+colOff, yEnd); // comma
			_sysNum_l[i][1][0] = new Sprite(colOff, yStart, VisualConst.TURN_NUMBER_1_WIDTH+colOff, yEnd); // plus
			for(int j=0; j<8; j++) {
				// The eight 20 pixel glyphs follow the 12 pixel plus: j = 7 ends at x 172, where
				// the 20 pixel comma cell starts.
				_sysNum_l[i][j+2][0] = new Sprite(VisualConst.TURN_NUMBER_1_WIDTH+j*VisualConst.TURN_NUMBER_WIDTH+colOff, yStart, VisualConst.TURN_NUMBER_1_WIDTH+(j+1)*VisualConst.TURN_NUMBER_WIDTH+colOff, yEnd);
			}
			for(int j=0; j<_sysNum_l[i].length; j++) {
				_sysNum_l[i][j][1] = new Sprite(j*VisualConst.TURN_NUMBER_1_WIDTH+colOff, yStart+VisualConst.TURN_HEIGHT, (j+1)*VisualConst.TURN_NUMBER_1_WIDTH+colOff, yEnd+VisualConst.TURN_HEIGHT);
			}
		}
		sysNum_large = _sysNum_l;
	}
	public static final Sprite winStar = new Sprite(520, 25*5, 545, 25*6);
	//----------------------------------------------------

	//----------------------------------------------------
	// pipe
	//----------------------------------------------------
	public static final int OBJECT_OFFSET_X = 1920/2;
	public static final int MAP_CHIP_OFFSET_X = 1440;
	/**
	 * Both sprites use the 40 pixel column at x 960, half of 1920: the first covers y 600 to 640
	 * and the second the row just below it.
	 */
	public static final Sprite objectSprite = new Sprite(OBJECT_OFFSET_X, 600, OBJECT_OFFSET_X+40, 640); 
	public static final Sprite objectSpriteFinal = new Sprite(OBJECT_OFFSET_X, 640, OBJECT_OFFSET_X+40, 680);
	static {
		// the result of this concatenation is not kept
		Sprite[] _object = new Sprite[1];
		_object[0] = objectSprite;
		Sprite[] _noBlinkObject = new Sprite[95];
		for(int i=0; i<_noBlinkObject.length; i++) {
			_noBlinkObject[i] = new Sprite(OBJECT_OFFSET_X, 640, OBJECT_OFFSET_X+40, 680);
		}
		// makeSprites here yields five 40 pixel frames stepping right from x 960 on y 640,
		// followed by the 95 repeated boxes built above.
		concatSprites(makeSprites(OBJECT_OFFSET_X, 640, 40, 40, 40, 0, 5), _noBlinkObject);
	}

	public static final Sprite[][] yellowLight;
	public static final Sprite[][] whiteLight;
	public static final Sprite[][] pipe;
	static {
		// Both light grids are 3 by 3 cells of 56 pixels (two tiles each way); whiteLight sits
		// three cells right of yellowLight, so whiteLight[0][0] starts at x 168.
		Sprite[][] _yellowLight = new Sprite[3][];
		Sprite[][] _whiteLight = new Sprite[3][];
		for(int r=0; r<3; r++){
			_yellowLight[r] = new Sprite[3];
			_whiteLight[r] = new Sprite[3];
			for(int c=0; c<3; c++){
				_yellowLight[r][c] = new Sprite(c*VisualConst.MAP_CHIP_WIDTH*2, r*VisualConst.MAP_CHIP_HEIGHT*2, (c+1)*VisualConst.MAP_CHIP_WIDTH*2, (r+1)*VisualConst.MAP_CHIP_HEIGHT*2);
				_whiteLight[r][c] = new Sprite((c+3)*VisualConst.MAP_CHIP_WIDTH*2, r*VisualConst.MAP_CHIP_HEIGHT*2, (c+4)*VisualConst.MAP_CHIP_WIDTH*2, (r+1)*VisualConst.MAP_CHIP_HEIGHT*2);
			}
		}

		// Builds three rows of two 28 pixel pipe tiles starting at x 1440 in tile rows 13 to 15:
		// pipe[2][1] is (1468,420)-(1496,448).
		Sprite[][] _pipe = new Sprite[3][];
		for(int r=0; r<3; r++){
			_pipe[r] = new Sprite[2];
			for(int c=0; c<2; c++){
				_pipe[r][c] = new Sprite(c*VisualConst.MAP_CHIP_WIDTH+MAP_CHIP_OFFSET_X, (r+13)*VisualConst.MAP_CHIP_HEIGHT, (c+1)*VisualConst.MAP_CHIP_WIDTH+MAP_CHIP_OFFSET_X, (r+14)*VisualConst.MAP_CHIP_HEIGHT);
			}
		}
		pipe = _pipe;
		yellowLight = _yellowLight;
		whiteLight = _whiteLight;
	}
	//----------------------------------------------------

	//----------------------------------------------------
	// tower
	//----------------------------------------------------
	public static final Sprite[] tower;
	static {
		// Tower pieces have uneven widths, so each index reads its left edge, right edge and top
		// from the three parallel tables; all are 256 tall, with indices 0 to 4 on the first row
		// and 5 to 9 on the second, so index 5 is (0,256)-(82,512).
		Sprite[] _tower = new Sprite[10];
		int[] xOffsets = {0, 80, 192, 272, 384, 0, 96, 176, 272, 368};
		int[] rights =     {78, 178, 259, 382,   459,  82, 174, 271, 358, 478};
		int[] yOffsets = {0, 0, 0, 0, 0, 256, 256, 256, 256, 256};
		for(int i=0; i<10; i++) {
			_tower[i] = new Sprite(xOffsets[i], yOffsets[i], rights[i], yOffsets[i]+256);
		}
		tower = _tower;
	}
	//----------------------------------------------------

	//----------------------------------------------------
	// skill effect
	//----------------------------------------------------
	public static final Sprite[] item = makeSprites(960, 520, 40, 40, 40, 0, 6);
	/**
	 * Each strip is num frames of a fixed box stepped by (mx, my); appearItem frame 4 is
	 * (1360,520)-(1400,560).
	 */
	public static final Sprite[] appearItem = makeSprites(1200, 520, 40, 40, 40, 0, 5);
	public static final Sprite[] getItem = makeSprites(1400, 520, 40, 40, 40, 0, 7);
	public static final Sprite[] smoke = makeSprites(960, 560, 40, 40, 40, 0, 9);
	public static final Sprite[] brakeObject = makeSprites(1160, 600, 40, 40, 40, 0, 7);
	public static final Sprite[] brakeObjectFinal = makeSprites(1160, 640, 40, 40, 40, 0, 7);
	/**
	 * thunder frames are 80 wide and 520 tall and step 80 right, so frame 2 spans x 160 to 240 and
	 * y 440 to 960.
	 */
	public static final Sprite[] thunder = makeSprites(0, 440, 80, 520, 80, 0, 3);
	public static final Sprite[] spark = makeSprites(0, 320, 40, 40, 40, 0, 5);
	/**
	 * A zero x step and a 120 y step stack these frames vertically: frame 2 is
	 * (840,240)-(960,360).
	 */
	public static final Sprite[] spinEffect = makeSprites(840, 0, 120, 120, 0, 120, 4);
	public static final Sprite[] tear = makeSprites(960, 680, 40, 40, 40, 0, 3);
	public static final Sprite[] surprise = makeSprites(960, 720, 40, 40, 40, 0, 3);
	public static final Sprite[] maruta = makeSprites(960, 760, 40, 40, 40, 0, 4);
	public static final Sprite[] impact = makeSprites(960, 800, 40, 40, 40, 0, 5);
	public static final Sprite[] melee = makeSprites(960, 840, 40, 40, 40, 0, 5);
	public static final Sprite[] shikigami = makeSprites(0, 360, 40, 40, 40, 0, 4);
	public static final Sprite dogShadow = new Sprite(480, 640, 520, 680);
	public static final Sprite escaperShadow = new Sprite(440, 640, 480, 680);
	/**
	 * mark and arrow also stack vertically; mark frame 8 spans y 3200 to 3600.
	 */
	public static final Sprite[] mark = makeSprites(0, 0, 400, 400, 0, 400, 9);
	public static final Sprite[] arrow = makeSprites(0, 0, 25, 25, 0, 25, 4);
	public static final Sprite particleLight = new Sprite(0, 192, 32, 224);
	public static final Sprite particleCore = new Sprite(32, 192, 64, 224);

	// kunai
	public static final Sprite kunai = new Sprite(240, 200, 280, 240);

	// usable skill effect
	public static final Sprite[] usableSkillEffect = makeSprites(0, 640, 40, 40, 40, 0, 6);
	// skill icon
	public static final Sprite[] iconSpeedUp = makeSprites(0, 680, 40, 40, 40, 0, 6);
	/**
	 * The icon strips all start at x 0 and step 40 right, one 40 pixel row per strip from y 680 to
	 * 1000, with a different frame count for each.
	 */
	public static final Sprite[] iconPutObject = makeSprites(0, 720, 40, 40, 40, 0, 10);
	public static final Sprite[] iconPutObjectEnemy = makeSprites(0, 760, 40, 40, 40, 0, 10);
	public static final Sprite[] iconDeleteObject = makeSprites(0, 800, 40, 40, 40, 0, 5);
	public static final Sprite[] iconDeleteObjectEnemy = makeSprites(0, 840, 40, 40, 40, 0, 5);
	public static final Sprite[] iconPutDecoy = makeSprites(0, 880, 40, 40, 40, 0, 11);
	public static final Sprite[] iconPutDecoyEnemy = makeSprites(0, 920, 40, 40, 40, 0, 11);
	public static final Sprite[] iconHolyImmolation = makeSprites(0, 960, 40, 40, 40, 0, 9);
	// skill name
	public static final Sprite speedUpName = new Sprite(0, 0, 443, 160);
	/**
	 * Skill names are 443 by 160 panels in two columns; the second column starts at x 443, and
	 * skillBand fills its fourth row.
	 */
	public static final Sprite putObjectName = new Sprite(0, 160, 443, 320);
	public static final Sprite putObjectEnemyName = new Sprite(0, 320, 443, 480);
	public static final Sprite deleteObjectName = new Sprite(0, 480, 443, 640);
	public static final Sprite deleteObjectEnemyName = new Sprite(0, 640, 443, 800);
	public static final Sprite putDecoyName = new Sprite(443, 0, 886, 160);
	public static final Sprite putDecoyEnemyName = new Sprite(443, 160, 886, 320);
	public static final Sprite holyImmolationName = new Sprite(443, 320, 886, 480);
	// skill band
	public static final Sprite skillBand = new Sprite(443, 480, 886, 640);
	// result combo draw
	public static final Sprite resultDraw = new Sprite(0, 3420, 443, 3420+285);
	public static final Sprite openEffect = new Sprite(0, 285*13, 450, 285*14);
	//----------------------------------------------------

	//----------------------------------------------------
	// private
	//----------------------------------------------------
	private static Sprite[] makeSprites(int lx, int uy, int sx, int sy, int mx, int my, int num) {
		// Frame i is an sx by sy box whose start corner is (lx + i*mx, uy + i*my); smoke with
		// (960,560,40,40,40,0,9) gives frame 3 at (1080,560)-(1120,600), and num 0 yields an empty
		// array.
		Sprite[] sprites = new Sprite[num];
		for(int i=0; i<sprites.length; i++) {
			int x = lx+i*mx;
			int y = uy+i*my;
			sprites[i] = new Sprite(x, y, x+sx, y+sy);
		}
		return sprites;
	}
	
	/**
	 * Returns a new array of a's elements followed by b's, copying references so both arrays point
	 * at the same Sprite objects; the lengths add, so 5 and 95 give 100.
	 */
	private static Sprite[] concatSprites(Sprite[] a, Sprite[] b) {
		Sprite[] sprites = new Sprite[a.length+b.length];
		for(int ind=0; ind<a.length; ind++) {
			sprites[ind] = a[ind];
		}
		for(int ind=0; ind<b.length; ind++) {
			sprites[a.length+ind] = b[ind];
		}
		return sprites;
	}
}
