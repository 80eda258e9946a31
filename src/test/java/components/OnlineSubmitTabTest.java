/*
 * End-to-end tests of the online submit tab, which start the accept server if its port is closed.
 * Each test fills the tab's text fields and language box, presses Submit and reads the result
 * area. The submit helper polls the area until a final message appears. The tests then check the
 * progress messages, the stored AI object and the rating row.
 */
package components;

import static org.junit.jupiter.api.Assertions.*;
import static components.OnlineTabsTest.button;
import static components.ReplayGameTabTest.all;
import static online.OnlineTestSupport.*;

import contest.util.ui.ContestTextArea;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import online.OnlineUtil;
import online.dratatro.ProgrammingLanguage;
import online.dratatro.S3Util;

import org.junit.jupiter.api.Test;

/** Submits through the tab to online.dratatro.AcceptServer, which builds with stubs/docker. */
class OnlineSubmitTabTest {

    /** Fills the tab, presses Submit and returns what the tab shows once the server closes. */
    static String submit(String name, String token, ProgrammingLanguage lang, String file) throws Exception {
        OnlineSubmitTab tab = new OnlineSubmitTab();
        List<JTextField> fields = all(tab, JTextField.class);
        // Fields are taken by layout order (name, token, then file path), so a change to the tab's
        // layout changes which field gets which value.
        fields.get(0).setText(name);
        fields.get(1).setText(token);
        fields.get(2).setText(file);
        all(tab, JComboBox.class).get(0).setSelectedItem(lang);
        ContestTextArea result = all(tab, ContestTextArea.class).get(0);
        button(tab, "Submit").doClick();
        // Polls every half second for at most 240 tries, about two minutes, until the text holds a
        // check-success, check-failure, mismatch or not-selected message; (?s) lets .* cross the
        // line breaks in the area.
        for (int i = 0; i < 240 && !result.getText().matches("(?s).*(チェック成功|チェックに失敗|一致していません|選択されていません).*"); i++) Thread.sleep(500);
        // Gives the tab one more second to append any lines that follow the final message.
        Thread.sleep(1000);
        return result.getText();
    }

    static String source(String fileName, String text) throws Exception {
        Path dir = Files.createTempDirectory("submit");
        // Each call makes a fresh temp folder, so two sources with the same file name never clash.
        return Files.writeString(dir.resolve(fileName), text).toString();
    }

    @Test
    void passingJavaAiIsStoredAndItsUserRegistered() throws Exception {
        start("online.dratatro.AcceptServer", OnlineUtil.DOCKER_PORT);
        // Removing the user row and the stored object first lets the test prove that this
        // submission creates both.
        deleteUsers("erin");
        S3Util.client().deleteObject(S3Util.bucketName, "erin.json");
        String shown = submit("erin", "erin-token", ProgrammingLanguage.java, source("Main.java", launcherSource()));
        for (String step : new String[] {"Submitしました", "トークン認証成功", "チェック開始", "ビルド成功。", "チェック成功。AIを保存します", "ゲームサーバのDBにユーザを登録しました"})
            assertTrue(shown.contains(step), shown);
        assertTrue(S3Util.client().doesObjectExist(S3Util.bucketName, "erin.json"));
        assertNotEquals(-1, rating("erin"));
    }

    @Test
    void brokenPythonGetsItsCompilerErrorsBack() throws Exception {
        start("online.dratatro.AcceptServer", OnlineUtil.DOCKER_PORT);
        String shown = submit("gina", "gina-token", ProgrammingLanguage.py, source("Main.py", "print('x'\n"));
        assertTrue(shown.contains("ビルド失敗。"), shown);
        assertTrue(shown.contains("SyntaxError"), shown);
        assertTrue(shown.contains("チェックに失敗しました。再提出してください。"), shown);
    }

    @Test
    void wrongTokenAndMissingInputAreRefused() throws Exception {
        start("online.dratatro.AcceptServer", OnlineUtil.DOCKER_PORT);
        String file = source("Main.py", "print('x')\n");
        assertTrue(submit("gina", "wrong", ProgrammingLanguage.py, file).contains("トークンが一致していません"));
        assertTrue(submit("gina", "gina-token", ProgrammingLanguage.py, "").contains("ファイルが選択されていません"));
        assertTrue(submit("gina", "gina-token", ProgrammingLanguage.defaultValue, file).contains("プログラミング言語が選択されていません"));
    }
}
