/*
 * Parses an XML API reply into a DOM and exposes its code, error message and body element. The
 * constructor parses once and fixes whether the reply is an error. getBody and getErrorReason
 * branch on that flag, and getRawXmlResponse writes the same document back out with indentation.
 */
package network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProconApiResponse {
	private final Element root;
	private final Document doc;

	private final boolean error;

	public ProconApiResponse(String data) throws Exception {

		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 外部エンティティを読み込まない
		dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbfactory.setExpandEntityReferences(false);
		DocumentBuilder builder = dbfactory.newDocumentBuilder();

		InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
		doc = builder.parse(is);

		root = doc.getDocumentElement();

		// getElementsByTagName searches all descendants, so an error element at any depth marks
		// the whole reply as an error.
		if (root.getElementsByTagName("error").getLength() > 0) {
			error = true;
		} else {
			error = false;
		}

	}

	/**
	 * XMLデータを綺麗に並び替えた文字列に変更して返す
	 * @return 並び替え後の文字列
	 */
	public String getRawXmlResponse() {
		try {
			TransformerFactory tfactory = TransformerFactory.newInstance();
			Transformer transformer = tfactory.newTransformer();
			// 出力設定
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			DOMSource source = new DOMSource(doc);
			// nodeをソースとしてXML文字列整形出力
			transformer.transform(source, result);

			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any serialization failure is printed and yields an empty string instead of
			// propagating to the caller.
			return "";
		}
	}

	public Element getRootElement() {
		return root;
	}

	public boolean isError() {
		return error;
	}

	public boolean isOK() {
		return !error;
	}

	/**
	 * Throws if there is no code element; for a reply holding <code> 200 </code> it returns "200".
	 */
	public String getCode() {
		return root.getElementsByTagName("code")
		    .item(0)
		    .getTextContent()
		    .trim()
		    .toLowerCase();
	}

	public String getErrorReason() {
		if (error) {
			return root.getElementsByTagName("message").item(0).getTextContent();
		} else {
			return "";
		}
	}

	public Element getBody() {
		if (!error) {
			return (Element) root.getElementsByTagName("body").item(0);
		} else {
			return null;
		}
	}

}
