/*
 * Runs one match of up to gi.getAllBattle() games between two OnlineAI players and records its
 * outcome. On each turn, a GameSimulator gives both AIs their input, and the AIs think in parallel
 * on the executor. If both reply, their outputs advance the simulator; if either is missing or
 * timed out, a forced "0 0" move is logged and the game ends. When a game ends, the winner's count
 * in gi goes up and the board is reseeded for the next stage, and a majority of wins or the last
 * stage sets isEnd. The next loop pass then builds the JSON log, sends it to both AIs, updates
 * both users' Elo ratings and history, and uploads a replay.
 */
package contest.game;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Future;

import online.ExecutorUtil;
import online.OnlineAI;
import online.OnlineUtil;
import online.qualetia.table.History;
import online.qualetia.table.User;
import online.dratatro.S3Util;

//人間vsAI対戦・AI vsAI用ゲーム実行クラス
public class GameOnline {
	private final GameInfo gi;//ゲーム情報、内容は自由に改造してください。
	private final OnlineAI ai0;
	private final OnlineAI ai1;
	/**
	 * Set only when the match is over, and checked at the top of the loop in run() before any
	 * further turn, so the result handling runs once and then returns.
	 */
	private boolean isEnd;//ゲーム終了フラグ
	enum State{
		win0,
		win1,
		Draw
	}
	public GameOnline(OnlineAI ai0, OnlineAI ai1, int battle, long gameSeed){
		this.gi = new GameInfo(GameConst.NEW_GAME_CONFIG, ai0, ai1, battle, gameSeed);//初期化
		this.ai0 = ai0;//先行プレイヤーAI
		this.ai1 = ai1;//後攻プレイヤーAI
	}
	
	//ゲーム実行
	public void run(){
		//GameInfoを初期化。これは消してはいけない。
		gi.init();
		
		//ゲームを模倣するクラス初期化
		GameSimulator simulator = new GameSimulator(gi.gameSeed);
		
		// Total think time of each AI in nanoseconds for the current game, compared with
		// GameConst.TIME_LIMIT and reset to zero when a new stage starts.
		long thinkTime0 = 0, thinkTime1 = 0;

		ArrayList<String> aiOutput0	= new ArrayList<String>();
		ArrayList<String> aiOutput1	= new ArrayList<String>();
		ArrayList<Long> timeList0 = new ArrayList<Long>();
		ArrayList<Long> timeList1 = new ArrayList<Long>();

		// Each output list starts with the AI's name, followed by one normalized or forced order
		// per turn, and both go into the GameResult log.
		aiOutput0.add(ai0.getName());
		aiOutput1.add(ai1.getName());

		isEnd = false;
		int stageCount = 0;
		String ai0Info = ai0.user.name + (ai0.isDocker() ? "(Docker)" : "(User)");
		String ai1Info = ai1.user.name + (ai1.isDocker() ? "(Docker)" : "(User)");
		System.out.println(ai0Info + " - " + ai1Info);
		infoSend(ai0.user.name + " - " + ai1.user.name);
		while(true){
			if(isEnd){
				// If a Docker-run AI timed out and no longer answers the server ping, the match is
				// void and returns before any log, rating or replay is written.
				if(ai0.isTimeout() && ai0.isDocker() && !ai0.isServerPing()){
					infoSend("1P側クライアントが異常終了しました。無効試合となります");
					return;
				}
				if(ai1.isTimeout() && ai1.isDocker() && !ai1.isServerPing()){
					infoSend("2P側クライアントが異常終了しました。無効試合となります");
					return;
				}
				//Logなどの出力を行う
				gi.close();
				GameResult result = new GameResult(gi, aiOutput0.toArray(new String[0]), aiOutput1.toArray(new String[0]), timeList0, timeList1, true);

				State state = State.Draw;
				String stateString = "draw";
				// The match winner is whoever has more game wins; equal counts stay a draw.
				if(gi.win1 > gi.win0) {
					state = State.win1;
					stateString = ai1.user.name + "_win";
				}else if(gi.win0 > gi.win1) {
					state = State.win0;
					stateString = ai0.user.name + "_win";
				}
				infoSend(stateString);

				// For example, a 2-1 win by the first AI gives X_win-Y_lose-2-1_U_win, where X and
				// Y are the getName() values and U is the first user's name.
				String fileName = ai0.getName() + (state == State.Draw ? "" : state == State.win0 ? "_win" : "_lose") + "-" + ai1.getName() + (state == State.Draw ? "" : state == State.win1 ? "_win" : "_lose") + "-" + gi.win0 + "-" + gi.win1 + "_" + stateString;
				String contents = result.getJSON();
				ai0.gameLogSend(fileName, contents);
				ai0.gameEndSend();
				ai1.gameLogSend(fileName, contents);
				ai1.gameEndSend();
				
				// 試合結果をLoaclに出力
				result.stagingOutputResult(fileName);
				result.deleteLog(OnlineUtil.STORE_LOGFILE);

				// Ratings are updated only when both users load with isOK; the same check gates
				// storing the previous opponent and the replay upload.
				User user0 = new User(ai0.user.name);
				User user1 = new User(ai1.user.name);

				if(user0.isOK && user1.isOK) {
					String winName = "";
					user0.matchtime++;
					user1.matchtime++;
					if(state == State.Draw) {
						user0.draw++;
						user1.draw++;
						// Expected score is 1/(1+10^((opponent-own)/400)), and each rating moves
						// by RATING_CONST times (actual minus expected), with 0.5 as the actual
						// score of a draw; with equal ratings both expectations are 0.5, so a draw
						// changes nothing.
						double u0WinRate = 1.0d / (1.0d + Math.pow(10.0d, (user1.rating - user0.rating) / 400.0d));
						double u1WinRate = 1.0d / (1.0d + Math.pow(10.0d, (user0.rating - user1.rating) / 400.0d));
						user0.rating += Math.round(GameConst.RATING_CONST * (0.5d - u0WinRate));
						user1.rating += Math.round(GameConst.RATING_CONST * (0.5d - u1WinRate));
					}else {
						User win = state == State.win0 ? user0 : user1;
						User lose = state == State.win1 ? user0 : user1;
						win.win++;
						lose.lose++;
						winName = win.name;
						// With equal ratings both expectations are 0.5, so the winner gains and
						// the loser loses round(RATING_CONST*0.5); a win against a higher rating
						// moves more because the winner's expectation was lower.
						double win_winRate = 1.0d / (1.0d + Math.pow(10.0d, (lose.rating - win.rating) / 400.0d));
						double lose_winRate = 1.0d / (1.0d + Math.pow(10.0d, (win.rating - lose.rating) / 400.0d));
						win.rating += Math.round(GameConst.RATING_CONST * (1.0d - win_winRate));
						lose.rating += Math.round(GameConst.RATING_CONST * (0.0d - lose_winRate));
					}
					// History gets the new ratings and is written before the users are saved;
					// winName stays empty on a draw.
					History.insert(ai0.user.name, user0.rating, ai1.user.name, user1.rating, winName, stateString);
					user0.update();
					user1.update();
				}
				
				if(user0.isOK && user1.isOK) {
					ai0.prevVersus = ai1.user;
					ai1.prevVersus = ai0.user;
					
					Date d = new Date();
					
					S3Util.upload(S3Util.bucketName + "-replay", OnlineUtil.s3dateFormat.format(d) + OnlineUtil.dateFormat.format(new Date()) + "_" + fileName + ".json", contents);
				}

				return;
			}

			boolean ai0stepTimeout = false;
			boolean ai1stepTimeout = false;

			// Remaining budget in milliseconds, since the totals are nanoseconds from
			// System.nanoTime.
			long thinkTimeLeft0 = (GameConst.TIME_LIMIT - thinkTime0) / 1000000l;
			long thinkTimeLeft1 = (GameConst.TIME_LIMIT - thinkTime1) / 1000000l;

			simulator.setThinkTimeLeft(thinkTimeLeft0, thinkTimeLeft1);

			//AIにこのターンの入力データを与え、行動を決定させる
			String input0	= simulator.toInputString(0, thinkTimeLeft0);
			String input1	= simulator.toInputString(1, thinkTimeLeft1);

			// Runs one AI's think call and times it; output stays null if think throws, and a
			// null, empty or timed-out answer is charged a fixed penalty time instead of the
			// measured span.
			class thinkThread implements Runnable{

				public String output = null;
				private final String input;
				private final OnlineAI ai;
				private long thinkTime;
				
				public thinkThread(String input, OnlineAI ai) {
					this.input = input;
					this.ai = ai;
				}
				
				@Override
				public void run() {
					long thinkTimeStart = System.nanoTime();
					try {
						output = ai.think(input);
					}catch(Exception e) {
						output = null;
					}
					if(ai.isTimeout() || output == null || output.isEmpty()) {
						thinkTime = 20001000000L;
					}else {
						thinkTime = System.nanoTime() - thinkTimeStart;
					}
				}
				
			}
			
			thinkThread think0 = new thinkThread(input0, ai0);
			thinkThread think1 = new thinkThread(input1, ai1);
			
			// Both AIs think at once and get() waits for both before the times are added; if a
			// wait throws, the trace is printed and this turn's times are not added to the totals.
			try {
				Future<?> f0 = ExecutorUtil.start(think0);
				Future<?> f1 = ExecutorUtil.start(think1);
				f0.get();
				f1.get();
				thinkTime0 += think0.thinkTime;
				thinkTime1 += think1.thinkTime;
			}catch(Exception e) {
				e.printStackTrace();
			}

			//ゲームを1ターン進める
			ai0stepTimeout = ai0.isTimeout() || think0.output == null || think0.output.isEmpty();//AIの出力が無い場合、タイムアウトしたことにする。
			ai1stepTimeout = ai1.isTimeout() || think1.output == null || think1.output.isEmpty();//AIの出力が無い場合、タイムアウトしたことにする。
			if(ai0stepTimeout || ai1stepTimeout) {
				//タイムアウトしたAIの行動を0 0にする
				if(ai0stepTimeout) {
					aiOutput0.add("0 0\r\n");//タイムアウトしたプレイヤーは0 0を強制出力
				} else{
					aiOutput0.add(think0.output);
				}
				
				if(ai1stepTimeout) {
					aiOutput1.add("0 0\r\n");//タイムアウトしたプレイヤーは0 0を強制出力
				} else{
					aiOutput1.add(think1.output);
				}
			}else {
				// The simulator steps only when both replied, and the logged orders are its
				// normalized forms rather than the raw outputs.
				simulator.step(think0.output, think1.output);
				aiOutput0.add(simulator.previous_order0.normalizedOrderString());
				aiOutput1.add(simulator.previous_order1.normalizedOrderString());
			}
			
			timeList0.add(think0.thinkTime);
			timeList1.add(think1.thinkTime);

			// The game limit is checked after this turn's time has been added.
			boolean ai0gameTimeout = thinkTime0 > GameConst.TIME_LIMIT;
			boolean ai1gameTimeout = thinkTime1 > GameConst.TIME_LIMIT;
			if(simulator.end() || ai0stepTimeout || ai1stepTimeout || ai0gameTimeout || ai1gameTimeout) {//ゲーム終了、またはいずれかがタイムオーバーすると1ゲーム終了
				if(ai0stepTimeout)infoSend("1Pが1手の時間制限(20秒)をオーバーしました");
				if(ai1stepTimeout)infoSend("2Pが1手の時間制限(20秒)をオーバーしました");
				if(ai0gameTimeout)infoSend("1Pが1試合の時間制限をオーバーしました");
				if(ai1gameTimeout)infoSend("2Pが1試合の時間制限をオーバーしました");
				// The timeout flags are given before getWinnerId so the simulator can decide the
				// winner from them.
				simulator.setTimeoutStatus(ai0stepTimeout, ai1stepTimeout, ai0gameTimeout, ai1gameTimeout);//タイムオーバーした場合、これを与える必要がある
				int winnerId = simulator.getWinnerId();	//ゲーム終了時に呼ぶと結果を得られる
				
				// When isDrawInHealthCheck() is true, the win message gets a prefix saying the
				// result was decided by score.
				String drawStr = simulator.isDrawInHealthCheck() ? "スコア判定により" : "";
				switch(winnerId){//対戦結果毎に処理を変更できる
					//0の勝利
					case 0:
						gi.win0 += 1;
						infoSend(drawStr + "1Pの勝利です");
						break;
						//1の勝利
					case 1:
						gi.win1 += 1;
						infoSend(drawStr + "2Pの勝利です");
						break;
						//引き分け
					default:
						infoSend("引き分けとなります");
						break;
				}
				int allBattle = gi.getAllBattle();
				// The match ends after the configured number of stages, or earlier once one side
				// has a majority: with 3 games, 2 wins stop it and setAllBattle records that only
				// 2 stages were played.
				isEnd |= ++stageCount >= allBattle;
				if(gi.win0 >= allBattle / 2 + 1 || gi.win1 >= allBattle / 2 + 1) {
					gi.setAllBattle(stageCount);
					isEnd = true;
				}
				if(!isEnd){//次のステージへ進む場合
					// The next stage uses seed gameSeed + stageCount, so each stage gets a
					// different but reproducible board; the time totals and the AI state are reset
					// too.
					simulator.init(gi.gameSeed + stageCount, false);//場を初期化										
					thinkTime0 = 0;
					thinkTime1 = 0;
					gi.initAI();
				}
				infoSend(ai0.user.name + " " + gi.win0 + " - " + gi.win1 + " " + ai1.user.name);
			}
		}
	}

	/**
	 * Sends the same status message to both AIs, first player first.
	 */
	private void infoSend(String message) {
		ai0.infoSend(message);
		ai1.infoSend(message);
	}
}
