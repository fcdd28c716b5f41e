/*
 * Holds one message as flat strings, coordinates, timestamps and integer codes, filled from a JSON
 * string by jsonToMessageDataInfo and then read or changed through getters and setters. The parser
 * never returns null, and bad or empty input just yields an object with default values.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class MessageDataInfo {
	private String failedType, giftNote, thumburl, message, username, url, isOfficial, avatar, imgUrl, redirectUrl, ref,
			messageKey;
	private double latitudue, longitude;
	private long dateline, sysdateline;
	/**
	 * userId and state are never read by the parser, so they keep 0 unless set through setUserId
	 * or setState.
	 */
	private int duration, gender, userId, type, relation, state, officialType;
	private String id;

	public static MessageDataInfo jsonToMessageDataInfo(String json) {
		MessageDataInfo msgDtInfo = new MessageDataInfo();
		// Null or empty input returns before parsing, so the string fields stay null here. Parsed
		// JSON that lacks those keys gives "" instead, so callers checking for absence must handle
		// both.
		if (json == null || json.equals("")) {
			return msgDtInfo;
		}

		try {
			// The opt* reads below fall back to defaults rather than throw, so a parse failure
			// here is what normally reaches the catch, leaving an all-default object.
			JSONObject obj = new JSONObject(json);
			// optString returns "" for a missing key, so {"type":1} gives avatar "" while type
			// becomes 1.
			msgDtInfo.setAvatar(obj.optString("avatar"));
			// Several keys differ from the field names: _seq fills id, name fills username,
			// giftnote fills giftNote and imageUrl fills imgUrl.
			msgDtInfo.setId(obj.optString("_seq"));
			msgDtInfo.setFailedType(obj.optString("failedType"));
			// optDouble yields NaN for a missing key, so {"type":1} leaves latitudue and longitude
			// as NaN, not 0.
			msgDtInfo.setLatitudue(obj.optDouble("latitude"));
			msgDtInfo.setLongitude(obj.optDouble("longitude"));
			msgDtInfo.setMessage(obj.optString("message"));
			msgDtInfo.setRelation(obj.optInt("relation"));
			msgDtInfo.setType(obj.optInt("type"));
			msgDtInfo.setUsername(obj.optString("name"));
			msgDtInfo.setUrl(obj.optString("url"));
			msgDtInfo.setDateline(obj.optLong("dateline"));
			msgDtInfo.setSysdateline(obj.optLong("sysdateline"));
			msgDtInfo.setGender(obj.optInt("gender"));
			msgDtInfo.setDuration(obj.optInt("duration"));
			msgDtInfo.setThumburl(obj.optString("thumburl"));
			msgDtInfo.setGiftNote(obj.optString("giftnote"));
			msgDtInfo.setIsOfficial(obj.optString("isOfficial"));
			msgDtInfo.setOfficialType(obj.optInt("officialType"));
			msgDtInfo.setMessageKey(obj.optString("messageKey"));
			msgDtInfo.setImgUrl(obj.optString("imageUrl"));
			msgDtInfo.setRedirectUrl(obj.optString("redirectUrl"));
			msgDtInfo.setRef(obj.optString("ref"));
		} catch (Exception e) {
			// Malformed input is logged and the default object is still returned, so from the
			// return value alone it looks the same as empty input.
			e.printStackTrace();
		}
		return msgDtInfo;
	}


	public String getAvatar() {
		return avatar;
	}

	public long getDateline() {
		return dateline;
	}

	public int getDuration() {
		return duration;
	}

	public String getFailedType() {
		return failedType;
	}

	public int getGender() {
		return gender;
	}

	public String getGiftNote() {
		return giftNote;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIsOfficial() {
		return isOfficial;
	}

	/**
	 * This is NaN when latitude was absent from the parsed JSON; test it with Double.isNaN,
	 * because NaN never equals itself.
	 */
	public double getLatitudue() {
		return latitudue;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public int getOfficialType() {
		return officialType;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getRef() {
		return ref;
	}

	public int getRelation() {
		return relation;
	}

	public int getState() {
		return state;
	}

	public long getSysdateline() {
		return sysdateline;
	}

	public String getThumburl() {
		return thumburl;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFailedType(String failedType) {
		this.failedType = failedType;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGiftNote(String giftNote) {
		this.giftNote = giftNote;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsOfficial(String isOfficial) {
		this.isOfficial = isOfficial;
	}

	public void setLatitudue(double latitudue) {
		this.latitudue = latitudue;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public void setOfficialType(int officialType) {
		this.officialType = officialType;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSysdateline(long sysdateline) {
		this.sysdateline = sysdateline;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * This setter is the only way userId gets a value, since jsonToMessageDataInfo does not read
	 * it.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}


}
