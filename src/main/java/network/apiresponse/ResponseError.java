/*
 * Holds the message text sent inside an error element.
 */
package network.apiresponse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("error")
public class ResponseError {
	public String message;
}
