/*
 * Replays recorded replies: input[0] is the name, and each think() call returns the next line from
 * input[1] on, then null once all are used. init resets the index so the replay restarts for each
 * game.
 */
package contest.game.ai;

/**
 * 与えられた行を順に返すAI。replay用
 *
 */
public class replayAI extends AI {

    private final String[] input;
    private final String name;
    private int index;
    
    public replayAI(String[] input) {
        assert input != null;
        this.input = input;
        this.name = input[0];
        
    }
    
    @Override
    public boolean init(long gameSeed) {
        this.index = 1;
        return true;
    }
    
    @Override
    public String think(String message) {
        return index < input.length ? input[index++] : null;
    }
    
    @Override
    public String getName() {
        return name;
    }

}
