/*
 * Tests the submission pipeline: a program stored in the S3 bucket as SubmitUser JSON must get a
 * match played by a separate DockerServer process, AIcheck must report on a built image, ZipUtil
 * must extract only entries that stay inside the zip's folder, and SubmitUser JSON must survive a
 * round trip.
 */
package online.dratatro;

import static org.junit.jupiter.api.Assertions.*;
import static online.OnlineTestSupport.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.amazonaws.services.s3.model.S3ObjectSummary;

/** Runs the submission programs with stubs/docker first on PATH (set for the tests in pom.xml). */
class DockerServerTest {

    @Test
    void storedSubmissionIsBuiltAndPlaysOnTheMatchServer() throws Exception {
        startServer();
        // Earlier submissions (erin's, from the submit tab test) are taken out, so that frank's first
        // opponent is the waiting dave and not a long game between two good AIs.
        for (S3ObjectSummary s3 : S3Util.getList()) S3Util.client().deleteObject(S3Util.bucketName, s3.getKey());
        // The stored submission carries the program source as Base64 of its UTF-8 bytes.
        String source = Base64.getEncoder().encodeToString(launcherSource().getBytes(StandardCharsets.UTF_8));
        S3Util.upload("frank.json", new SubmitUser("frank", "frank-token", source, ProgrammingLanguage.java).toJson());
        // The last game is read before either process starts, so a different value later can only
        // come from this run.
        String before = lastGame("frank");
        Process docker = java(new File("."), "online.dratatro.DockerServer").start();
        Process opponent = java(new File("."), "online.Client", BAD_AI, "dave", "dave-token").start();
        try {
            // The test fails if nextGame, given a limit of 180, still returns the same last game
            // as before.
            assertNotEquals(before, nextGame("frank", before, 180), "the stored submission played no game");
        } finally {
            // Both child processes are killed even when the assertion fails, so neither outlives
            // the test.
            docker.destroyForcibly();
            opponent.destroyForcibly();
        }
    }

    @Test
    void aiCheckOfABuiltImage() throws Exception {
        Path dir = Files.createDirectories(Path.of("ai", "aicheck"));
        Files.writeString(dir.resolve("Main.java"), launcherSource());
        // waitFor returns the exit code of the docker build; 0 means the image was built and
        // tagged check:aicheck.
        assertEquals(0, new ProcessBuilder("docker", "build", "-q", "-f", "java.Dockerfile", "--build-arg", "name=aicheck", "-t", "check:aicheck", ".").start().waitFor());
        Process p = java(new File("."), "online.dratatro.AIcheck", "check:aicheck").start();
        // readAllBytes blocks until AIcheck closes its output, so this also waits for the check to
        // end.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(out.contains("name : check:aicheck") && out.trim().endsWith("true"), out);
    }

    @Test
    void zipEntriesOutsideTheFolderAreNotWritten() throws Exception {
        Path dir = Files.createTempDirectory("zip");
        Path zip = dir.resolve("in").resolve("Main.zip");
        Files.createDirectories(zip.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The first entry is at top level, the third is in a subfolder, and "../evil.sh" would
            // resolve to dir, outside the "in" folder.
            for (String name : new String[] {"run.sh", "../evil.sh", "sub/lib.sh"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("echo hi\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        ZipUtil.decodeZip(zip.toString());
        assertTrue(Files.exists(zip.resolveSibling("run.sh")));
        assertTrue(Files.exists(zip.resolveSibling("sub/lib.sh")));
        // dir is the parent of "in", where the "../" entry would have landed.
        assertFalse(Files.exists(dir.resolve("evil.sh")));
    }

    @Test
    void submissionJsonRoundTrip() {
        SubmitUser u = SubmitUser.fromJson(new SubmitUser("erin", "t0k", "c291cmNl", ProgrammingLanguage.cpp).toJson());
        assertEquals("erin", u.name);
        assertEquals("t0k", u.getToken());
        assertEquals(u.toJson(), new SubmitUser("erin", "t0k", "c291cmNl", ProgrammingLanguage.cpp).toJson());
        // An empty string gives null rather than an exception.
        assertNull(SubmitUser.fromJson(""));
    }
}
