/*
 * Checks a login ID and access token against a remote HTTP endpoint and turns the XML reply into a
 * ResponseBody. tokenauth form-encodes the two values, getApiResponse posts them and reads the
 * reply, and ProconApiResponse parses it. tokenauth then copies the isAuthed, isStudent and course
 * elements out of the reply's body, and isTokenauth reduces that result to a boolean.
 */
package network;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import network.apiresponse.Course;
import network.apiresponse.ResponseBody;

import online.OnlineUtil;

public class ProconApiClient {
	private static ProconApiClient instance;

	// cookie
	private static CookieManager manager;

	private ProconApiClient() {
	}

	/**
	 * Only the first call creates the instance and installs an accept-all cookie manager as the
	 * JVM default handler, so every later URLConnection shares its cookies.
	 */
	public static ProconApiClient getInstance() {
		if (instance == null) {
			instance = new ProconApiClient();
			manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

			CookieHandler.setDefault(manager);
		}
		return instance;
	}

	/**
	 * Procon インサイドの API にアクセスして、アクセスに成功したか確認する
	 * @param login_id : ログインID
	 * @param token : アクセストークン
	 * @return リクエストレスポンスを表すResponseBody オブジェクト
	 * @throws Exception : XMLタグが期待しているものと違うものだと例外を投げる
	 */
	public ResponseBody tokenauth(String login_id, String token)
			throws Exception {

		String url = OnlineUtil.setting("portalUrl", "https://portal.example/api/tokenauth");
		String parameters = "login_id="
				+ URLEncoder.encode(String.valueOf(login_id), "UTF-8")
				+ "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8");

		ProconApiResponse r = getApiResponse(url, parameters);

		ResponseBody res = new ResponseBody();

		// Boolean.valueOf gives true only for the text "true" in any letter case and false for
		// anything else; on an error reply getBody returns null and this chain throws.
		res.isAuthed = Boolean.valueOf(r.getBody()
		    .getElementsByTagName("isAuthed")
		    .item(0)
		    .getTextContent()
		    .trim());

		if (res.isAuthed) {

			res.isStudent = Boolean.valueOf(r.getBody()
			    .getElementsByTagName("isStudent")
			    .item(0)
			    .getTextContent()
			    .trim());

			// Course.valueOf throws unless the text is exactly HARD or NORMAL; when authentication
			// fails, course and isStudent are never read and stay null.
			res.course = Course.valueOf(r.getBody()
			    .getElementsByTagName("course")
			    .item(0)
			    .getTextContent()
			    .trim());
		}

		return res;
	}

	/**
	 * Procon インサイドに認証が通っているかを確認する。
	 * @param login_id : Procon インサイドにログインする際にユーザが入力するログインID
	 * @param token : アクセストークン
	 * @return 認証に成功すれば true、失敗すれば false、
	 * それ以外（Proconインサイド内部でのエラーなど）の場合は例外を投げる
	 * @throws Exception
	 */
	public boolean isTokenauth(String login_id, String token)
			throws Exception {

		ResponseBody body = tokenauth(login_id, token);

		if (body.isAuthed == null) {
			throw new Exception("サーバー内部のエラー");
		} else if (body.isAuthed) {
			return true;
		} else {
			return false;
		}
	}

	private ProconApiResponse getApiResponse(String urlStr, String parameters)
			throws Exception {

		URL url = new URL(urlStr);

		URLConnection uc = url.openConnection();

		uc.setRequestProperty("Connection", "close");

		// Enabling output makes the HTTP request a POST, and closing the PrintStream below
		// completes the body before the reply is read.
		uc.setDoOutput(true);

		OutputStream os = uc.getOutputStream();
		PrintStream ps = new PrintStream(os);
		ps.print(parameters);
		ps.close();

		InputStream is = uc.getInputStream();

		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
		    "UTF-8"));
		String s;
		StringBuilder data = new StringBuilder();
		while ((s = reader.readLine()) != null) {
			data.append(s + "\n");
		}
		reader.close();

		return new ProconApiResponse(data.toString());
	}
}
