/*
 * Turns the raw room user-profile response into a map of results. parseResponseToHashMap passes
 * the inherited mResponse text to parseFansConsumResult. That method always records a "connect"
 * flag, then the status code and message when a "status" object exists. A RoomUserProfileBean is
 * added under the key "RoomUserProfileBean" only when the code is 0 and a "data" object is
 * present, so callers must check for that key rather than assume it.
 */
package com.alsania.show.bean;

import app.net.RequestConfig;

import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.ResourceConfig;

import app.api.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomUserProfileParser extends RequestConfig {

	public GetRoomUserProfileParser() {
		super(2);
	}

	public static HashMap<Object, Object> parseFansConsumResult(String response) {
		
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// The literal text "fail" yields a map holding only connect=1. The response must not be
		// null here, because equals is called on it.
		if (response.equals("fail")) {
			map.put("connect", 1);
		}
		else {
			map.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status=jsonObject.optJSONObject("status");
				if (status != null) {
					// statuscode must be integer text. A missing key gives "", and parseInt then
					// throws NumberFormatException, which the JSONException catch below does not
					// handle.
					int statuscode = Integer.parseInt(status.optString("statuscode"));
					String message = status.optString("message");
					map.put(ApiConfig.statusCodeKey, statuscode);
					map.put(ApiConfig.messageKey, message);
					if (statuscode == 0) {
						JSONObject data = jsonObject.optJSONObject("data");
						if (data != null) {
							RoomUserProfileBean userProfile=new	RoomUserProfileBean();
							userProfile.setRole(data.optInt("role"));
							userProfile.setAvatar(data.optString("avatar"));
							userProfile.setNickname(data.optString("nickname"));
							userProfile.setStamp(data.optString("stamp"));
							userProfile.setUid(data.optInt("uid"));
							userProfile.setShowid(data.optInt("showid"));
							userProfile.setGender(data.optInt("gender"));
							userProfile.setWealthLevel(data.optInt("wealthLevel"));
							userProfile.setWandUrl(data.optString("wandUrl"));
							userProfile.setVipurl(data.optString("vipurl"));
							userProfile.setWealthLevelUrl(data.optString("wealthLevelUrl"));
							userProfile.setStarLevelUrl(data.optString("starLevelUrl"));
							userProfile.setArmyName(data.optString("armyName"));
							userProfile.setBadge(data.optString("badge"));
							userProfile.setArmyLevel(data.optInt("armyLevel"));
							userProfile.setAnonymous(data.optBoolean("anonymous"));
							userProfile.setPrettyNoUrl(data.optString("prettyNoUrl"));
							userProfile.setClothes(data.optString("clothes"));
							userProfile.setPrettyNumBgAndroid(data.optString("prettyNumBgAndroid"));
							userProfile.setPrettyNumBgFontColor(data.optString("prettyNumBgFontColor"));
							
							JSONArray medals = data.optJSONArray("medals");
							ArrayList<String> medalList = new ArrayList<>();
							if (medals != null) {
								for (int i = 0; i < medals.length(); i++) {
									// Each entry is read with optString, so non-string medals are
									// kept in text form and the list follows the array's order.
									String medal = medals.optString(i);
									medalList.add(medal);
								}
							}
							userProfile.setMedalList(medalList);
							// The frame id is resolved through ResourceConfig. A missing bean or a
							// missing screen URL stores "", so avatarFrame is never null.
							AvatarFrameResourceBean avatarFrameBean = ResourceConfig.getAvatarFrameById(data.optInt("avatarFrame"));
							if (avatarFrameBean != null && avatarFrameBean.getScreenUrl() != null) {
								userProfile.setAvatarFrame(avatarFrameBean.getScreenUrl());
							} else {
								userProfile.setAvatarFrame("");
							}
							userProfile.setCylaRaRole(data.optInt("cylaRaRole"));
							JSONObject cylaRaSeat = data.optJSONObject("cylaRaSeat");
							if (cylaRaSeat != null) {
								// seatNum is -1 when cylaRaSeat or its seatNum is missing.
								userProfile.setSeatNum(cylaRaSeat.optInt("seatNum", -1));
							} else {
								userProfile.setSeatNum(-1);
							}
							map.put("RoomUserProfileBean", userProfile);
						}
					}
				}
			} catch (JSONException e) {
				// A parse error is logged and the map is still returned holding only connect=0,
				// since the JSONObject constructor is the only call here that throws
				// JSONException.
				e.printStackTrace();
			}
		}
		
		return map;
	}
	
	@Override
	public HashMap<Object, Object> parseResponseToHashMap() {
		// Returns null, not an empty map, when no response has been stored.
		if(this.mResponse!=null){
			return parseFansConsumResult(this.mResponse);
		}
		return null;
	}
}
