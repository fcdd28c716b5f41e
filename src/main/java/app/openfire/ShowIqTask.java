/*
 * Holds a request payload; subclasses override onResult to receive the parsed reply.
 */
package app.openfire;

import org.json.JSONObject;

public class ShowIqTask {

	public Object payload;

	public ShowIqTask(Object payload) {
		this.payload = payload;
	}

	/**
	 * Gets null when there is no connection, no reply or an error.
	 */
	public void onResult(JSONObject jsonResponse) {

	}
}
