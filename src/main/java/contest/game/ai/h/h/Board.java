/*
 * Holds one player's field and searches moves on it. A board read from input has no parent.
 * child() makes one copy per column and rotation of a pack, and simulation() drops the pack into
 * that copy and resolves chains with fall(); only copies that keep the hidden top rows empty are
 * returned. Each copy keeps its parent and Order, so a search can walk back to the first move.
 * value() scores a board by the best chain one extra number could start, and caches the result.
 */
package contest.game.ai.h.h;

import java.util.Arrays;
import java.util.Scanner;

public class Board {
    /** 親盤面 */
    final Board parent;
    /** 自分の落とした指示 */
    final Order order;
    /** 障害物の数 */
    public final int obstacle;
    /**
     * Rows 0 to packSize-1 are a drop area above the visible field; input rows are stored from row
     * packSize down, and row 0 is the top.
     */
    final int[][] board;
    /**
     * Integer.MIN_VALUE marks value() as not yet computed.
     */
    private int value = Integer.MIN_VALUE;
    /**
     * Number of clear rounds the last simulation() produced.
     */
    int chain = 0;

    /**
     * 入力から盤面生成
     */
    public Board(Scanner in) {
        this(GameSettings.width, GameSettings.height, in);
    }

    /**
     * 指定の大きさで入力から盤面生成
     */
    public Board(int width, int height, Scanner in) {
        parent = null;
        order = null;
        obstacle = in.nextInt();
        board = new int[height + GameSettings.packSize][width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                board[i + GameSettings.packSize][j] = in.nextInt();
            }
        }
        // Consumes the token that ends the grid, so the next Board starts reading at the
        // opponent's obstacle count.
        in.next();
    }

    /**
     * 盤面から盤面構築 盤面の数字をコピーする
     */
    private Board(Board b, Order o) {
        this.parent = b;
        this.order = o;
        // -1 marks a simulated board; only boards read from input carry an obstacle count.
        this.obstacle = -1;
        this.board = new int[b.board.length][];
        for (int i = 0; i < board.length; i++) {
            board[i] = Arrays.copyOf(b.board[i], b.board[i].length);
        }
    }

    Board[] child(int[][] pack) {
        // At most 4 * (width - packSize + 1) children are tried; the result is trimmed to those
        // that pass simulation().
        Board[] res = new Board[255];
        int bi = 0;
        for (int rot = 0; rot < 4; rot++) {
            for (int col = 0; col < GameSettings.width - GameSettings.packSize + 1; col++) {
                Board b = new Board(this, new Order(pack, col, rot));
                if (b.simulation()) {
                    res[bi++] = b;
                }
            }
            // Rotating after each pass pairs rot n with the pack turned clockwise n times, and
            // that turned pack is what Order keeps.
            pack = rotate(pack);
        }
        return Arrays.copyOf(res, bi);
    }

    /** フィールドに指定の列を落とす */
    boolean simulation() {
        // Pack rows drop from the bottom up, and each non-empty cell lands in the lowest empty
        // cell of its column, so lower pack cells settle first and upper cells stack on them.
        for (int i = GameSettings.packSize - 1; i >= 0; i--) {
            for (int j = 0; j < GameSettings.packSize; j++) {
                if (order.pack[i][j] != GameSettings.EMPTY) {
                    int col = order.col + j;
                    for (int k = board.length - 1; k >= 0; k--) {
                        if (board[k][col] == GameSettings.EMPTY) {
                            board[k][col] = order.pack[i][j];
                            break;
                        }
                    }
                }
            }
        }
        chain = fall(board);
        // フィールドからはみ出したら失敗
        for (int w = 0; w < GameSettings.width; w++) {
            // A block still in row packSize-1 after chains resolve means that column rose above
            // the visible field.
            if (board[GameSettings.packSize - 1][w] != GameSettings.EMPTY) {
                return false;
            }
        }
        return true;
    }

    /** 消去と落下を繰り返し、連鎖数を返す */
    int fall(int[][] board) {
        // 連鎖数
        int res = 0;
        // Directions are up, right, up-right and down-right, the four lines the game clears along.
        // From each start, values are summed until an empty
        // cell, the edge, or sum >= summation. Only an exact sum clears: with summation 10, 3,7
        // clears and 3,8 (11) does not.
        int[] dx = {0, 1, 1, 1};
        int[] dy = {-1, 0, -1, 1};
        // One pass per clear round: mark every cleared cell on the current board, clear them all
        // together, then compact the columns; the loop ends on the first pass with no clear.
        while (true) {
            boolean chain = false;
            boolean[][] delete = new boolean[GameSettings.height + GameSettings.packSize][GameSettings.width];
            // 落ちた後の消える任意の数字を消す
            for (int i = board.length - 1; i >= 0; i--) {
                for (int j = 0; j < GameSettings.width; j++) {
                    // それぞれの軸について消えるかどうか
                    for (int k = 0; k < 4; k++) {
                        int sum = 0;
                        int y = i;
                        int x = j;
                        while (in(y, x) && board[y][x] != GameSettings.EMPTY && sum < GameSettings.summation) {
                            sum += board[y][x];
                            y += dy[k];
                            x += dx[k];
                        }
                        if (sum == GameSettings.summation) {
                            sum = 0;
                            chain = true;
                            // Walks the same line again to mark the cells that made the sum; a
                            // cell marked by several lines is still cleared only once.
                            for (int y1 = i, x1 = j; in(y1, x1) && board[y1][x1] != GameSettings.EMPTY && sum < GameSettings.summation; y1 += dy[k], x1 += dx[k]) {
                                sum += board[y1][x1];
                                delete[y1][x1] = true;
                            }
                        }
                    }
                }
            }
            if (!chain) break;
            // マスが消えている分を修正
            res++;
            for (int w = 0; w < GameSettings.width; w++) {
                // under is the lowest row not yet taken by a kept block. Trace bottom-up [5,
                // cleared, 3]: the 5 stays and under moves up, the cleared cell empties, and the 3
                // moves down into it.
                int under = board.length - 1;
                for (int h = board.length - 1; h >= 0; h--) {
                    if (delete[h][w]) {
                        board[h][w] = GameSettings.EMPTY;
                    } else if (board[h][w] != GameSettings.EMPTY) {
                        if (h < under) {
                            board[under][w] = board[h][w];
                            board[h][w] = GameSettings.EMPTY;
                        }
                    }
                    if (board[under][w] != GameSettings.EMPTY) {
                        under--;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Drops each number from 1 to summation-1 on top of each column of a copy and keeps the
     * highest chain count fall() reports, 0 if none; the result is cached because sorting calls
     * this repeatedly.
     */
    int value() {
        if (value != Integer.MIN_VALUE) return value;
        value = 0;
        // 各列についてそれぞれ1 ~ s -1全ての数字に対しておいてみる
        for (int w = 0; w < GameSettings.width; w++) {
            for (int n = 1; n < GameSettings.summation; n++) {
                int[][] tb = new int[board.length][GameSettings.width];
                for (int i = 0; i < board.length; i++) {
                    System.arraycopy(board[i], 0, tb[i], 0, GameSettings.width);
                }
                for (int k = board.length - 1; k >= 0; k--) {
                    if (tb[k][w] == GameSettings.EMPTY) {
                        // 決まった値を詰め込んで上げる
                        tb[k][w] = n;
                        break;
                    }
                }
                int tv = fall(tb);
                if (value < tv) value = tv;
            }
        }
        return value;
    }

    /**
     * Clockwise quarter turn: for packSize 2, [[a,b],[c,d]] becomes [[c,a],[d,b]]. copyPack only
     * supplies the array, and every cell is overwritten.
     */
    int[][] rotate(int[][] pack) {
        int[][] res = copyPack(pack);
        for (int i = 0; i < GameSettings.packSize; i++) {
            for (int j = 0; j < GameSettings.packSize; j++) {
                res[j][GameSettings.packSize - i - 1] = pack[i][j];
            }
        }
        return res;
    }

    int[][] copyPack(int[][] pack) {
        int[][] res = new int[GameSettings.packSize][];
        for (int i = 0; i < GameSettings.packSize; i++) {
            res[i] = Arrays.copyOf(pack[i], GameSettings.packSize);
        }
        return res;
    }

    /**
     * The bounds cover the hidden drop rows as well as the visible field.
     */
    boolean in(int y, int x) {
        return 0 <= y && y < GameSettings.height + GameSettings.packSize && 0 <= x && x < GameSettings.width;
    }


}
