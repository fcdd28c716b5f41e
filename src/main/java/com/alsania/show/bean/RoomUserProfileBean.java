/*
 * Carries the profile data shown for one user in a room: identity, gender, army membership, wealth
 * and role values, seat number, an anonymous flag and many string fields. It is a plain mutable
 * holder with one getter and one setter per field, and it has no parsing, validation or derived
 * values. Unlike the PK beans it does not implement Serializable, so it cannot be written with
 * Java object serialization as it stands.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class RoomUserProfileBean {

	private int armyLevel;//部落级别
	private String armyName;//部落名称
	/**
	 * An unset bean reads 0 here, which by the listed codes means non-member.
	 */
	private int cylaRaRole;//用户音频房身份(0非成员,1普通成员,2房主)
	private String avatar;//头像
	private String avatarFrame;//直播间头像框
	private String badge;//部落徽章
	private String clothes;//坐骑
	private int gender;//性别
	private ArrayList<String> medalList;//勋章列表
	private String nickname;//昵称
	private String prettyNoUrl;//靓号
	private String prettyNumBgAndroid;
	private String prettyNumBgFontColor;
	/**
	 * A fresh bean reads 0, which is not among the listed codes, so checks against -1, 1 or 2 all
	 * fail until setRole is called.
	 */
	private int role;//身份(-1:房管,1:主播,2:超管)
	/**
	 * Defaults to 0, the not-enabled value, until setSeatNum runs.
	 */
	private int seatNum;//排麦号(0未开启)
	private String stamp;//印记图标
	private String starLevelUrl;//人气等级
	private int uid;
	private String vipurl;//青铜VIP
	private String wandUrl;//光环
	private int wealthLevel;//财富等级
	private String wealthLevelUrl;//财富等级url
	private int showid;
	//匿名
	private boolean anonymous;

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public int getArmyLevel() {
		return armyLevel;
	}

	public void setArmyLevel(int armyLevel) {
		this.armyLevel = armyLevel;
	}

	public String getArmyName() {
		return armyName;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public int getCylaRaRole() {
		return cylaRaRole;
	}

	public void setCylaRaRole(int cylaRaRole) {
		this.cylaRaRole = cylaRaRole;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarFrame() {
		return avatarFrame;
	}

	public void setAvatarFrame(String avatarFrame) {
		this.avatarFrame = avatarFrame;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getClothes() {
		return clothes;
	}

	public void setClothes(String clothes) {
		this.clothes = clothes;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Returns the stored list itself, not a copy; it is null until setMedalList is called.
	 */
	public ArrayList<String> getMedalList() {
		return medalList;
	}

	public void setMedalList(ArrayList<String> medalList) {
		this.medalList = medalList;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPrettyNoUrl() {
		return prettyNoUrl;
	}

	public void setPrettyNoUrl(String prettyNoUrl) {
		this.prettyNoUrl = prettyNoUrl;
	}

	public String getPrettyNumBgAndroid() {
		return prettyNumBgAndroid;
	}

	public void setPrettyNumBgAndroid(String prettyNumBgAndroid) {
		this.prettyNumBgAndroid = prettyNumBgAndroid;
	}

	public String getPrettyNumBgFontColor() {
		return prettyNumBgFontColor;
	}

	public void setPrettyNumBgFontColor(String prettyNumBgFontColor) {
		this.prettyNumBgFontColor = prettyNumBgFontColor;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(int seatNum) {
		this.seatNum = seatNum;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public String getStarLevelUrl() {
		return starLevelUrl;
	}

	public void setStarLevelUrl(String starLevelUrl) {
		this.starLevelUrl = starLevelUrl;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getVipurl() {
		return vipurl;
	}

	public void setVipurl(String vipurl) {
		this.vipurl = vipurl;
	}

	public String getWandUrl() {
		return wandUrl;
	}

	public void setWandUrl(String wandUrl) {
		this.wandUrl = wandUrl;
	}

	public int getWealthLevel() {
		return wealthLevel;
	}

	public void setWealthLevel(int wealthLevel) {
		this.wealthLevel = wealthLevel;
	}

	public String getWealthLevelUrl() {
		return wealthLevelUrl;
	}

	public void setWealthLevelUrl(String wealthLevelUrl) {
		this.wealthLevelUrl = wealthLevelUrl;
	}

	public int getShowid() {
		return showid;
	}

	public void setShowid(int showid) {
		this.showid = showid;
	}
}
