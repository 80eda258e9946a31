package contest.util.resource;

import contest.util.file.FileLoader;
import contest.util.parameter.ConstParameter;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import online.ExecutorUtil;

public class SoundLayerStream implements Runnable, SoundLayer{

    /**
     * SourceDataLine
     */
    private static SourceDataLine line=null;

    /**
     * AudioInputStream
     */
    private AudioInputStream stream;
    private String path;
    private byte[] buffer = new byte[ConstParameter.bgmBuffer];
    private double volume = 1.0;
    private volatile boolean playFlag = false;
    
    protected SoundLayerStream(String path)throws FileNotFoundException ,
                                                  IOException ,
                                          UnsupportedAudioFileException ,
                                          LineUnavailableException {
        this.path=path;        
        stream = getAudioStream();

        // Only the first construction opens the line. If opening fails, line is reset to null and
        // the next construction tries again.
        if(line==null){
            DataLine.Info info = new DataLine.Info(SourceDataLine.class,stream.getFormat());
            line=(SourceDataLine)AudioSystem.getLine(info);
            try{
                line.open();
                line.start();
            }catch(Exception e){
                e.printStackTrace();
                if(line!=null){
                    line.close();
                    line = null;
                }
           }
        }
    }

    /**
     * AudioInputStreamを取得する
     * @return 取得したAudioInputStream
     */
    private AudioInputStream getAudioStream()throws FileNotFoundException,
                                                    IOException,
                                                    UnsupportedAudioFileException,
                                                    LineUnavailableException{
	FileLoader fileLoader=FileLoader.getInstance();
        // ".ogg" anywhere in the path selects the Ogg decoder.
        if(path.contains(".ogg")){
            return fileLoader.getOggStream(path);
        }else{
            return fileLoader.getAudioStream(path);
        }
    }

    /**
     * 音楽の再生
     */
    public void play(){
        // The flag keeps a second reader thread from starting while one is still running; a reader
        // started just after stop() waits on run's lock until the old one has left.
        if(!playFlag){
            playFlag = true;
            ExecutorUtil.start( this );
        }
    }

    /**
     * 再生を止め、ラインとストリームを解放する
     */
    public synchronized void close(){
        // Since line is static, this closes it for every stream layer, not only this one. It waits
        // for a running reader (run holds the same lock) before the stream is released.
        stop();
        try{
            if(line!=null){
                line.drain();
                line.stop();
                line.close();
           	line = null;
            }
            if(stream!=null){
                stream.close();
                stream = null;
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 音楽の停止
     */
    public void stop(){
        // Only the flag is cleared. The run loop exits before its next read.
        playFlag=false;
    }
    
    /**
     * stop()が呼ばれるまでストリームを読んでラインに書き込む
     * 終端に達したらストリームを開き直して先頭から繰り返す
     */
    public synchronized void run(){
        try{
            int readNum = 0;
            while(playFlag){
                // The read happens before the volume check, so at volume 0 or below data is
                // consumed and discarded and the position keeps advancing.
                readNum = stream.read( buffer );
                if(volume>0.0){
                    if( readNum != -1 ){
                        scaleVolume(readNum);
                        line.write( buffer, 0, readNum );
                    }else{
                        // At end of stream the file is reopened and read from the start, which
                        // makes the music loop.
                        stream.close();
                        stream = getAudioStream();
                        readNum = stream.read( buffer );
                        scaleVolume(readNum);
                        if( readNum != -1 ){
                            line.write( buffer, 0, readNum );
                        }
                    }
                }
            }
            stream.close();
            // After stopping, the stream is reopened so the next play starts from the beginning.
            stream = getAudioStream();
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Scales the first readNum bytes of buffer as 16-bit little-endian samples, so volume 0.5
     * turns 1000 into 500. Nothing is scaled when readNum is -1.
     */
    private void scaleVolume(int readNum){
        for(int i=0;i+1<readNum;i+=2){
            int s=(int)(volume*(short)((buffer[i+1]<<8)|(buffer[i]&0xff)));
            buffer[i]=(byte)s;
            buffer[i+1]=(byte)(s>>8);
        }
    }

    /**
     * volume通りの音量にする
     * @param vol 音量
     */
    public void setVolume(double vol){
        volume=vol;
    }

}
