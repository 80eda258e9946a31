/*
 * A centred, bordered status box whose text and background colour come from a StatusEnum.
 */
package components;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class StatusLabel extends JLabel {
    private StatusEnum status = null;

    private static final long serialVersionUID = -5821353099965971764L;

    public StatusLabel() {
        super();
        setBorder(new LineBorder(Color.BLACK, 1));
        setPreferredSize(new Dimension(120, 20));
        setHorizontalAlignment(JLabel.CENTER);
        // Opaque so the status colour set as the background is actually painted.
        setOpaque(true);
    }

    public void setStatus(StatusEnum status) {
        // Null and the status already shown are ignored, so repeated calls leave the label
        // unchanged.
        if (status == null || status.equals(this.status)) return;
        this.status = status;
        setText(status.text);
        setBackground(status.color);
    }
}
