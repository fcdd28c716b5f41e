/*
 * Carries an IQ request payload and receives the parsed reply; onResult does nothing unless
 * overridden.
 */
package app.xmpp;

import org.json.JSONObject;

public class IqCallback {
	public Object payload;
	
	public IqCallback(Object payload) {
		this.payload = payload;
	}
	
	public void onResult(JSONObject data) {

	}
}
