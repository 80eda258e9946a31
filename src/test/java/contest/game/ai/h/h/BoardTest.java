/*
 * Checks that the AI's board clears a pair summing to ten on the down-right diagonal after a fall,
 * leaving the other block in place.
 */
package contest.game.ai.h.h;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Scanner;

import org.junit.jupiter.api.Test;

class BoardTest {

    @Test
    void clearsAlongTheDownRightDiagonalAsTheGameDoes() {
        GameSettings.width = 10;
        GameSettings.height = 16;
        GameSettings.packSize = 3;
        GameSettings.summation = 10;
        // The scanner gives a leading 0, then 160 zeros for the 10 by 16 cells, then END.
        Board b = new Board(new Scanner("0 " + "0 ".repeat(160) + "END"));
        int[][] board = new int[19][10];
        board[18][0] = 1;
        board[18][1] = 6;
        board[17][0] = 4; // 4 above-left of 6: the two make 10 on the down-right diagonal
        assertEquals(1, b.fall(board));
        assertEquals(0, board[17][0]);
        assertEquals(0, board[18][1]);
        assertEquals(1, board[18][0]);
    }
}
