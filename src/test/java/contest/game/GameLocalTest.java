/*
 * Tests the local game runner and the external player process. It covers a three-game match
 * between a preset AI and a sample AI in a child process, the splitting of a quoted command, and
 * input delivery to a process that leaves a line unfinished.
 */
package contest.game;

import static org.junit.jupiter.api.Assertions.*;

import contest.game.ai.PlayerProcess;
import contest.util.parameter.ConstParameter;
import contest.util.ui.ContestTextArea;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class GameLocalTest {

    /**
     * Runs the sample AI in a fresh JVM on this test's own class path.
     */
    static final String AIBASE = "java -cp " + System.getProperty("java.class.path") + " contest.game.ai.AIbase";

    @Test
    void presetAgainstExternalProcessStopsAtMajorityAndSavesReplay() {
        ContestTextArea battle = new ContestTextArea("");
        GameLocal game = new GameLocal("RandomFall", AIBASE, 3, 7, null, battle, null, null, null, null, null, null, false);
        game.run();
        game.close();

        GameResult result = game.getResult();
        // NormalAI (inside AIbase) wins the first two games, so the third is never played.
        assertEquals(2, result.allBattle);
        assertTrue(battle.getText().contains("RandomFall 0 - 2 NormalAI"), battle.getText());
        // The file name ends with both players, the 0-2 score and the winner, so this filter finds
        // the replay of this match.
        File[] saved = new File(ConstParameter.replayDirectory).listFiles((d, n) -> n.endsWith("_RandomFall-NormalAI_0-2_NormalAI_win.json"));
        assertTrue(saved != null && saved.length > 0);
        // The saved replay must read back to exactly the same JSON as the result in memory.
        assertEquals(result.getJSON(), GameResult.readFileJSON(saved[0].getPath()).getJSON());
        saved[0].delete();
    }

    @Test
    void quotedCommandArgumentStaysOneArgument() {
        // The double quotes must keep the script as one argument of sh -c, so the name read is the
        // echo's output.
        PlayerProcess p = new PlayerProcess("sh -c \"echo quoted name\"", null, false);
        p.init(0);
        assertEquals("quoted name", p.getName());
        p.close();
    }

    @Test
    void externalProcessPrintingAPartialLineStillGetsItsInput() throws Exception {
        // printf x leaves x without a newline, so the answer to the input is that partial line
        // joined with y.
        PlayerProcess p = new PlayerProcess("sh -c \"echo name; printf x; read l; echo y\"", null, false);
        assertEquals("xy\n", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertTrue(p.init(0));
            // By now the reader has met the "x" that waits for its newline.
            Thread.sleep(1500);
            return p.think("1\n");
        }));
        p.close();
    }
}
