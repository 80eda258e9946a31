/*
 * Submits a source file for online matches: the user enters an ID, a token, a language and a file
 * path, and SubmitButton sends them as one JSON line to the first reachable check server. The
 * constructor fills the fields from the saved options, which are written back only after a
 * submission passes validation. Server replies are streamed into the result area by a background
 * task that closes the socket at end of stream. The socket field doubles as the in-progress flag,
 * so while it is set any further click only prints a notice.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import online.ExecutorUtil;
import online.OnlineUtil;
import online.dratatro.ProgrammingLanguage;
import online.dratatro.SubmitUser;

/**
 * オンライン対戦へソースファイルを提出するタブ
 */
public class OnlineSubmitTab extends JPanel implements ProconTab {

	private static final long serialVersionUID = -9217398339458829023L;

	/**
	 * Shared option data that supplies the initial field values and receives them back on submit.
	 */
	private final OptionFileData option = OptionFileData.instance;

	private final JTextField fileField;

	private final JTextField nameField;

	/**
	 * Holds the token sent with each submission; it is pre-filled from the options and saved back
	 * to them.
	 */
	private final JTextField passwordField;

	private final ContestTextArea resultText;

	private final JComboBox<ProgrammingLanguage> programmingLanguage;

	private final JLabel descriptionLabel;

	/**
	 * この<code>OnlineSubmitTab</code>オブジェクトを構築します。
	 */
	public OnlineSubmitTab() {

		setName("提出");

		setPreferredSize(new Dimension(640, 580));
		setMaximumSize(new Dimension(640, 580));

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));

		JPanel userInfoSubPanel = new JPanel();
		userInfoSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		userInfoSubPanel.setPreferredSize(new Dimension(640, 35));
		JPanel idPassLabel = new JPanel();
		JLabel label = new JLabel("ユーザーID:");
		label.setFont(new Font("", Font.PLAIN, 14));
		idPassLabel.add(label);
		nameField = new JTextField();
		nameField.setText(option.onlineName);
		nameField.setPreferredSize(new Dimension(190, 25));
		idPassLabel.add(nameField);
		JLabel label1 = new JLabel("トークン:");
		label1.setFont(new Font("", Font.PLAIN, 14));
		idPassLabel.add(label1);
		passwordField = new JTextField();
		passwordField.setText(option.onlinePassword);
		passwordField.setPreferredSize(new Dimension(250, 25));
		idPassLabel.add(passwordField);
		userInfoSubPanel.add(idPassLabel);
		add(userInfoSubPanel);

		JPanel userInfoSubPanel1 = new JPanel();
		userInfoSubPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		userInfoSubPanel1.setPreferredSize(new Dimension(640, 35));
		JLabel label2 = new JLabel("プログラミング言語:");
		label2.setFont(new Font("", Font.PLAIN, 14));
		userInfoSubPanel1.add(label2);
		programmingLanguage = new JComboBox<>(ProgrammingLanguage.values());
		userInfoSubPanel1.add(programmingLanguage);
		add(userInfoSubPanel1);

		JPanel descriptionPanel = new JPanel();
		descriptionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		descriptionPanel.setPreferredSize(new Dimension(640, 80));
		// The label starts with the first language's description, matching the combo box's initial
		// selection.
		descriptionLabel = new JLabel(ProgrammingLanguage.values()[0].description);
		descriptionLabel.setFont(new Font("", Font.PLAIN, 14));
		descriptionPanel.add(descriptionLabel);
		add(descriptionPanel);
		// Keeps the description in step with the chosen language.
		programmingLanguage.addActionListener(e -> descriptionLabel.setText(((ProgrammingLanguage)programmingLanguage.getSelectedItem()).description));


		JPanel fileSelectionSubPanel = new JPanel();
		fileSelectionSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		fileSelectionSubPanel.setPreferredSize(new Dimension(640, 120));
		JLabel label3 = new JLabel("ソースファイル:");
		label3.setFont(new Font("", Font.PLAIN, 14));
		fileSelectionSubPanel.add(label3);
		fileField = new JTextField();
		// Pre-fills the last submitted path from the options.
		fileField.setText(option.dockerFilePath);
		fileField.setPreferredSize(new Dimension(494, 28));
		fileSelectionSubPanel.add(fileField);
		JLabel label4 = new JLabel("※ソースファイルは Main.拡張子 で保存されます");
		label4.setFont(new Font("", Font.PLAIN, 14));
		label4.setPreferredSize(new Dimension(640, 22));
		fileSelectionSubPanel.add(label4);
		JLabel label5 = new JLabel("※RandomFallに勝利すると登録されます");
		label5.setFont(new Font("", Font.PLAIN, 14));
		label5.setPreferredSize(new Dimension(640, 22));
		fileSelectionSubPanel.add(label5);
		fileSelectionSubPanel.add(new FileSelectionButton());
		fileSelectionSubPanel.add(new SubmitButton());
		add(fileSelectionSubPanel);

		JPanel resultSubPanel = new JPanel();
		resultSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
		resultSubPanel.setPreferredSize(new Dimension(640, 400));
		JLabel label6 = new JLabel(ConstParameter.getString("startGameTab.resultTitle"));
		label6.setFont(new Font("", Font.PLAIN, 18));
		resultSubPanel.add(label6);
		resultText = new ContestTextArea();
		resultText.setEditable(false);
		resultText.setLineWrap(true);
		JScrollPane resultSP = new JScrollPane(resultText);
		resultSP.setPreferredSize(new Dimension(610, 125));
		resultSubPanel.add(resultSP);
		add(resultSubPanel);

	}

	/**
	 * ソースファイル選択ダイアログを開くボタン
	 */
	class FileSelectionButton extends JButton implements ActionListener {

		private static final long serialVersionUID = -4054323469185722565L;

		public FileSelectionButton() {
			super(ConstParameter.getString("startGameTab.BrowseButtonLabel"));
			setPreferredSize(new Dimension(300, 28));
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			JFileChooser filechooser = new JFileChooser();
			int selected = filechooser.showOpenDialog(this);
			if (selected == JFileChooser.APPROVE_OPTION) {
				File file = filechooser.getSelectedFile();
				// Double quotes in the path are escaped with a backslash before it is shown and
				// later read by the submit button.
				String filepath = file.toString().replace("\"", "\\\"");
				fileField.setText(filepath);
				ProgrammingLanguage lang = null;
				// Guesses the language from the path: a constant matches when the path ends with
				// its name after at least one character, and when several match, the last one in
				// declaration order wins.
				for (ProgrammingLanguage x : ProgrammingLanguage.values()) if (filepath.matches(".+" + x.name())) {
					lang = x;
				}
				if (lang != null) {
					// Selecting by ordinal works because the combo box was built from values() in
					// declaration order.
					programmingLanguage.setSelectedIndex(lang.ordinal());
				}
			}
		}
	}

	/**
	 * 提出ボタン
	 */
	class SubmitButton extends JButton implements ActionListener {
		private static final long serialVersionUID = -2063293820445587389L;

		public SubmitButton() {
			super("Submit");
			setPreferredSize(new Dimension(300, 28));
			addActionListener(this);

		}

		/**
		 * Non-null while a submission is connected or streaming replies; it is set on the click
		 * handler's thread and cleared by closeSocket, possibly from the reader task, so it is
		 * volatile.
		 */
		private volatile Socket socket = null;

		@Override
		public void actionPerformed(ActionEvent arg0) {
			try {
				// A second click during a submission is refused until closeSocket has run.
				if (socket != null) {
					resultText.write("Submit中です\n");
					return;
				}
				resultText.clear();

				String name = nameField.getText();
				String token = passwordField.getText();
				String filePath = fileField.getText();

				// An empty path is rejected before any file access.
				if (filePath == null || "".equals(filePath)) {
					resultText.write("ファイルが選択されていません\n");
					return;
				}
				
				ProgrammingLanguage lang = (ProgrammingLanguage)programmingLanguage.getSelectedItem();
				// defaultValue is reported as no language chosen, so it is refused.
				if (lang == ProgrammingLanguage.defaultValue) {
					resultText.write("プログラミング言語が選択されていません\n");
					return;
				}

				// The file is read whole and Base64-encoded so the source travels as text inside
				// the JSON.
				String source = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(filePath)));
				String json = new SubmitUser(name, token, source, lang).toJson();
				
				// The limit applies to the whole JSON, so the Base64 growth of about four thirds
				// counts against it.
				if (json.length() > OnlineUtil.MAX_JSONSIZE) {
					resultText.write("ファイルが大き過ぎます\n");
					resultText.write(json.length() + " > " + OnlineUtil.MAX_JSONSIZE);
					return;
				}

				// Options are saved only after validation passes, so a rejected attempt leaves the
				// stored values unchanged.
				option.onlineName = name;
				option.onlinePassword = token;
				option.dockerFilePath = filePath;
				OptionFile.write(option);

				List<String> hosts = Arrays.asList(OnlineUtil.checkServers);
				// Hosts are tried in random order; the first that accepts a connection is used,
				// and failures are skipped silently.
				Collections.shuffle(hosts);

				for (String host : hosts) {
					try {
						socket = new Socket(host, OnlineUtil.DOCKER_PORT);
						resultText.write(host + " に接続しました\n");
					} catch (Exception e) {
						continue;
					}
					break;
				}
				// socket is still null here only if every host refused, because the in-progress
				// check returned earlier otherwise.
				if (socket == null) {
					resultText.write("サーバーに接続できません\n");
					return;
				}

				PrintStream stream = new PrintStream(socket.getOutputStream());

				// The whole submission goes out as one line, ended by the line separator that
				// println adds.
				stream.println(json);

				resultText.write("Submitしました\n");

				// Replies are read as UTF-8 on a worker thread so the click handler returns at
				// once.
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				ExecutorUtil.start(() -> {
					try {
						for (;;) {
							if (socket.isConnected()) {
								String s = reader.readLine();
								// A null line means the server closed the stream, which ends the
								// loop and, through finally, releases the socket for the next
								// submission.
								if (s == null)
									break;
								else
									resultText.write(s + "\n");
							} else {
								break;
							}
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					} finally {
						closeSocket();
					}
				});

			} catch (FileNotFoundException | NoSuchFileException e) {
				// A missing file is reported with its own message, apart from other errors.
				e.printStackTrace();
				resultText.write("Fileが見つかりません");
			} catch (Exception e) {
				e.printStackTrace();
				resultText.write("Error");
				// A failure after connecting closes the socket, so the next submit is not refused.
				if (socket != null) {
					closeSocket();
				}
			}
		}

		/** Closes the submit socket and clears the field, so the next submit can connect. */
		private void closeSocket() {
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			socket = null;
		}
	}

	/**
	 * refresh
	 */
	@Override
	public void refreshTab() {

	}



}
