package online;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contest.util.parameter.PropertyLoader;

/**
 * Starts the match server as its own process (once for all online tests) and runs the online
 * programs as their users do. Needs the services of stubs/services.sh.
 */
public class OnlineTestSupport {
    public static final String CP = System.getProperty("java.class.path");
    /** A sample AI that plays well. */
    public static final String GOOD_AI = "java -cp " + CP + " contest.game.ai.AIbase";
    /** An AI whose first answer is no order, so it loses each game on its first turn. */
    public static final String BAD_AI = "sh -c \"echo bad; while read l; do echo x; done\"";

    public static void startServer() throws Exception {
        start("online.Server", OnlineUtil.PORT);
    }

    /** Starts the server program unless its port is already open; it ends with the tests. */
    public static synchronized void start(String mainClass, int port) throws Exception {
        if (!open(port)) {
            Process server = java(new File("."), mainClass).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 100 && !open(port); i++) Thread.sleep(200);
        }
    }

    /** Java source of an AI that runs the sample AI, for submissions. */
    public static String launcherSource() {
        return "public class Main { public static void main(String[] a) throws Exception {"
                + " System.exit(new ProcessBuilder(\"java\", \"-cp\", \"" + CP + "\", \"contest.game.ai.AIbase\").inheritIO().start().waitFor()); } }";
    }

    static boolean open(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static ProcessBuilder java(File dir, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("java", "-cp", CP));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
    }

    public static Connection db() throws Exception {
        PropertyLoader p = new PropertyLoader("mysql");
        return DriverManager.getConnection(p.getString("addr"), p.getString("user"), p.getString("password"));
    }

    public static void deleteUsers(String... names) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("DELETE FROM user WHERE name = ?")) {
            for (String n : names) {
                s.setString(1, n);
                s.executeUpdate();
            }
        }
    }

    public static int rating(String name) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("SELECT rating FROM user WHERE name = ?")) {
            s.setString(1, name);
            ResultSet r = s.executeQuery();
            return r.next() ? r.getInt(1) : -1;
        }
    }

    /** Waits up to the given seconds for a history row of the user newer than before; returns the newest row. */
    public static String nextGame(String name, String before, int seconds) throws Exception {
        String game = lastGame(name);
        for (int i = 0; i < seconds && (game == null || game.equals(before)); i++) {
            Thread.sleep(1000);
            game = lastGame(name);
        }
        return game;
    }

    /** The newest history row of the user, as "id red blue winName result", or null. */
    public static String lastGame(String name) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(
                "SELECT id, redName, blueName, winName, result FROM history WHERE redName = ? OR blueName = ? ORDER BY id DESC LIMIT 1")) {
            s.setString(1, name);
            s.setString(2, name);
            ResultSet r = s.executeQuery();
            return r.next() ? r.getInt(1) + " " + r.getString(2) + " " + r.getString(3) + " " + r.getString(4) + " " + r.getString(5) : null;
        }
    }
}
