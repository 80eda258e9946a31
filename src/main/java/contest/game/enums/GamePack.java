/*
 * Builds a square pack of valued blocks, either at given coordinates or at the n-th free cell,
 * then rotates it, checks horizontal placement and prints it. sendInt is a scratch board rebuilt
 * from the block list by add(pos, num) and toString; debugDraw shows whatever those calls last
 * wrote there.
 */
package contest.game.enums;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class GamePack
{
	//パックの一辺のサイズ
	private int size;
	//パックのブロックを並べたリスト
	private List<GameBlock> list;
	//ブロック配置の作業用配列
	private int[][] sendInt;

	public GamePack(int _size) {
		size = _size;
		list = new ArrayList<GameBlock>();
		sendInt = new int[size][size];
	}

	/**
	 * Makes new GameBlock objects, so rotating the copy leaves the source's blocks in place.
	 */
	public GamePack(GamePack src) {
		size = src.getSize();
		list = new ArrayList<GameBlock>();
		sendInt = new int[size][size];

		for (GameBlock b : src.list) {
			add(b.x, b.y, b.num);
		}
	}

	/**
	 * An occupied coordinate keeps its first block and returns false.
	 */
	public boolean add(int x, int y, int num) {
		for (GameBlock block : list)
			if (block.x == x && block.y == y)
				return false;

		list.add(new GameBlock(x, y, num));
		return true;
        }

        public int getSize() {
            return size;
        }

	public boolean add(int pos, int num) {

		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				sendInt[y][x] = 0;
			}
		}

		for (GameBlock block : list) {
			sendInt[block.y][block.x] = block.num;
		}


		// pos counts only empty cells in row-major order; in a 2x2 pack with (0,0) filled, pos 1
		// lands on x=0, y=1, and a pos past the last empty cell returns false.
		int cur = 0;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (sendInt[y][x] == 0) {
					if (cur == pos) {
						sendInt[y][x] = num;
						list.add(new GameBlock(x, y, num));
						return true;
					}
					cur++;
				}
			}
		}
		return false;
	}

	public void rotate(int rotation) {
		for (GameBlock block : list) {
			block.rotate(rotation, size);
		}
	}

	public boolean check(int pos, int width) {
		for (GameBlock block : list) {
			if (!block.check(pos, width))
				return false;
		}
		return true;
	}

	public List<GameBlock> getList() {
		return list;
	}

	@Override
	public String toString() {

		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				sendInt[y][x] = 0;
			}
		}

		for (GameBlock block : list) {
			sendInt[block.y][block.x] = block.num;
		}

		StringBuffer str = new StringBuffer();
		// The highest row index prints first, and the text ends with an END line.
		for (int y = size - 1; y >= 0; y--) {
			for (int x = 0; x < size; x++) {
				str.append(sendInt[y][x] + (x == size - 1 ? "\n" :" "));
			}
		}

		str.append("END\n");

		return str.toString();
	}

	/**
	 * 作業用配列の内容を描画する
	 * @param g
	 */
	public void debugDraw(Graphics g) {
		for (int y = size - 1; y >= 0; y--) {
			for (int x = 0; x < size; x++) {
				g.drawString(String.valueOf(sendInt[y][x]) + (sendInt[y][x] < 10 ? "  " : " "), 400 + (x * 16), 100 + (y * 16));
			}
		}
	}
}
