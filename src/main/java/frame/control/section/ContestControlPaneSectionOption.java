/*
 * Two sliders set the background music and sound-effect volume from 0 to 100, starting from the
 * values in the shared option data. The constructor applies both stored volumes to the sound
 * manager straight away. Each slider change applies the new level, stores it in the option data
 * and writes the option file.
 */
package frame.control.section;

import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.resource.Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContestControlPaneSectionOption extends JPanel {

	private static final long serialVersionUID = 1L;

	private JSlider bgmVolumeSlider;
	private JSlider seVolumeSlider;

	public ContestControlPaneSectionOption() {
		OptionFileData option = OptionFileData.instance;

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);

		setLayout(new GridBagLayout());
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		bgmVolumeSlider = new JSlider(0, 100, option.bgmVolume);
		// Percent is scaled to the 0.0 to 1.0 range the sound manager takes, so 75 becomes 0.75.
		Resource.contestSoundManager.setBgmVolume(0.01 * option.bgmVolume);
		bgmVolumeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				int volume = bgmVolumeSlider.getValue();
				Resource.contestSoundManager.setBgmVolume(0.01 * volume);
				option.bgmVolume = volume;
				// Writes on every change event, so dragging the slider writes the file once for
				// each value it passes.
				OptionFile.write(option);
			}
		});

		seVolumeSlider = new JSlider(0, 100, option.seVolume);
		Resource.contestSoundManager.setSeVolume(0.01 * option.seVolume);
		seVolumeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				int volume = seVolumeSlider.getValue();
				Resource.contestSoundManager.setSeVolume(0.01 * volume);
				option.seVolume = volume;
				OptionFile.write(option);
			}
		});

		add(new JLabel("BGM音量"), c);
		c.gridx++;
		add(bgmVolumeSlider, c);
		c.gridx = 0;
		c.gridy++;
		add(new JLabel(" SE音量"), c);
		c.gridx++;
		add(seVolumeSlider, c);

	}
}
