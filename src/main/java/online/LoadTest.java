/*
 * Drives a game server with many simultaneous client connections to measure how it holds up under
 * load. main reads id/token pairs from a user file into static arrays, and run then starts a set
 * number of AI-playing clients drawn from the first 500 accounts. A once-per-second scheduler
 * keeps a pool of disconnecting clients drawn from accounts 500..999; each logs in, answers moves
 * with empty output and is ended and restarted after a short countdown. Optional threads grow both
 * populations at intervals given on the command line, and a monitor logs every ten seconds how
 * many normal clients are still connected.
 */
package online;

import contest.game.ai.RandomFall;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class LoadTest {
	final Logger logger = Logger.getLogger("LoadTest");

	/**
	 * Size of both credential arrays; loadUserData reads exactly this many lines.
	 */
	static final int user_num = 1000;
	/**
	 * Splits the account indices: normal clients draw from 0..499 and cut clients from 500..999,
	 * so the two kinds never share an account.
	 */
	static final int cutClientOffset = 500;

	static String id[] = new String[user_num];
	static String token[] = new String[user_num];

	/** user_num lines of "id,token" in the working directory. */
	private static final String userFile = "loadusers.txt";

	public static void main(String args[]) throws Exception {
		LoadTest loadTest = new LoadTest(args);
		if (loadUserData(new File(userFile)))
			loadTest.run();
	}

	int battles;
	/**
	 * Target size of the cut-client pool; volatile because the growth thread increments it while
	 * the scheduler thread reads it each tick.
	 */
	volatile int cuts;
	
	/**
	 * Milliseconds between added normal clients; 0 disables that growth thread.
	 */
	final long addBattleInterval;
	final long addCutInterval;

	/**
	 * Any failure is caught and reported as false, so main never starts with partial data; a short
	 * file makes readLine return null, and a line without a comma makes the index throw.
	 */
	public static boolean loadUserData(File file) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
			for (int i = 0; i < user_num; i++) {
				String[] id_token = reader.readLine().split(",");
				id[i] = id_token[0];
				token[i] = id_token[1];
			}
			reader.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void errorExit() {
		System.out.println("[対戦ユーザー数] [切断ユーザー数] [追加対戦ユーザー間隔(秒)] [追加切断ユーザー間隔(秒)]");
		System.out.println("の引数が必要です");
		System.exit(1);
	}

	/**
	 * Needs at least the two counts; intervals are given in seconds and converted to milliseconds,
	 * e.g. arguments "10 5 30" give 30000 ms for added battles and no added cuts.
	 */
	private LoadTest(String[] args) {
		if(args.length < 2)errorExit();
		battles = Integer.parseInt(args[0]);
		cuts = Integer.parseInt(args[1]);
		addBattleInterval = args.length > 2 ? Long.parseLong(args[2]) * 1000 : 0;
		addCutInterval = args.length> 3 ? Long.parseLong(args[3]) * 1000 : 0;
	}

	/**
	 * Plays real games with a RandomFall AI, re-creating the AI whenever the server sends a
	 * liveness line.
	 */
	class NormalClient extends Client implements Runnable{
		public NormalClient(String id, String token) {
			super("", id, token);
		}

		@Override
		public void run() {
			try{
				end = false;
				inGame = false;
				RandomFall ai = new RandomFall();
				ai.init(0);
				socket = new Socket(OnlineUtil.GAME_SERVER, OnlineUtil.PORT);
				PrintStream stream = new PrintStream(socket.getOutputStream());
				BufferedReader is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				
				// Login message is id, token, then NOT_LOG, so the server skips sending game logs
				// to this client.
				OnlineUtil.write(stream, name +"\n"+ password +"\n" + OnlineUtil.NOT_LOG);
				
				while(true) {
					ArrayList<String> strings = OnlineUtil.read(is);
					String command = strings.get(0);
					strings.remove(0);
					String string = OnlineUtil.StringBuild(strings);
					
					// LIVE must be echoed back, otherwise the server's isPing marks this
					// connection dead.
					if(command.equals(OnlineUtil.LIVE_LINE)) {
						OnlineUtil.write(stream, OnlineUtil.LIVE_LINE);
						ai = new RandomFall();
						ai.init(0);
					}else if(command.equals(OnlineUtil.ERROR_LINE)) {
						
					}else if(command.equals(OnlineUtil.INFO_LINE)) {
					}else if(command.equals(OnlineUtil.GAME_LINE)) {
						inGame = true;
						if (inputArea != null) inputArea.write(string);
						// A null from think sends nothing, so the server's read waits until its
						// own timeout.
						String output = ai.think(string);
						if(output != null) {
							OnlineUtil.write(stream, output);
							if (outputArea != null) outputArea.write(output);
						}else{
							print("timeoutしました\n");
						}
					}
				}
			}catch(ConnectException e){
				print("対戦サーバーに接続できません\n");
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// A closed stream makes read return an empty list and get(0) throw, so every
				// disconnect ends here and marks the client ended for the monitor.
				inGame = false;
				end();
			}
		}
	}

	/**
	 * Holds a connection for a few seconds, answering each game request with an empty move, and is
	 * ended and restarted by the scheduler.
	 */
	class CutClient extends Client implements Runnable{
		final int initRemainTime;
		int remainTime;
		public CutClient(String id, String token, int time) {
			super("", id, token);
			// Countdown in scheduler ticks of about one second: 5 plus a random 0..4, so 5 to 9
			// ticks per connection.
			initRemainTime = 5 + time;
		}

		/** Synchronized, so a restarted run waits until the ended run has closed its own socket. */
		@Override
		public synchronized void run() {
			// Reset on every run, so each restart by the scheduler begins a fresh countdown.
			remainTime = initRemainTime;
			end = false;
			try{
				socket = new Socket(OnlineUtil.GAME_SERVER, OnlineUtil.PORT);
				PrintStream stream = new PrintStream(socket.getOutputStream());
				BufferedReader is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				
				OnlineUtil.write(stream, name +"\n"+ password +"\n" + OnlineUtil.NOT_LOG);
				
				while(true) {
					ArrayList<String> strings = OnlineUtil.read(is);
					String command = strings.get(0);
					strings.remove(0);

					if(command.equals(OnlineUtil.LIVE_LINE)) {
						OnlineUtil.write(stream, OnlineUtil.LIVE_LINE);
					}else if(command.equals(OnlineUtil.ERROR_LINE)) {
						
					}else if(command.equals(OnlineUtil.INFO_LINE)) {
					}else if(command.equals(OnlineUtil.GAME_LINE)) {
						// Empty move; write still adds a newline and the terminator, so the server
						// receives a blank reply.
						OnlineUtil.write(stream, "");
					}
				}
			}catch(ConnectException e){
				print("対戦サーバーに接続できません\n");
				e.printStackTrace();
			}catch(Exception e){
			}finally{
				end();
			}
		}
	}
	
	private void run() {
		List<NormalClient> normalList = new CopyOnWriteArrayList<>();
		Random random = new Random();

		// 初期対戦ユーザーの起動
		for (int i = 0; i < battles; i++) {
			normalList.add(runNormalClient(random));
		}

		// 切断ユーザーの起動
		ExecutorUtil.start(() -> {
			Random r = new Random();
			// Grows lazily as cuts increases; a null slot marks a client not yet created.
			CutClient[] clients = new CutClient[cuts];
			while(true) {
				try {
					// One tick per second; in each tick every slot is created, restarted or
					// counted down.
					Thread.sleep(1000);
					for (int i = 0; i < cuts; i++) {
						if(i >= clients.length)
							clients = Arrays.copyOf(clients, i + 1);
						CutClient c = clients[i];
						if(c == null) {
							// Random account in 500..999.
							int user = cutClientOffset + r.nextInt(cutClientOffset);
							clients[i] = c = new CutClient(
									id[user],
									token[user],
									r.nextInt(5)
							);
							ExecutorUtil.start(c);
						}else if(c.remainTime <= 0) {
							// A finished countdown ends the current connection and starts run
							// again on the same object, reusing its account.
							c.inGame = false;
							c.end();
							ExecutorUtil.start(c);
						}else
							c.remainTime--;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		// 通常クライアントの追加
		if(addBattleInterval > 0)
			ExecutorUtil.start(() -> {
				Random r = new Random();
				while(true) {
					try {
						Thread.sleep(addBattleInterval);
						// normalList is a CopyOnWriteArrayList because this thread adds while the
						// monitor thread iterates.
						normalList.add(runNormalClient(r));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

		// 断線クライアントの追加
		if(addCutInterval > 0)
			ExecutorUtil.start(() -> {
				while(true) {
					try {
						Thread.sleep(addCutInterval);
						cuts ++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		ExecutorUtil.start(() ->{
			while(true) {
				try {
					Thread.sleep(10000);
					// Counts clients whose end flag is still false; the log shows live/total
					// normal clients and the current cut target.
					int live = 0;
					for (int i = 0; i < normalList.size(); i++) {
						if(!normalList.get(i).end)
							live ++;
					}
					logger.info("normal : " + live + "/" + normalList.size() + " cuts : " + cuts);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Random account in 0..499; the same account may be picked twice, so two normal clients can
	 * log in as one user.
	 */
	private NormalClient runNormalClient(Random random) {
		int user = random.nextInt(cutClientOffset);
		NormalClient c = new NormalClient(id[user], token[user]);
		ExecutorUtil.start(c);
		return c;
	}
}
