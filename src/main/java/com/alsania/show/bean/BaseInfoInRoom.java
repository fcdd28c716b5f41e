/*
 * Carries one room's base state: room id, live status, member count, role, silence flag, money,
 * relation, level image URL, visitor credentials and the room's anchor. jsonToBean maps one JSON
 * object onto it and hands the nested "anchor" object to AnchorBean.jsonToBean. The result is null
 * for a null or unparsable response. Otherwise anchors is a list that is empty when "anchor" is
 * missing or is not an object.
 */
package com.alsania.show.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间中基础信息
 * 
 */
public class BaseInfoInRoom {
	private List<AnchorBean> anchors;
	private int live_status;
	private String member_num;
	private int role;
	private int silent;
	private long money;
	private int relation;
	private String levelUrl;
	private String resourceId;
	private String visitorPass;
	private int visitorUid;
	private int roomId;
	private int grade;

	/**
	 * These inclusive bounds are the only relation values setRelation will store.
	 */
	private static final int RELATION_MAX_VALUE = 3;
	private static final int RELATION_MIN_VALUE = 0;

	public static BaseInfoInRoom jsonToBean(String response) {
		BaseInfoInRoom info = null;
		if (null != response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				info = new BaseInfoInRoom();

				info.setRoomId(jsonObject.optInt("roomid"));

				info.setLive_status(jsonObject.optInt("liveStatus"));

				info.setMember_num(jsonObject.optString("member_num"));

				info.setRole(jsonObject.optInt("role"));

				info.setSilent(jsonObject.optInt("silent"));

				info.setMoney(jsonObject.optLong("money"));

				// This goes through setRelation, so an out-of-range value is dropped and the fresh
				// bean keeps relation 0.
				info.setRelation(jsonObject.optInt("relation"));

				// The JSON key is "grade_url" although the field is levelUrl. Its setter is
				// private, so only this parser sets it.
				info.setLevelUrl(jsonObject.optString("grade_url"));

				info.setVisitorUid(jsonObject.optInt("visitor_uid"));

				info.setVisitorPass(jsonObject.optString("visitor_pass"));

				info.setResourceId(jsonObject.optString("resource_id"));

				info.setGrade(jsonObject.optInt("grade"));

				// The anchor arrives as a single object, not an array, so anchors holds at most
				// one entry.
				JSONObject jsonObj = jsonObject.optJSONObject("anchor");

				List<AnchorBean> anchors = new ArrayList<AnchorBean>();
				if (jsonObj != null) {
					// The object is turned back into text because AnchorBean.jsonToBean parses
					// from a String.
					AnchorBean anchor = AnchorBean.jsonToBean(jsonObj
							.toString());
					anchors.add(anchor);
				}

				info.setAnchors(anchors);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	private void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}

	public List<AnchorBean> getAnchors() {
		return anchors;
	}

	public int getGrade() {
		return grade;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public int getLive_status() {
		return live_status;
	}

	public String getMember_num() {
		return member_num;
	}

	public long getMoney() {
		return money;
	}

	public int getRelation() {
		return relation;
	}

	public String getResourceId() {
		return resourceId;
	}

	public int getRole() {
		return role;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getSilent() {
		return silent;
	}

	public String getVisitorPass() {
		return visitorPass;
	}

	public int getVisitorUid() {
		return visitorUid;
	}

	public void setAnchors(List<AnchorBean> anchors) {
		this.anchors = anchors;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setRelation(int relation) {
		// Values outside 0..3 are ignored rather than clamped: setRelation(5) leaves the previous
		// value in place, while setRelation(2) stores 2.
		if (relation >= RELATION_MIN_VALUE && relation <= RELATION_MAX_VALUE) {
			this.relation = relation;
		}
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setSilent(int silent) {
		this.silent = silent;
	}

	public void setVisitorPass(String visitorPass) {
		this.visitorPass = visitorPass;
	}

	public void setVisitorUid(int visitorUid) {
		this.visitorUid = visitorUid;
	}	
}
