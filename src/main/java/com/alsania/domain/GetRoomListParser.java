/*
 * Delegates the stored response to JsonResponseParser.parseRoomList for the "rooms" array,
 * returning null when no response is stored.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import app.response.JsonResponseParser;

import java.util.HashMap;

public class GetRoomListParser extends ResponseParser {

	public GetRoomListParser() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return JsonResponseParser.parseRoomList(mResponse,"rooms");
		} else {
			return null;
		}
	}
}
