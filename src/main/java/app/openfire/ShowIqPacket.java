/*
 * Custom IQ that puts its body text unchanged into a showspace request element, with the type
 * preset to SET.
 */
package app.openfire;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class ShowIqPacket extends IQ {

	public String body;

	public ShowIqPacket() {

	}

	public ShowIqPacket(String content) {
		// Refuses a null or empty body; the no-argument constructor leaves body null, which would
		// be written as the text null.
		if (TextUtils.isEmpty(content))
			throw new RuntimeException("body is empty");
		body = content;
		super.setType(Type.SET);
	}

	@Override
	public String getChildElementXML() {
		return "<request xmlns=\"jabber:iq:showspace\">" + body + "</request>";
	}
}
