/*
 * Builds the XML replies that ProconApiResponse reads: okXml sets code 200 with an optional body,
 * and errorXml sets code 400 with an error element. XStream leaves out null fields such as an
 * absent body or message.
 */
package network.apiresponse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Proconインサイドに対するリクエストへのレスポンスを表すクラス
 */
@XStreamAlias("response")
public class Response {
	public int code;

	public ResponseError error;

	public ResponseBody body;

	public static String okXml() {
		return okXml(null);
	}

	public static String okXml(ResponseBody body) {
		Response res = new Response();
		res.code = 200;
		res.body = body;

		return XML.tos(res);
	}

	public static String errorXml() {
		return errorXml(null);
	}

	public static String errorXml(String message) {
		Response res = new Response();
		res.code = 400;

		ResponseError error = new ResponseError();
		if (message != null) {
			error.message = message;
		}
		res.error = error;

		return XML.tos(res);
	}
}
