/*
 * Runs a submitted program as a Docker container and exchanges text with it line by line over its
 * standard input and output. init closes any earlier container, then starts a new one with CPU,
 * memory and process-count limits, no network and a read-only filesystem, and has Docker write the
 * container ID into a random file under cid/. The first line the program prints becomes the name
 * returned by getName. think sends one message and reads one reply line, and close removes the
 * container named in the cid file, so init can be called again on the same object.
 */
package online.dratatro;

import contest.game.ai.AI;
import contest.game.ai.ContestGameProcess;

import java.io.File;
import java.util.List;
import java.util.Random;

import online.ExecutorUtil;
import online.OnlineUtil;

public class DockerAI extends AI {
    private static final Random random = new Random();
    private static final String dir = "cid/";
    static {
        // Runs once when the class loads and creates cid/ relative to the working directory, where
        // the container ID files are written.
        File f = new File(dir);
        if(!f.exists() || f.isFile()){
            f.mkdir();
        }
    }

    private final ContestGameProcess contestGameProcess;
    private final String name;
    private String AIname;
    /**
     * A null value means no container is tracked, so close skips the docker removal.
     */
    private String cid = null;

    public DockerAI(final String name, boolean isBuffer, boolean isGetError) {
        this.name = name;
        contestGameProcess = new ContestGameProcess(isBuffer, isGetError);
    }

    @Override
    public boolean init(long gameSeed) {
        try{
            // Closing first means a second init on the same object does not leave the previous
            // container running.
            close();
            cid = dir + Math.abs(random.nextLong()) + ".cid";
            // シェルを介さず引数として渡す
            if(!contestGameProcess.open(new String[] {"docker", "run", "-i", "-u", "user" + random.nextInt(100), "--ulimit", "nproc=128", "--cpu-period=100000", "--cpu-quota=100000", "--read-only=true", "--net=none", "--rm=true", "--cidfile=" + cid, "--memory=1024m", name})){
                return false;
            }
            // The first output line is the program's name; if it comes back null, init reports
            // failure.
            AIname = ExecutorUtil.get(() -> {return contestGameProcess.readLine();}, OnlineUtil.timeoutMilisecond);
            return AIname != null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void close() {
        try{
            contestGameProcess.close();
            if(cid != null){
                // The pipe needs bash: the ID stored in the cid file is passed to docker rm -f,
                // and waitFor blocks until removal ends before the file is deleted.
                Runtime.getRuntime().exec(new String[] {"bash", "-c", String.format("cat -- %s | xargs docker rm -f", cid)}).waitFor();
                new File(cid).delete();
                cid = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String think(String x) {
        // readLine drops the line break, so one is added back; null is returned on end of output
        // or on an exception.
        return ExecutorUtil.get(() -> {
            try{
                contestGameProcess.write(x);
                contestGameProcess.flush();
                String line = contestGameProcess.readLine();
                if(line == null)
                    return null;
                return line + "\n";
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }, OnlineUtil.timeoutMilisecond);
    }

    @Override
    public String getName() {
        return AIname;
    }
    
    /**
     * Returns the process's syncedList field itself, which SubmitUser prints when a check fails.
     */
    public List<String> getStdoutStderrBuffer(){
        return contestGameProcess.syncedList;
    }
}
