/*
 * Holds one contestant's submission (name, token, base64 source and language), stored in S3 under
 * name + ".json", and turns it into a Docker image that gets run. check builds a "check:" image,
 * tests it with AIcheck, and uploads the record only if that passes. runClient, called by
 * DockerServer, works in the background: it reloads the record when the S3 object is newer than
 * the last load, rebuilds the "ai:" image if needed and runs a Client against a DockerAI of that
 * image. isRun stays true until the completion callback given to ExecutorUtil.start clears it.
 * Users are ordered by S3 last-modified time.
 */
package online.dratatro;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.google.gson.Gson;

import contest.util.file.CommandFile;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import online.Client;
import online.ExecutorUtil;
import online.OnlineUtil;

public class SubmitUser implements Comparable<SubmitUser> {
    private static final Logger logger = Logger.getLogger("SubmitUser");
    /**
     * The absolute form of "." ends in "/.", so its parent is the working directory itself, and
     * AIDirectry becomes <cwd>/ai/.
     */
    private static final String current = new File(".").getAbsoluteFile().getParent();
    private static final String aiPrefix = "ai:";
    private static final String checkPrefix = "check:";
    static final String AIDirectry = current + "/ai/";

    public final String name;// S3のキーは name + ".json"
    private String token;
    private String source; // base64
    private ProgrammingLanguage lang;
    /**
     * Volatile because runClient and the completion callback write it while DockerServer's loop
     * reads it.
     */
    private volatile boolean isRun = false;
    private S3ObjectSummary s3;

    public SubmitUser(String name, String token, String source, ProgrammingLanguage lang) {
        this.name = name;
        this.token = token;
        this.source = source;
        this.lang = lang;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    static SubmitUser fromJson(String json) {
        if (json == null || "".equals(json)) {
            return null;
        }
        SubmitUser x = new Gson().fromJson(json, SubmitUser.class);
        // isRun is reset after parsing so a stored record never arrives marked as running.
        x.isRun = false;
        return x;
    }

    static SubmitUser fromS3(S3ObjectSummary s3) {
        SubmitUser x = fromJson(S3Util.download(s3));
        if (x == null) {
            return null;
        }
        x.s3 = s3;
        return x;
    }

    boolean check(PrintStream stream) {
        try {
            if (!dockerBuild(checkPrefix, stream)) {
                return false;
            }
            // Buffering and error capture are on so that the program's output can be printed to
            // the submitter if the check fails.
            DockerAI ai = new DockerAI(checkPrefix + name, true, true);
            if (!AIcheck.check(ai)) {
                for (String s : ai.getStdoutStderrBuffer()) {
                    stream.println(s);
                }
                return false;
            }
            // The record reaches S3, where DockerServer picks it up, only after the build and the
            // check both succeed.
            S3Util.upload(name + ".json", toJson());
            logger.info(name + " update");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    boolean dockerBuild(String prefix, PrintStream stream) throws Exception {
        // For a user u1 submitting C++ this is <cwd>/ai/u1/Main.cpp; the whole u1 directory is
        // wiped first so no earlier files remain.
        String path = AIDirectry + name + "/" + lang.filename;
        delete(new File(path).getParentFile());
        ZipUtil.writeFileBase64(path, source);
        if (lang == ProgrammingLanguage.zip) {
            ZipUtil.decodeZip(path);
        }

        try {
            // A local class lets the timed thread leave isEnd, success and the process on an
            // object that is still readable after startJoin returns.
            class Build implements Runnable {
                boolean success = false;
                boolean isEnd = false;
                Process process = null;

                @Override
                public void run() {
                    try {
                        // シェルを介さず引数として渡す
                        process = Runtime.getRuntime()
                                .exec(new String[] { "docker", "build", "-f", lang.name() + ".Dockerfile",
                                        "--build-arg", "name=" + name, "-t", prefix + name, "." });
                        process.waitFor();
                        isEnd = true;
                        success = process.exitValue() == 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            Build build = new Build();
            ExecutorUtil.startJoin(build, OnlineUtil.buildTimeoutMilisecond);
            if (stream != null) {
                // isEnd is set only after waitFor returns, so it stays false when the build
                // outlasts buildTimeoutMilisecond or throws first.
                if (!build.isEnd) {
                    stream.println(String.format("ビルド失敗。タイムアウトしました。 %d sec over", OnlineUtil.buildTimeoutMilisecond / 1000));
                } else if (build.success) {
                    stream.println("ビルド成功。");
                } else if (!build.success) {
                    stream.println("ビルド失敗。");
                    // process is non-null in this branch because isEnd was set after it was
                    // assigned; this reads the docker build output.
                    InputStreamReader in = new InputStreamReader(build.process.getInputStream());
                    StringBuilder sb = new StringBuilder();
                    char[] buf = new char[1024];
                    for (;;) {
                        int n = in.read(buf);
                        if (n == -1)
                            break;
                        sb.append(buf, 0, n);
                    }
                    // For each intermediate container ID in the build output, /err is copied out
                    // to ai/<name>/err and printed if it is non-empty and not over 10,000,000
                    // characters.
                    Matcher m = Pattern.compile("---> Running in ([0-9a-f]+)").matcher(sb.toString());
                    String logpath = String.format("ai/%s/err", name);
                    while (m.find()) {
                        String id = m.group(1);
                        Runtime.getRuntime().exec(new String[] { "docker", "cp", id + ":/err", logpath }).waitFor();
                        
                        String log = CommandFile.read(logpath);
                        if(log.length() > 10000000){
                            stream.println("logfileが大きすぎるため、送信できません(size >= 10000000)");
                        }else if(log.length() > 0){
                            stream.println(log);
                        }
                    }
                }
            }
            if(build.process != null){
                // Destroying the process keeps a build that hit the timeout from running on.
                build.process.destroy();
            }
            return build.success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes depth-first, so each directory is emptied before it is removed; a path that does not
     * exist is ignored.
     */
    void delete(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                for (File x : f.listFiles()) {
                    delete(x);
                }
                f.delete();
            }
        }
    }

    /**
     * prev is the S3 modification time of the last record loaded, and isBuild records whether the
     * "ai:" image matches that record.
     */
    private Date prev = null;
    private boolean isBuild = false;

    void runClient() {
        // Calling this while a run is active throws; DockerServer only calls it for users whose
        // isRun is false.
        if (isRun) {
            throw new RuntimeException();
        }
        isRun = true;
        // Passes 1740000 ms (29 minutes) and a callback that clears isRun, which frees the user
        // for the next round.
        ExecutorUtil.start(() -> {
            try {
                // A null prev means the record was never reloaded here, so the first run always
                // downloads it and forces a rebuild.
                if (prev == null || prev.before(s3.getLastModified())) {
                    SubmitUser user = fromS3(s3);
                    prev = s3.getLastModified();
                    source = user.source;
                    lang = user.lang;
                    token = user.token;
                    isBuild = false;
                }
                // Short-circuiting skips the build once isBuild is true; a failed build leaves
                // isBuild false, so the next run tries again.
                if (!isBuild && !dockerBuild(aiPrefix, null)) {
                    logger.warning(String.format("fail build User:%s", name));
                } else {
                    isBuild = true;
                    new Client(this).run(new DockerAI(aiPrefix + name, false, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1740000L, () -> isRun = false);
    }

    boolean isRun() {
        return isRun;
    }

    public void setS3(S3ObjectSummary s3) {
        this.s3 = s3;
    }

    @Override
    public int compareTo(SubmitUser o) {
        // Compares by S3 last-modified time, so s3 must be set on both users.
        return s3.getLastModified().compareTo(o.s3.getLastModified());
    }

    public String getToken() {
        return token;
    }

}
