/*
 * Polls the S3 bucket every 10 seconds and keeps one SubmitUser per object key. Existing objects
 * are reused so their running flag carries over between polls, and keys missing from the latest
 * listing drop out of the map. Each round then starts clients for idle users until the count of
 * users not idle reaches OnlineUtil.DOCKER_SUMETIME_AI. An exception inside a round is logged and
 * the loop goes on; only a Throwable escaping run ends the process with exit code 1.
 */
package online.dratatro;

import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import online.OnlineUtil;
import online.RandomUtil;

public class DockerServer {
    private static final Logger logger = Logger.getLogger("DockerServer");
    
    public static void main(String[] args){
        try {
            new DockerServer().run();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "", t);
            System.exit(1);
        }
    }
    
    private DockerServer(){}
    
    private void run() throws IOException {
        final Random random = new Random();
        HashMap<String, SubmitUser> users = new HashMap<>();
        while(true){
            try{
                Thread.sleep(10L * 1000L);
                HashMap<String, SubmitUser> next = new HashMap<>();
                for (S3ObjectSummary s3 : S3Util.getList()) {
                    SubmitUser user = users.get(s3.getKey());
                    if(user == null){
                        user = SubmitUser.fromS3(s3);
                    }else{
                        // Only the summary is replaced here; SubmitUser.runClient compares its
                        // last-modified time to decide whether to reload the record.
                        user.setS3(s3);
                    }
                    next.put(s3.getKey(), user);
                }
                users = next;
                
                ArrayList<SubmitUser> x = new ArrayList<>();
                for(SubmitUser u:users.values()){
                    if(!u.isRun()){
                        x.add(u);
                    }
                }
                // Sorting orders idle users by S3 last-modified time, oldest first, and
                // RandomUtil.linear draws an index over this order.
                Collections.sort(x);
                // Users removed from x count as running, so with 5 users, 3 idle and a limit of 4,
                // the loop starts two clients (2 running, then 3, then 4) and stops.
                while (users.size() - x.size() < OnlineUtil.DOCKER_SUMETIME_AI && 0 < x.size()) {
                    SubmitUser s = x.get(RandomUtil.linear(random, x.size()));
                    x.remove(s);
                    s.runClient();
                }
            }catch(Exception e){
                logger.log(Level.WARNING, "", e);
            }
        }
    }
}
