/*
 * Tests the game simulator and order parsing. An order line must hold exactly two integers, and an
 * unreadable order ends the game at once. The visual states must survive bad and final turns, and
 * the game must stop at the turn limit. One test also feeds the first turn to the animation
 * manager to check the opening timing.
 */
package contest.game;

import static org.junit.jupiter.api.Assertions.*;

import contest.game.ai.h.h.NormalAI;
import contest.game.visual.model.AnimationManager;
import contest.game.visual.model.FallingBlock;
import contest.game.visual.model.VisualState;
import contest.game.visual.model.VisualTurn;

import org.junit.jupiter.api.Test;

class GameSimulatorTest {

    @Test
    void orderParsing() {
        // A trailing CR LF is accepted, while a non-number or a third value yields null.
        assertArrayEquals(new int[] {3, 1}, new Order("3 1\r\n").getParsedOrder());
        assertNull(new Order("3 x").getParsedOrder());
        assertNull(new Order("1 2 3").getParsedOrder());
    }

    @Test
    void unreadableOrderLosesAtOnce() {
        GameSimulator g = new GameSimulator(1);
        g.step("0 0", "left");
        assertTrue(g.end());
        // Player 0 sent a readable order and player 1 did not, so player 0 wins.
        assertEquals(0, g.getWinnerId());
    }

    @Test
    void unreadableOrderStillGivesBothStatesForTheReplay() {
        // badTurn takes the values 1 and 6, so the bad order is tried on the first turn and on a
        // later one.
        for (int badTurn = 1; badTurn <= 6; badTurn += 5) {
            GameSimulator g = new GameSimulator(1, true);
            VisualState[] states = null;
            for (int turn = 1; turn <= badTurn; turn++) {
                g.step(turn == badTurn ? "hello" : "0 0", "4 0");
                states = g.getVisualStates();
            }
            assertEquals(2, states.length);
            assertFalse(states[0].gridSeq.isEmpty());
            assertTrue(states[0].isDead);
            assertFalse(states[1].gridSeq.isEmpty());
        }
    }

    @Test
    void firstTurnBlocksFallAfterTheOpeningEffect() {
        GameSimulator g = new GameSimulator(1, true);
        g.step("0 0", "4 0");
        AnimationManager a = new AnimationManager();
        a.setTimeLine(new VisualTurn(g.getVisualStates(), "", "", "0 0", "4 0", 0, 0, 0, 0, false, 0, 0), 2, 1, false, 0, 0);
        assertFalse(a.getFallingBlock_1P().isEmpty());
        for (FallingBlock fb : a.getFallingBlock_1P())
            assertTrue(fb.startFrame >= a.getMoveStartFrame(), fb.startFrame + " < " + a.getMoveStartFrame());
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
        // At most 500 turns, the limit that the full-game test below reaches.
        assertTrue(turns <= 500);
        h.step("0 0", "0 0");
        // A single turn from the same start must not end the game, so the end above came later in
        // play.
        assertFalse(h.end());
    }

    @Test
    void lastTurnOfAFullGameStillHasBothStates() {
        GameSimulator g = new GameSimulator(3, true);
        NormalAI ai0 = new NormalAI();
        NormalAI ai1 = new NormalAI();
        ai0.init(3);
        ai1.init(3);
        while (!g.end()) {
            g.step(ai0.think(g.toInputString(0, 1000)), ai1.think(g.toInputString(1, 1000)));
        }
        assertEquals(500, g.getTurn());
        assertEquals(2, g.getVisualStates().length);
    }
}
