/*
 * Replays a recorded match log by re-simulating every stage up front and then animating the stored
 * turns. start checks the log version, builds the replay, runs it and closes it, in that order.
 * The constructor feeds the recorded AI outputs turn by turn into a GameSimulator, storing one
 * VisualTurn per turn per stage in visualTurnListMap and cumulative win and draw counts in
 * win0Num, win1Num and drawNum. run then loops at about 30 frames per second, reading those stored
 * turns by replayStage and replayTurn. UI callbacks such as requestPlay and requestRewindGame only
 * set flags, which the loop picks up on its next pass.
 */
package contest.game;

import components.ProconWindow;

import contest.game.visual.VisualRenderer;
import contest.game.visual.model.Digest;
import contest.game.visual.model.VisualState;
import contest.game.visual.model.VisualTurn;
import contest.util.Utils;
import contest.util.parameter.BuildInfo;
import contest.util.parameter.ConstParameter;
import contest.util.resource.Resource;

import frame.ContestFrame;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import online.OnlineUtil;

/**
 * ゲームの再生を担うクラス.
 */
public class GameReplay {
	private static final boolean isFinal = false;
	/** 描画対象 */
	private BufferedImage renderTarget = null;

	/** フレーム */
	private ContestFrame frame = null;
	/**
	 * Passed to the renderer while playing; when paused, 0 is passed instead.
	 */
	private int playSpeed = 2;
	/** ゲーム再生を開始するターン */
	private int gotoTurn, gotoStage;

	/** 再生中かどうか */
	private boolean isPlayFlag = true, isReachedFlag, isResetRequestedFlag, isEndDigestFlag;

	/**
	 * 各フレームの描画を行う
	 */
	private VisualRenderer renderer;

	/** 全ての試合の詳細情報を持つ */
	public final GameInfo gi;

	/** ユーザーもしくはAIによるゲームの強制終了指示 (ゲーム終了指示ではない) */
	private boolean isEnd;

	/** 可視化用情報を保持 */
	private Map<Integer, List<VisualTurn>> visualTurnListMap;

	/** ゲーム音楽を消すかどうか */
	private boolean soundMute;

	/** ゲーム進行状態: 現在のターン */
	private int replayTurn;

	/** ゲーム進行状態: 現在の試合 */
	private int replayStage;

	/**
	 * Number of stored turns for each stage; a 0 at index 0 means nothing could be replayed, and
	 * both the constructor and run use that to skip the frame.
	 */
	private int[] stageTurnNum;
	/**
	 * The three count arrays are indexed by the number of finished stages: entry k holds the
	 * totals after the first k stages, so entry 0 is 0 and stage s's outcome is entry s+1 minus
	 * entry s.
	 */
	private int win0Num[];//プレイヤー0の累積勝利数を保持。
	private int win1Num[];//プレイヤー1の累積勝利数を保持。
	private int drawNum[];

	/** Digest用変数 */
	private Digest digest;


	/** 再生中の試合のシード値 */
	private long gameSeed;
	private Integer bgmSeed, mapSeed;
	/**
	 * Per-stage flags for showing a digest, indexed from 0, while the log's digest list is
	 * 1-based.
	 */
	private boolean[] digestArrays;

	/**
	 * Raised by start when the log's version does not match this client.
	 */
	public static class ClientVersionException extends Exception{
		public ClientVersionException(String msg) {
			super(msg);
		}
	}

	/**
	 * Only major and minor are compared, and any difference rejects the log: a newer log asks the
	 * user to update, an older one cannot be played. For example, on a 1.2 client a 1.3 log fails
	 * the minor check with the update message. A missing version counts as 1.2; a non-numeric part
	 * or a version without a dot makes the parsing throw.
	 */
	public final static void start(GameResult result, boolean soundMute) throws ClientVersionException {
		String logFileVersion=result.currentVersion==null?"1.2":result.currentVersion;
		String[] vers=logFileVersion.split("\\.");
		int majorVer=Integer.parseInt(vers[0]);
		int minorVer=Integer.parseInt(vers[1]);
		if(majorVer>BuildInfo.getMajorVersion()) {
			throw new ClientVersionException("お使いのクライアントはバージョン"+BuildInfo.getShortVersion()+"です。\n"
        + "このログはバージョン"+logFileVersion+"のクライアントで再生できます。\n"
        + "webサイトより最新版のクライアントをダウンロードしてください。");
		}
		if(majorVer<BuildInfo.getMajorVersion()) {
			throw new ClientVersionException("このログは古いバージョンの対戦ログのため、再生できません。");
		}
		if(minorVer>BuildInfo.getMinorVersion()) {
			throw new ClientVersionException("お使いのクライアントはバージョン"+BuildInfo.getShortVersion()+"です。\n"
        + "このログはバージョン"+logFileVersion+"のクライアントで再生できます。\n"
        + "webサイトより最新版のクライアントをダウンロードしてください。");
		}
		if(minorVer<BuildInfo.getMinorVersion()) {
			throw new ClientVersionException("このログは古いバージョンの対戦ログのため、再生できません。");
		}
		// run blocks until its loop ends; close then stops the sound and disposes the frame.
		GameReplay replay = new GameReplay(result, soundMute);
		replay.run();
		replay.close();
	}

	private GameReplay(GameResult result, boolean soundMute){
		this.soundMute = soundMute;
		this.gameSeed=result.gameSeed;
		this.digestArrays=new boolean[result.allBattle];
		Arrays.fill(this.digestArrays, false);
		// Log digest entries are 1-based stage numbers, so entry 3 marks index 2; an entry of 0 or
		// above allBattle would throw.
		if(result.digest!=null)for(int stage:result.digest)digestArrays[stage-1]=true;
		this.renderTarget = new BufferedImage(960, 640, BufferedImage.TYPE_3BYTE_BGR);
		this.renderer = new VisualRenderer(this);

		//対戦ログから各試合を再現する
		gi=new GameInfo(result.getGameConfig(), result.getAI0(), result.getAI1(), result.allBattle, result.gameSeed);
		gi.init();
		isEnd = false;
		visualTurnListMap = new HashMap<>();
		int turn = 0, stageCount = 0;
		boolean isEnd = false;
		int allBattle = gi.getAllBattle();
		this.stageTurnNum = new int[allBattle];
		this.win0Num=new int[allBattle+1];
		this.win1Num=new int[allBattle+1];
		this.drawNum=new int[allBattle+1];
		win0Num[0]=win1Num[0]=drawNum[0]=0;
		boolean isOnline=result.isOnline;
		// Stage k is later re-initialised with gameSeed + k, the same value getGameSeedAddStage
		// gives during playback.
		GameSimulator simulator = new GameSimulator(gi.gameSeed, true);
		long restThinkNanoSec0 = GameConst.TIME_LIMIT;
		long restThinkNanoSec1 = GameConst.TIME_LIMIT;
		boolean ai0stepTimeout=false,ai1stepTimeout=false, ai0gameTimeout=false,ai1gameTimeout=false;
		// Simulation covers at most as many turns as the shorter of the two think-time arrays.
		int endIndex = Math.min(result.thinkTime0.length,result.thinkTime1.length);
		for(int thinkTimeIndex=0;thinkTimeIndex<endIndex && !isEnd;thinkTimeIndex++) {
			// Replay AIs ignore their input and return the next recorded output; a null from
			// either means the log is exhausted and simulation stops.
			String output0 = gi.ai0.think(null);
			String output1 = gi.ai1.think(null);
			if(output0 == null || output1 == null)break;
			// Remaining budgets are kept in nanoseconds and reported to the simulator and the
			// input strings in milliseconds.
			long thinkTimeLeft0 =(restThinkNanoSec0/1000000L);
			long thinkTimeLeft1 = (restThinkNanoSec1/1000000L);
			simulator.setThinkTimeLeft(thinkTimeLeft0,thinkTimeLeft1);
			String input0 = simulator.toInputString(0, thinkTimeLeft0);
			String input1 = simulator.toInputString(1, thinkTimeLeft1);
			simulator.step(output0, output1);

			// Saved before the subtraction, so each stored turn shows the budget as it was before
			// that turn; saveState does its own subtraction to flag timeouts.
			saveState(simulator, stageCount, input0, input1, restThinkNanoSec0, restThinkNanoSec1,result.thinkTime0[thinkTimeIndex],result.thinkTime1[thinkTimeIndex],isOnline,false);
			restThinkNanoSec0 -= result.thinkTime0[thinkTimeIndex];
			restThinkNanoSec1 -= result.thinkTime1[thinkTimeIndex];
			ai0stepTimeout=false;
			ai1stepTimeout=false;
			if(isOnline) {
				// Per-turn timeouts apply only to online games: one turn over
				// OnlineUtil.timeoutMilisecond ms.
				ai0stepTimeout = result.thinkTime0[thinkTimeIndex]/1000000L > OnlineUtil.timeoutMilisecond;
				ai1stepTimeout = result.thinkTime1[thinkTimeIndex]/1000000L > OnlineUtil.timeoutMilisecond;
			}
			// A whole-game timeout occurs once cumulative think time exceeds GameConst.TIME_LIMIT.
			ai0gameTimeout=restThinkNanoSec0 < 0;
			ai1gameTimeout=restThinkNanoSec1 < 0;
			turn++;
			// A stage ends when the simulator says so or when either player times out in either
			// way.
			if(simulator.end()||ai0stepTimeout||ai1stepTimeout||ai0gameTimeout||ai1gameTimeout) {
				stageTurnNum[stageCount] = turn;
				// Carry the previous totals forward, then increment exactly one of the three for
				// this stage.
				win0Num[stageCount + 1] = win0Num[stageCount];
				win1Num[stageCount + 1] = win1Num[stageCount];
				drawNum[stageCount + 1] = drawNum[stageCount];

				// Timeouts decide before the board result: both out gives a draw, one out gives
				// the other player the win.
				boolean ai0out=ai0stepTimeout||ai0gameTimeout;
				boolean ai1out=ai1stepTimeout||ai1gameTimeout;
				if(ai0out&&ai1out) {
					drawNum[stageCount+1]++;
				}else if(ai0out) {
					win1Num[stageCount+1]++;
				}else if(ai1out) {
					win0Num[stageCount+1]++;
				}else {
					// Winner id 0 or 1 counts a win; any other id counts a draw.
					int winnerId=simulator.getWinnerId();
					if(winnerId==0) {
						win0Num[stageCount+1]++;
					}else if(winnerId==1) {
						win1Num[stageCount+1]++;
					}else {
						drawNum[stageCount+1]++;
					}
				}
				turn = 0;
				// Stops early on a majority: with allBattle 5, three wins end it (5/2+1 = 3).
				// setAllBattle shrinks the stage count so playback ends at the last stage actually
				// played.
				isEnd |= ++stageCount >= allBattle;
				if (win0Num[stageCount] >= (allBattle / 2 + 1) || win1Num[stageCount] >= (allBattle / 2 + 1)) {
					gi.setAllBattle(stageCount);
					isEnd = true;
				}
				if (!isEnd) {
					simulator.init(gi.gameSeed+stageCount, true);
				}
				// Each stage starts with a full time budget for both players.
				restThinkNanoSec0 = GameConst.TIME_LIMIT;
				restThinkNanoSec1 = GameConst.TIME_LIMIT;

			}
		}
		// If the log ran out before all stages finished, one more step with fixed filler outputs
		// records the final state with the timeout argument set, and the turn count grows by one.
		if(!isEnd) {
			String input0 = simulator.toInputString(0,restThinkNanoSec0/1000000L);
			String input1 = simulator.toInputString(1, restThinkNanoSec1/1000000L);
			simulator.step("0 0\n","0 0\n");//ゲーム終了状態を保存する
			saveState(simulator, stageCount, input0, input1, restThinkNanoSec0, restThinkNanoSec1,0,0,isOnline,true);
			stageTurnNum[stageCount] = ++turn;
		}
		// The frame is built only when the first stage has at least one turn; otherwise run shows
		// a warning and returns.
		if(this.stageTurnNum[0]!=0)frame = new ContestFrame(this, result, null);
	}

	/**
	 * ゲームを再生する
	 */
	public void run() {
		// Returning here avoids the loop, which needs the frame built by the constructor.
		if(this.stageTurnNum[0]==0) {
			JOptionPane.showMessageDialog(
					ProconWindow.getProconWindow(),
					ConstParameter.getString("ContestGameVersus.wngMsg")
					);
			return;
		}
		replayTurn = 0;
		replayStage = 0;
		boolean resetAnimationFrame = true;
		digest=null;
		if (!soundMute) {
			int playBgmIndex;
			if (bgmSeed!=null) {
				playBgmIndex=bgmSeed;
			} else {
				// The unsigned remainder keeps the index non-negative even for a negative seed,
				// e.g. seed 7 with 3 tracks gives track 1.
				playBgmIndex=(int) Long.remainderUnsigned(gi.gameSeed, GameConst.BGM_NUM);
			}
			Resource.contestSoundManager.BGMplay(playBgmIndex);
		}
		while (!isEnd) {

			// About 33 ms per frame, giving roughly 30 frames per second.
			Utils.fpsWait(1000 / 30);

			int useMapIndex;
			if (bgmSeed!=null) {
				useMapIndex=mapSeed;
			}else {
				// Recomputed every frame, so the map follows the stage: seed plus stage, unsigned,
				// modulo the map count.
				useMapIndex=(int) Long.remainderUnsigned(getGameSeedAddStage(), GameConst.TRUE_MAP_NUM);
			}

			int ai0ColorIndex=frame.getColorIndex0(), ai1ColorIndex=frame.getColorIndex1();
			// ゲーム再生情報を変更
			if (isResetRequestedFlag) {
				isResetRequestedFlag = false;
				isReachedFlag = false;
				doRewind();

				resetAnimationFrame = true;
			}

			boolean stepFlag=false;
			VisualTurn state=null;

			// ゲーム再生処理
			if (resetAnimationFrame && !isReachedFlag) {
				state = getState(replayStage,replayTurn);
				frame.updateText(replayStage);
			}
			// Its boolean result is what lets the loop advance to the next turn below.
			stepFlag = renderer.render(renderTarget, state ,digest, (isPlayFlag?playSpeed:0), ai0ColorIndex,ai1ColorIndex, useMapIndex);
			frame.updateFrame();
			frame.controlPaneStep();

			final boolean isShowDigest=this.digestArrays!=null&&this.digestArrays[this.replayStage];

			resetAnimationFrame = false;
			// Advance only while playing, when the renderer reports a step, and before the end has
			// been reached.
			if (isPlayFlag && stepFlag && !isReachedFlag) {
				resetAnimationFrame = true;
				replayTurn++;
				if(frame.isStart(replayTurn))frame.methodSpeedChange(ConstParameter.speedHigh);
				if(frame.isEnd(replayTurn))frame.methodSpeedChange(ConstParameter.speedMiddle);
				// The current stage has played all of its stored turns.
				if (stageTurnNum[replayStage] <= replayTurn) {
					// The first time a stage with a digest flag ends, its last turn's dead flags
					// build a Digest and playback steps back digestTurn turns. With 40 turns and a
					// digestTurn of 10, turns 30 to 39 replay with the digest set, and the next
					// arrival at the end moves on.
					if(digest==null&&isShowDigest){
						// ダイジェスト表示のため最終局面から数ターン戻して再生する
						state = getState(replayStage,replayTurn-1);
						digest=new Digest(state.states[0].isDead0, state.states[0].isDead1, state.states[1].isDead0, state.states[1].isDead1);
						replayTurn-=ConstParameter.digestTurn;
						continue;
					}
					// Leaving a stage always clears the digest.
					digest=null;
					isEndDigestFlag=false;
					if (replayStage < gi.getAllBattle() - 1) {
						replayStage++;
						replayTurn = 0;
						// The BGM changes per stage only when no fixed bgmSeed is set.
						if(!soundMute&&bgmSeed==null)Resource.contestSoundManager.BGMplay((int) Long.remainderUnsigned(getGameSeedAddStage(), GameConst.BGM_NUM));
					} else {
						// On the last stage, step back to the last valid turn index, pause and
						// mark the end as reached.
						replayTurn--;
						requestPlay(false);
						isReachedFlag = true;
					}
				}
			}
		}
	}

	private void saveState(GameSimulator sim, int stage, String input0, String input1,
			long restThinkNanoSec0, long restThinkNanoSec1,
		long currentThinkNanoSec0, long currentThinkNanoSec1,
		boolean isOnline, boolean timeout) {
		// Each stage's list is created on first use, so a turn's index equals its position in the
		// list.
		if (!visualTurnListMap.containsKey(stage)) {
			visualTurnListMap.put(stage, new ArrayList<>());
		}
		List<VisualTurn> list = visualTurnListMap.get(stage);
		VisualState[] vs = sim.getVisualStates();
		//タイムアウトの判定
		if ((restThinkNanoSec0-currentThinkNanoSec0)<0||(isOnline && currentThinkNanoSec0 / 1000000L > OnlineUtil.timeoutMilisecond)) {
			vs[0].isTimeout=true;
			vs[0].isDead=true;
		}
		if ((restThinkNanoSec1-currentThinkNanoSec1)<0||(isOnline && currentThinkNanoSec1 / 1000000L > OnlineUtil.timeoutMilisecond)) {
			vs[1].isTimeout=true;
			vs[1].isDead=true;
		}
		// getWin0(stage) and getWin1(stage) give the totals before this stage, so each turn
		// carries the score at the stage's start.
		list.add(new VisualTurn(vs, input0, input1,
				sim.previous_order0.order, sim.previous_order1.order, restThinkNanoSec0,restThinkNanoSec1,list.size(), stage, timeout,
				getWin0(stage),getWin1(stage)));
	}

	/**
	 * Applies the target stored by requestRewindGame and is called only from run's loop when a
	 * reset is pending; it clears any digest and restarts the BGM for the target stage.
	 */
	private void doRewind() {
		digest=null;
		isEndDigestFlag=false;
		this.replayStage = gotoStage;
		this.replayTurn = gotoTurn;
		if (gotoStage == (this.gi.getAllBattle() - 1) && gotoTurn == this.stageTurnNum[gotoStage]) {
			isReachedFlag = true;
		}
		if(!soundMute)Resource.contestSoundManager.BGMplay((int)Long.remainderUnsigned(this.gameSeed+gotoStage,Resource.contestSoundManager.getBgmNum()));
	}

	/**
	 * Returns null after close has cleared the map, for an unknown stage, or for a turn out of
	 * range; the getters below turn that null into "NO INPUT" or "".
	 */
	private VisualTurn getState(int stage, int turn) {
		if (this.visualTurnListMap != null) {
			List<VisualTurn> list = this.visualTurnListMap.get(stage);
			if (list != null) {
				if (turn >= 0 && list.size()>turn) {
					return list.get(turn);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		else
			return null;
	}

	/**
	 * @return 試合全体のシード値を返す
	 */
	public long getGameSeed() {
		return this.gameSeed;
	}

	/**
	 * @return シード値に現在のステージ番号を加えた値を返す
	 */
	public long getGameSeedAddStage() {
		return this.gameSeed + getStage();
	}

	/**
	 * @return 現在実況しているステージ。
	 */
	public int getStage() {
		return replayStage;
	}

	/**
	 * @return 現在実況しているターン。
	 */
	public int getTurn() {
		return replayTurn;
	}

	public int getTurnNum(int stageNum) {
		// The stored count minus one, i.e. the last turn index of that stage.
		return this.stageTurnNum==null?0:this.stageTurnNum[stageNum]-1;
	}

	public String getInitialInput() {
		VisualTurn state = getState(replayStage,0);
		return state == null ? "NO INPUT" : state.input0;
	}

	public String getInput0() {
		VisualTurn state = getState(replayStage,replayTurn);
		return state == null ? "NO INPUT" : state.input0;
	}

	public String getInput1() {
		VisualTurn state = getState(replayStage,replayTurn);
		return state == null ? "NO INPUT" : state.input1;
	}

	public String getOutput0() {
		VisualTurn state = getState(replayStage,replayTurn);
		// Output is hidden for turns marked isNoInput.
		return (state == null || state.isNoInput) ? "" : state.output0;
	}

	public String getOutput1() {
		VisualTurn state = getState(replayStage,replayTurn);
		return (state == null || state.isNoInput) ? "" : state.output1;
	}

	/**
	 * 終了処理を行う
	 */
	public void close() {
		// Setting isEnd stops run's loop; clearing the map makes every later getState return null.
		isEnd = true;
		Resource.contestSoundManager.streamStop();
		this.visualTurnListMap = null;
		if (frame != null) {
			this.frame.close();
		}
	}

	/**
	 * ゲーム再生中かどうかを返す
	 * @return trueならゲームを再生中
	 */
	public boolean isPlay() {
		return isPlayFlag;
	}

	/**
	 * ゲーム再生が終端に達しているかどうかを返す
	 * @return trueなら閲覧が終端に達しているということ
	 */
	public boolean isReached() {
		return this.isReachedFlag;
	}

	/**
	 * リプレイを終了させる。
	 */
	public void requestEnd() {
		isEnd = true;
	}

	/**
	 * ゲーム再開のリクエストを発行する
	 * @param isPlay trueを送るとゲームを再開している状態にすることを要求する
	 */
	public void requestPlay(boolean isPlay) {
		this.isPlayFlag= isPlay;
		if (isPlayFlag) {
			// Resuming after the end restarts playback from stage 0, turn 0.
			if (isReachedFlag) {
				requestRewindGame(0,0);
			}
		}
	}

	/**
	 * ゲーム巻き戻しのリクエストを発行する
	 * @param stage 巻き戻したい試合数。0スタート
	 * @param turn 巻き戻したいターン数。0スタート
	 */
	public void requestRewindGame(int stage,int turn) {
		// Out-of-range values are ignored and the previous target is kept; the turn is checked
		// against the target stage, which may have just changed. run applies the request on its
		// next pass.
		if (0 <= stage && (stage < this.gi.getAllBattle())) {
			this.gotoStage = stage;
		}
		if (0 <= turn && (turn < this.stageTurnNum[gotoStage])) {
			this.gotoTurn = turn;
		}
		this.isResetRequestedFlag = true;
	}

	public void requestChangeSpeed(int speed) {
		this.playSpeed = speed;
	}

	public BufferedImage getImage() {
		return renderTarget;
	}

	/**
	 * アニメーションスキップ情報を返す
	 * @return 状態
	 */
	public boolean isAnimationSkipRequested() {
		return frame.isAnimationSkipRequested();
	}

	public boolean isSoundMute() {
		return soundMute;
	}

	private int getShowResultStageNum() {
		// While a result or digest is shown, the counts include the current stage: on stage 2 they
		// come from index 2 (stages 0 and 1) normally, or index 3 during the result.
		return ((!renderer.isResultTime()&&digest==null)?replayStage:replayStage+1);
	}

	public boolean isWinTime0() {
		// True only while a result or digest is shown and player 0 won the current stage.
		return (renderer.isResultTime()||digest!=null)&&(win0Num[replayStage+1]-win0Num[replayStage]==1);
	}

	public boolean isWinTime1() {
		return (renderer.isResultTime()||digest!=null)&&(win1Num[replayStage+1]-win1Num[replayStage]==1);
	}

	public boolean isResultTime() {
		return renderer.isResultTime();
	}

	public int getWin0() {
		return this.win0Num[getShowResultStageNum()];
	}

	public int getWin0(int stage) {
		// An out-of-range stage falls back to index 0, which always holds zero.
		stage=stage>=0&&stage<this.win0Num.length?stage:0;
		return this.win0Num[stage];
	}

	public int getWin1() {
		return this.win1Num[getShowResultStageNum()];
	}

	public int getWin1(int stage) {
		stage=stage>=0&&stage<this.win1Num.length?stage:0;
		return this.win1Num[stage];
	}

	public int getDrawCount() {
		return this.drawNum[getShowResultStageNum()];
	}

	public boolean getLocalWin0(int c) {
		// Stage c's outcome is revealed only once it falls within the stages counted as shown;
		// later stages report false.
		if(this.getShowResultStageNum() <= c) return false;
		return (win0Num[c+1]-win0Num[c]==1);
	}

	public boolean getLocalWin1(int c) {
		if(this.getShowResultStageNum() <= c) return false;
		return (win1Num[c+1]-win1Num[c]==1);
	}

	public boolean getLocalDraw(int c) {
		if(this.getShowResultStageNum() <= c) return false;
		// A draw is a shown stage that neither player won.
		return !(getLocalWin0(c)||getLocalWin1(c));
	}

	/**
	 * @return 描画側のアニメーションフレーム
	 */
	public int getAnimFrame() {
		return renderer.getAnimFrame();
	}
}
