/*
 * Text area with helpers to empty its text and to append text while scrolling the caret to the
 * end.
 */
package contest.util.ui;

import javax.swing.JTextArea;

public class ContestTextArea extends JTextArea {
	private static final long serialVersionUID = -3715528794205135424L;
	public ContestTextArea() {
		
	}
	
	public ContestTextArea(String t) {
		super(t);
	}
	
	public void clear() {
		setText("");
	}
	public void write(String str) {
		append(str);
		setCaretPosition(getDocument().getLength());
	}

}
