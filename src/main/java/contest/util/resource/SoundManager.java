/*
 * Creates sound layers and keeps them in two lists, clips for effects and streams for background
 * music, so volume, stopping and shutdown apply per group. Each create method falls back to a
 * silent dummy when the static notSound flag is set or construction throws, and it registers the
 * result either way, so list positions follow call order. BGMplay selects a stream by that
 * position.
 */
package contest.util.resource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundManager{

    /**
     * Static, so it is shared by every manager; it only affects layers created after it is set.
     */
    public static boolean notSound = false;
    private ArrayList<SoundLayer> streamSoundLayer;
    private ArrayList<SoundLayer> clipSoundLayer;

    public SoundManager(){
	streamSoundLayer = new ArrayList<SoundLayer>();
	clipSoundLayer = new ArrayList<SoundLayer>();
    }
    
    public ArrayList<SoundLayer> getClipSoundLayer() {return clipSoundLayer;}

    /**
     * クリップのサウンドレイヤーを作成して登録する
     * 読み込めなかった場合はダミーを登録する
     * @param path 読み込むファイルのパス
     * @return 作成したレイヤー
     */
    public SoundLayer createLayerClip(String path)throws FileNotFoundException , IOException , UnsupportedAudioFileException , LineUnavailableException  {
        SoundLayer layer;
        if(notSound){
	    layer=new SoundLayerDummy();
        }else{
	    try{
		// Any failure is caught here, so the checked exceptions in the signature never actually
		// reach callers.
		layer = new SoundLayerClip(path);
	    }catch(Exception e){
		layer = new SoundLayerDummy();
		e.printStackTrace();
	        //layerをセットするパスの文字列が 
	        //never set : null 
	        //または
	        //カレントディレクトリから相対の 
	        //すなわち
	        //"フォルダ/ファイル"のような文字列になっているかを確認しよう
	    }
        }
	// Registered even when it is a dummy, which keeps each layer's index equal to its call order.
	clipSoundLayer.add(layer);
        return layer;
    }
    public SoundLayer createLayerStream(String path)throws FileNotFoundException , IOException , UnsupportedAudioFileException , LineUnavailableException  {
        SoundLayer layer;
        if(notSound){
	    layer=new SoundLayerDummy();
        }else{
	    try{
		layer = new SoundLayerStream(path);
	    }catch(Exception e){
		layer = new SoundLayerDummy();
		e.printStackTrace();
	        //layerをセットするパスの文字列が 
	        //never set : null 
	        //または
	        //カレントディレクトリから相対の 
	        //すなわち
	        //"フォルダ/ファイル"のような文字列になっているかを確認しよう
	    }
        }
	streamSoundLayer.add(layer);
        return layer;
    }
    
    /**
     *再生したい音楽以外を止めて、指定した音楽を再生する
     *@param index 再生させたい音楽
     */
    public void BGMplay(int index){
	// Stops every other stream first. On SoundLayerStream, stop only clears a flag, so a previous
	// reader thread may still be finishing its current write.
	for(int i=0;i<streamSoundLayer.size();i++){
	    if(i!=index)streamSoundLayer.get(i).stop();
	}
	try{
	    // An index outside the list throws IndexOutOfBoundsException, which is caught and printed
	    // after the loop has stopped every stream.
	    streamSoundLayer.get(index).play();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
    
    /**
     * Closes streams before clips and empties both lists. Closing a SoundLayerStream also closes
     * the static output line that all streams share.
     */
    public void end(){
	try{
	    for(SoundLayer layer:streamSoundLayer){
		layer.close();
	    }
	    streamSoundLayer.clear();
	    
	    for(SoundLayer layer:clipSoundLayer){
	    layer.close();
	    }
	    clipSoundLayer.clear();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
    
    public void streamStop(){
	for(SoundLayer layer:streamSoundLayer){
	    layer.stop();
	}
    }
    
    /**
     * Applies only to layers registered so far; layers created later start at their own default of
     * 1.0.
     */
    public void setBgmVolume(double volume){
	for(int i=0;i<streamSoundLayer.size();i++)
	    streamSoundLayer.get(i).setVolume(volume);
    }
    public void setSeVolume(double volume){
	for(int i=0;i<clipSoundLayer.size();i++)
	    clipSoundLayer.get(i).setVolume(volume);
    }
    
    public int getBgmNum(){
	return streamSoundLayer.size();
    }
    
}
