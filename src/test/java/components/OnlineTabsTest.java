/*
 * Tests the online tabs of the main window against the site's services: the ranking tab's course
 * and student filters, the double-click jump to replay search, the replay tab's listing and
 * search, and the user existence check. One window is started before all tests and its tab pane is
 * shared. The tab and button helpers find components by type and label, and column reads one table
 * column.
 */
package components;

import static org.junit.jupiter.api.Assertions.*;
import static components.ReplayGameTabTest.all;

import contest.util.file.OptionFileData;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import online.OnlineUtil;
import online.dratatro.S3Util;
import online.qualetia.table.User;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The online tabs read the site stand-in of stubs/services.sh. */
class OnlineTabsTest {

    static JTabbedPane tabs;

    @BeforeAll
    static void window() {
        // Registers the users through the portal stand-in unless they are already known.
        new User("alice", "alice-token");
        new User("bob", "bob-token");
        ProconWindow.applicationStart(new String[0]);
        // The tab pane is kept in a static field shared by all tests, so tab state carries over
        // from one test to the next.
        tabs = ProconWindow.getProconWindow().getTabPane();
    }

    static <T> T tab(Class<T> type) {
        // Returns the first direct child of the tab pane with the given type, or null if there is
        // none.
        for (Component c : tabs.getComponents()) if (type.isInstance(c)) return type.cast(c);
        return null;
    }

    static AbstractButton button(Container c, String text) {
        // Searches the whole component tree and returns the first button whose text equals the
        // label exactly, or null.
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
    }

    static List<Object> column(JTable t, int col) {
        List<Object> res = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) res.add(t.getValueAt(r, col));
        return res;
    }

    @Test
    void existCheckAnswersFromTheUserTable() throws Exception {
        assertEquals("true\n", HttpUtil.getConcat(OnlineUtil.EXIST_CHECK_DIR + "?user=alice"));
        assertEquals("false\n", HttpUtil.getConcat(OnlineUtil.EXIST_CHECK_DIR + "?user=nobody"));
    }

    @Test
    void rankingListsTheCourseFiltersStudentsAndOpensReplaySearch() {
        // The second ranking table is expected to show this user in its first row, as asserted
        // below.
        OptionFileData.instance.onlineName = "bob";
        OnlineRankingTab ranking = tab(OnlineRankingTab.class);
        button(ranking, "Normal").doClick();
        List<JTable> t = all(ranking, JTable.class);
        assertTrue(column(t.get(0), 1).containsAll(List.of("alice", "bob")));
        // carol belongs to the HARD course, so the Normal ranking must leave her out.
        assertFalse(column(t.get(0), 1).contains("carol"));
        assertEquals("bob", t.get(1).getValueAt(0, 1));

        button(ranking, "学生のみ表示").doClick();
        assertTrue(column(t.get(0), 1).contains("alice"));
        assertFalse(column(t.get(0), 1).contains("bob"));

        JTable table = t.get(0);
        table.setRowSelectionInterval(0, 0);
        // A click count of 2 makes this a double click at point (5, 5) on the selected first row.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
        OnlineReplayGameTab replay = tab(OnlineReplayGameTab.class);
        assertSame(replay, tabs.getSelectedComponent());
        assertEquals("alice", replay.getSearchField().getText());
    }

    @Test
    void onlineReplayTabListsAndSearchesTheSiteReplays() {
        String name = "20991231_2359_tabtest_win-other_lose-2-0_tabtest_win.json";
        // The far-future date is relied on to sort this name to the top of the list.
        S3Util.upload(S3Util.bucketName + "-replay", "20991231/23/" + name, "{}");
        OnlineReplayGameTab replay = tab(OnlineReplayGameTab.class);
        replay.getSearchField().setText("");
        replay.refreshTab();
        List<Object> all = column(all(replay, JTable.class).get(0), 0);
        assertEquals(name, all.get(0));
        assertTrue(all.stream().allMatch(n -> n.toString().endsWith(".json")));

        // Two space-separated words are given, and only this replay, whose name holds both, is
        // expected back.
        replay.getSearchField().setText("tabtest other");
        replay.refreshTab();
        assertEquals(List.of(name), column(all(replay, JTable.class).get(0), 0));

        replay.getSearchField().setText("no-such-player");
        replay.refreshTab();
        assertEquals(0, all(replay, JTable.class).get(0).getRowCount());
    }
}
