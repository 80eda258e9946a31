/*
 * Stand-in for the contest site and its portal (not the real services), for running the online
 * side on one machine. Run from the repo root:
 *   java -cp target/procon-client-1.0.jar stubs/SiteStub.java [usersFile ...]
 * It listens on 127.0.0.1:80 (the host in client.properties) and answers:
 *   POST /api/tokenauth           portal token check from the users files (login_id,token,HARD|NORMAL,isStudent)
 *   GET  /<game>/exist?user=N     true/false from the user table
 *   GET  /<game>/user?course=C    JSON array of that course's user rows (&isStudent=true: students only)
 *   GET  /<game>/log/[F]          list of the replays in the replay bucket, or replay F's JSON
 */
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import contest.util.parameter.PropertyLoader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import network.apiresponse.Course;
import network.apiresponse.Response;
import network.apiresponse.ResponseBody;

import online.OnlineUtil;
import online.dratatro.S3Util;

public class SiteStub {
    static String[] usersFiles;

    public static void main(String[] args) throws Exception {
        usersFiles = args.length > 0 ? args : new String[] {"stubs/portal-users.csv"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        String game = "/" + OnlineUtil.GAME_NAME;
        server.createContext("/api/tokenauth", ex -> answer(ex, tokenauth(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
        server.createContext(game + "/exist", ex -> answer(ex, String.valueOf(exists(query(ex).get("user")))));
        server.createContext(game + "/user", ex -> answer(ex, users(query(ex))));
        server.createContext(game + "/log/", ex -> answer(ex, replay(ex.getRequestURI().getPath().substring((game + "/log/").length()))));
        server.start();
        System.out.println("site stand-in on 127.0.0.1:80");
    }

    static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return form(q == null ? "" : q);
    }

    static Map<String, String> form(String s) {
        Map<String, String> res = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) res.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return res;
    }

    /** Portal reply: isAuthed with course and isStudent for a known login_id and token, else isAuthed false. */
    static String tokenauth(Map<String, String> f) throws IOException {
        for (String file : usersFiles) {
            if (!Files.exists(Path.of(file))) continue;
            for (String line : Files.readAllLines(Path.of(file))) {
                String[] c = line.trim().split(",");
                if (c.length >= 4 && c[0].equals(f.get("login_id")) && c[1].equals(f.get("token"))) {
                    return Response.okXml(new ResponseBody().withIsAuthed(true).withCourse(Course.valueOf(c[2])).withIsStudent(Boolean.valueOf(c[3])));
                }
            }
        }
        return Response.okXml(new ResponseBody().withIsAuthed(false));
    }

    static Connection db() throws Exception {
        PropertyLoader p = new PropertyLoader("mysql");
        return DriverManager.getConnection(p.getString("addr"), p.getString("user"), p.getString("password"));
    }

    static boolean exists(String name) {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("SELECT 1 FROM user WHERE name = ?")) {
            s.setString(1, name);
            return s.executeQuery().next();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static String users(Map<String, String> q) {
        String sql = "SELECT name, matchtime, win, lose, draw, rating, DATE_FORMAT(lastOnline, '%Y-%m-%d %H:%i:%s') AS lastOnline FROM user WHERE course = ?"
                + ("true".equals(q.get("isStudent")) ? " AND isStudent = 1" : "");
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql)) {
            s.setString(1, String.valueOf(q.get("course")).toUpperCase());
            ResultSet r = s.executeQuery();
            while (r.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String col : new String[] {"name", "lastOnline"}) row.put(col, r.getString(col));
                for (String col : new String[] {"matchtime", "win", "lose", "draw", "rating"}) row.put(col, r.getInt(col));
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Gson().toJson(rows);
    }

    /** With an empty name, one link per replay in the replay bucket; else that replay's JSON. */
    static String replay(String name) {
        AmazonS3 s3 = S3Util.client();
        String bucket = S3Util.bucketName + "-replay";
        StringBuilder list = new StringBuilder();
        ListObjectsRequest request = new ListObjectsRequest().withBucketName(bucket);
        ObjectListing listing;
        do {
            listing = s3.listObjects(request);
            for (S3ObjectSummary o : listing.getObjectSummaries()) {
                String file = o.getKey().substring(o.getKey().lastIndexOf('/') + 1);
                if (name.isEmpty()) list.append("<a href=\"").append(file).append("\">").append(file).append("</a>\n");
                else if (file.equals(name)) return s3.getObjectAsString(bucket, o.getKey());
            }
            request.setMarker(listing.getNextMarker());
        } while (listing.isTruncated());
        return name.isEmpty() ? list.toString() : null;
    }
}
