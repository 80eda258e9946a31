package components;

import static org.junit.jupiter.api.Assertions.*;

import contest.util.file.CommandFile;
import contest.util.parameter.ConstParameter;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ReplayGameTabTest {

    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    void listsLocalReplayFiles() {
        File f = new File(ConstParameter.replayDirectory + "99991231_2359_tab-test.json");
        CommandFile.write(f.getPath(), "{}");
        ReplayGameTab tab = new ReplayGameTab();
        tab.refreshTab();
        JTable table = find(tab, JTable.class);
        assertEquals(f.getName(), table.getValueAt(0, 0));
        f.delete();
    }
}
