/*
 * Tests the match server through the client program run as separate processes. Two users, on the
 * good and the bad AI, are paired, play and are rated, and the replay is listed. A wrong token and
 * too few arguments are refused. The client helper runs one client and returns its whole output,
 * failing after 240 seconds.
 */
package online;

import static org.junit.jupiter.api.Assertions.*;
import static online.OnlineTestSupport.*;

import components.HttpUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerTest {

    @BeforeAll
    static void server() throws Exception {
        startServer();
    }

    static String client(String... args) throws Exception {
        Process p = java(new File("."), prepend("online.Client", args)).start();
        assertTrue(p.waitFor(240, TimeUnit.SECONDS), "client did not finish");
        // Output is read only after the process exits, with stderr merged in by the java helper.
        return new String(p.getInputStream().readAllBytes());
    }

    static String[] prepend(String first, String[] rest) {
        String[] res = new String[rest.length + 1];
        res[0] = first;
        System.arraycopy(rest, 0, res, 1, rest.length);
        return res;
    }

    @Test
    void twoClientsArePairedPlayBestOfThreeAndAreRated() throws Exception {
        deleteUsers("alice", "bob");
        String lastBefore = lastGame("alice");
        File[] before = new File("codevsforstudent/replay").listFiles();
        // bob runs in another thread so that both clients wait on the server at the same time and
        // can be paired.
        Thread other = new Thread(() -> {
            try {
                client(BAD_AI, "bob", "bob-token", "1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        other.start();
        String out = client(GOOD_AI, "alice", "alice-token", "1");
        other.join();

        assertTrue(out.contains("トークンの照合に成功しました"), out);
        assertTrue(out.contains("alice_win"), out);
        String game = lastGame("alice");
        assertNotEquals(lastBefore, game);
        assertTrue(game.endsWith(" alice alice_win"), game);
        // Both were registered at 1500 by the server; equal ratings move 16 each way.
        assertEquals(1516, rating("alice"));
        assertEquals(1484, rating("bob"));
        // The game log came back to the client and the replay is listed by the site.
        File[] after = new File("codevsforstudent/replay").listFiles();
        assertTrue(after.length > (before == null ? 0 : before.length));
        String list = HttpUtil.getConcat(OnlineUtil.REPLAY_DIR);
        // Either player order may appear in the name, with alice's win count any digit and bob's
        // 0.
        assertTrue(list.matches("(?s).*(alice_win-bob_lose-\\d-0|bob_lose-alice_win-0-\\d)_alice_win\\.json.*"), list);
    }

    @Test
    void wrongTokenIsRefusedAndTooFewArgumentsPrintUsage() throws Exception {
        assertTrue(client(GOOD_AI, "alice", "wrong-token").contains("トークンが一致していません"));
        assertTrue(client(GOOD_AI, "alice").contains("[AIのコマンド] [ユーザーID] [トークン]"));
    }
}
