/*
 * Plays a short sound from three Clip objects, each obtained separately from FileLoader, so up to
 * three plays of the same effect can overlap. play starts the first copy that is not running, with
 * gain set from the current volume. stop and close act on all three copies.
 */
package contest.util.resource;

import contest.util.file.FileLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundLayerClip implements SoundLayer{

    private Clip[] clip = new Clip[3];
    private double volume=1.0; 

    public SoundLayerClip(String path)throws FileNotFoundException ,
                                          IOException ,
                                          UnsupportedAudioFileException ,
                                          LineUnavailableException {
        for(int i=0;i<clip.length;++i){
            clip[i] = FileLoader.getInstance().getAudioClip(path);
        }
    }

    public void play(){
        for(Clip c : clip){
            // Only the first idle copy is tried. If all three are running, the call does nothing,
            // and a volume of zero or less ends the search without playing.
            if(!c.isRunning()){
                if(volume>0.0){
                    c.setFramePosition( 0 );
                    FloatControl control =(FloatControl)c.getControl(FloatControl.Type.MASTER_GAIN);
                    // Turns linear volume into decibels: 0.5 gives 20*log10(0.5), about -6.02 dB,
                    // and 1.0 gives 0 dB.
                    control.setValue((float)Math.log10(volume)*20);
                    c.start();
                }
                break;
            }
        }
    }
    
    public void close(){
	    for(Clip c : clip){
	        c.stop();
	        c.close();
	    }
    }

    public void stop(){
        for( Clip c : clip ){
            c.stop();
        }
    }

    public void setVolume(double vol){
        volume = vol;
    }
}
