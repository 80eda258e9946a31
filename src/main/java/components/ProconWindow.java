/*
 * Builds the application's main window, a fixed 640 by 640 frame with a banner on top, seven tabs
 * in the centre and a footer showing the build version and working directory. applicationStart
 * creates the single instance and stores it in a static field, and getProconWindow returns null
 * until then. Each time a different tab is selected, that tab's refreshTab runs, so every tab
 * panel must implement ProconTab. Closing the window asks for confirmation first, and only OK ends
 * the program.
 */
package components;

import contest.util.parameter.BuildInfo;
import contest.util.parameter.ConstParameter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProconWindow extends JFrame implements ChangeListener {
    private static final long serialVersionUID = 8269380643594990077L;

	private static final String title = "CODE VS for STUDENT";

	/**
	 * The size stays fixed because the constructor also calls setResizable(false).
	 */
	private static final Dimension windowSize = new Dimension(640, 640);

	//margin and fontsize
	public static final int marginL = 10;
	public static final int marginM = 10;
	public static final int marginS = 5;
	public static final int fontsizeL = 24;
	public static final int fontsizeM = 18;
	public static final int fontsizeS = 14;
	public static final int fontsizeSS = 11;

	private JTabbedPane tabPane;

	/**
	 * Stays null until applicationStart runs, so dialogs that use it as their owner before then
	 * get no parent frame.
	 */
	private static ProconWindow proconWindow = null;
	public static ProconWindow getProconWindow() {
		return proconWindow;
	}

	/**
	 * The window appears as soon as the constructor runs, because the constructor ends with
	 * setVisible(true).
	 */
	public static void applicationStart(String[] args) {
		//instance
		proconWindow = new ProconWindow();
	}

	private ProconWindow() {
		super(title);
		setSize(windowSize);
        setResizable(false);
		//tabPane
		tabPane = new JTabbedPane();
		// Tabs appear in this array's order, and each title comes from the panel's getName, which
		// the panel sets in its own constructor.
		JPanel[] myPanels = {   new VersusGameTab(),
		                        new ReplayGameTab(),
		                        new OnlineGameTab(),
                                new OnlineSubmitTab(),
                                new OnlineRankingTab(),
                                new OnlineReplayGameTab(),
		                        new ProconLicenseTab()  };
		for (JPanel panel : myPanels) {
			tabPane.addTab(panel.getName(), panel);
		}
		// The listener is added only after all tabs exist, because adding the first tab selects it
		// and fires a change event, which would otherwise call refreshTab during construction.
		tabPane.addChangeListener(this);
		// header banner
		String path = "img/CODEVSforSTUDENT_banner.png";
		// The banner is read from the classpath, so the image must be packaged alongside the
		// classes.
		JLabel imgLbl = new JLabel(new ImageIcon(getClass().getClassLoader().getResource(path)));
		imgLbl.setPreferredSize(new Dimension(640,60));
		add(imgLbl, BorderLayout.NORTH);
		// window icon
        try {
            String path1 = "img/codevsicon.png";
            // If reading the icon fails with an IOException, the trace is printed and the frame
            // keeps its default icon.
            setIconImage(ImageIO.read(getClass().getClassLoader().getResource(path1)));
        } catch (IOException e) {
            e.printStackTrace();
        }
		//add
		add(tabPane, BorderLayout.CENTER);
		// The working directory is shown because other paths, such as the replay folder, may be
		// relative to it.
		add(new JLabel(" ver: "+BuildInfo.getVersion()+"    directory: "+System.getProperty("user.dir")),BorderLayout.SOUTH);
		//visible
		setVisible(true);
	}

    /**
     * The cast throws ClassCastException if a tab panel doesn't implement ProconTab.
     */
    @Override
	public void stateChanged(ChangeEvent e) {
		((ProconTab)tabPane.getSelectedComponent()).refreshTab();
	}

	@Override
	protected void processEvent(AWTEvent e) {
		if(e.getID()==WindowEvent.WINDOW_CLOSING){
			// Every other window event, including WINDOW_CLOSED, still goes through the normal
			// frame processing.
			final int CLOSING = JOptionPane.showConfirmDialog(
					ProconWindow.getProconWindow(),
					ConstParameter.getString("ProconWindow.wngMsg"),
					ConstParameter.getString("ProconWindow.wngtitle"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			// On Cancel, or when the dialog is dismissed, the method returns without calling
			// super, so the default close handling never runs and the frame stays open.
			if(CLOSING == JOptionPane.OK_OPTION){
                dispose();
				System.exit(0);
			}
		} else {
			// Every other event gets the frame's usual processing.
			super.processEvent(e);
		}
	}

	public JTabbedPane getTabPane() {
		return tabPane;
	}
}
