/*
 * Silent SoundLayer whose methods do nothing; SoundManager uses it in place of a sound that cannot
 * load.
 */
package contest.util.resource;

public class SoundLayerDummy implements SoundLayer{
    
    /**
     * コンストラクタ
     */
    public SoundLayerDummy(){}

    public void play(){
    }

    public void stop(){
    }

    public void close(){
    }

    public void setVolume(double vol){
    }

}
