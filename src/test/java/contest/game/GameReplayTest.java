/*
 * Tests replay JSON: a result from a small game between two idle AIs is written and read back.
 * Replay start must reject results stamped 9.2, 1.1 or 1.3.
 */
package contest.game;

import static org.junit.jupiter.api.Assertions.*;

import contest.game.ai.NoneAI;

import java.util.List;

import org.junit.jupiter.api.Test;

class GameReplayTest {

    static GameResult result(String version) {
        GameInfo gi = new GameInfo(GameConst.GameConfig.SMALL, new NoneAI(), new NoneAI(), 1, 5);
        GameResult r = new GameResult(gi, new String[] {"A", "0 0\n"}, new String[] {"B", "1 1\n"}, List.of(3L), List.of(4L), false);
        r.currentVersion = version;
        // Setting the version and then reading the JSON back means each test starts from a parsed
        // result, as a saved replay would.
        return GameResult.readJSON(r.getJSON());
    }

    @Test
    void jsonRoundTripKeepsTheResult() {
        GameResult r = result("1.2");
        assertEquals(5, r.gameSeed);
        assertEquals("SMALL", r.mapSize);
        assertArrayEquals(new long[] {4L}, r.thinkTime1);
        assertEquals(r.getJSON(), GameResult.readJSON(r.getJSON()).getJSON());
    }

    @Test
    void replayRefusesOtherMajorOrMinorVersions() {
        String newer = assertThrows(GameReplay.ClientVersionException.class, () -> GameReplay.start(result("9.2"), true)).getMessage();
        assertTrue(newer.contains("9.2"), newer);
        String older = assertThrows(GameReplay.ClientVersionException.class, () -> GameReplay.start(result("1.1"), true)).getMessage();
        assertTrue(older.contains("古いバージョン"), older);
        assertThrows(GameReplay.ClientVersionException.class, () -> GameReplay.start(result("1.3"), true));
    }
}
