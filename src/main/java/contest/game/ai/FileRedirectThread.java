/*
 * Background reader for a child process's error stream. It polls every 100 ms, or sooner when
 * awake is called, and copies the lines that are ready to an optional log writer, an optional text
 * area and an optional shared list, tagging each list entry [err]. close sets the stop flag, wakes
 * the loop and joins; run then closes the writer and the reader.
 */
package contest.game.ai;

import contest.util.ui.ContestTextArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 大会ゲーム実行モジュールのエラーストリームを扱うスレッドクラス
 * このスレッドはwaitとnotifyAllを繰り返します。
 * もし例外が起こっても無視してください。
 *
 */
public class FileRedirectThread extends Thread{

	/**
	 * 操作するストリーム
	 */
	private BufferedReader br;

	/**
	 * エラーストリームの内容を書き込むライター
	 */
	private CodevsFileWriter fileWriter;

	/**
	 * プロセスのエラーストリームの内容を表示するエリア
	 */
	private ContestTextArea error;
	/**
	 * 割り込みが発生したことを示すフラグ
	 */
	private volatile boolean interuptFlag;

	/**
	 * Shared list from the owning process wrapper; when null, lines are not buffered.
	 */
	private final List<String> buffer;


	/**
	 * コンストラクタ
	 * @param is	入力ストリームからデータを読み込むリーダ
	 * @param fw	エラーストリームを流し込むライター
	 * @param error	エラーストリームを流し込むテキストエリア
	 */
	public FileRedirectThread(final InputStream is, final CodevsFileWriter fw, final ContestTextArea error, final List<String> buffer){
		super();
		br = new BufferedReader(new InputStreamReader(is));
		fileWriter = fw;
		this.error = error;
		this.buffer = buffer;
	}


	/**
	 * スレッドにそってエラーストリームを処理するメソッド
	 * このメソッドは基本的に待機しており、突然の出力を待つ
	 */
	@Override
	public void run(){
		try{
			/**
			 * 一応同期を取っておく
			 */
			synchronized(this){
				/**
				 * 割り込みフラグが立つまでエラーストリームを処理する。
				 * 処理ができる状態ならば書き込み、
				 * 処理できない状態ならばロック解放して待機
				 */
				while(!interuptFlag){
					eat();
					// The monitor is held while eat runs, so awake and close block until reading
					// pauses; wait releases it for up to 100 ms.
					this.wait(100);
				}
			}
		}
		catch(InterruptedException e){
			e.printStackTrace();
		}
		finally{

			/**
			 * finallyでバッファ類を消しておく
			 */
			if(fileWriter != null)fileWriter.close();

			/**
			 * brを閉じたので、このオブジェクトは再利用できない
			 */
			try {
				if(br != null)br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * エラーストリームのすべてを処理するメソッド
	 */
	private void eat(){
		try{
			final StringBuilder sb = new StringBuilder();
			boolean flag = false;
			// Reads only while ready reports data, so an idle stream returns control to the
			// stop-flag check.
			while(br.ready()){
				final String line = br.readLine();
				flag = true;
				sb.append(line + "\n");
				if(this.buffer != null){
					this.buffer.add(String.format("[err] %s", line));
				}
			}
			if(flag){
				/**
				 * 発生したエラーをそれぞれバッファに格納する
				 */
				final String s = sb.toString();
				// Lines are batched into one write per drain, each ending in a newline.
				if(fileWriter != null)fileWriter.write(s);
				if(this.error!=null){
					error.write(s);
				}
			}
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}


	/**
	 * このオブジェクトをスリープから復帰させるメソッド
	 */
	public void awake(){
		synchronized(this){
			this.notifyAll();
		}
	}

	/**
	 * 出力のリダイレクトをやめるメソッド
	 */
	public void close(){

		// Set before notifying so the woken loop sees it on its next check and exits.
		interuptFlag = true;

		//待機中のスレッドを起こす
		synchronized(this){
			this.notifyAll();
		}

		//とりあえず待ち合わせが終わるまで待機
		try {
			// Waits for run to end, so the writer and reader are closed by the time close returns.
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
