/*
 * Three display states, each pairing a label text with the background colour that StatusLabel
 * shows for it.
 */
package components;

import java.awt.Color;

public enum StatusEnum {
    OFFLINE("\u30aa\u30d5\u30e9\u30a4\u30f3", Color.GRAY),
    MATCHING("\u30de\u30c3\u30c1\u30f3\u30b0\u4e2d", Color.GREEN),
    GAMING("\u5bfe\u6226\u4e2d", Color.RED);

    public String text;
    public Color color;

    private StatusEnum(String labelText, Color labelColor) {
        this.text = labelText;
        this.color = labelColor;
    }
}
