/*
 * Turns one chat message, received as a JSON string, into a mutable object through
 * jsonToRoomMessageInfo; callers can also build one directly with the fourteen-argument
 * constructor. Parsing copies sixteen keys through the setters, so the getters return either
 * parsed values or Java defaults. The public isProgress flag is never touched by parsing or by
 * either constructor, so it starts false and is left for callers to set.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class RoomMessageInfo {
	private int loginuserid;
	private int familyid;
	private String message;
	private int type;
	private long dateline;
	private int uid;
	private String url;
	private double latitude;
	private double longitude;
	private String avatar;
	private int duration;
	private String thumburl;
	private String username;
	private long sysdateline;
	/**
	 * Public and mutable, unlike every other field here, and nothing in this class reads or writes
	 * it.
	 */
	public  boolean isProgress;
	/**
	 * Filled from the "_seq" key during parsing, not from an "id" key.
	 */
	private String id;
	private int state;
	 /**
	  * Never returns null. Null or empty input yields an object with every field at its Java
	  * default. A JSON syntax error is caught when the JSONObject is constructed, before any
	  * setter runs, and gives the same result.
	  */
	 public static RoomMessageInfo jsonToRoomMessageInfo(String json){
		 RoomMessageInfo roomMessageInfo=new RoomMessageInfo();
		 if(null!= json && !json.equals("")){
			try {
				JSONObject jsonObject=new JSONObject(json);
				roomMessageInfo.setUsername(jsonObject.optString("username"));
				roomMessageInfo.setUrl(jsonObject.optString("url"));
				roomMessageInfo.setUid(jsonObject.optInt("uid"));
				roomMessageInfo.setType(jsonObject.optInt("type"));
				roomMessageInfo.setState(jsonObject.optInt("state"));
				// dateline and sysdateline are read as longs, so values beyond int range are kept,
				// and a missing key gives 0.
				roomMessageInfo.setDateline(jsonObject.optLong("dateline"));
				roomMessageInfo.setLoginuserid(jsonObject.optInt("loginuserid"));
				roomMessageInfo.setThumburl(jsonObject.optString("thumburl"));
				roomMessageInfo.setFamilyid(jsonObject.optInt("familyid"));
				roomMessageInfo.setAvatar(jsonObject.optString("avatar"));
				roomMessageInfo.setMessage(jsonObject.optString("message"));
				roomMessageInfo.setDuration(jsonObject.optInt("duration"));
				roomMessageInfo.setId(jsonObject.optString("_seq"));
				// An explicit default of 0 is passed because org.json's optDouble without one
				// returns NaN for a missing or non-numeric key.
				roomMessageInfo.setLongitude(jsonObject.optDouble("longitude", 0));
				roomMessageInfo.setLatitude(jsonObject.optDouble("latitude", 0));
				roomMessageInfo.setSysdateline(jsonObject.optLong("sysdateline"));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        }
		  return roomMessageInfo;
	 }
	  
	public RoomMessageInfo(){
		  
	}
	/**
	 * Sets fourteen fields. id, state and isProgress keep their defaults (null, 0, false), so
	 * callers who need them must use the setters.
	 */
	public RoomMessageInfo(int loginuserid, int familyid,
			String message, int type, long dateline, int uid, String url,
			double latitude, double longitude, String avatar, int duration,
			String thumburl, String username, long sysdateline) {
		super();
		this.loginuserid = loginuserid;
		this.familyid = familyid;
		this.message = message;
		this.type = type;
		this.dateline = dateline;
		this.uid = uid;
		this.url = url;
		this.latitude = latitude;
		this.longitude = longitude;
		this.avatar = avatar;
		this.duration = duration;
		this.thumburl = thumburl;
		this.username = username;
		this.sysdateline = sysdateline;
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

	public int getFamilyid() {
		return familyid;
	}

	public String getId() {
		return id;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getLoginuserid() {
		return loginuserid;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMessage() {
		return message;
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

	public int getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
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
	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLoginuserid(int loginuserid) {
		this.loginuserid = loginuserid;
	}
   
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
 
	public void setMessage(String message) {
		this.message = message;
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

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
