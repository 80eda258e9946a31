/*
 * Groups a character's sprite frame arrays: resting and moving sets keyed by direction, plus
 * action sequences (sword return, win, lose, skill) and a shadow sprite. The constructor fills
 * both direction maps with all four directions, so a lookup by any of those directions finds an
 * entry. The maps are final references but remain modifiable HashMaps.
 */
package contest.game.visual.model;

import contest.game.enums.Direction;

import java.util.HashMap;
import java.util.Map;

public class MoverSprite {

    public final Map<Direction, Sprite[]> restMap = new HashMap<>();
    public final Map<Direction, Sprite[]> moveMap;
    public final Sprite[] retunSwordSprites;
    public final Sprite[] winSprites;
    public final Sprite[] loseSprites;
    public final Sprite[] skillSprites;
    public final Sprite shadow;

    public MoverSprite(
            Sprite[] rest_LEFT,
            Sprite[] rest_RIGHT,
            Sprite[] rest_DOWN,
            Sprite[] rest_UP,
            Sprite[] move_LEFT,
            Sprite[] move_RIGHT,
            Sprite[] move_DOWN,
            Sprite[] move_UP,
            Sprite[] returnSwordSprites,
            Sprite[] winSprites,
            Sprite[] loseSprites,
            Sprite[] skillSprites,
            Sprite shadow
    ) {

        restMap.put(Direction.LEFT, rest_LEFT);
        restMap.put(Direction.RIGHT, rest_RIGHT);
        restMap.put(Direction.DOWN, rest_DOWN);
        restMap.put(Direction.UP, rest_UP);

        moveMap = new HashMap<Direction, Sprite[]>();

        moveMap.put(Direction.LEFT, move_LEFT);
        moveMap.put(Direction.RIGHT, move_RIGHT);
        moveMap.put(Direction.DOWN, move_DOWN);
        moveMap.put(Direction.UP, move_UP);

        this.retunSwordSprites = returnSwordSprites;
        this.winSprites = winSprites;
        this.loseSprites = loseSprites;
        this.skillSprites = skillSprites;

        this.shadow = shadow;
    }
}
