/*
 * Server-side player that sends game input to a remote client over a socket and returns the
 * client's reply as its move. The constructor reads the login message, checks the token through
 * ProconApiClient unless the peer address is exempt, looks up the User, then starts a reader
 * thread that queues each framed message and signals lock. read waits on lock up to the timeout
 * for a queued reply. isPing, notGame and think clear the queue before writing, so only a reply
 * sent after their message is taken.
 */
package online;

import contest.game.ai.AI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import network.ProconApiClient;

import online.qualetia.table.User;

import org.apache.commons.net.util.SubnetUtils;

public class OnlineAI extends AI {
	private static final String subnetmask = "10.0.0.0/16";
	private static final SubnetUtils.SubnetInfo subnetInfo = new SubnetUtils(subnetmask).getInfo();
	private final Socket socket;
	private final BufferedReader is;
	private final PrintStream os;
	/**
	 * Holds complete client messages; offer drops a message when 1024 are already pending.
	 */
	private final ArrayBlockingQueue<String> buffer = new ArrayBlockingQueue<>(1024);

	public boolean inGame = false;
	private boolean getLog = true;

	public final User user;
	public User prevVersus;
	public final boolean isBot;
	
	/**
	 * Cleared when the reader thread stops, when a write fails and when a ping fails; once false,
	 * read returns null at once.
	 */
	private volatile boolean live = true;
	private boolean timeout = false;
	private final Object lock = new Object();
	
	/**
	 * Any token or registration failure sends an ERROR message, closes the socket and throws, so
	 * no reader thread starts for a rejected connection.
	 */
	public OnlineAI(final Socket socket) throws Exception{
		this.socket = socket;
		this.is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		this.os = new PrintStream(socket.getOutputStream());
		
		// 認証用の読み込み
		ArrayList<String> strings = OnlineUtil.read(is);
		if(strings == null || strings.size() < 2)
			throw new RuntimeException("cant name and password");
		String login_id = strings.get(0);
		String token = strings.get(1);
		
		// toString has a leading slash, matching the form stored in OnlineUtil's exempt set.
		isBot = OnlineUtil.isTokenIgnoreIP(socket.getInetAddress().toString());
		
		if(!isBot) {
			infoSend("トークン照合中...");
			// TOKEN AUTH
			boolean valid;
			try{
				valid = ProconApiClient.getInstance().isTokenauth(login_id, token);
			}catch(Exception e) {
				errorSend("サーバー内部のエラーが発生しています");
				socket.close();
				throw e;
			}

			if (!valid) {
				errorSend("トークンが一致していません");
				socket.close();
				throw new Exception("トークンが不一致: " + login_id + " " + token);
			}
			
			infoSend("トークンの照合に成功しました");
		}
		infoSend("対戦相手を待ちます");
		user = new User(login_id, token);
		if(!user.isOK) {
			errorSend("webに当該ユーザーが登録されていません");
			socket.close();
			throw new Exception();
		}

		// ログを取得しない時の処理
		for (String line : strings) {
			// getLog becomes false if any line of the login message, id and token included, equals
			// NOT_LOG.
			getLog &= !OnlineUtil.NOT_LOG.equals(line);
		}

		// 新しくスレッドを建てて読み込みを開始
		ExecutorUtil.start(() -> {
			try {
				while(live) {
					final String x = OnlineUtil.readString(is);
					// readString gives an empty string at the end of the stream.
					if(x == null || x.isEmpty()) return;
					buffer.offer(x);
					
					synchronized (lock) {
						lock.notifyAll();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				synchronized (lock) {
					live = false;
					lock.notifyAll();
				}
			}
		});
	}

	public boolean isLive() {
		return live;
	}

	/** クライアントからの返答を返します*/
	public boolean isPing() {
		try{
			clear();
			write(OnlineUtil.LIVE_LINE);
			// Expects LIVE plus a newline because readString ends each line with one; a timed-out
			// read returns null, equals then throws, and the catch marks the connection dead.
			live &= read().equals(OnlineUtil.LIVE_LINE + "\n");
		}catch(Exception e) {
			e.printStackTrace();
			live = false;
		}
		return live;
	}

	public void notGame() {
		try{
			clear();
			write(OnlineUtil.NOTGAME_LINE);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isTimeout() {
		return timeout;
	}
	
	// IPがdocker網かどうかするメソッド
	public boolean isDocker() {
		// substring(1) drops the leading slash from the address string.
		return subnetInfo.isInRange(socket.getInetAddress().toString().substring(1));
	}

	// IPをpingする関数(タイムアウトは1000ミリ秒)
	public boolean isServerPing() {
		try {
			return socket.getInetAddress().isReachable(1000);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void infoSend(String string) {
		write(OnlineUtil.INFO_LINE + "\n" +string);
	}
	
	public void errorSend(String string) {
		write(OnlineUtil.ERROR_LINE + "\n" +string);
	}
	
	public void gameEndSend() {
		write(OnlineUtil.GAMEEND_LINE);
	}

	public void gameLogSend(String fileName, String contents) {
		if(getLog) {
			write(OnlineUtil.LOG_LINE + "\n" + fileName + "\n" + contents);
		}
	}
	
	private void clear() {
		buffer.clear();
	}

	private void write(String string) {
		try {
			OnlineUtil.write(os, string);
		} catch (IOException e) {
			e.printStackTrace();
			live = false;
		}
	}
	
	/**
	 * Returns the next queued message, or null after timeoutMilisecond with timeout set and an
	 * ERROR sent to the client.
	 */
	private String read() {
		if(!live)return null;
		timeout = false;
		
		class Func{
			public void timeout() {
				timeout = true;
				System.err.println("timeout " + OnlineAI.this.user.name);
				errorSend(
					"TIMEOUT " + OnlineUtil.timeoutMilisecond/1000 + "sec"
				);
			}

			String poll()throws InterruptedException{
				// Checked under the lock, so a reply queued before the wait cannot miss its notify.
				synchronized (lock) {
					if(buffer.isEmpty()) {
						lock.wait(OnlineUtil.timeoutMilisecond);
						// Rechecked after waiting because the reader thread also notifies when it
						// stops, and wait returns on timeout with the queue still empty.
						if(!live || buffer.isEmpty())
							return null;
						else
							return buffer.poll();
					}else return buffer.poll();
				}
			}
		}

		final Func func = new Func();
		try {
			final String string = func.poll();
			if(string == null) func.timeout();
			return string;
		} catch(Exception e) {
			func.timeout();
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean init(long gameSeed) {
		isPing();
		return true;
	}
	
	@Override
	public String getName() {
		return user.name;
	}

	@Override
	public String think(String input) {
		try {
			clear();
			write(OnlineUtil.GAME_LINE + "\n" +input);
			String output = read();
			if(output == null) {
				timeout = true;
				return null;
			}
			// Turns CRLF and lone CR into LF so every client's reply has one line format.
			return output.replace("\r\n", "\n").replace("\r", "\n");
		} catch(Exception e) {
			timeout = true;
			e.printStackTrace();
			return null;
		}
	}


}
