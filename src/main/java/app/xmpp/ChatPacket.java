/*
 * Smack packet that writes a one-to-one chat message by hand. The constructor rejects an empty
 * body and captures the stored login info, and toXML builds the stanza with the user id in both id
 * and sender address.
 */
package app.xmpp;

import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;

import app.util2.AppPrefs;

import org.jivesoftware.smack.packet.Packet;

public class ChatPacket extends Packet {
	private final LoginResultInfo loginInfo;
	private final String body;

	public ChatPacket(String body) {
		if (TextUtils.isEmpty(body)) {
			throw new RuntimeException("body is empty");
		}
		// Captured at construction; toXML dereferences it, so a null login info fails only when
		// the packet is serialised.
		this.loginInfo = AppPrefs.getLoginInfo();
		this.body = body;
	}

	@Override
	public String toXML() {
		// The sender resource joins a fixed prefix, the app version and the current millisecond
		// time, so each call yields a different resource; the body is HTML-escaped before it is
		// embedded.
		String xmlStr = "<message "
				+ " type=\"chat\""
				+ " to=\"im0@chat.example\""
				+ " id=\"im" + loginInfo.getUserId() + "\""
				+ " from=\"im" + loginInfo.getUserId() + "@chat.example/"
				+ "showspace_A_"
				+SystemInfo.getShareSystem().getA_appver()
				+ "_1_" + System.currentTimeMillis() + "\""
				+ ">"
				+ "<body>" + TextUtils.htmlEncode(body) + "</body>"
				+ "</message>";
		return xmlStr;
	}
}
