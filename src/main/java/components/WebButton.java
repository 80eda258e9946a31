/*
 * A Swing button that asks the desktop to open the URL given at construction in its browser when
 * pressed, and shows that URL in an error dialog if this fails.
 */
package components;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * 押すとURLをデスクトップのブラウザで開くボタンです．
 */
public class WebButton extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * この<code>WebButton</code>オブジェクトを構築します．
	 * @param label	ボタンの表示名
	 * @param url	開くURL
	 */
	public WebButton(String label, String url) {
		super(label);
		addActionListener(e -> {
			try {
				// Any failure lands in the catch below, whether it is a malformed URI or a desktop
				// that cannot browse.
				Desktop.getDesktop().browse(new URI(url));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, url, label, JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
