/*
 * Profile record for a blocked user, filled from a JSON object string by jsonToUserPage and read
 * through getters; the parser fills every field except cancelable, which only setCancelable
 * changes.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserInfo {
	private int uid;
	private String nickname;
	private int gender;
	private String intro;
	private String avatar;
	private Date birthday;

	private Date dateline; 
	private boolean cancelable;
	
	public String getAvatar() {
		return avatar;
	}

	public Date getBirthday() {
		return birthday;
	}

	public Date getDateline() {
		return dateline;
	}

	public int getGender() {
		return gender;
	}

	public String getIntro() {
		return intro;
	}

	public String getNickname() {
		return nickname;
	}

	public int getUid() {
		return uid;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Never returns null: null input gives a default instance, and unparsable JSON is logged and
	 * leaves every field at its default, including null dates.
	 */
	public static BlockUserInfo jsonToUserPage(String str) {
		BlockUserInfo blockUserInfo = new BlockUserInfo();
		if (str != null) {
			blockUserInfo = new BlockUserInfo();
			try {
				JSONObject jsonObject = new JSONObject(str);
				blockUserInfo.setUid(jsonObject.optInt("uid"));
				blockUserInfo.setNickname(jsonObject.optString("nickname"));
				blockUserInfo.setGender(jsonObject.optInt("gender"));
				// The JSON value is treated as seconds and Date takes milliseconds, so it is
				// scaled by 1000: 1500 becomes Date(1500000). An absent key gives 0 and so the
				// epoch date, not null.
				blockUserInfo.setDateline(new Date(jsonObject.optLong("dateline")*1000));
				blockUserInfo.setAvatar(jsonObject.optString("avatar"));
				blockUserInfo.setIntro(jsonObject.optString("intro"));
				// Uses the same seconds-to-milliseconds scaling as dateline.
				blockUserInfo.setBirthday(new Date(jsonObject.optLong("birthday")*1000));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return blockUserInfo;
	}

}
