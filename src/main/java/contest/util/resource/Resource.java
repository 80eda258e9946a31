/*
 * Loads the images and sounds listed in its static fields once, in a static initializer that runs
 * when the class is first used. Images come from FileLoader by relative path. Sounds are
 * registered with one SoundManager, which keeps clip layers for effects and stream layers for
 * background music. One try block wraps the whole sequence, so the first exception that escapes
 * stops loading: that field and every later one stay null, and a stack trace is printed instead of
 * class initialization failing.
 */
package contest.util.resource;

import contest.util.file.FileLoader;

import java.awt.image.BufferedImage;

public class Resource{
    /**
     * Private constructor; only the static fields are used.
     */
    private Resource(){}

    //用意したリソース分だけ用意しておく
    public static BufferedImage stageChip;
    public static BufferedImage backGround;
    public static BufferedImage infoChip;
	public static BufferedImage infoLargeChip;
    public static BufferedImage resultChip;
    public static BufferedImage charaFaceChip;
    public static BufferedImage miscChip;

    /**
     * These come from the img folder, while the fields above come from img2.
     */
    public static BufferedImage charaChip5;
    public static BufferedImage skillChip;
    public static BufferedImage extraChip;
    public static BufferedImage tower;
    public static BufferedImage towerLight;
    public static BufferedImage flashEffect;
    public static BufferedImage waveEffect;
    public static BufferedImage atcoderLogo;
    public static BufferedImage dwangoLogo;
    public static BufferedImage klabLogo;
    public static BufferedImage teamLabLogo;
    public static BufferedImage warningImage;

    //チームごとのスプライト
    public static BufferedImage redSpriteChip;
    /**
     * Each sprite sheet has a matching kuji-list image below, loaded in the same order.
     */
    public static BufferedImage blueSpriteChip;
    public static BufferedImage yellowSpriteChip;
    public static BufferedImage greenSpriteChip;
    public static BufferedImage purpleSpriteChip;
    public static BufferedImage cyanSpriteChip;
    public static BufferedImage blackSpriteChip;
    public static BufferedImage whiteSpriteChip;
    public static BufferedImage atcoderSpriteChip;
    public static BufferedImage dwangoSpriteChip;
    public static BufferedImage klabSpriteChip;
    public static BufferedImage teamlabSpriteChip;
    //チームごとのくじ画像
    public static BufferedImage redKujiList;
    public static BufferedImage blueKujiList;
    public static BufferedImage yellowKujiList;
    public static BufferedImage greenKujiList;
    public static BufferedImage purpleKujiList;
    public static BufferedImage cyanKujiList;
    public static BufferedImage blackKujiList;
    public static BufferedImage whiteKujiList;
    public static BufferedImage atcoderKujiList;
    public static BufferedImage dwangoKujiList;
    public static BufferedImage klabKujiList;
    public static BufferedImage teamLabKujiList;

	public static BufferedImage information;
	public static BufferedImage finals_mate;
	public static BufferedImage namePlate;
	public static BufferedImage playerNo;
	public static BufferedImage nameBold;
	public static BufferedImage score;
	public static BufferedImage winLose;
	public static BufferedImage reach;
	public static BufferedImage arrow;
	public static BufferedImage winList;

	/**
	 * Owns the sound layers created below. Background music has no field of its own and is reached
	 * only by its index in this manager.
	 */
	public static SoundManager contestSoundManager;
	public static SoundLayer start;
	/**
	 * Ten layers, slots 0 to 9, filled from chain_se0.wav to chain_se9.wav.
	 */
	public static SoundLayer[] chainSe;
    /**
     * Eight layers, slots 0 to 7, filled from chain_voice0.wav to chain_voice7.wav.
     */
    public static SoundLayer[] chainVoice;

    /**
     * リソースの音楽や画像を読み込む
     * 読み込めなくても異常終了しない
     * なので警告文は必要
     */
    static{
		// One FileLoader instance is obtained through getInstance and used for every load below.
		FileLoader fileLoader=FileLoader.getInstance();
		try{
	    /*リソースの読み込み*/
				stageChip = fileLoader.getBufferedImage("img2/sprite.png");
				backGround = fileLoader.getBufferedImage("img2/bg.png");
				infoChip = fileLoader.getBufferedImage("img2/info.png");
				infoLargeChip = fileLoader.getBufferedImage("img2/info_large.png");
				resultChip = fileLoader.getBufferedImage("img2/result.png");
				charaFaceChip = fileLoader.getBufferedImage("img2/chara_face.png");
				miscChip = fileLoader.getBufferedImage("img2/misc.png");
			
				charaChip5 = fileLoader.getBufferedImage("img/sprites.png");
				skillChip = fileLoader.getBufferedImage("img/skill.png");
				extraChip = fileLoader.getBufferedImage("img/extra_stage.png");
				tower = fileLoader.getBufferedImage("img/tower.gif");
				towerLight = fileLoader.getBufferedImage("img/tower.png");
				flashEffect = fileLoader.getBufferedImage("img/flash_effect.png");
				waveEffect = fileLoader.getBufferedImage("img/wave_effect.png");
				atcoderLogo = fileLoader.getBufferedImage("img/atcoder_logo.png");
				dwangoLogo = fileLoader.getBufferedImage("img/dwango_logo.png");
				klabLogo = fileLoader.getBufferedImage("img/klab_logo.png");
				teamLabLogo = fileLoader.getBufferedImage("img/teamLab_logo.png");
				warningImage = fileLoader.getBufferedImage("img/warning.png");
				redSpriteChip = fileLoader.getBufferedImage("img/red_sprites.png");
				blueSpriteChip = fileLoader.getBufferedImage("img/blue_sprites.png");
				yellowSpriteChip = fileLoader.getBufferedImage("img/yellow_sprites.png");
				greenSpriteChip = fileLoader.getBufferedImage("img/green_sprites.png");
				purpleSpriteChip = fileLoader.getBufferedImage("img/purple_sprites.png");
				cyanSpriteChip = fileLoader.getBufferedImage("img/cyan_sprites.png");
				blackSpriteChip = fileLoader.getBufferedImage("img/black_sprites.png");
				whiteSpriteChip = fileLoader.getBufferedImage("img/white_sprites.png");
				atcoderSpriteChip = fileLoader.getBufferedImage("img/atcoder_sprites.png");
				dwangoSpriteChip = fileLoader.getBufferedImage("img/dwango_sprites.png");
				klabSpriteChip = fileLoader.getBufferedImage("img/klab_sprites.png");
				teamlabSpriteChip = fileLoader.getBufferedImage("img/teamLab_sprites.png");

				redKujiList = fileLoader.getBufferedImage("img/red_kujiList.png");
				blueKujiList = fileLoader.getBufferedImage("img/blue_kujiList.png");
				yellowKujiList = fileLoader.getBufferedImage("img/yellow_kujiList.png");
				greenKujiList = fileLoader.getBufferedImage("img/green_kujiList.png");
				purpleKujiList = fileLoader.getBufferedImage("img/purple_kujiList.png");
				cyanKujiList = fileLoader.getBufferedImage("img/cyan_kujiList.png");
				blackKujiList = fileLoader.getBufferedImage("img/black_kujiList.png");
				whiteKujiList = fileLoader.getBufferedImage("img/white_kujiList.png");
				atcoderKujiList = fileLoader.getBufferedImage("img/atcoder_kujiList.png");
				dwangoKujiList  = fileLoader.getBufferedImage("img/dwango_kujiList.png");
				klabKujiList  = fileLoader.getBufferedImage("img/klab_kujiList.png");
				teamLabKujiList  = fileLoader.getBufferedImage("img/teamLab_kujiList.png");

				information = fileLoader.getBufferedImage("img/information.png");
				finals_mate = fileLoader.getBufferedImage("img/mate.png");
				namePlate = fileLoader.getBufferedImage("img/namePlate.png");
				playerNo = fileLoader.getBufferedImage("img/playerNo.png");
				nameBold = fileLoader.getBufferedImage("img/name_bold.png");
				score = fileLoader.getBufferedImage("img/score.png");
				winLose = fileLoader.getBufferedImage("img/winLose.png");
				reach = fileLoader.getBufferedImage("img/reach.png");
				arrow = fileLoader.getBufferedImage("img/arrow.png");
				winList = fileLoader.getBufferedImage("img/winList.png");

				// Sounds are created only after every image has loaded, so any image failure
				// leaves contestSoundManager and all sound fields null.
				contestSoundManager = new SoundManager();

				// createLayerClip catches load failures itself and returns a silent dummy, so a
				// missing sound file does not stop the later loads and these fields stay non-null.
				start = contestSoundManager.createLayerClip("se/start.wav");
				chainSe = new SoundLayer[10];
				for(int i=0;i<10;++i){
					// The loop index builds each file name, so slot i always holds chain_se i; the
					// same holds for the voice loop below.
					chainSe[i]=contestSoundManager.createLayerClip("se/chain_se"+i+".wav");}

				chainVoice = new SoundLayer[8];
				for(int i=0;i<8;++i){
					chainVoice[i]=contestSoundManager.createLayerClip("se/chain_voice"+i+".wav");
				}

				// Eleven streams, bgm0.ogg to bgm10.ogg, are registered in order, so BGMplay(3)
				// plays bgm3.ogg. The first stream that opens the shared output line fixes its
				// audio format for all of them.
				for(int i=0;i<11;i++){
					// With %d, String.format yields the same digits as plain concatenation of i.
					contestSoundManager.createLayerStream("bgm/bgm"+String.format("%d", i)+".ogg");
				}
				}catch(Exception e){
					// Printing instead of rethrowing lets the class finish initializing. Any field
					// not reached stays null, so code that draws images must cope with null.
					e.printStackTrace();
				}
	}
}
