/*
 * Tests that written options read back into a fresh object with each field's type kept. The file
 * is altered to use CR LF line ends, a line with no equals sign and a later non-numeric count. The
 * test also checks the build version format.
 */
package contest.util;

import static org.junit.jupiter.api.Assertions.*;

import contest.util.file.CommandFile;
import contest.util.file.OptionData;
import contest.util.file.OptionFile;
import contest.util.parameter.BuildInfo;

import java.io.File;

import org.junit.jupiter.api.Test;

class OptionFileTest {

    public static class Data implements OptionData {
        public String command = "a=b";
        public int count = 3;
        public boolean flag = true;
        public long seed = 9L;

        @Override
        public String getFilename() {
            return "target/option-test.txt";
        }
    }

    @Test
    void writtenOptionsReadBack() {
        Data d = new Data();
        d.command = "java -jar x=y.jar";
        d.count = 12;
        d.flag = false;
        d.seed = -4L;
        OptionFile.write(d);
        // The bad count line comes after the good one and must not overwrite 12.
        CommandFile.write(d.getFilename(), CommandFile.read(d.getFilename()).replace("\n", "\r\n") + "no equals sign\r\ncount=oops\r\n");
        Data back = OptionFile.read(new Data());
        assertEquals("java -jar x=y.jar", back.command);
        assertEquals(12, back.count);
        assertFalse(back.flag);
        assertEquals(-4L, back.seed);
        new File(d.getFilename()).delete();
    }

    @Test
    void buildInfoVersion() {
        // The full version is the short version, dots escaped for the pattern, followed by .local
        // or a twelve-digit number.
        assertTrue(BuildInfo.getVersion().matches(BuildInfo.getShortVersion().replace(".", "\\.") + "\\.(local|\\d{12})"));
    }
}
