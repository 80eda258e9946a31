/*
 * Loads images, GIF frames and audio through one shared instance. Each path is first looked up as
 * a class-path resource, and the file system is used only when no resource matches. This lets the
 * same relative path work from a packaged jar and from a source tree. Audio can come back as an
 * opened Clip, as a raw stream, or as a stream converted to 16-bit signed PCM; the caller owns any
 * returned stream.
 */
package contest.util.file;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Jar or ソース に対応したリソースファイル読み込みのためのクラス.
 */
public class FileLoader {

	/**
	 * シングルトン.
	 */
	private static final FileLoader fileLoader = new FileLoader();

	/**
	 * コンストラクタ.
	 */
	private FileLoader() {
		// nop
	}

	/**
	 * インスタンスを取得するためのメソッド.
	 *
	 * @return {@link FileLoader}
	 */
	public static FileLoader getInstance() {
		// The sole instance, created eagerly at class load; the private constructor prevents
		// others.
		return fileLoader;
	}

	/**
	 * リソースからデータを取得するためのメソッド. jarに対応するため.
	 *
	 * @param path
	 *            ファイルパス
	 * @return {@link InputStream}
	 * @throws FileNotFoundException
	 */
	public InputStream getInputStream(final String path) throws FileNotFoundException {
		// The class loader returns null when no resource matches, which triggers the file
		// fallback; that fallback throws FileNotFoundException if the file is missing too.
		InputStream is = getClass().getClassLoader().getResourceAsStream(path);
		if (is != null) {
			return is;
		}
		return new FileInputStream(new File(path));
	}

	/**
	 * ファイルからイメージを取得.
	 */
	public BufferedImage getBufferedImage(final String path) throws FileNotFoundException,
			IOException {
		URL imageUrl = getClass().getClassLoader().getResource(path);
		if (imageUrl == null) {
			// ImageIO.read returns null when no registered reader can decode the file.
			return ImageIO.read(new File(path));
		}
		return ImageIO.read(imageUrl);
	}

	/**
	 * ファイルからgifアニメーションを取得.
	 */
	public BufferedImage[] getGifAnimation(final String path) throws FileNotFoundException,
			IOException {
		ImageReader reader = null;
		// Takes the first registered GIF reader; with none, an IOException without a message is
		// thrown.
		Iterator<ImageReader> itr = ImageIO.getImageReadersByFormatName("gif");
		if (itr.hasNext()) {
			reader = itr.next();
		} else {
			throw new IOException();
		}
		URL imageUrl = getClass().getClassLoader().getResource(path);
		InputStream source = null;
		if (imageUrl == null) {
			reader.setInput(ImageIO.createImageInputStream(new File(path)));
		} else {
			// The assignment inside the call keeps a handle on the URL stream for the later close.
			reader.setInput(ImageIO.createImageInputStream(source = imageUrl.openStream()));
		}
		// Passing true lets the reader scan the whole stream to count frames, so every index from
		// 0 to count-1 can then be read.
		int count = reader.getNumImages(true);
		BufferedImage[] list = new BufferedImage[count];
		for (int i = 0; i<count; i++) {
			BufferedImage buf = reader.read(i);
			list[i] = buf;
		}
		// The image stream does not close its source, so both are closed here.
		((ImageInputStream) reader.getInput()).close();
		if (source != null) source.close();
		// Releases the reader's native resources; the reader must not be used afterwards.
		reader.dispose();
		return list;
	}

	/**
	 * ファイルからwavを取得.
	 */
	public Clip getAudioClip(final String path) throws FileNotFoundException, IOException,
			UnsupportedAudioFileException, LineUnavailableException {
		AudioInputStream audioStream;
		URL audioUrl = getClass().getClassLoader().getResource(path);
		if (audioUrl == null) {
			audioStream = AudioSystem.getAudioInputStream(new File(path));
		} else {
			audioStream = AudioSystem.getAudioInputStream(audioUrl);
		}
		// The line request uses the stream's own format, so getLine throws when no available line
		// supports it.
		DataLine.Info info = new DataLine.Info(Clip.class, audioStream.getFormat());
		Clip clip = (Clip) AudioSystem.getLine(info);
		try {
			// open loads the audio data into the clip, so the source stream can be closed in
			// finally whether or not open succeeds.
			clip.open(audioStream);
		} finally {
			audioStream.close();
		}
		return clip;
	}

	/**
	 * ファイルからwavを取得.
	 */
	public AudioInputStream getAudioStream(final String path) throws LineUnavailableException,
	UnsupportedAudioFileException, IOException {
		AudioInputStream audioStream;
		URL audioUrl = getClass().getClassLoader().getResource(path);
		if (audioUrl == null) {
			audioStream = AudioSystem.getAudioInputStream(new File(path));
		} else {
			audioStream = AudioSystem.getAudioInputStream(audioUrl);
		}
		// Returned unopened and unconverted; the caller must close it.
		return audioStream;
	}
	/**
	 * ファイルから16bit PCMに変換したストリームを取得.
	 */
	public AudioInputStream getOggStream(final String path) throws LineUnavailableException,
	UnsupportedAudioFileException, IOException {
		AudioInputStream audioStream;
		URL audioUrl = getClass().getClassLoader().getResource(path);
		if (audioUrl == null) {
			audioStream = AudioSystem.getAudioInputStream(new File(path));
		} else {
			audioStream = AudioSystem.getAudioInputStream(audioUrl);
		}

		AudioInputStream din = null;
		AudioFormat baseFormat = audioStream.getFormat();
		// Keeps sample rate and channel count, uses 16-bit little-endian samples, so frame size is
		// channels times 2 bytes and frame rate equals sample rate; stereo at 44100 Hz gives
		// 4-byte frames at 44100 per second.
		AudioFormat decodedFormat = new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED,
				baseFormat.getSampleRate(),
				16,
				baseFormat.getChannels(),
				baseFormat.getChannels() * 2,
				baseFormat.getSampleRate(),
				false);
		// Conversion needs an installed codec able to decode the source format, otherwise
		// AudioSystem throws IllegalArgumentException.
		din = AudioSystem.getAudioInputStream(decodedFormat, audioStream);
		return din;
	}
}
