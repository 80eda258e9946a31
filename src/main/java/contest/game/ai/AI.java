/*
 * Abstract player: seeded init, then think maps each turn's input text to one reply line.
 */
package contest.game.ai;

public abstract class AI {
    abstract public boolean init(long gameSeed);

    abstract public String think(String input);

    public String getName() {
        return getClass().getSimpleName();
    }

    public void close() {
        // 必要だったらリソース解放とかする。
    }
}
