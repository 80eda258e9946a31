package contest.game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GameSimulatorTest {

    @Test
    void orderParsing() {
        assertArrayEquals(new int[] {3, 1}, new Order("3 1\r\n").getParsedOrder());
        assertNull(new Order("3 x").getParsedOrder());
        assertNull(new Order("1 2 3").getParsedOrder());
    }

    @Test
    void unreadableOrderLosesAtOnce() {
        GameSimulator g = new GameSimulator(1);
        g.step("0 0", "left");
        assertTrue(g.end());
        assertEquals(0, g.getWinnerId());
    }

    @Test
    void gameEndsAtTurnLimitAndEqualScoresDraw() {
        GameSimulator g = new GameSimulator(1);
        GameSimulator h = new GameSimulator(1);
        int turns = 0;
        while (!g.end()) {
            g.step("0 0", "0 0");
            turns++;
        }
        // Both sides play the same packs the same way, so neither can be ahead.
        assertEquals(-1, g.getWinnerId());
        assertTrue(turns <= 500);
        h.step("0 0", "0 0");
        assertFalse(h.end());
    }
}
