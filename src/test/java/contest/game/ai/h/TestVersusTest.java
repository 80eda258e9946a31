/*
 * Runs the test-AI match program with standard output captured, restoring the real stream even if
 * it throws, and checks that the last thing printed is true or false.
 */
package contest.game.ai.h;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TestVersusTest {

    @Test
    void checksTestAIAgainstRandomFall() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            TestVersus.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().trim().matches("(?s).*(true|false)"), buf.toString());
    }
}
