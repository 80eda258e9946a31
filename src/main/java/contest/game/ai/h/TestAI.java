/*
 * Plays the same game input as NormalAI but answers with a random move. On the first call (turn is
 * still -1 from init) it also reads the field size, pack size, target sum, turn count and every
 * pack. Each later call reads the turn, the remaining time and both players' boards, and builds
 * obstacle-filled pack lists for both players. The reply is a random column and a random rotation.
 */
package contest.game.ai.h;

import contest.game.ai.AI;
import contest.game.ai.h.h.Board;

import java.util.Arrays;
import java.util.Scanner;

public class TestAI extends AI {

    private static final int OBSTACLE = 11;

    int turn;
    int[][][] pack;
    int width;
    int height;
    int packSize;
    int summation;
    int maxTurn;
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
                width = in.nextInt();
                height = in.nextInt();
                packSize = in.nextInt();
                summation = in.nextInt();
                maxTurn = in.nextInt();
                // All packs for the game arrive in the first input, each packSize by packSize and
                // followed by one separator token that is skipped.
                pack = new int[maxTurn][packSize][packSize];
                for (int i = 0; i < maxTurn; i++) {
                    for (int j = 0; j < packSize; j++) {
                        for (int k = 0; k < packSize; k++) {
                            pack[i][j][k] = in.nextInt();
                        }
                    }
                    in.next();
                }
            }
            turn = in.nextInt();
            millitime = in.nextLong();
            my = new Board(width, height, in);
            op = new Board(width, height, in);
            getFillObstaclePack(my.obstacle);
            getFillObstaclePack(op.obstacle);
        }

        // Math.random() is in [0,1), so with width 10 and packSize 3 the column is 0 to 7, which
        // keeps the whole pack inside the field; the rotation is 0 to 3.
        int col = (int) (Math.random() * (width - packSize + 1));
        int rot = (int) (Math.random() * 4);
        return col + " " + rot + "\n";
    }

    /**
     * Copies the packs from the current turn to the last and writes OBSTACLE into their empty
     * cells in reading order, pack by pack, until the obstacle count is spent; with 0 or fewer
     * obstacles the copies come back unchanged.
     */
    int[][][] getFillObstaclePack(int obstacle) {
        int[][][] res = new int[maxTurn - turn][packSize][];
        for (int i = 0; i < res.length; i++) {
            for (int j = 0; j < packSize; j++) {
                res[i][j] = Arrays.copyOf(pack[turn + i][j], packSize);
            }
        }
        loop:
        if (obstacle > 0) {
            for (int i = 0; i < res.length; i++) {
                for (int j = 0; j < res[i].length; j++) {
                    for (int k = 0; k < res[i][j].length; k++) {
                        if (res[i][j][k] == 0) {
                            res[i][j][k] = OBSTACLE;
                            if (--obstacle == 0) {
                                // break loop leaves the labelled if, ending all three loops once
                                // the last obstacle is placed.
                                break loop;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }


}
