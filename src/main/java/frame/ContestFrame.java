/*
 * Main window that places the game drawing pane west of the control panel. It acts as the single
 * facade through which the replay loop draws, polls controls, updates text and queries speed and
 * colours. endFlag is set by close, destroy, the window close button or the Escape key, and it
 * makes the drawing and polling calls return early. When close runs, it also asks the replay to
 * end. The constructor builds the window synchronously on the event thread, so it must be called
 * from another thread.
 */
package frame;

import contest.game.GameInfo;
import contest.game.GameReplay;
import contest.game.GameResult;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ContestFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static final boolean isFinal = false;

	/**
	 * Self reference so inner classes and Runnables reach the frame; destroy later sets it to
	 * null.
	 */
	protected ContestFrame Frame; // イベントリスナから参照するときにつかう

	protected ContestPlayPane playPane;
	protected ContestControlPane controlPane;
	protected VersusInformationFinal informationPane;
	protected GameReplay playTarget;

	protected boolean endFlag;

	public ContestFrame(GameReplay playTarget, GameResult gr, GameInfo gi) {
		// 変数の初期化
		this.playTarget = playTarget;
		this.endFlag = false;
		this.Frame = this;

		// アプリケーション画面の作成
		playPane = new ContestPlayPane(960, 640, playTarget);
		controlPane = new ContestControlPane(330, 640, playTarget, gr);

		// The key listener is added to both panes and to the frame so Escape closes the window
		// whichever of them has focus.
		playPane.addKeyListener(new ContestFrameKeyListener()); // PlayPaneにもKeyListenerを追加
		controlPane.addKeyListener(new ContestFrameKeyListener());

		// 最終表示
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					Frame.addWindowListener(new ContestFrameWindowListener());
					Frame.addKeyListener(new ContestFrameKeyListener());
					setTitleStatus(null);
					Frame.setResizable(false);
					Frame.getContentPane().add(playPane, BorderLayout.WEST);
					Frame.getContentPane().add(controlPane, BorderLayout.CENTER);
					// アイコン画像はクラスパス上になければファイルから読み込む
					Image frameIcon = null;
					String path = "resource/img/codevsicon.png";
					// The icon is looked up on the classpath first, then as a file relative to the
					// working directory; a read failure is printed and the window opens without an
					// icon.
					URL imageUrl = getClass().getClassLoader().getResource(path);
					try {
						if (imageUrl == null)
							frameIcon = ImageIO.read(new File(path));
						else
							frameIcon = ImageIO.read(imageUrl);
						Frame.setIconImage(frameIcon);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Frame.pack();
					Frame.setVisible(true);
					controlPane.afterVisible();
					controlPane.paintAll(controlPane.getGraphics());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		Frame.repaint();
	}

	public void destroy() {
		// endFlag is set at once so update and polling calls stop before the deferred disposal
		// clears the panes.
		endFlag = true;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Frame.setVisible(false);
				Frame.dispose();
				controlPane = null;
				playPane = null;
				Frame = null;
			}

		});
	}

	public void updateFrame() {
		if (endFlag)
			return;
		playPane.activeDraw();
		if (informationPane != null)
			informationPane.dispatchUpdate();

		setTitleStatus("GameSeed:" + playTarget.getGameSeedAddStage());
	}

	public void controlPaneStep() {
		if (endFlag)
			return;
		controlPane.step();
	}

	public void updateText(int gotoStage) {
		controlPane.updateText(gotoStage);
	}


	public boolean isEnd() {
		return endFlag;
	}

	protected class ContestFrameWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			close(); // GameReplay側にも終了を通知する
		}
	}

	protected class ContestFrameKeyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				close();
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}
	}

	public void close() {
		endFlag = true;
		// The window is only hidden here; disposing it is left to destroy.
		if (playTarget != null)
			playTarget.requestEnd();
		Frame.setVisible(false);
		Frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public boolean isAnimationSkipRequested() {
		if (endFlag)
			return true;
		return controlPane.isAnimationSkipRequested();
	}

	/**
	 * A null argument leaves only the fixed title, while "GameSeed:12" gives the fixed title
	 * followed by (GameSeed:12).
	 */
	public void setTitleStatus(String str) {
		if (str == null)
			str = "";
		else
			str = "(" + str + ")";
		Frame.setTitle("CodeVS Result Player" + str);
	}

	public boolean isStart(int turn) {
		return controlPane.isStart(turn);
	}

	public boolean isEnd(int turn) {
		return controlPane.isEnd(turn);
	}

	public void methodSpeedChange(int speed) {
		controlPane.methodChangeSpeed(speed);
	}

	public int getColorIndex0() {
		return controlPane.getColorIndex0();
	}

	public int getColorIndex1() {
		return controlPane.getColorIndex1();
	}
}
