/*
 * Holds one trend entry: the fuid user's avatar, nickname and gender, dateline, trend_desc, and
 * category with other_id and other_avatar. It is built from a JSON object string by jsonToBean and
 * read through getters.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 * 
 */
public class DancerPartnerTrend {

	// 动态数据
	private int trend_id; // 动态id
	private int fuid; // 用户号
	private String avatar; // 头像
	private String nickname; // 昵称
	private int gender; // 性别
	private long dateline;
	private String trend_desc;

	private String other_avatar;
	private int category;
	private int other_id;

	/**
	 * The instance is created only after the text parses, so unparsable input is logged and null
	 * is returned. Once the text parses, every key is read with an opt getter, so absent keys give
	 * 0 or an empty string and never fail.
	 */
	public static DancerPartnerTrend jsonToBean(String str) {
		DancerPartnerTrend trend = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			trend = new DancerPartnerTrend();

			trend.setTrend_id(jsonObject.optInt("trend_id"));
			trend.setFuid(jsonObject.optInt("fuid"));
			trend.setAvatar(jsonObject.optString("avatar"));
			trend.setNickname(jsonObject.optString("nickname"));
			trend.setGender(jsonObject.optInt("gender"));
			// Stored as the raw number from the JSON with no unit conversion, so readers must know
			// its unit; an absent key gives 0.
			trend.setDateline(jsonObject.optLong("dateline"));
			trend.setTrend_desc(jsonObject.optString("trend_desc"));

			trend.setCategory(jsonObject.optInt("category"));
			trend.setOther_id(jsonObject.optInt("other_id"));
			trend.setOther_avatar(jsonObject.optString("other_avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trend;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getCategory() {
		return category;
	}

	public long getDateline() {
		return dateline;
	}

	public int getFuid() {
		return fuid;
	}

	public int getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOther_avatar() {
		return other_avatar;
	}

	public int getOther_id() {
		return other_id;
	}

	public String getTrend_desc() {
		return trend_desc;
	}

	public int getTrend_id() {
		return trend_id;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOther_avatar(String other_avatar) {
		this.other_avatar = other_avatar;
	}

	public void setOther_id(int other_id) {
		this.other_id = other_id;
	}

	public void setTrend_desc(String trend_desc) {
		this.trend_desc = trend_desc;
	}

	public void setTrend_id(int trend_id) {
		this.trend_id = trend_id;
	}

}
