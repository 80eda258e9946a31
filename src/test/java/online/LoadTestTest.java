/*
 * Runs the load test program with arguments 2 and 0 and reads its output up to the first line
 * containing "normal : ", which must report 2/2 and cuts 0.
 */
package online;

import static org.junit.jupiter.api.Assertions.*;
import static online.OnlineTestSupport.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LoadTestTest {

    @Test
    void startsTheNormalClients() throws Exception {
        startServer();
        // The portal stand-in also reads loadusers.txt, so these users pass the token check.
        Path users = Path.of("loadusers.txt");
        // A users file that already exists is left alone and not deleted afterwards; only a file
        // made here is removed.
        boolean made = !Files.exists(users);
        if (made) {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < LoadTest.user_num; i++) lines.add("load" + i + ",load" + i + "-token,NORMAL,false");
            Files.write(users, lines);
        }
        Process p = java(new File("."), "online.LoadTest", "2", "0").start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            // The empty loop only skips lines. At end of stream it stops with line set to null,
            // which the next assertion reports.
            while ((line = out.readLine()) != null && !line.contains("normal : ")) {
            }
            assertNotNull(line, "LoadTest printed no status");
            assertTrue(line.contains("normal : 2/2 cuts : 0"), line);
        } finally {
            p.destroyForcibly();
            if (made) Files.delete(users);
        }
    }
}
