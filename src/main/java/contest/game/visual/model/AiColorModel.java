/*
 * Maps player names to color indices 0 to 11, and maps each index to a drawing color, a sprite
 * sheet, a list image and, for some indices, a logo. Callers first turn a name into an index with
 * getColorIndex, then pass that index to the other lookups. Indices 0 to 7 go to eight fixed
 * player names. Indices 8 to 11 go to four further names, which isEnemy treats as enemies. Each
 * lookup falls back to the index 0 entry (red) for an index outside its table, except getLogo,
 * which returns null.
 */
package contest.game.visual.model;

import contest.util.resource.Resource;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class AiColorModel {

    /**
     * Custom dark colors returned by getColor for indices 8 to 11.
     */
    public static final Color atcoderColor = new Color(100, 0, 0);
    public static final Color dwangoColor = new Color(50, 50, 100);
    public static final Color klabColor = new Color(0, 0, 50);
    public static final Color teamLabColor = new Color(80, 80, 0);

    public static final String[] indexToString = {
            "キャラ1", "キャラ2", "キャラ3", "キャラ4", "キャラ5", "キャラ6",
            "キャラ7", "キャラ8", "キャラ9", "キャラ10", "キャラ11"
    };

    /**
     * Exact, case-sensitive match. Any other name maps to 0, which it shares with the last player
     * name, and a null name throws NullPointerException from the string switch.
     */
    public static int getColorIndex(String aiName) {
        switch (aiName) {
            case "player_alpha":
                return 1;
            case "player_bravo":
                return 7;
            case "player_charlie":
                return 4;
            case "player_delta":
                return 6;
            case "player_echo":
                return 2;
            case "player_foxtrot":
                return 3;
            case "player_golf":
                return 5;
            case "player_hotel":
                return 0;
            case "AtCoder":
                return 8;
            case "DWANGO":
                return 9;
            case "KLab":
                return 10;
            case "teamLab":
                return 11;
        }
        return 0;
    }

    /**
     * Index 5 draws pink here, while getColorSpriteChip and getColorKujiList return their purple
     * images for the same index.
     */
    public static Color getColor(int colorIndex) {
        switch (colorIndex) {
            case 0:
                return Color.RED;
            case 1:
                return Color.BLUE;
            case 2:
                return Color.GREEN;
            case 3:
                return Color.YELLOW;
            case 4:
                return Color.CYAN;
            case 5:
                return Color.PINK;
            case 6:
                return Color.WHITE;
            case 7:
                return Color.BLACK;
            case 8:
                return atcoderColor;
            case 9:
                return dwangoColor;
            case 10:
                return klabColor;
            case 11:
                return teamLabColor;
        }
        return Color.RED;
    }

    /**
     * Same index table as getColor, over the sprite sheets used to draw blocks for that index.
     */
    public static BufferedImage getColorSpriteChip(int colorIndex) {
        switch (colorIndex) {
            case 0:
                return Resource.redSpriteChip;
            case 1:
                return Resource.blueSpriteChip;
            case 2:
                return Resource.greenSpriteChip;
            case 3:
                return Resource.yellowSpriteChip;
            case 4:
                return Resource.cyanSpriteChip;
            case 5:
                return Resource.purpleSpriteChip;
            case 6:
                return Resource.whiteSpriteChip;
            case 7:
                return Resource.blackSpriteChip;
            case 8:
                return Resource.atcoderSpriteChip;
            case 9:
                return Resource.dwangoSpriteChip;
            case 10:
                return Resource.klabSpriteChip;
            case 11:
                return Resource.teamlabSpriteChip;
        }
        return Resource.redSpriteChip;
    }

    /**
     * Same index table as getColorSpriteChip, over the list images.
     */
    public static BufferedImage getColorKujiList(int colorIndex) {
        switch (colorIndex) {
            case 0:
                return Resource.redKujiList;
            case 1:
                return Resource.blueKujiList;
            case 2:
                return Resource.greenKujiList;
            case 3:
                return Resource.yellowKujiList;
            case 4:
                return Resource.cyanKujiList;
            case 5:
                return Resource.purpleKujiList;
            case 6:
                return Resource.whiteKujiList;
            case 7:
                return Resource.blackKujiList;
            case 8:
                return Resource.atcoderKujiList;
            case 9:
                return Resource.dwangoKujiList;
            case 10:
                return Resource.klabKujiList;
            case 11:
                return Resource.teamLabKujiList;
        }
        return Resource.redKujiList;
    }

    /**
     * Only indices 8 to 11 have a logo, so callers must handle null for every other index.
     */
    public static BufferedImage getLogo(int colorIndex) {
        switch (colorIndex) {
            case 8:
                return Resource.atcoderLogo;
            case 9:
                return Resource.dwangoLogo;
            case 10:
                return Resource.klabLogo;
            case 11:
                return Resource.teamLabLogo;
        }
        return null;
    }

    /**
     * True for 8 and above, so a name that getColorIndex does not know (index 0) never counts as
     * an enemy.
     */
    public static boolean isEnemy(int colorIndex) {
        return colorIndex >= 8;
    }
}
