/*
 * Turns a PK invitation's JSON object, or an array of them, into public-field beans that callers
 * read directly.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomPkInviteBean implements Serializable{
	public static final long serialVersionUID = 1L;
	public String anchorLevelUrl;
	public String avatar;
	public int liveStatus;//0未连带 1连带中
	public String nickName;
	public int pkId;
	public int pkType;
	public int roomId;
	public int status;//0发起邀请 1同意 2拒绝 3计算结果
	public int time;
	public int winTimes;
	public int validSeconds;
	
	
	/**
	 * Returns null for a null or empty object. Otherwise it returns a bean whose fields come from
	 * the matching keys, with 0 or an empty string for any missing key; for example {"roomId":5}
	 * gives roomId 5 and pkId 0, while {} gives null.
	 */
	public static RoomPkInviteBean jsonToBean(JSONObject object){
		RoomPkInviteBean bean = null;
		if(object != null && object.length() > 0){
			bean = new RoomPkInviteBean();
			bean.anchorLevelUrl = object.optString("anchorLevelUrl");
			bean.avatar = object.optString("avatar");
			bean.nickName = object.optString("nickName");
			bean.roomId = object.optInt("roomId");
			bean.winTimes = object.optInt("winTimes");
			bean.pkId = object.optInt("pkId");
			bean.pkType = object.optInt("pkType");
			bean.status = object.optInt("status");
			bean.validSeconds = object.optInt("validSeconds");
			bean.time = object.optInt("time");
		}
		return bean;
		
	}

	/** One bean per object in the array; a null array gives an empty list, empty objects are skipped. */
	public static ArrayList<RoomPkInviteBean> jsonToBeanList(JSONArray array) {
		ArrayList<RoomPkInviteBean> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			// optJSONObject yields null for an element that is not an object, and jsonToBean then
			// returns null, so such elements are dropped as well.
			RoomPkInviteBean bean = jsonToBean(array.optJSONObject(i));
			if (bean != null) {
				list.add(bean);
			}
		}
		return list;
	}
}
