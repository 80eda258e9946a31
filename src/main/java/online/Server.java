/*
 * Runs the match server: it accepts client sockets, wraps each in an OnlineAI in the shared
 * clients list, and starts two background loops through ExecutorUtil, one logging load every
 * minute and one pairing players every five seconds. The pairing loop drops dead clients, picks a
 * random idle player as red and a rating-sorted opponent as blue, and runs a GameOnline for them
 * in its own task. The inGame flags link these loops: pairing sets them, the game task clears
 * them, so a player in a game is not picked again until it ends.
 */
package online;

import contest.game.GameOnline;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Server {
	private static Logger logger = Logger.getLogger("Server");

	public static void main(String[] args) {
		try {
			new Server().run();
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "", t);
		}
		// run only leaves by throwing, so the process exits with status 1 once the error is
		// logged.
		System.exit(1);
	}
	private Server() {
	}

	//オンライン中のクライアント
	volatile CopyOnWriteArrayList<OnlineAI> clients = new CopyOnWriteArrayList<>();


	static {
		try {
			// %g is FileHandler's generation number; if the file cannot be opened, only the stack
			// trace is printed.
			FileHandler handler = new FileHandler("codevsforstudent_%g.log");
			handler.setFormatter(new SimpleFormatter());
			logger.addHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void run() throws IOException {
		ServerSocket server = new ServerSocket(OnlineUtil.PORT);
		logger.info("server run, port = " + OnlineUtil.PORT);

		//ログ
		ExecutorUtil.start(() -> {
			while (true) {
				try {
					Thread.sleep(60000);
					int inGame = 0;
					StringBuilder s = new StringBuilder();

					for (OnlineAI ai : clients)
						if (ai.inGame)
							inGame++;
					s.append("inGame / users : " + inGame + " / " + clients.size()).append("\n");
					s.append("activeCount    : " + Thread.activeCount());
					logger.info(s.toString());
				} catch (Throwable e1) {
					logger.log(Level.WARNING, "", e1);
				}
			}
		});


		//対戦
		ExecutorUtil.start(() -> {
			Random random = new Random();
			while (true) {
				try {
					Thread.sleep(5000);
					// Pairs again and again in one pass until fewer than two candidates or no
					// allowed opponent remain, then goes back to the five-second sleep.
					while (true) {
						List<OnlineAI> match = new ArrayList<>();
						int battleBotCount = 0;
						List<OnlineAI> waitBotList = new ArrayList<>();
						for (int i = 0; i < clients.size(); i++) {
							OnlineAI node = clients.get(i);
							if (node.isLive()) {
								if (node.isBot) {
									if (node.inGame) {
										battleBotCount++;
									} else {
										waitBotList.add(node);
									}
								} else {
									if (!node.inGame) {
										match.add(node);
									}
								}
							} else {
								clients.remove(node);
								// Removing shifts later elements down, so i is stepped back to
								// visit the element that moved into this slot.
								i--;
							}
						}

						// Tops running bots up to five: with 3 bots in game and 4 waiting, two
						// random waiting bots join and the rest sit out this round.
						for (; battleBotCount < 5 && !waitBotList.isEmpty(); battleBotCount++) {
							int index = random.nextInt(waitBotList.size());
							match.add(waitBotList.get(index));
							waitBotList.remove(index);
						}

						//ゲーム中を省いても2人以上いるなら開始
						if (match.size() < 2)
							break;


						//同じスコアかマッチしたことのない相手から2乗の乱数でマッチング
						OnlineAI redAI = match.get(random.nextInt(match.size()));
						match.clear();
						for (int i = 0; i < clients.size(); i++) {
							OnlineAI node = clients.get(i);
							// Candidates are live, idle, not red itself and not under red's user
							// name; red's last opponent is excluded unless red has none or exactly
							// two clients are connected.
							if (node.isLive() && !node.inGame && !redAI.equals(node) && !redAI.user.name.equals(node.user.name)) {
								if (clients.size() == 2 || redAI.prevVersus == null || !redAI.prevVersus.equals(node.user))
									match.add(node);
							}
						}

						//マッチングする相手がおらんなら抜ける。
						if (match.size() < 1)
							break;

						// Sorts by distance from red's rating, farthest first: for red 1500 and
						// opponents 1400, 1510 and 1700 the order is 1700, 1400, 1510, and
						// RandomUtil.quadratic picks an index into it.
						Collections.sort(match, (a, b) -> Math.abs(redAI.user.rating - b.user.rating) - Math.abs(redAI.user.rating - a.user.rating));
						OnlineAI blueAI = match.get(RandomUtil.quadratic(random, match.size()));
						blueAI.inGame = true;
						// Set before the game task starts, so the next pass of this loop already
						// skips both players.
						redAI.inGame = true;
						long seed = random.nextLong();
						ExecutorUtil.start(() -> {
							try {
								// The game runs only when isPing is true for both; otherwise the
								// finally block frees them at once.
								if (redAI.isPing() && blueAI.isPing()) {
									new GameOnline(redAI, blueAI, 3, seed).run();
								}
							} finally {
								// Flags are reset whether or not both answered the ping, and when
								// the game throws.
								redAI.inGame = false;
								blueAI.inGame = false;
								redAI.notGame();
								blueAI.notGame();
							}
						});
					}
				} catch (Throwable e1) {
					logger.log(Level.SEVERE, "", e1);
				}
			}
		});
		//接続
		while (true) {
			try {
				Socket socket = server.accept();
				// OnlineAI is built in a separate task so its constructor, which works on the
				// socket, does not hold up the next accept; if it throws, the client is never
				// added.
				ExecutorUtil.start(() -> {
					try {
						clients.add(new OnlineAI(socket));
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			} catch (Throwable e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}
}
