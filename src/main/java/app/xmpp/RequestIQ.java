/*
 * IQ of type SET whose child element wraps the given body verbatim in a showspace request element;
 * an empty body is rejected.
 */
package app.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class RequestIQ extends IQ {
	private String body;

	public RequestIQ() {
		super();
	}

	@Override
	public String getChildElementXML() {
		return "<request xmlns=\"jabber:iq:showspace\">" + body + "</request>";
	}
	
	public RequestIQ(String body) {
		if (TextUtils.isEmpty(body)) {
			throw new RuntimeException("body is empty");
		}
		this.body = body;
		super.setType(Type.SET);
	}

}
