package contest.game.ai;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the AI process's I/O on its own thread. Lines the AI prints are drained into a bounded
 * queue, and commands are written to the AI's input; optional log writers and a line list record
 * both directions.
 */
public class StandardIOThread extends Thread {
	/** インプットストリーム（読) */
	private BufferedReader br;
	/** アウトプットストリーム(書) */
	private BufferedWriter bw;
	/** インプットストリームからの出力を書き出すための出力ファイル */
	private CodevsFileWriter stdinFileWriter;
	/** アウトプットストリームから受け取った入力を書き出すための出力ファイル */
	private CodevsFileWriter stdoutFileWriter;
	/** アウトプットストリームからの出力を排出するためのバッファ */
	private BlockingQueue<String> outputQueue = new ArrayBlockingQueue<>(1024);
	/** プログラムを終了をするためのフラグ */
	private volatile boolean interuptFlag;
	/** 出力バッファのバッファを読み出しに行くときのウェイト */
	private volatile long WAIT_TIME;
	
	/** 読み取った行を記録するリスト(nullの場合は記録しない) */
	private final List<String> buffer;
	
	public StandardIOThread(InputStream is, OutputStream os, CodevsFileWriter stdinFileWriter, CodevsFileWriter stdoutFileWriter, List<String> buffer) {
		br = new BufferedReader(new InputStreamReader(is));
		bw = new BufferedWriter(new OutputStreamWriter(os));
		this.stdinFileWriter = stdinFileWriter;
		this.stdoutFileWriter = stdoutFileWriter;
		this.buffer = buffer;
		// The reader waits this many milliseconds between drains unless it is woken; readLine
		// lowers it to 5 while a caller is waiting.
		WAIT_TIME = 1000;
	}
	
	/**
	 * AI(インプットストリーム)へ文字列を送る(puts)
	 */
	public synchronized void write(String text) throws IOException {
		bw.write(text);
		if (stdinFileWriter != null) { stdinFileWriter.write(text + "\n"); }
	}
	
	/**
	 * AI(インプットストリーム)へ送った文字列をフラッシュする
	 */
	public synchronized void flush() throws IOException {
		bw.flush();
	}
	
	/**
	 * スレッド起動
	 * 1. 標準出力からの入力をバッファリングする
	 * 2. 標準出力が排出待ちの場合にはすぐに排出処理を行う
	 * 3. 排出処理が来るか、もしくはWAIT_TIME経過したら読み取りを行う
	 */
	@Override
	public void run() {
		try {
			// Each pass drains whatever is ready and then waits on this monitor. notifyAll from
			// readLine or close ends the wait early. The drain runs outside the monitor, so a
			// readLine blocked on a partial line does not hold up write, flush or close.
			while (!this.interuptFlag) {
				eat();
				synchronized (this) {
					this.wait(WAIT_TIME);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path: the log writers are closed first, then both streams.
			if (stdinFileWriter != null) { stdinFileWriter.close(); } 
			if (stdoutFileWriter != null) { stdoutFileWriter.close(); }
			try {
				if (br != null) { br.close(); }
				if (bw != null) { bw.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 文字列を取り込み(出力バッファに追加) 以下の処理を順に行う 
	 * 1. Listに文字列を格納(何行あってもよい) 2. ファイルに出力(ログファイル): nullの場合は処理しない
	 */
	private void eat() {
		try {
			// ready() keeps readLine from blocking on an idle stream. The capacity check
			// stops the drain at 1024 queued lines, and later lines wait for a later pass.
			while ((br.ready()) && outputQueue.remainingCapacity() > 0) {
				String line = br.readLine();
				outputQueue.add(line);
				if (stdoutFileWriter != null) {
					stdoutFileWriter.write(line + "\n");
				}
				if (buffer != null) {
				    buffer.add(String.format("[out] %s", line));
				}
				
			}
		} catch (IllegalStateException e) {
			System.err.println("Output Limit Exceeded.");
			e.printStackTrace();
		} catch (IOException e) {
			// readLine
			e.printStackTrace();
		}
	}
	
	public String readLine() {
		String line = null;
		try {
			// Wakes the reader and makes it poll every 5 ms until a line arrives.
			WAIT_TIME = 5;
			synchronized (this) {
				this.notifyAll(); // 読み取りスレッドを起こす
			}

			// Returns null only after close() has set the flag, or on interrupt.
			while (!interuptFlag && line == null) {
				line = outputQueue.poll(1000, TimeUnit.MILLISECONDS);
			}
			WAIT_TIME = 1000;
		} catch (InterruptedException e) {
			System.err.println(this.getClass().getCanonicalName() + ": タイムアウトしました(正常動作です)");
		}
		return line;
	}
	
	public void close() {
		// The flag is set before notifying so the woken reader leaves its loop. join makes the
		// streams and logs closed by the time close returns.
		interuptFlag = true;
		synchronized (this) {
			this.notifyAll();
		}
		try {
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
