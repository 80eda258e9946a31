/*
 * Sends a request to a URL and reads the UTF-8 response body line by line. get returns the lines
 * as an array, and getConcat joins them with a newline after every line, for callers that search
 * or parse the whole body.
 */
package components;

import contest.util.parameter.ConstParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class HttpUtil {

	private HttpUtil() {}
	/**
	 * getリクエストを飛ばし、レスポンスを1行ずつ格納した配列を返す
	 * @param url リクエスト先URL
	 * @return リクエスト結果配列
	 * @throws Exception
	 */
	public static final String[] get(String url) throws Exception {
		URLConnection uc = new URL(url).openConnection();
		uc.setRequestProperty("Connection", "close");
		uc.setDoOutput(true);
		uc.setUseCaches(false);

		ArrayList<String> res = new ArrayList<String>();
		// A failure while connecting or reading is caught here. The caller then gets whatever
		// lines were read before it, possibly an empty array, after a dialog on the main window.
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(uc.getInputStream(), StandardCharsets.UTF_8))) {
			//データを一行ずつ読み取る
			String s;
			while((s= reader.readLine()) != null) {
				res.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), ConstParameter.getString("ProconUserInfoTab.login.error.message2"));
		}
		return res.toArray(new String[res.size()]);
	}

	/**
	 * getリクエストを飛ばし、レスポンスの各行を改行で連結した文字列を返す
	 */
	public static final String getConcat(String url) throws Exception {
		StringBuilder res = new StringBuilder();
		for(String s : get(url)) {
			res.append(s).append("\n");
		}
		return res.toString();
	}

}
