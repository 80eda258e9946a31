/*
 * Test player that parses the full game input each turn but answers with a random move. On the
 * first turn it reads the header and all packs, then drops those lines so the rest matches the
 * per-turn layout that readEnv expects. Each turn it takes that turn's pack, fills up to myObj
 * empty cells with the obstacle value and rotates a copy by a seeded random quarter-turn count. It
 * then spins through an empty loop and replies with a column from 0 to 7 plus the rotation.
 */
package contest.game.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

public class FakeRandomFall extends AI {

	/**
	 * One pack per turn, indexed by turn number; each pack's rows are stored bottom-first.
	 */
	private LinkedList<int[][]> packList;
	private int turn;
	private int width;
	private int height;
	private int packSize;
	private int targetNum;
	private int maxTurn;
	private long time;
	/**
	 * Own and opponent boards, height by width, rebuilt every turn with row 0 holding the last
	 * input line of each board.
	 */
	private int[][] field;
	private int[][] opField;
	/**
	 * Obstacle counts from the per-turn block; myObj sets how many empty pack cells addObstacle
	 * fills.
	 */
	private int myObj;
	private int opObj;
	private Random rand;

	@Override
	public boolean init(long gameSeed) {
		rand = new Random(gameSeed);
		turn = 0;
		packList = new LinkedList<>();
		return true;
	}

	@Override
	public String think(String input) {
		String[] line = input.split("\n");
		// Only the first block carries the header and every pack; later blocks hold just the
		// per-turn lines.
		if (turn == 0) {
			readBoardInfo(line[0]);
			readPackInfo(line);
			ArrayList<String> tmp = new ArrayList<>();
			// Skips the header plus maxTurn packs of packSize + 1 lines, e.g. packSize 3 and
			// maxTurn 500 skip 1 + 4 * 500 = 2001 lines.
			tmp.addAll(Arrays.asList(line).subList((packSize + 1) * maxTurn + 1, line.length));
			line = tmp.toArray(new String[0]);
		}
		readEnv(line);
		// Throws IndexOutOfBoundsException once turn reaches maxTurn.
		int[][] pack = packList.get(turn);
		int rotation = rand.nextInt(4);
		// addObstacle writes into the stored pack itself, so packList keeps the added obstacle
		// cells.
		int[][] newPack = addObstacle(pack, myObj);
		newPack = rotation(newPack, rotation);

		for (long l = 0; l < 1 * 1000 * 1000; l += 1)
			;
		turn++;
		// The column comes from Math.random and is 0 to 7 whatever the width or gameSeed; only the
		// rotation follows the seed. The reply ends in CRLF.
		return String.format("%d %d\r\n", (int) (Math.random() * 8), rotation);
	}

	private void readBoardInfo(String input) {
		String[] elem = input.split(" ");
		width = Integer.parseInt(elem[0]);
		height = Integer.parseInt(elem[1]);
		packSize = Integer.parseInt(elem[2]);
		targetNum = Integer.parseInt(elem[3]);
		maxTurn = Integer.parseInt(elem[4]);
	}

	private void readPackInfo(String[] input) {
		for (int t = 0; t < maxTurn; t++) {
			int[][] pack = new int[packSize][packSize];
			for (int row = 0; row < packSize; row++) {
				String[] elem = input[t * (packSize + 1) + row + 1].split(" ");
				for (int col = 0; col < packSize; col++) {
					// Rows are flipped so index 0 holds the pack's last input row.
					pack[packSize - row - 1][col] = Integer.parseInt(elem[col]);
				}
			}
			packList.add(pack);
		}

	}

	private void readEnv(String[] input) {
		field = new int[height][width];
		opField = new int[height][width];
		time = Long.parseLong(input[1]);
		myObj = Integer.parseInt(input[2]);
		opObj = Integer.parseInt(input[height + 4]);
		readField(input, 3, field);
		readField(input, height + 5, opField);
	}

	private void readField(String[] input, int lineOffset, int[][] targetField) {
		for (int i = lineOffset; i < height + lineOffset; i++) {
			String[] line = input[i].split(" ");
			for (int j = 0; j < line.length; j++) {
				targetField[height - i + lineOffset - 1][j] = Integer.parseInt(line[j]);
			}
		}
	}

	/**
	 * Fills empty cells with targetNum + 1, scanning from the last row to row 0 and left to right
	 * in each row, until ojamaCount cells are filled or none remain. For example, packSize 3,
	 * ojamaCount 2 and an empty last row fill its two leftmost cells. A count of zero or less
	 * changes nothing.
	 */
	private int[][] addObstacle(int[][] pack, int ojamaCount) {
		int count = 0;
		if (pack != null) {
			for (int row = pack.length - 1; row >= 0 && ojamaCount - count > 0; row--) {
				for (int col = 0; col < pack.length && ojamaCount - count > 0; col++) {
					if (pack[row][col] == 0) {
						pack[row][col] = targetNum + 1;
						count++;
					}
				}
			}
		}
		return pack;
	}

	/**
	 * Builds a new packSize square; rot 1, 2 and 3 map cells as quarter, half and three-quarter
	 * turns, and any other value copies. With rot 1, newPack[0][0] takes pack[0][packSize - 1].
	 */
	private int[][] rotation(int[][] pack, int rot) {
		int[][] newPack = new int[packSize][packSize];
		for (int r = 0; r < packSize; r++) {
			for (int c = 0; c < packSize; c++) {
				switch (rot) {
				case 1:
					newPack[r][c] = pack[c][packSize - 1 - r];
					break;
				case 2:
					newPack[r][c] = pack[packSize - 1 - r][packSize - 1 - c];
					break;
				case 3:
					newPack[r][c] = pack[packSize - 1 - c][r];
					break;
				default:
					newPack[r][c] = pack[r][c];
					break;
				}
			}
		}
		return newPack;
	}

	private int getAllowedPlot(int[][] pack) {
		// pick a random column so that the pack's occupied cells stay within the field
		int l = -1;
		int r = -1;
		for (int col = 0; col < packSize; col++) {
			for (int row = 0; row < packSize; row++) {
				if (pack[row][col] != 0) {
					l = col;
					break;
				}
			}
			if (l != -1) {
				break;
			}
		}
		for (int col = packSize - 1; col >= 0; col--) {
			for (int row = 0; row < packSize; row++) {
				if (pack[row][col] != 0) {
					r = col;
					break;
				}
			}
			if (r != -1) {
				break;
			}
		}
		if (l == -1 || r == -1) {
			return 0;
		} else {
			return rand.nextInt(width - r + l) - l;
		}

	}
}
