/*
 * Builds a static about tab from string resources: a title, a button made from the help label and
 * help URL, a short text and a scrolling, read-only license text.
 */
package components;

import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 関して（ライセンス）タブを作成するクラスです．
 * 
 */
public class ProconLicenseTab extends JPanel implements ProconTab {
	private static final long serialVersionUID = -555148984180264697L;

	/**
	 * この<code>ProconLicenseTab</code>オブジェクトを構築します．
	 */
	public ProconLicenseTab() {

		setName(ConstParameter.getString("ProconLicenseTab.TabLabel"));

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));

		JLabel label = new JLabel(ConstParameter.getString("ProconLicenseTab.fileSelectionTitle"));
		label.setFont(new Font("", Font.PLAIN, 18));
		label.setPreferredSize(ConstParameter.titleSize);
		add(label);

		add(new WebButton(ConstParameter.getString("ProconHelpButton"),
				ConstParameter.helpURL));

		JLabel label1 = new JLabel(ConstParameter.getString("ProconLicenseTab.fileSelectionText"));
		label1.setFont(new Font("", Font.PLAIN, 14));
		add(label1);

		// Line wrapping inside the fixed-width scroll pane keeps long license lines readable
		// without horizontal scrolling.
		JTextArea aboutLicenseText = new JTextArea(ConstParameter.getString("aboutLicense"));
		aboutLicenseText.setEditable(false);
		aboutLicenseText.setLineWrap(true);
		JScrollPane aboutLicenseTextSP = new JScrollPane(aboutLicenseText);
		aboutLicenseTextSP.setPreferredSize(new Dimension(600, 410));
		add(aboutLicenseTextSP);
	}

	/**
	 * タブの表示を更新します．
	 */
	@Override
	public void refreshTab() {
		// なにもしない
	}
}
