/*
 * Holds a date label with its list of anchor rooms, and offers a static parser that maps a JSON
 * array of room objects onto RecommendAnchorInfo beans. The parser does not touch the date or
 * rooms fields; it returns a new list that a caller may pass to setRooms.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRecordBean implements Serializable {

	private String date;
	private List<RecommendAnchorInfo> rooms;
	
	public static ArrayList<RecommendAnchorInfo> jsonToBean(
			JSONArray jsonarray) {
		RecommendAnchorInfo bean = null;
		ArrayList<RecommendAnchorInfo> list = new ArrayList<RecommendAnchorInfo>();
		// A null array yields an empty list rather than null.
		if(null != jsonarray){
			for (int i = 0; i < jsonarray.length(); i++) {
				// Any exception while reading one element is printed and that element is skipped,
				// such as a NullPointerException when the element is not a JSON object; the
				// remaining elements are still parsed.
				try {
					bean = new RecommendAnchorInfo();
					JSONObject obj = jsonarray.optJSONObject(i);
					bean.setAvatar(obj.optString("avatar")); // 头像
					bean.setNickname(obj.optString("nickname"));// 昵称
					bean.setRoomid(obj.optInt("roomid"));// 房间ID
					bean.setShowid(obj.optString("showid"));// SHOWID
					bean.setVerified(obj.optString("verified"));
					bean.setLocation(obj.optString("location"));// 房间地点
					bean.setUid(obj.optString("uid"));
					bean.setGender(obj.optString("gender"));// 性别
					bean.setGreeting(obj.optString("greeting"));// 宣言
					bean.setGrade(obj.optInt("grade"));// 等级
					bean.setLevel_url(obj.optString("level_url"));
					bean.level = obj.optInt("level");
					// The key is "liveStatus" in camel case, unlike the snake_case keys around it.
					bean.setLive_status(obj.optInt("liveStatus"));// 直播状态
					bean.setMember_num(obj.optInt("member_num"));// 在线人数
					bean.setShow_duration(obj.optString("show_duration"));// 时长
					bean.setBig_avatar(obj.optString("big_avatar"));// 大头像
					bean.setReplay_id(obj.optInt("replay_id")); // 回放id
					bean.setVerified_reason(obj.optString("verified_reason"));// 认证理由
					bean.setVisit_count(obj.optInt("visit_count"));// 人气
					bean.setEnd_dt(obj.optLong("end_dt"));
					bean.setIntro(obj.optString("intro"));// 简介
					bean.setRelation(obj.optInt("relation"));
					list.add(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public String getDate() {
		return date;
	}

	public List<RecommendAnchorInfo> getRooms() {
		return rooms;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setRooms(List<RecommendAnchorInfo> rooms) {
		this.rooms = rooms;
	}
	
}
