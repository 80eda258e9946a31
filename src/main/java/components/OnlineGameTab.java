/*
 * Builds the online match tab: fields for user ID, token and launch command, a status label, four
 * read-only log areas and three buttons. The start button saves the fields to the shared option
 * data and the option file. A worker thread then asks the game server whether the user exists; if
 * so it builds a Client with the log areas and status label and runs it until it returns. The
 * client is kept in a volatile field so the two stop buttons on the event thread can reach it and
 * ask it to end after the current match or disconnect now. setEnabledButtons keeps the start
 * button opposite to the stop buttons.
 */
package components;

import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;
import contest.util.ui.ContestTextArea;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import network.ProconApiClient;

import online.Client;
import online.ExecutorUtil;
import online.OnlineUtil;

/**
 * オンライン対戦タブ
 *
 */
public class OnlineGameTab extends JPanel implements ProconTab{

	private static final long serialVersionUID = -9217398339458829023L;

	/**設定ファイル*/
	private final OptionFileData option = OptionFileData.instance;

	/**ファイル選択テキスト*/
	private JTextField fileSelectionField;

	/**ユーザ名テキスト*/
	private JTextField userNameField;
	/**パスワードテキスト*/
	private JTextField userPasswordField;
	/**状態ラベル*/
	private StatusLabel statusLabel;
	/**結果出力テキスト*/
	private ContestTextArea resultText;
	/**入力ログ出力テキスト*/
	private ContestTextArea inputText;
	/**出力ログ出力テキスト*/
	private ContestTextArea outputText;
	/**エラーメッセージ出力テキスト*/
	private ContestTextArea errorText;
	/**結果出力スクロールペイン*/
	private JScrollPane resultSP;
	/**入力ログ出力スクロールペイン*/
	private JScrollPane inputSP;
	/**出力ログ出力スクロールペイン*/
	private JScrollPane outputSP;
	/**エラーメッセージ出力スクロールペイン*/
	private JScrollPane errorSP;
	/**Start/Retryボタン*/
	private ExecutionButton executionButton;
	/**Abortボタン*/
	private InterruptButton interruptButton;
	/**Surrenderボタン*/
	private SurrenderButton surrenderButton;


	/** 実行中のクライアント */
	private volatile Client client;



	/**
	 * Stacks three sub-panels: user info, command selection with the buttons, and the result logs.
	 * The text fields are filled from the saved option data so the last values reappear.
	 */
	public OnlineGameTab() {
		//画面名称の設定
		setName("オンライン対戦");
		setPreferredSize(new Dimension(640, 580));
		setMaximumSize(new Dimension(640, 580));

		JPanel userInfoSubPanel = new JPanel();
		userInfoSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		userInfoSubPanel.setPreferredSize(new Dimension(640, 33));

		JPanel idPassLabel = new JPanel();
		JLabel label=new JLabel("ユーザーID:");
		label.setFont(new Font("",Font.PLAIN,14));
		idPassLabel.add(label);

		userNameField = new JTextField();
		userNameField.setPreferredSize(new Dimension(190, 22));
		idPassLabel.add(userNameField);

		JLabel label1=new JLabel("トークン:");
		label1.setFont(new Font("",Font.PLAIN,14));
		idPassLabel.add(label1);

		userPasswordField = new JTextField();
		userPasswordField.setPreferredSize(new Dimension(250, 22));
		idPassLabel.add(userPasswordField);

		userInfoSubPanel.add(idPassLabel);

		JPanel fileSelectionSubPanel = new JPanel();
		fileSelectionSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		fileSelectionSubPanel.setPreferredSize(new Dimension(640, 160));

		JLabel fileSelectionTitle = new JLabel(ConstParameter.getString("startGameTab.fileSelectionTitle"));
		fileSelectionTitle.setFont(new Font("",Font.PLAIN,18));
		fileSelectionTitle.setPreferredSize(ConstParameter.titleSize);
		JLabel fileSelectionText = new JLabel(ConstParameter.getString("startGameTab.fileSelectionText"));
		fileSelectionText.setFont(new Font("",Font.PLAIN,14));

		fileSelectionField = new JTextField();
		fileSelectionField.setPreferredSize(new Dimension(460, 28));
		fileSelectionField.setText(option.onlineCommand);

		userNameField.setText(option.onlineName);
		userPasswordField.setText(option.onlinePassword);

		statusLabel = new StatusLabel();
		// The status starts as offline and changes only when a running client updates the label.
		statusLabel.setStatus(StatusEnum.OFFLINE);



		fileSelectionSubPanel.add(fileSelectionTitle);
		fileSelectionSubPanel.add(fileSelectionText);
		// Reminds the user that the launched program's first output should be its AI name.
		JLabel lavel=new JLabel("※最初にAI名を出力して下さい");
		lavel.setFont(new Font("",Font.PLAIN,14));
		fileSelectionSubPanel.add(lavel);
		fileSelectionSubPanel.add(statusLabel);
		fileSelectionSubPanel.add(fileSelectionField);
		fileSelectionSubPanel.add(new FileSelectionButton());

		// The buttons are stored in fields as they are added, because setEnabledButtons and the
		// stop buttons reach each other through these fields.
		fileSelectionSubPanel.add(executionButton = new ExecutionButton());
		fileSelectionSubPanel.add(interruptButton = new InterruptButton());
		fileSelectionSubPanel.add(surrenderButton = new SurrenderButton());

//		結果表示欄の見出しラベルのサイズ設定
		Dimension titleSizeFull = new Dimension(200, 20);

		JPanel resultSubPanel = new JPanel();
		resultSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
		resultSubPanel.setPreferredSize(new Dimension(640, 400));

		JLabel resultTitle = new JLabel(ConstParameter.getString("startGameTab.resultTitle"));
		resultTitle.setFont(new Font("",Font.PLAIN,14));
		resultTitle.setPreferredSize(titleSizeFull);
		resultSubPanel.add(resultTitle);

		resultText = new ContestTextArea(ConstParameter.getString("startGameTab.resultText"));
		resultText.setEditable(false);
		resultText.setLineWrap(true);
		resultSP = new JScrollPane(resultText);
		resultSP.setPreferredSize(new Dimension(600, 100));
		resultSubPanel.add(resultSP);

		JLabel inputTitle = new JLabel(ConstParameter.getString("startGameTab.inputTitle"));
		inputTitle.setFont(new Font("",Font.PLAIN,14));
		inputTitle.setPreferredSize(titleSizeFull);
		resultSubPanel.add(inputTitle);
		JLabel outputTitle = new JLabel(ConstParameter.getString("startGameTab.outputTitle"));
		outputTitle.setFont(new Font("",Font.PLAIN,14));
		outputTitle.setPreferredSize(titleSizeFull);
		resultSubPanel.add(outputTitle);
		JLabel errorTitle = new JLabel(ConstParameter.getString("startGameTab.errorOutputTitle"));
		errorTitle.setFont(new Font("",Font.PLAIN,14));
		errorTitle.setPreferredSize(titleSizeFull);
		resultSubPanel.add(errorTitle);

		inputText = new ContestTextArea(ConstParameter.getString("startGameTab.inputText"));
		inputText.setEditable(false);
		inputText.setLineWrap(true);
		inputSP = new JScrollPane(inputText);
		inputSP.setPreferredSize(new Dimension(200, 110));
		resultSubPanel.add(inputSP);
		outputText = new ContestTextArea(ConstParameter.getString("startGameTab.outputText"));
		outputText.setEditable(false);
		outputText.setLineWrap(true);
		outputSP = new JScrollPane(outputText);
		outputSP.setPreferredSize(new Dimension(200, 110));
		resultSubPanel.add(outputSP);
		errorText = new ContestTextArea(ConstParameter.getString("startGameTab.errorOutputText"));
		errorText.setEditable(false);
		errorText.setLineWrap(true);
		errorSP = new JScrollPane(errorText);
		errorSP.setPreferredSize(new Dimension(200, 110));
		resultSubPanel.add(errorSP);

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		add(userInfoSubPanel);
		add(fileSelectionSubPanel);
		add(resultSubPanel);
	}

	/**
	 * ファイル選択ボタンクラス
	 */
	class FileSelectionButton extends JButton implements ActionListener {
		/**serialVersionUID*/
		private static final long serialVersionUID = -4054323469185722565L;

		public FileSelectionButton() {
			super(ConstParameter.getString("startGameTab.BrowseButtonLabel"));
			setPreferredSize(new Dimension(130, 28));
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent event){
			JFileChooser filechooser = new JFileChooser();
			int selected = filechooser.showOpenDialog(this);
			if (selected == JFileChooser.APPROVE_OPTION){
				// The path is wrapped in double quotes, with any inner quote escaped by a
				// backslash, so a path containing spaces stays one token in the command. For
				// example, the path C:\My AI\a.exe becomes "C:\My AI\a.exe".
				File file = filechooser.getSelectedFile();
				//ファイルパスのダブルクオーテーション対策
				fileSelectionField.setText("\"" + file.toString().replace("\"", "\\\"") + "\"");
			}
		}
	}

	/**
	 * 実行/リトライボタン
	 */
	class ExecutionButton extends JButton implements ActionListener{
		/**serialVersionUID*/
		private static final long serialVersionUID = 4052526929593165620L;

		public ExecutionButton(){
			super(ConstParameter.getString("startGameTab.executionButton"));
			setPreferredSize(new Dimension(180, 28));
			addActionListener(this);
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			//ボタンの状態および表示の切り替え
			setEnabledButtons(false);
			// Pins the preferred size to the current size, so the running label does not make the
			// layout resize the button.
			setPreferredSize(getSize());
			setText(ConstParameter.getString("startGameTab.executionButtonRunning"));

			//フィールドの値をセッション(option)に設定(ファイルには現時点で書き込み)
			option.onlineCommand = fileSelectionField.getText();
			option.onlineName = userNameField.getText();
			option.onlinePassword = userPasswordField.getText();
			// The option file is written before any check, so the values are saved even when a
			// field is empty or the login later fails.
			OptionFile.write(option);

			//同期の重い処理はAWTスレッドとは別を使う
			ExecutorUtil.start(()->{
				// This runs on a worker thread, so the event thread stays free while the client
				// runs; that is what lets the stop buttons respond during a game. The fields are
				// read again here rather than captured.
				String name = userNameField.getText();
				String password = userPasswordField.getText();
				String commandStr = fileSelectionField.getText();
				// An empty field only shows a dialog. Execution still falls through to the button
				// reset at the end.
				if(name.equals("") || password.equals("") || commandStr.equals("")) {
					//入力項目が空の場合
					JOptionPane.showMessageDialog(this , "入力項目が空になっています");
				}else {
					//ユーザーが存在するか確認する
					resultText.clear();
					// All four logs are cleared before a new session, so output from a previous
					// run does not mix in.
					inputText.clear();
					outputText.clear();
					errorText.clear();

					try {
						//初回ログイン否
						String resp = HttpUtil.getConcat(OnlineUtil.EXIST_CHECK_DIR + "?user="+name);
						// The existence check is a substring test: any response body containing
						// true counts as an existing user.
						if(resp.contains("true")) {
							// The client is stored in the field before run is called, so the stop
							// buttons can reach it while run blocks this worker.
							client = new Client(
									commandStr,
									name, password,
									resultText, inputText,
									outputText, errorText,
									statusLabel
							);
							// run blocks until the session ends. The field is cleared afterwards
							// so later stop clicks find no client and do nothing.
							client.run();
							client = null;
						} else {
							try {
								// When the game server does not know the user, a token check
								// through the API client tells apart two cases. One is a
								// registered user who has not submitted source yet; the other is a
								// wrong token or an unknown user.
								boolean b = ProconApiClient.getInstance().isTokenauth(name, password);
								if(b) {
									// ユーザ登録済みだがまだソースコード提出無し
									JOptionPane.showMessageDialog(this, "一度ソースを提出するまではオンライン対戦はできません。\n\"提出\"タブより、ソースを提出してください。");
								} else {
									JOptionPane.showMessageDialog(this, "トークンが間違っているか、ユーザが存在しません。");
								}
							} catch (Exception e) {
								e.printStackTrace();
								JOptionPane.showMessageDialog(this, "ユーザ確認に失敗しました。");
							}
						}
					}catch(Exception e) {
						// Reached when the existence request or the client run throws.
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, "ゲームサーバに接続できませんでした");
					}
				}

				//ボタンの設定を待機状態に戻す
				setEnabledButtons(true);
				// Reached on each path above, including the caught errors, so the buttons always
				// return to the idle state after a run.
				setText(ConstParameter.getString("startGameTab.executionButton"));
			});

		}
	}

	/**
	 * 実行中断ボタンクラス
	 */
	public class InterruptButton extends JButton implements ActionListener{
		/**serialVersionUID*/
		private static final long serialVersionUID = 824923525063572050L;

		/**
		 * Starts disabled; setEnabledButtons(false) enables it only while a run is in progress.
		 */
		InterruptButton(){
			super("この対戦終了時 切断");
			setPreferredSize(new Dimension(180, 28));
			addActionListener(this);
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			//処理中断処理
			interruptButton.setEnabled(false);

			// Only the start button's label is reset here. The button itself stays disabled until
			// the worker thread finishes and calls setEnabledButtons(true).
			executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));

			// client is null before the worker creates it and after run() returns, so it is read
			// once.
			final Client running = client;
			// end asks the client to stop once the current match is over, as the button label
			// says, rather than cutting the connection.
			if(running != null)
				running.end();

		}
	}


	/**
	 * リタイヤボタンクラス
	 */
	public class SurrenderButton extends JButton implements ActionListener{
		/**serialVersionUID*/
		private static final long serialVersionUID = 1037530765368473991L;

		/**
		 * Starts disabled for the same reason as the interrupt button.
		 */
		SurrenderButton(){
			super("今すぐ切断");
			setPreferredSize(new Dimension(180, 28));
			addActionListener(this);
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			boolean cut = true;
			// Confirmation is asked only when a client exists and reports a match in progress.
			// Otherwise cut stays true and the disconnect goes ahead without a dialog.
			if(client != null && client.inGame() ) {
				final int closing = JOptionPane.showConfirmDialog(ProconWindow.getProconWindow(), ConstParameter.getString("onlineGameTab.wngMsg"),ConstParameter.getString("onlineGameTab.wngtitle"),JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
				// Cancel or closing the dialog leaves cut false, so nothing changes.
				cut = closing == JOptionPane.OK_OPTION;
			}

			if(cut) {
				//処理中断処理
				interruptButton.setEnabled(false);
				surrenderButton.setEnabled(false);

				executionButton.setText(ConstParameter.getString("startGameTab.executionButton"));
				// The field is read once into a local because the worker thread may set it to null
				// at any moment after run returns.
				final Client running = client;
				if(running != null)
					running.disconnect();
			}
		}

	}


	/**
	 * 実行ボタンと中断系ボタンの有効状態の切り替え設定
	 * <li>trueで実行ボタンを有効、中断系ボタンを無効
	 * <li>falseで実行ボタンを無効、中断系ボタンを有効
	 * @param b true or false
	 */
	private void setEnabledButtons(boolean b) {
		// Called from the event thread when a run starts and from the worker thread when it ends.
		executionButton.setEnabled(b);
		interruptButton.setEnabled(!b);
		surrenderButton.setEnabled(!b);
	}

	/**
	 * There is nothing to reload here; the tab's state lives in its fields and in the running
	 * client.
	 */
	@Override
	public void refreshTab() {
	}

}
