/*
 * Models one player's field of numbered blocks: packs enter above the visible rows, blocks fall
 * into gaps, and straight runs whose values sum to the target are erased repeatedly as a chain,
 * each link adding score and obstacle stock. append writes a pack and resets the turn counters;
 * step then repeats fallAll, makeEraseList, scoring and erase until a search finds nothing, and
 * marks the field Dead if any block is left in the lowest pack row. grid is indexed [row][column]
 * with row 0 at the bottom. In visual mode, fall and vanish events and grid snapshots are queued
 * for animation.
 */
package contest.game.model;

import contest.game.GameConst;
import contest.game.enums.GameBlock;
import contest.game.enums.GameGrid;
import contest.game.enums.GamePack;
import contest.game.enums.State;
import contest.game.visual.VisualConst;
import contest.game.visual.model.FallingBlock;
import contest.game.visual.model.VanishingBlock;
import contest.game.visual.model.VisualFallBlocks;
import contest.game.visual.model.VisualState;
import contest.game.visual.model.VisualVanishBlocks;
import contest.game.visual.model.VisualX;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 爆破ゲームのフィールドのモデル
 */
public class GameField
{

	//プレイヤーID
	private int playerId;
	//落ちきっているか
	private boolean isStableFlag;
	//タイトルのデモフラグ
	private boolean isDemoFlag;

        //爆破のフィールドの状態
		//自分のフィールド
		protected GameGrid[][] grid;

		private int width;
		private int height;
		private int packSize;

		/**
		 * Playable rows plus pack rows; rows height to allheight-1 hold the pack that append
		 * writes.
		 */
		private int allheight;

		/**
		 * falseの場合は演出なし
		 */
		private boolean useAnimation;

		//消えるリストHashSetで高速検索、要素追加消去の高速化のため
		//HashSetはAdd、Removeは1つの操作で可能
		private HashSet<GameGrid> willErasedList;
		/**
		 * Over-target cells pulled in beside an erased run; they are also in willErasedList, and
		 * their count joins scoring unless ojama scoring is IGNORE.
		 */
		private HashSet<GameGrid> willErasedOjamaList;
		//落ちてくるリスト
		private HashSet<GameGrid> willFallList;
		//消えるブロックの数（方向ごとに重複して数える）
		private int eraseDoubledCount;

        //オジャマを消す
        private GameConst.EraseOjamaMode eraseOjamaMode;
        //オジャマを計算に入れる
        private GameConst.OjamaScoreMode ojamaScoreMode;

		//アニメーション 状態
		private int animationState;

		private int fallCount;
		private int erasedCount;
		private final int maxFallCount = 4;
		private final int maxErasedCount = 20;
		private int highest;
		/**
		 * How many chain steps double the score before growth turns linear in calcScore.
		 */
		private int maxChainExpCount;

		//0=naive 1=extend
		private int scoreMode;
		//盤面の状態
		private State state;

		//消去に必要な合計値
		private int summation;

		// 効果音再生フラグ
		private boolean fallSoundPlayFlag = false;
		private boolean chainSoundPlayFlag = false;
		private boolean fallWindSoundPlayFlag = false;
		// 連鎖数に応じた消去音を選択するためのインデックス
		private int currentChainSound = 0;

		//1ターンで送ることができる妨害の量
		private int turnSendObstacle;
		//連鎖爆破に必要な連鎖スコアの閾値
		private int turnScoreThreshold;
		//連鎖を発生させた回数。連鎖の発火回数ともいえる。
		private int fireCount;
		//合計スコア（連鎖を重視したスコアリング）
		private long totalScore;
		//最大連鎖数
		private long maxChain;
		//1連鎖時のスコア
		private long turnScore;
		//連鎖カウント
		private int turnChain;

	    /** アニメーションを行う　かのフラグ */
	    boolean isVisualMode = false;
	    /** 演出に必要な座標リスト */
	    public LinkedList<VisualX> visualList;

	    /** 盤面の複製リスト */
	    public LinkedList<GameGrid[][]> gridList;

		//思考時間の残り
	    private long thinkTimeLeft;

		//連鎖倍率 (13/10)^chain の計算用
		private BigInteger bi_10 = new BigInteger("10");
		/**
		 * BigInteger keeps (13^chain)/(10^chain) exact until the single truncating division; chain
		 * 2 gives 169/100 = 1.
		 */
		private BigInteger bi_13 = new BigInteger("13");

		/**
		 * Reads sizes and modes from GameConst but leaves grid unallocated, so init must run
		 * before reset, step or append.
		 */
		public GameField() {
			width = GameConst.FIELD_WIDTH;
			height = GameConst.FIELD_HEIGHT;
			summation = GameConst.TARGET_NUMBER;
			packSize = GameConst.PACK_SIZE;

			allheight = this.height + this.packSize;
			eraseOjamaMode = GameConst.ERASE_OJAMA_MODE;
			ojamaScoreMode = GameConst.OJAMA_SCORE_MODE;

			maxChainExpCount = GameConst.MAX_CHAIN_EXP_COUNT;
			turnScoreThreshold = GameConst.TURN_SCORE_THRESHOLD;
			willFallList = new HashSet<GameGrid>();
			willErasedList = new HashSet<GameGrid>();
			willErasedOjamaList = new HashSet<GameGrid>();

			visualList = new LinkedList<VisualX>();
			gridList = new LinkedList<GameGrid[][]>();
		}

		//初期化 サイズを確定します。
		public void init(int playerId) {

			this.playerId = playerId;
			scoreMode = 0;
			// Each cell gets one GameGrid for the field's lifetime and later code only changes its
			// fields, which the erase sets rely on since GameGrid keeps Object's identity
			// equality.
			grid = new GameGrid[allheight][width];
			for (int i = 0; i < allheight; i++) {
				for (int j = 0; j < width; j++) {
					grid[i][j] = new GameGrid(0);
				}
			}
			reset();
		}

		/**
		 * 状態を設定
		 * @param _state
		 */
		public void setState(State _state) {
			state = _state;
		}

		/**
		 * 最大連鎖を返す
		 * @return
		 */
		public long getMaxChain() {
			return maxChain;
		}

		/**
		 * 合計スコアを返す
		 * @return
		 */
		public long getTotalScore() {
			return totalScore;
		}

		/**
		 * 思考時間残り時間を返す
		 */
		public long getThinkTimeLeft() {
			return thinkTimeLeft;
		}

		/**
		 * 1ステップをgoする。（すべてが安定状態になるまで）
		 * isVisualMode=trueのとき、演出情報を生成する
		 * @param isVisualMode
		 */
		public void step(int currentTurn, boolean isVisualMode) {
		    visualList.clear();

			//落ちきっていない場合
			fallAll(isVisualMode);
			// Each pass is one chain link: search, count and score it, add obstacles, clear the
			// cells, then drop blocks so new runs can form.
			while (true) {

				//ここで消えるものを検索
				makeEraseList(currentTurn, isVisualMode);

				//ここで終了
				if (willErasedList.size() == 0) {
					break;
				}

				// Incremented before scoring, so the first link scores with chain 1.
				turnChain++;
				turnScore += calcScoreSwitch(currentTurn);
				addObstacleStock();

				//消す操作を行う
				erase();

				//落ちきっているか判定
				fallAll(isVisualMode);
			}

                // Turn results fold into the match totals only once the chain ends; a turn whose
                // score reaches turnScoreThreshold counts as one fire.
                if (turnChain > maxChain) {
					maxChain = turnChain;
				}
				totalScore += turnScore;
				if (turnScore >= turnScoreThreshold) {
					fireCount++;
				}
				//終了状態に設定
				isStableFlag = true;
				//toplineの判定
					for (int i = 0; i < width; i++) {
						// Row height is the lowest pack row; a block still resting there after the
						// final fall sets Dead, overwriting any earlier state such as
						// BlockOverflow.
						if (grid[height][i].num > 0) {
							state = State.Dead;
						}
					}
		}

		/**
		 *  落下状態をリセットする
		 */
		private void updateFallingStatus(){
			// Scans each column upward: after the first empty or to-be-erased cell, every kept
			// block above is marked willFall. Column 3,0,4 from the bottom marks only the 4.
			for(int x=0; x<width; x++) {
				boolean isFall=false;
				for(int y=0; y<allheight; y++) {
					if(grid[y][x].num>0){
						if(grid[y][x].willErased) {
							isFall=true;
							grid[y][x].willFall=false;
						}else{
							grid[y][x].willFall=isFall;
						}
					}else {
						isFall=true;
						grid[y][x].willFall=false;
					}
				}
			}
		}

		/**
		 * 空きマスに向けてブロックを落下させる。
		 * @param isVisualMode 演出を行うモード(trueで演出あり)
		 */
		private void fallAll(boolean isVisualMode) {
		    //落下演出用リスト
		    VisualFallBlocks fallBlocks = new VisualFallBlocks();

			// One upward pass per column: emptyFound counts the gaps below the current block,
			// which is exactly how far it drops. Column 0,5,0,2 from the bottom becomes 5,2,0,0.
			for (int x = 0; x < width; x++) {
				int emptyFound = 0;
				//yは高さ
				for (int y = 0; y < allheight; y++) {
					if (grid[y][x].num == 0) {
						emptyFound++;
					} else {
					    // emptyFoundが抜けている箇所の数
						if (emptyFound > 0) {
							//落下
						    // 落下演出情報を格納。 自然数/BLOCK_FALLING_SPEED
						    fallBlocks.addFallingBlock(new FallingBlock(grid[y][x].num, y, x, 0, (y - emptyFound), VisualConst.MAP_CHIP_SCALED_HEIGHT * (emptyFound) / VisualConst.BLOCK_FALLING_SPEED));
							grid[y - emptyFound][x].num = grid[y][x].num;
							grid[y][x].num = 0;
						}
					}
				}
			}
	        if (isVisualMode) {
	            visualList.add(fallBlocks);
	        }
		}

	/**
	 * 消えるリストを検索し生成する、連鎖のカウントはしない
	 * 全探索する。
     * isVisualMode=trueのとき、演出をする。演出に必要なリストを生成する
	 */
	private void makeEraseList(int currentTurn, boolean isVisualMode) {
		    //消えるグリッドの一覧
		    HashSet<int[]> eraseGrid = new HashSet<int[]>();
	       // highest ends as one more than the topmost occupied row; the final search in step runs
	       // on the settled board, so getHighest reports its stack height afterwards.
	       highest = 0;
		   // Reset each pass; a cell lying in two runs, say a row and a column, is counted twice.
		   eraseDoubledCount=0;
		for (int y = 0; y < allheight; y++) {
			for (int x = 0; x < width; x++) {
			        if (grid[y][x].num != 0 && y + 1 > highest) {
			            highest = y + 1
			                    ;
			        }
				//10消し
				if (grid[y][x].num == summation) {
					// A cell equal to the target clears alone and, unless the mode is NONE, also
					// draws in over-target cells around it.
					willErasedList.add(grid[y][x]);
                    eraseGrid.add(new int[]{ y, x });
					//カウントはこちらで行う
					eraseDoubledCount++;

				// In NEIGHBOUR mode each of these four calls checks all eight neighbours, so the
				// same cells are added repeatedly and willErasedList absorbs the repeats.
				if (eraseOjamaMode != GameConst.EraseOjamaMode.NONE) {
                    addOjamaToEraseList(x, y, 1, 0, eraseGrid); // →
                    addOjamaToEraseList(x, y, 0, 1, eraseGrid); // ↑
                    addOjamaToEraseList(x, y, 1, 1, eraseGrid); // ↗
                    addOjamaToEraseList(x, y, 1, -1, eraseGrid); // ↘
				}

				}else if(grid[y][x].num<summation) {
					//縦横斜めをみる
					recursiveEraseSearch(x, y, 0, 1, 0, eraseGrid);
					// With the call above these trace right, up, up-right and down-right; each
					// cell is tried as a start, so the opposite directions would add nothing.
					// Cells above the target never start a run.
					recursiveEraseSearch(x, y, 0, 0, 1, eraseGrid);
					recursiveEraseSearch(x, y, 0, 1, 1, eraseGrid);
					recursiveEraseSearch(x, y, 0, 1, -1, eraseGrid);
				}
			}
		}
		// Flagging marks these cells as gaps for updateFallingStatus; erase clears the flags
		// again.
		for (GameGrid g : willErasedList) {
			g.willErased = true;
		}


        if (isVisualMode) {
            updateFallingStatus();

	        if (!willErasedList.isEmpty()) {
	            //現在の情報を複製して格納
	            GameGrid[][] g = new GameGrid[grid.length][grid[0].length];
	            // Clones each cell so the stored frame keeps this board, willErased flags
	            // included, after erase and fallAll change it.
	            for (int j = 0; j < grid.length; j++) {
					for (int i = 0; i < grid[j].length; i++) {
						g[j][i] = grid[j][i].clone();
					}
	            }
	           gridList.add(g);

	            VisualVanishBlocks visualVanishBlocks = new VisualVanishBlocks();

	            for (int[] a : eraseGrid) {
	                visualVanishBlocks.addVanishingBlock(new VanishingBlock(a[0], a[1]));
	            }
	            //7連鎖目なら7を表すcountが格納される。
	            visualVanishBlocks.setCount(turnChain + 1);
	            // step increments turnChain only after this search, so turnChain + 1 is the link
	            // this vanish scores as, and the shown score matches what step adds.
	            visualVanishBlocks.setScore(calcScoreSwitch(turnChain + 1, currentTurn));
	            visualList.add(visualVanishBlocks);
	        }
        }
	}

	/**
     * 縦横斜めの判定
	 * 現在の座標、現在の合計値、進めるべきx,yの向きを指定すると消えるならtrueを返す。
	 * @param x
	 * @param y
	 * @param sum
	 * @param xd
	 * @param yd
	 * @return
	 */
	private boolean recursiveEraseSearch(int x, int y, int sum, int xd, int yd, HashSet<int[]> eraseGrid) {
		//配置してないパネルは論外
		if (grid[y][x].num == 0) {
			return false;
		}
		// Sums values along one direction; cells are marked on the way back only if the total hits
		// the target exactly. For target 10, 3,4,3 marks all three, while 3,4,5 reaches 12 and
		// marks none.
		sum += grid[y][x].num;
		//足りないときはさらに進める
		if (sum < summation) {
			//画面の外を参照しないように
			if (x + xd >= width || y + yd >= allheight || x + xd < 0 || y + yd < 0) {
				return false;
			}
			//同じやり方で参照していく
			if (recursiveEraseSearch(x + xd, y + yd, sum, xd, yd, eraseGrid)) {
				willErasedList.add(grid[y][x]);
                eraseGrid.add(new int[]{ y, x });
				//カウントはこちらで行う
				eraseDoubledCount++;

                addOjamaToEraseList(x, y, xd, yd, eraseGrid);

				return true;
			}
			return false;
		} else if (sum == summation) {
			// The last cell of the run is marked first, then the earlier cells as the recursion
			// unwinds.
			willErasedList.add(grid[y][x]);
            eraseGrid.add(new int[]{ y, x });
			//カウントはこちらで行う
			eraseDoubledCount++;

            addOjamaToEraseList(x, y, xd, yd, eraseGrid);


			return true;
		}

		return false;
	}

    /**
     * 消去リストにオジャマ情報を付加する
     */
    private void addOjamaToEraseList(int x, int y, int xd, int yd, HashSet<int[]> eraseGrid) {
        // Only values above summation are taken; they go into both sets but are not counted in
        // eraseDoubledCount.
        switch (eraseOjamaMode) {
        case NONE:
            break;
        case NEIGHBOUR:
            // xd and yd are reused as loop variables, so the direction passed in is ignored.
            for (xd = -1; xd <= 1; xd++) {
                for (yd = -1; yd <= 1; yd++) {
                    // 自分自身(xd == 0 && yd == 0)でない かつ
                    // x方向に範囲外でない && y方向に範囲外でない (gridのインデックス範囲)
                    if (xd == 0 && yd == 0) {
                        continue;
                    }
                    if (!(x + xd < width) || !(y + yd < allheight) || !(x + xd >= 0) || !(y + yd >= 0)) {
                        continue;
                    }
                    if (grid[y + yd][x + xd].num > summation) {
                        willErasedList.add(grid[y + yd][x + xd]);
                        eraseGrid.add(new int[]{ y + yd, x + xd });
                        willErasedOjamaList.add(grid[y + yd][x + xd]);
                    }
                }
            }
            break;
        case EXTEND:
            // Checks one step forward, then flips the direction for one step back; with xd=1, yd=0
            // it checks (x+1,y) and (x-1,y).
            for (int i = 0; i < 2; i++, xd = -xd, yd = -yd) {
                if ((x + xd < width) && (y + yd < allheight) && (x + xd >= 0) && (y + yd >= 0)) {
                    if (grid[y + yd][x + xd].num > summation) {
                        willErasedList.add(grid[y + yd][x + xd]);
                        eraseGrid.add(new int[]{ y + yd, x + xd });
                        willErasedOjamaList.add(grid[y + yd][x + xd]);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

	/**
	 * 消すリストからさらに消す
	 */
	private void erase() {
		// Clears every flag first, then zeroes the marked cells; the fall is left to the next
		// fallAll.
		for (int j = 0; j < grid.length; j++) {
			for (int i = 0; i < grid[j].length; i++) {
				grid[j][i].willErased = false;
			}
		}

		for (GameGrid g : willErasedList) {
			g.num = 0;
		}

		// Both sets must be empty before the next search, or old cells would be counted and erased
		// again.
		willErasedList.clear();
		willErasedOjamaList.clear();
	}

	/**
	 * 死んでいるかを判定する。
	 * @return
	 */
	public boolean isDead() {
		return state == State.Dead || state == State.BlockOverflow || state == State.StepTimeout || state == State.GameTimeout;
	}

	/**
	 * ブロックがあふれて終了したかを判定する
	 * @return
	 */
	public boolean isBlockFlowed() {
		return state == State.BlockOverflow;
	}

	/**
	 * 積まれているブロックの最高の高さを返す
	 * @return
	 */
	public int getHighest() {
		return highest;
	}


	/**
	 * リセットする。
	 */
	public void reset() {
		for (int i = 0; i < allheight; i++) {
			for (int j = 0; j < width; j++) {
				grid[i][j].reset();
			}
		}
		isStableFlag = true;
		highest = 0;
		turnSendObstacle = 0;
		totalScore = 0;
		maxChain = 0;
		fireCount = 0;
		turnScore = 0;
		turnChain = 0;
		state = State.Continue;
		thinkTimeLeft = GameConst.TIME_LIMIT / 1_000_000;

		animationState = 0;
		willFallList.clear();
		willErasedList.clear();
		willErasedOjamaList.clear();

		visualList.clear();
		gridList.clear();
	}



	/**
	 * Packを追加する
	 * @param gamePack
	 * @param pos
	 */
	public void append(GamePack gamePack, int pos) {
		// Block values overwrite the pack rows at row height + block.y, column pos + block.x;
		// columns outside 0 to 9 are skipped, and a skipped nonzero block sets BlockOverflow.
		for (GameBlock block : gamePack.getList()) {
                    if(pos + block.x >= 0 && pos + block.x < 10){
			grid[height + block.y][pos + block.x].num = block.num;
                    }
                    else if(block.num > 0){
                        state = State.BlockOverflow;
                    }
		}

                updateFallingStatus();

        if(isVisualMode) {
        	//グリッド情報を複製して格納
        	gridList.clear();
            GameGrid[][] g = new GameGrid[grid.length][grid[0].length];
            for (int y = 0; y < grid.length; y++) {
                for (int x = 0; x < grid[y].length; x++) {
					g[y][x] = grid[y][x].clone();
                }
            }
            gridList.add(g);
        }

		isStableFlag = false;
		fallWindSoundPlayFlag = true;

        // Turn counters restart here, so the next step scores only this pack's chain.
        turnScore = 0;
        turnChain = 0;
        animationState = 0;
        turnSendObstacle = 0;

	}


	/**
	 * ブロックの配置を確認する
	 */
	public void debugPrint() {
		for (int y = allheight - 1; y >= 0; y--) {
			for (int x = 0; x < width; x++) {
				System.out.print(grid[y][x].num + (grid[y][x].num < 10 ? "  " : " "));
			}
	                    if (y == this.height) {
	                        System.out.print(" --");
	                    }
			System.out.println();
		}
		System.out.println("//////////");

	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int y = height - 1; y >= 0; y--) {
			for (int x = 0; x < width; x++) {
				b.append(grid[y][x].num + " ");
			}
			b.append("\n");
		}

		b.append("END\n");

		return b.toString();
	}

    /**
     * 現在の連鎖数でスコアを計算する
     * @return
     */
	private long calcScoreSwitch(int currentTurn) {
		return calcScoreSwitch(this.turnChain, currentTurn);

	}

	/**
	 * calcScoreを状態に応じて変えていく。
	 * @param chain
	 * @return
	 */
	private long calcScoreSwitch(int chain, int currentTurn) {
		// Mode 0 counts cells per run, so shared cells count twice; the other mode counts each
		// distinct cell once. Ojama cells are added unless IGNORE, which in the distinct mode
		// subtracts them out.
		if (scoreMode == 0) {
			//naive(改良前）
			if (ojamaScoreMode == GameConst.OjamaScoreMode.IGNORE) {
				// オジャマスコアを計算しない
				return calcScore(eraseDoubledCount, chain, currentTurn);
			} else {
				return calcScore(eraseDoubledCount + willErasedOjamaList.size(), chain, currentTurn);
			}
		} else {
			//2代目
			if (ojamaScoreMode == GameConst.OjamaScoreMode.IGNORE) {
				return calcScore(willErasedList.size() - willErasedOjamaList.size(), chain, currentTurn);
			} else {
				return calcScore(willErasedList.size(), chain, currentTurn);
			}
		}
	}

	/**
	 * スコアの出し方
	 * @param number
	 * @param chain
	 * @return
	 */
	private long calcScore(int number, int chain, int currentTurn) {
		long sum = 1;
                // S_21_2 doubles per three cells rather than per link: with E = 3 allowed
                // doublings, 12 cells give pchain 4, so 2^3 times (4-3+1) = 16, then times chain.
                if(GameConst.SCORE_MODE == GameConst.ScoreMode.S_21_2){
                    int pchain = (number / 3);
                    // One extra doubling step is allowed for every 65536 turns, by integer
                    // division.
                    int currentChainExpCount = maxChainExpCount + (currentTurn + 1) / 65536;
                    for (int i = 0; i < Math.min(pchain, currentChainExpCount); i++) {
                        sum *= 2;
                    }
                    if (pchain > currentChainExpCount) {
                        sum *= (pchain - currentChainExpCount + 1);
                    }
                    sum *= chain;
                }else if(GameConst.SCORE_MODE == GameConst.ScoreMode.S_21){
                    // S_21 doubles per link after the first: with E = 3, chain 5 and 4 cells gives
                    // 4, times 3, times 4 = 48.
                    int currentChainExpCount = maxChainExpCount + (currentTurn + 1) / 65536;
                    for (int i = 1; i < Math.min(chain, currentChainExpCount); i++) {
                        sum *= 2;
                    }
                    if (chain > currentChainExpCount) {
                        sum *= (chain - currentChainExpCount + 1);
                    }
                    sum *= number;
                }else if(GameConst.SCORE_MODE == GameConst.ScoreMode.S_20){
                    // S_20 uses the fixed maxChainExpCount and never multiplies by less than one;
                    // with that count at least 1, chain 1 scores just the cell count.
                    for (int i = 1; i < Math.min(chain, maxChainExpCount); i++) {
                        sum *= 2;
                    }
                    sum *= Math.max(1, chain - maxChainExpCount + 1) * number;
                }else {
                    //ここがスコア計算のところ
                    sum = ((bi_13.pow(chain)).divide(bi_10.pow(chain))).longValue() * (number / 2);
                }
		// In the remaining mode sum holds floor(1.3^chain) times half the cell count; chain 3 with
		// 7 cells gives 2 * 3 = 6.
		return sum;
	}

	/**
	 * 送れるob量のストックに変更する
	 * オジャマの数も参照
	 */
	private void addObstacleStock() {
		// Takes the same cell count as calcScoreSwitch and adds floor(1.3^turnChain) times half of
		// it; link 1 with 6 cells adds 1 * 3 = 3, link 3 with 6 cells adds 2 * 3 = 6.
		int oldObstacle = turnSendObstacle;
		int number;
		if (scoreMode == 0) {
			//naive(改良前）
			if (ojamaScoreMode == GameConst.OjamaScoreMode.IGNORE) {
				// オジャマスコアを計算しない
				number = eraseDoubledCount;
			} else {
				number = eraseDoubledCount + willErasedOjamaList.size();
			}
		} else {
			//2代目
			if (ojamaScoreMode == GameConst.OjamaScoreMode.IGNORE) {
				number = willErasedList.size() - willErasedOjamaList.size();
			} else {
				number = willErasedList.size();
			}
		}

		// (13 ^ chain) / (10 ^ chain)
		turnSendObstacle += ((bi_13.pow(turnChain)).divide(bi_10.pow(turnChain))).longValue() * (number / 2);
	}

	/**
	 * 送れるオジャマストックを返す
	 * @return　送れる予備
	 */
	public int getSendObstacleStock() {
		return turnSendObstacle;
	}

	public int getSendObstacleNum() {
		// Whole units only; any remainder below OBSTRUCT_UNIT is dropped.
		return turnSendObstacle / GameConst.OBSTRUCT_UNIT;
	}

    /**
     * 演出情報を返す
     */
    public VisualState getVisualState() {
        return null;
    }

    /**
     * 思考時間をセット
     * @param thinkTimeLeft
     */
    public void setThinkTimeLeft(long thinkTimeLeft) {
        this.thinkTimeLeft = thinkTimeLeft;
    }

    /**
     * タイムアウト（未入力）、タイムオーバー（試合時間終了）ステータスをセット
     * @param stepTimeout 入力タイムアウト
     * @param gameTimeout 試合時間終了
     */
    public void setTimeoutStatus(boolean stepTimeout, boolean gameTimeout) {
        // Game timeout takes precedence; with both false the state stays as is.
        if (gameTimeout) {
            state = State.GameTimeout;
        } else if (stepTimeout) {
            state = State.StepTimeout;
        }
    }
}
