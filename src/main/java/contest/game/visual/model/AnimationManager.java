/*
 * Builds the animation timeline of one turn for two boards and answers frame queries while it
 * plays. setTimeLine must run first each turn. It resets the frame markers, places an opening
 * effect on turn 0, turns each board's fall and vanish steps into frame-stamped blocks, score
 * popups and grid-state change points, and schedules chain sounds. The renderer then calls
 * incrFrame with the play speed, asks the is and get queries against getAnimationFrame, and calls
 * playSounds to fire the sounds whose frame has just been reached. Timeline frames count half
 * ticks of the internal counter.
 */
package contest.game.visual.model;

import contest.game.visual.VisualConst;
import contest.util.resource.Resource;
import contest.util.resource.SoundLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class AnimationManager {

    //---------------------------------------------
    // Parameters of animation
    //---------------------------------------------

    private static final int SKILL_USE_FRAME_LENGTH = 24;

    /**
     * Extra frames added after the last step when a player is dead or timed out, or on turn 499.
     */
    private static final int RESULT_FRAME_LENGTH = 75;

    public static final int AFTER_IMAGE_LENGTH = 6;
    public static final int SKILL_NAME_FRAME_LENGTH = 24;
    public static final int OPEN_EFFECT_FRAME_LENGTH = 20;
    public static final int ITEM_MOVE_FRAME_LENGTH = 9;
    public static final int MELEE_FRAME_LENGTH = 46;
    public static final int WARNING_FRAME_LENGTH = 75;

    private static final int PUT_OBJECT_FRAME_LENGTH = 12;
    private static final int DELETE_OBJECT_FRAME_LENGTH = 12;
    private static final int HOLY_IMMOLATION_FRAME_LENGTH = 27;
    private static final int PUT_DECOY_FRAME_LENGTH = 9;
    private static final int SPEED_UP_FRAME_LENGTH = 0;

    /**
     * Maps a timeline frame to the sounds due at that frame; each setTimeLine call builds a new
     * map.
     */
    private Map<Integer, List<SoundLayer>> soundListMap;

    //---------------------------------------------
    // Timeline
    //---------------------------------------------

    private int animationFrame;
    private int moveStartFrame;
    private int skillUseStartFrame_1P;
    private int skillUseEndFrame_1P;
    private int skillUseStartFrame_2P;
    private int skillUseEndFrame_2P;
    private int resultStartFrame;
    private int openEffectStartFrame;
    private int openEffectEndFrame;
    private int warningStartFrame;
    private int warningEndFrame;
    private int endFrame;

    //---------------------------------------------
    // Positions
    //---------------------------------------------

    private List<FallingBlock> fallingBlocks_1P;
    private List<FallingBlock> fallingBlocks_2P;
    private List<VanishingBlock> vanishingBlocks_1P;
    private List<VanishingBlock> vanishingBlocks_2P;
    /**
     * Frame at which each vanish step begins, in rising order; getGridState_1P counts how many of
     * them have been reached.
     */
    public List<Integer> gridState_1P;
    public List<Integer> gridState_2P;
    private List<ScoreTransition> scoreTransition_1P;
    private List<ScoreTransition> scoreTransition_2P;

    //---------------------------------------------
    // Methods for initalize
    //---------------------------------------------

    public AnimationManager() {
    }

    public void setTimeLine(VisualTurn visualTurn, int speed, long gameSeed, boolean isEnemy, int charaIndex0, int charaIndex1) {

        soundListMap = new HashMap<>();

        animationFrame = 0;
        moveStartFrame = 0;
        endFrame = 0;
        openEffectStartFrame = 0;
        openEffectEndFrame = 0;
        warningStartFrame = 0;
        warningEndFrame = 0;
        skillUseStartFrame_1P = 0;
        skillUseStartFrame_2P = 0;
        skillUseEndFrame_1P = 0;
        skillUseEndFrame_2P = 0;

        // Frame 0 is left empty, so on turns after 0 the blocks start at frame 1.
        int currentFrame = 1;

        //先行
        if (visualTurn.turn == 0) {
            openEffectStartFrame = currentFrame;
            setSound(currentFrame, Resource.start);
            currentFrame += OPEN_EFFECT_FRAME_LENGTH;
            openEffectEndFrame = currentFrame;
        }

        //演出直後の移動開始フレーム
        fallingBlocks_1P = new LinkedList<>();
        fallingBlocks_2P = new LinkedList<>();
        vanishingBlocks_1P = new LinkedList<>();
        vanishingBlocks_2P = new LinkedList<>();
        gridState_1P = new LinkedList<>();
        gridState_2P = new LinkedList<>();
        scoreTransition_1P = new LinkedList<>();
        scoreTransition_2P = new LinkedList<>();

        // The turn lasts as long as the slower of the two boards. moveStartFrame is set first, so
        // the block frames stored by these calls start after the opening effect.
        moveStartFrame += currentFrame;
        int duration = Math.max(
                setFallingBlockList(visualTurn.states[0].vList, fallingBlocks_1P, vanishingBlocks_1P, gridState_1P, scoreTransition_1P),
                setFallingBlockList(visualTurn.states[1].vList, fallingBlocks_2P, vanishingBlocks_2P, gridState_2P, scoreTransition_2P)
        );
        endFrame += duration;

        // Example: on turn 0 with a duration of 100, moveStartFrame is 21 and endFrame becomes
        // 121.
        endFrame += currentFrame;

        //連鎖音
        TreeSet<Integer> getItemFrameSet = new TreeSet<>();

        // Voice lines play only for character index 3; the first board checks charaIndex0 and the
        // second checks charaIndex1.
        boolean withVoice = charaIndex0 == 3;

        // The TreeSet sorts and merges the vanish start frames, so each vanish step gets one chain
        // sound, in time order.
        getItemFrameSet.addAll(calcEraseSoundFrame(vanishingBlocks_1P));

        int chCount = 0;

        for (int frame : getItemFrameSet) {
            // The sound effect grows with chain position and is capped at the clip at index 9.
            setSound(frame, Resource.chainSe[Math.min(9, chCount)]);
            if (withVoice) {
                // A voice plays on every third chain (chCount 2, 5, 8, ...) and on the last chain
                // when there are at least five chains; it sounds one frame after the effect.
                boolean isFinish = (chCount > 3) && (chCount + 1 == getItemFrameSet.size());
                if (chCount % 3 == 2 || isFinish) {
                    setSound(frame + 1, Resource.chainVoice[getVoiceId(chCount, 1, 4, 7, isFinish)]);
                }
            }
            chCount++;
        }

        // Clearing lets the second board reuse the set without mixing in the first board's frames.
        getItemFrameSet.clear();

        withVoice = charaIndex1 == 3;

        getItemFrameSet.addAll(calcEraseSoundFrame(vanishingBlocks_2P));

        chCount = 0;

        for (int frame : getItemFrameSet) {
            setSound(frame, Resource.chainSe[Math.min(9, chCount)]);
            if (withVoice) {
                boolean isFinish = (chCount > 3) && (chCount + 1 == getItemFrameSet.size());
                if (chCount % 3 == 2 || isFinish) {
                    setSound(frame + 1, Resource.chainVoice[getVoiceId(chCount, 1, 4, 7, isFinish)]);
                }
            }
            chCount++;
        }

		// The result phase starts where the board animation ends; isResultTime can only be true if
		// the extension below is added.
		resultStartFrame = endFrame;

        if(visualTurn.states[0].isDead || visualTurn.states[1].isDead || visualTurn.states[0].isTimeout || visualTurn.states[1].isTimeout || visualTurn.turn == 499)
            endFrame += RESULT_FRAME_LENGTH;

        // A turn with no input gets an end frame of 0, so isEnd is true at once and the result
        // phase never shows.
        if(visualTurn.isNoInput)
            endFrame = 0;
    }

    /**
     * Distinct start frames of the given blocks. All blocks of one vanish step share a start
     * frame, so each step counts once.
     */
    private HashSet<Integer> calcEraseSoundFrame(List<VanishingBlock> vBlockList) {
        HashSet<Integer> ret = vBlockList.stream()
                .map(vb -> vb.startFrame)
                .collect(Collectors.toCollection(HashSet::new));
        return ret;
    }

    /**
     * Walks one board's steps in order, keeping duration as the frames elapsed since
     * moveStartFrame, and returns the total. A fall step lasts its longest block fall plus
     * VANISH_WAITING_FRAME; a vanish step lasts 20 frames.
     */
    private int setFallingBlockList(LinkedList<VisualX> vList, List<FallingBlock> fallingBlocks, List<VanishingBlock> vanishingBlocks, List<Integer> gridState, List<ScoreTransition> scoreTransition) {
        int duration = 0;
        int idx = 0;
        for (VisualX vx : vList) {
            if (vx.type == VisualX.Type.FALL) {
                int dur = ((VisualFallBlocks) vx).longestDuration + VisualConst.VANISH_WAITING_FRAME;
                // true when fewer than two entries follow this one
                boolean isLastFall = vList.size() - idx - 1 < 2;
                for (FallingBlock fb : vx.fallingBlocks) {
                    // Block frames become absolute: the block's own offset within the step, plus
                    // the move start, plus the time taken by earlier steps.
                    fallingBlocks.add(new FallingBlock(fb.number, fb.start_r, fb.c, fb.startFrame + moveStartFrame + duration, fb.end_r, dur, isLastFall));
                }
                duration += dur;
            } else {
                VisualVanishBlocks vvb = (VisualVanishBlocks) vx;
                int start = 100000000, end = 0;
                double offsetX = 0.0, offsetY = 0.0;
                int count = 0;
                for (VanishingBlock vb : vvb.vanishingBlocks) {
                    // Each vanishing block is shifted in place and then added to the list, so
                    // every block of the step starts at the current elapsed time and ends 20
                    // frames later.
                    vb.updateStartFrame(duration + moveStartFrame);
                    if (start > vb.startFrame) {
                        start = vb.startFrame;
                    }
                    if (end < vb.endFrame) {
                        end = vb.endFrame;
                    }
                    vanishingBlocks.add(vb);
                    offsetX += vb.c;
                    offsetY += vb.r;
                    count++;
                }
                // The popup sits at the mean cell of the vanished blocks. x is the mean column
                // times MAP_CHIP_SCALED_WIDTH, and y is (19 - mean row) * 10 + 300; for example,
                // rows 17 and 19 give (19 - 18) * 10 + 300 = 310.
                scoreTransition.add(new ScoreTransition(
                        (int) (offsetX * VisualConst.MAP_CHIP_SCALED_WIDTH / count),
                        (int) ((19 - offsetY / count) * 10) + 300,
                        vvb.getScore(),
                        vvb.getCount(),
                        0, duration + moveStartFrame // startFrame
                ));
                gridState.add(duration + moveStartFrame);
                // Matches the 20-frame span that VanishingBlock gives each vanish.
                duration += 20;
            }
            idx++;
        }
        return duration;
    }

    //---------------------------------------------
    // Methods to get time line info
    //---------------------------------------------

    public void incrFrame(int playSpeed) {
        // The counter holds half frames, and getAnimationFrame divides by 2, so a play speed of 2
        // moves the timeline one frame per call.
        animationFrame += playSpeed;
    }

    public boolean isOpenEffect() {
        return openEffectStartFrame <= getAnimationFrame() && getAnimationFrame() < openEffectEndFrame;
    }

    /**
     * setTimeLine resets the warning and skill bounds to 0 and nothing else in this class assigns
     * them, so with start and end both 0 these ranges are empty.
     */
    public boolean isInWarning() {
        return warningStartFrame <= getAnimationFrame() && getAnimationFrame() < warningEndFrame;
    }

	public boolean isUsingSkill1P(){
		return skillUseStartFrame_1P <= getAnimationFrame() && getAnimationFrame() < skillUseEndFrame_1P;
	}

	public boolean isUsingSkill2P(){
		return skillUseStartFrame_2P <= getAnimationFrame() && getAnimationFrame() < skillUseEndFrame_2P;
	}

    public boolean isBeforeMove() {
        return getAnimationFrame() < moveStartFrame;
    }

    /**
     * True only after resultStartFrame, and only when the result extension made endFrame larger
     * than resultStartFrame.
     */
    public boolean isResultTime() {
		return getAnimationFrame() > resultStartFrame && resultStartFrame < endFrame;
    }

    public boolean isEnd() {
        return getAnimationFrame() >= endFrame;
    }

    public int getAnimationFrame() {
        return animationFrame / 2;
    }

    public int getBlockAnimationOffset() {
        // Pixel offset that grows by BLOCK_FALLING_SPEED per timeline frame.
        return (animationFrame / 2) * VisualConst.BLOCK_FALLING_SPEED;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getResultStartFrame() {
        return resultStartFrame;
    }

    public List<FallingBlock> getFallingBlock_1P() {
        return fallingBlocks_1P;
    }

    public List<FallingBlock> getFallingBlock_2P() {
        return fallingBlocks_2P;
    }

    public List<VanishingBlock> getVanishingBlock_1P() {
        return vanishingBlocks_1P;
    }

    public List<VanishingBlock> getVanishingBlock_2P() {
        return vanishingBlocks_2P;
    }

    /**
     * Counts the vanish steps whose start frame has been reached; with entries 30 and 70 at frame
     * 50 it returns 1.
     */
    public int getGridState_1P() {
        int ret = 0;
        for (Integer i : gridState_1P) {
            if (getAnimationFrame() < i) {
                break;
            }
            ret++;
        }
        return Math.max(0, Math.min(ret, gridState_1P.size()));
    }

    public int getGridState_2P() {
        int ret = 0;
        for (Integer i : gridState_2P) {
            if (getAnimationFrame() < i) {
                break;
            }
            ret++;
        }
        return Math.max(0, Math.min(ret, gridState_2P.size()));
    }

    public List<ScoreTransition> getScoreTransition_1P() {
        return scoreTransition_1P;
    }

    public List<ScoreTransition> getScoreTransition_2P() {
        return scoreTransition_2P;
    }

    public int getMoveStartFrame(){
        return moveStartFrame;
    }

    public int getWarningStartFrame() {
        return warningStartFrame;
    }

    public int getWarningEndFrame() {
        return warningEndFrame;
    }

    //---------------------------------------------
    // Methods for sound
    //---------------------------------------------

    private void setSound(int frame, SoundLayer sound) {
        // Creates the frame's list on first use, so several sounds can share one frame.
        if (!soundListMap.containsKey(frame)) {
            soundListMap.put(frame, new ArrayList<>());
        }
        soundListMap.get(frame).add(sound);
    }

    public void playSounds(int speed) {
        // Runs only on even counter values and fires every sound in the last (speed + 1) / 2
        // timeline frames up to the current one. At speed 4, each call plays frames end-1 and end,
        // so no frame is skipped between calls; null entries are passed over.
        if (animationFrame % 2 == 0) {
            int endFrame = animationFrame / 2;
            int startFrame = endFrame - (speed + 1) / 2;
            for (int frame = startFrame + 1; frame <= endFrame; frame++) {
                if (soundListMap.containsKey(frame)) {
                    for (SoundLayer sound : soundListMap.get(frame)) {
                        if (sound != null) {
                            sound.play();
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a voice clip index by a weighted random draw from a list in which each index appears
     * once per unit of weight. For a chain that is not finishing, indices 0 to basic weigh 8 and
     * basic+1 to advanced weigh chain / 4, so chain 5 gives weights 8, 8, 1, 1, 1. For a finishing
     * chain of 3 or more, basic+1 to advanced weigh 5 and advanced+1 to max weigh (chain + 2) / 5
     * - 2 when positive, so chain 13 gives each of those 1. An empty list yields 0.
     */
    private int getVoiceId(int chain, int basic, int advanced, int max, boolean isFinish){
        ArrayList<Integer> rourette = new ArrayList<>();
        if(isFinish == false){
            for(int i = 0; i <= basic; ++i){
                for(int c = 0; c < 8; ++c){
                    rourette.add(i);
                }
            }
            for(int i = basic+1; i <= advanced; ++i){
                for(int c = 0; c < chain / 4; ++c){
                    rourette.add(i);
                }
            }
        }
        else if(3 <= chain){
            for(int i = basic+1; i <= advanced; ++i){
                for(int c = 0; c < 5; ++c){
                    rourette.add(i);
                }
            }
            for(int i = advanced + 1; i <= max; ++i){
                for(int c = 0; c + 2 < (chain+2) / 5; ++c){
                    rourette.add(i);
                }
            }
        }

        if (rourette.isEmpty()) {
            return 0;
        }
        return rourette.get((int)(Math.random() * rourette.size()));
    }
}
