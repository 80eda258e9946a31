/*
 * Chooses moves by searching its own future boards. think() parses the first-turn header into the
 * shared GameSettings, then reads both boards each turn. It first looks for a move whose chain
 * reaches 10. Otherwise it runs a beam search up to two packs deep, keeping the five boards with
 * the highest value() at each level, and returns the first move on the path to the best board at
 * the deepest level reached. GameSettings must be filled before any Board is built, and the turn
 * == -1 branch does this on the first call.
 */
package contest.game.ai.h.h;

import contest.game.ai.AI;

import java.util.Arrays;
import java.util.Scanner;

public class NormalAI extends AI {

    int turn;
    long millitime;
    Board my;
    Board op;

    @Override
    public boolean init(long gameSeed) {
        turn = -1;
        return true;
    }

    @Override
    public String think(String input) {
        try (Scanner in = new Scanner(input)) {
            if (turn == -1) {
                GameSettings.width = in.nextInt();
                GameSettings.height = in.nextInt();
                GameSettings.packSize = in.nextInt();
                GameSettings.summation = in.nextInt();
                GameSettings.maxTurn = in.nextInt();
                GameSettings.pack = new int[GameSettings.maxTurn][GameSettings.packSize][GameSettings.packSize];
                for (int i = 0; i < GameSettings.maxTurn; i++) {
                    for (int j = 0; j < GameSettings.packSize; j++) {
                        for (int k = 0; k < GameSettings.packSize; k++) {
                            GameSettings.pack[i][j][k] = in.nextInt();
                        }
                    }
                    in.next();
                }
            }
            turn = in.nextInt();
            millitime = in.nextLong();
            my = new Board(in);
            op = new Board(in);
        }

        // 1 step
        int[][][] myPack = getFillObstaclePack(my.obstacle);
        for (Board b : my.child(myPack[0])) {
            // A child with 10 or more clear rounds is played at once, without searching further.
            if (b.chain >= 10) {
                return b.order.toString();
            }
        }

        // 2~3 step
        int beamWidth = 5;
        // The levels are the current board plus up to two pack drops; with maxTurn - turn equal to
        // 1 the length is 2, so only one drop is searched.
        Board[][] beam = new Board[Math.min(3, GameSettings.maxTurn - turn + 1)][];// ビーム
        Board[] tmp = new Board[65535]; // バッファ

        beam[0] = new Board[]{my};
        for (int i = 0; i < beam.length - 1; i++) {
            int ti = 0;
            for (Board b : beam[i]) {
                for (Board c : b.child(myPack[i])) {
                    tmp[ti++] = c;
                }
            }
            Board[] n = Arrays.copyOf(tmp, ti);
            // Sorted by value() in descending order, so index 0 at each level is the board best
            // placed for a future chain.
            Arrays.sort(n, (a, b) -> b.value() - a.value());
            if (n.length > beamWidth) {
                n = Arrays.copyOf(n, beamWidth);
            }
            beam[i + 1] = n;
        }
        Board x = null;
        // Takes the best board of the deepest level that has any; a level with no surviving
        // children makes the loop fall back one level.
        for (int i = beam.length - 1; i > 0; i--) {
            if (beam[i].length > 0 && beam[i][0] != null) {
                x = beam[i][0];
                break;
            }
        }
        if (x == null) {
            System.err.println("dead");
            // No level below the root has a board, which means every placement overflowed.
            return "-9 -9\n";
        }
        // Walks parent links up to the board one drop below my, whose Order is the move to play
        // now.
        while (my != x.parent) {
            x = x.parent;
        }
        return x.order.toString();
    }


    /**
     * Example: with obstacle 3 and a first pack [[0,5],[0,0]], the result is [[11,5],[11,11]] and
     * later packs keep their values.
     */
    int[][][] getFillObstaclePack(int obstacle) {
        int[][][] res = new int[GameSettings.maxTurn - turn][GameSettings.packSize][];
        for (int i = 0; i < res.length; i++) {
            for (int j = 0; j < GameSettings.packSize; j++) {
                res[i][j] = Arrays.copyOf(GameSettings.pack[turn + i][j], GameSettings.packSize);
            }
        }
        loop:
        if (obstacle > 0) {
            for (int i = 0; i < res.length; i++) {
                for (int j = 0; j < res[i].length; j++) {
                    for (int k = 0; k < res[i][j].length; k++) {
                        if (res[i][j][k] == 0) {
                            res[i][j][k] = 11;
                            if (--obstacle == 0) {
                                break loop;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    void debug(Object... o) {
        System.err.println(Arrays.deepToString(o));
    }
}
