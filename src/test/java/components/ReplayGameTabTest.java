/*
 * Tests that the local replay tab lists a JSON file written into the replay folder. The all
 * helper, which the other tab tests share, collects every component of one type from a whole Swing
 * tree.
 */
package components;

import static org.junit.jupiter.api.Assertions.*;

import contest.util.file.CommandFile;
import contest.util.parameter.ConstParameter;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ReplayGameTabTest {

    /** Every component of the type inside c, in layout order. */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> res = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) res.add(type.cast(child));
            // Recursion also covers a match that is itself a container, and parents come before
            // their children.
            if (child instanceof Container) res.addAll(all((Container) child, type));
        }
        return res;
    }

    @Test
    void listsLocalReplayFiles() {
        File f = new File(ConstParameter.replayDirectory + "99991231_2359_tab-test.json");
        CommandFile.write(f.getPath(), "{}");
        ReplayGameTab tab = new ReplayGameTab();
        tab.refreshTab();
        JTable table = all(tab, JTable.class).get(0);
        assertEquals(f.getName(), table.getValueAt(0, 0));
        f.delete();
    }
}
