/*
 * Holds the pixel sizes of sprite cells and the screen layout for the two players' fields,
 * next-block areas, faces and info panels. The final constants are fixed, but the scaled tile
 * sizes and layout offsets are plain statics that stay 0 until init() derives them, so init must
 * run before any drawing reads them. Each derived offset builds on the ones computed before it.
 */
package contest.game.visual;

public class VisualConst {
	public static final int BACKGROUND_WIDTH = 480;
	public static final int BACKGROUND_HEIGHT = 640;
	public static final int MAP_CHIP_WIDTH = 28;
	public static final int MAP_CHIP_HEIGHT = 28;
	public static double MAP_CHIP_SCALE; // init()で設定.
	public static int MAP_CHIP_SCALED_WIDTH; // init()で設定.
	public static int MAP_CHIP_SCALED_HEIGHT; // init()で設定.
	public static final int MAP_CHIP_NEXT_BLOCK_WIDTH = 21;
	public static final int MAP_CHIP_NEXT_BLOCK_HEIGHT = 21;
	public static final int CHARA_2_WAIT_FRAME = 4;
	
	public static final int CHARA_FACE_WIDTH = 40;
	public static final int CHARA_FACE_HEIGHT = 40;
	public static final int CHARA_FACE_FRAME_WIDTH = 8;
	public static final int CHARA_FACE_FRAME_HEIGHT = 8;
	
	public static final int INFO_WIDTH = 152;
	public static final int INFO_HEIGHT = 19;
	public static final int INFO_NUMBER_WIDTH = 15;
	public static final int INFO_NUMBER_1_WIDTH = 9;
	public static final int TURN_WIDTH = 200;
	public static final int TURN_HEIGHT = 25;
	public static final int TURN_NUMBER_WIDTH = 20;
	public static final int TURN_NUMBER_1_WIDTH = 12;
	
	public static final int RESULT_LOGO_WIDTH = 275;
	public static final int RESULT_LOGO_HEIGHT = 75;
	public static final int GAME_NUMBER_WIDTH = 55;
	public static final int GAME_NUMBER_1_WIDTH = 30;
	
	public static final int GAME_WINDOW_WIDTH = 960;
	public static final int GAME_WINDOW_HEIGHT = 640;
	
	private VisualConst(){}
	
	/**
	 * BOARD_OFFSET starts at 0 and init raises it to 18, which shifts the next areas and the face
	 * and info rows.
	 */
	public static int BOARD_OFFSET = 0;
	
	public static int WINDOW_1P_FIELD_OFFSET_LEFT;
	public static int WINDOW_2P_FIELD_OFFSET_LEFT;
	public static final int WINDOW_1P_FIELD_OFFSET_LEFT_OLD = -28-12;
	public static final int WINDOW_2P_FIELD_OFFSET_LEFT_OLD = 560;
	public static final int WINDOW_FIELD_OFFSET_TOP = -6+16;

	public static int WINDOW_1P_NEXTAREA_OFFSET_LEFT;
	public static int WINDOW_2P_NEXTAREA_OFFSET_LEFT;
	public static final int WINDOW_2P_NEXTAREA_OFFSET_LEFT_OLD = 580;
	public static int WINDOW_NEXTAREA_OFFSET_TOP;
	
	public static final int WINDOW_1P_CHARACTER_OFFSET_LEFT = 362;
	public static final int WINDOW_2P_CHARACTER_OFFSET_LEFT = 522;
	public static final int WINDOW_CHARACTER_OFFSET_TOP = 500;
	
	public static int WINDOW_1P_CHARA_FACE_OFFSET_LEFT;
	public static int WINDOW_2P_CHARA_FACE_OFFSET_LEFT;
	public static int WINDOW_CHARA_FACE_OFFSET_TOP;
	
	public static int WINDOW_1P_INFO_OFFSET_LEFT;
	public static int WINDOW_2P_INFO_OFFSET_LEFT;
	public static int WINDOW_INFO_OFFSET_TOP;
	
	public static final int WINDOW_INFO_VALUE_OFFSET_LEFT = 105;
	public static final int WINDOW_INFO_OFFSET_LINEGAP = 30;
	
	public static int BLOCK_FALLING_SPEED = 10;
	public static int VANISH_WAITING_FRAME = 4; // 隣でブロックが消滅してから揺れ始めるまでの時間
	public static final int VANISH_ANIMATION_FRAME = 20;
	public static final int CHARA_WAIT_FRAME = 4;
	public static final int CHARA_WIDTH = 128;
	public static final int CHARA_HEIGHT = 256;
	
	public static void init() {
		//---------------------------------
		// set the position.
		//---------------------------------
		BOARD_OFFSET = 18;
		MAP_CHIP_SCALED_WIDTH = 28;
		MAP_CHIP_SCALED_HEIGHT = 28;
		// Both scaled sizes are 28, so the scale comes out to 1.0; the double cast keeps the
		// division from truncating if the sizes ever differ.
		MAP_CHIP_SCALE = MAP_CHIP_SCALED_WIDTH / (double)MAP_CHIP_WIDTH;
		
		// With 28 pixel tiles, the 1P field starts at x 0 and the 2P field at 960 - 336 - 28 + 28
		// = 624.
		WINDOW_1P_FIELD_OFFSET_LEFT = 28-MAP_CHIP_SCALED_WIDTH;
		WINDOW_2P_FIELD_OFFSET_LEFT = 960-12*MAP_CHIP_SCALED_WIDTH-28+MAP_CHIP_SCALED_WIDTH;
		
		// The next areas are at 0 + 336 - 31 + 18 = 323 for 1P and 624 - 0 - 73 - 18 = 533 for 2P,
		// with a top of -11 + 28 = 17.
		WINDOW_1P_NEXTAREA_OFFSET_LEFT = 2*WINDOW_1P_FIELD_OFFSET_LEFT+12*MAP_CHIP_SCALED_WIDTH-31+BOARD_OFFSET;
		WINDOW_2P_NEXTAREA_OFFSET_LEFT = WINDOW_2P_FIELD_OFFSET_LEFT-WINDOW_1P_FIELD_OFFSET_LEFT-73-BOARD_OFFSET;
		WINDOW_NEXTAREA_OFFSET_TOP = -11+MAP_CHIP_SCALED_HEIGHT;
		
		// The faces follow the next areas: 1P at 323 + 21 + 4 = 348, 2P at 533, and the top at 17
		// + 105 + 18 = 140.
		WINDOW_1P_CHARA_FACE_OFFSET_LEFT = WINDOW_1P_NEXTAREA_OFFSET_LEFT+MAP_CHIP_NEXT_BLOCK_WIDTH+4;
		WINDOW_2P_CHARA_FACE_OFFSET_LEFT = WINDOW_2P_NEXTAREA_OFFSET_LEFT + 0;
		WINDOW_CHARA_FACE_OFFSET_TOP = WINDOW_NEXTAREA_OFFSET_TOP+100+5+BOARD_OFFSET;
		
		// The info panels are at 340 for 1P and 533 - 105 + 40 + 32 = 500 for 2P, with a top of
		// 140 + 40 + 16 + 40 + 18 = 254; moving these lines above the ones they depend on would
		// read offsets that are still 0.
		WINDOW_1P_INFO_OFFSET_LEFT = WINDOW_1P_CHARA_FACE_OFFSET_LEFT-8;
		WINDOW_2P_INFO_OFFSET_LEFT = WINDOW_2P_CHARA_FACE_OFFSET_LEFT - 105 + CHARA_FACE_WIDTH + 17+15;
		WINDOW_INFO_OFFSET_TOP = WINDOW_CHARA_FACE_OFFSET_TOP + CHARA_FACE_WIDTH + CHARA_FACE_FRAME_WIDTH*2 + 40 + BOARD_OFFSET;
		//---------------------------------
	}
}
