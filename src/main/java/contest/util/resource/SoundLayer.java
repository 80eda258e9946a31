package contest.util.resource;

/**
 * Common contract for clip, stream and dummy sounds. SoundManager stores and controls layers only
 * through it.
 */
public interface SoundLayer{
    /**
     * サウンドの再生
     */
    public void play();

    /**
     * サウンドの停止
     */
    public void stop();

    /**
     * 保持しているリソースの解放
     */
    public void close();

    /**
     * volume通りの音量にする
     * @param vol 音量
     */
    public void setVolume(double vol);

}
