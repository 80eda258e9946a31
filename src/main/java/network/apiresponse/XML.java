/*
 * Converts Response objects to and from XML with XStream. Each call builds a fresh XStream and
 * registers the annotation aliases for response, body and error; froms returns Object for callers
 * to cast.
 */
package network.apiresponse;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class XML {
	private static XStream xstream() {
		XStream xStream = new XStream(new DomDriver());
		xStream.processAnnotations(Response.class);
		xStream.processAnnotations(ResponseError.class);
		xStream.processAnnotations(ResponseBody.class);

		return xStream;
	}

	public static String tos(Response res) {
		return xstream().toXML(res);
    }

    public static Object froms(String data) {
		return xstream().fromXML(data);
    }
}
