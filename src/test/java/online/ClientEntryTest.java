/*
 * Runs the client entry program in a temp folder holding a copy of client.properties and a
 * users.txt. That file lists two users, each as AI command, name and token. The test then waits
 * for a game in which carol, on the good AI, beats dave.
 */
package online;

import static org.junit.jupiter.api.Assertions.*;
import static online.OnlineTestSupport.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClientEntryTest {

    @Test
    void playsEveryUserOfUsersTxt() throws Exception {
        startServer();
        deleteUsers("carol", "dave");
        // Recording the last game beforehand lets nextGame tell a new game apart from an old one.
        String before = lastGame("carol");
        Path dir = Files.createTempDirectory("cliententry");
        Files.copy(Path.of("client.properties"), dir.resolve("client.properties"));
        Files.write(dir.resolve("users.txt"), List.of(GOOD_AI, "carol", "carol-token", BAD_AI, "dave", "dave-token"));
        Process p = java(dir.toFile(), "online.ClientEntry").start();
        try {
            String game = nextGame("carol", before, 120);
            assertNotEquals(before, game, "no game between the users of users.txt");
            assertTrue(game.endsWith(" carol carol_win"), game);
        } finally {
            p.destroyForcibly();
        }
    }
}
