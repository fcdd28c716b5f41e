/*
 * Turns any object into an org.json JSONObject by serialising it with Gson and parsing that JSON
 * text back.
 */
package com.galvavik.poker.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectUtil {

	public JSONObject BeanToJson(Object bean) {
		Gson gson = new Gson();
		String result = gson.toJson(bean);
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when the Gson output is not a JSON object (for example a String bean gives
		// "\"abc\""), so callers get an empty object rather than null.
		return new JSONObject();
	}
}
