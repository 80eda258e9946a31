/*
 * Tests two online helpers. The first is message framing, where read returns a message's lines and
 * readString its text. The second is the weighted random picks, counted over 100000 draws with a
 * fixed seed.
 */
package online;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class OnlineRulesTest {

    @Test
    void messagesAreFramedByTheEndLine() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buf, true);
        OnlineUtil.write(out, "GAME\n1 2\n");
        OnlineUtil.write(out, "LIVE");
        BufferedReader in = new BufferedReader(new StringReader(buf.toString()));
        assertEquals(List.of("GAME", "1 2"), OnlineUtil.read(in));
        assertEquals("LIVE\n", OnlineUtil.readString(in));
        // End of stream: an empty message, which OnlineAI takes as the end of the connection.
        assertEquals("", OnlineUtil.readString(in));
    }

    static int[] counts(int bound, boolean quadratic) {
        Random r = new Random(1);
        int[] c = new int[bound];
        for (int i = 0; i < 100000; i++) c[quadratic ? RandomUtil.quadratic(r, bound) : RandomUtil.linear(r, bound)]++;
        return c;
    }

    @Test
    void randomWeightsFollowTheirNames() {
        int[] lin = counts(4, false);
        // Linear weights for bound 4 are 1 to 4 out of 10, so index k comes up with probability
        // (k+1)/10: 0.1, 0.2, 0.3 and 0.4.
        for (int k = 0; k < 4; k++) assertEquals((k + 1) / 10.0, lin[k] / 100000.0, 0.01, "linear " + k);
        int[] quad = counts(3, true);
        // The quadratic shares 0, 0.2 and 0.8 match weights of k squared, that is 0, 1 and 4 out
        // of 5, so index 0 never comes up.
        assertEquals(0, quad[0]);
        assertEquals(0.2, quad[1] / 100000.0, 0.01);
        assertEquals(0.8, quad[2] / 100000.0, 0.01);
        // With two candidates the closest rating, sorted last, is always taken.
        assertEquals(100000, counts(2, true)[1]);
    }
}
