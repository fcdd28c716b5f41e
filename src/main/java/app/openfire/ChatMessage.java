/*
 * Builds a Smack chat packet whose XML is written by hand from saved login info, the app version
 * and a text body.
 */
package app.openfire;

import android.text.TextUtils;

import app.util2.AppPrefs;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class ChatMessage extends Packet {
	public final LoginResultInfo loginInfo;

	public final String body;

	/**
	 * Rejects a null or empty body when the packet is built, and reads login info once so every
	 * later toXML call uses that snapshot.
	 */
	public ChatMessage(String body) {
		if (TextUtils.isEmpty(body))
			throw new RuntimeException("body is empty");
		loginInfo = AppPrefs.getLoginInfo();
		this.body = body;
	}

	@Override
	public String toXML() {
		// The id and sender both use the user id after an im prefix, and the sender resource ends
		// with the current time in milliseconds, so each call yields a new resource; only the body
		// is XML-escaped.
		return new StringBuilder("<message ").append(" type=\"chat\" to=\"im0@chat.example\"").append(" id=\"im").append(loginInfo.getUserId())
				.append("\" from=\"im").append(loginInfo.getUserId()).append("@chat.example/showspace_A_")
				.append(SystemInfo.getShareSystem().getA_appver()).append("_1_").append(System.currentTimeMillis()).append("\">")
				.append("<body>").append(StringUtils.escapeForXML(body)).append("</body></message>").toString();
	}

}
