/*
 * Turns a response body string into one of three shapes chosen by the parser type given at
 * construction: a JSONObject, a HashMap of status fields, or the raw string. parseResponse stores
 * the body in mResponse before dispatching, and the protected parse methods read it from there.
 * Each JSON path reads a "status" object, parses its "statuscode" text to an int (-1 when null or
 * absent), and takes its "message". Exceptions are printed and give a null result.
 */
package com.alsania.basehttp;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.response.ApiEndpoints;

public class ResponseParser {
	public static final int HTTP_PARSER_JSON_OBJ_TYPE = 1;
	public static final int HTTP_PARSER_HASH_MAP_TYPE = 2;
	public static final int HTTP_PARSER_JSON_STR_TYPE = 3;

	private int mParserType;
	
	protected String mResponse;

	public static final String STATUS_KEY = "status";
	public static final String DATA_KEY = "data";

	public ResponseParser(int parserType) {
		mParserType = parserType;
	}
	
	/**
	 * A type other than the three constants returns null.
	 */
	public Object parseResponse(String resultStr) {
		mResponse = resultStr;
		if(mParserType == HTTP_PARSER_JSON_OBJ_TYPE) {
			return parseResponseToJSONObj();
		} else if(mParserType == HTTP_PARSER_HASH_MAP_TYPE) {
			return parseResponseToHashMap();
		} else if(mParserType == HTTP_PARSER_JSON_STR_TYPE) {
			return resultStr;
		}
		
		return null;
	}
	
	protected HashMap<Object, Object> parseResponseToHashMap() {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		try {
			JSONObject root = new JSONObject(mResponse);
			// getJSONObject throws when "status" is missing or not an object, and the catch turns
			// that into null.
			JSONObject jStatus = root.getJSONObject(STATUS_KEY);
			if (jStatus == null)
				return null;
			int statusCode = -1;
			if(!jStatus.isNull("statuscode")) {
				String statuscodeString = jStatus.optString("statuscode");
				// A non-numeric statuscode makes parseInt throw, so the whole parse returns null.
				statusCode = Integer.parseInt(statuscodeString);
			}
			String message = jStatus.getString("message");
	
			result.put(ApiEndpoints.STATUS_CODE_KEY, statusCode);
			result.put(ApiEndpoints.MESSAGE_KEY, message);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	protected JSONObject parseResponseToJSONObj() {
		JSONObject result = null;
		try {
			if (TextUtils.isEmpty(mResponse)) {
				return null;
			}
			JSONObject root = new JSONObject(mResponse);
			JSONObject jStatus = root.optJSONObject(STATUS_KEY);
			if (jStatus == null)
				return null;
			// Only handed out once fully built
			JSONObject parsed = new JSONObject();
			int statusCode = -1;
			if(!jStatus.isNull("statuscode")) {
				String statuscodeString = jStatus.optString("statuscode");
				statusCode = Integer.parseInt(statuscodeString);
			}
			String message = jStatus.optString("message");

			parsed.put(ApiEndpoints.STATUS_CODE_KEY, statusCode);
			parsed.put(ApiEndpoints.MESSAGE_KEY, message);
			// Data is attached only on status 0: statuscode "0" copies the data object, while "3"
			// gives just code 3 and the message.
			if (statusCode == 0) {
				JSONObject jData = root.optJSONObject(DATA_KEY);
				if(jData != null){
					parsed.put(DATA_KEY, jData);
				}
			}
			result = parsed;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Marks connect 1 for the literal body "fail", else 0 plus status code and message, returning
	 * the data object only on status 0; response must be non-null.
	 */
	protected JSONObject publicParse(HashMap<Object, Object> result, String response) {
		if(response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject root = new JSONObject(response);
				JSONObject jStatus = root.optJSONObject("status");
				if (jStatus == null)
					return null;
				int statusCode = -1;
				if(!jStatus.isNull("statuscode")){
					String statuscodeString = jStatus.optString("statuscode");
					statusCode = Integer.parseInt(statuscodeString);	
				}
				String message = jStatus.optString("message");
				result.put(ApiEndpoints.STATUS_CODE_KEY, statusCode);
				result.put(ApiEndpoints.MESSAGE_KEY, message);
				if (statusCode == 0) {
					return root.optJSONObject("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
