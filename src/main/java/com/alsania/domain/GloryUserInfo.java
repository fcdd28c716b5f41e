/*
 * Builds a glory user record from a JSON string through jsonToGloryUserInfo: user id, nickname,
 * avatar, gender, birthday, item type, subtype, count, unit and up to three optional text lines.
 * Values are copied in a fixed order, and the rest of the class is plain accessors over those
 * fields.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GloryUserInfo {//荣耀用户基本信息
	
	/**
	 * A null string returns null; anything else returns an object, even when parsing fails
	 * partway. Every required key is read strictly, so a missing key or a non-integer value
	 * throws. The catch only prints it, and every field after that point keeps its default.
	 */
	public static GloryUserInfo jsonToGloryUserInfo(String jsonStr){
		GloryUserInfo x = null;
		if(jsonStr != null){
			x = new GloryUserInfo();
			try {
				JSONObject json = new JSONObject(jsonStr);
				// The avatar comes from the key "image", not "avatar".
				x.setAvatar(json.getString("image"));
				x.setGender(Integer.parseInt(json.getString("gender")));
				x.setNickname(json.getString("nickname"));
				x.setNum(Integer.parseInt(json.getString("num")));
				x.setSubtype(Integer.parseInt(json.getString("subtype")));
				x.setType(Integer.parseInt(json.getString("type")));
				x.setUid(Integer.parseInt(json.getString("uid")));
				x.setUnit(json.getString("unit"));
				// The three descriptions are optional: isNull is true both for an absent key and
				// for JSON null, and in either case the field stays null.
				if (!json.isNull("descr1")){
					x.setDescr1(json.getString("descr1"));
				}
				if (!json.isNull("descr2")){
					x.setDescr2(json.getString("descr2"));
				}
				if (!json.isNull("descr3")){
					x.setDescr3(json.getString("descr3"));
				}
				// Birthday is read last, so any earlier failure leaves it null. The string holds
				// seconds, so "86400" becomes Date(86400000), one day after the epoch.
				x.setBirthday(new Date(Long.parseLong(json.getString("birthday"))*1000));			
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return x;
	}
	
	/**
	 * 用户头像
	 */
	private String avatar;
	
	/**
	 * 用户生日
	 */
	private Date birthday;
	
	/**
	 * 文字描述1
	 */
	private String descr1;
	
	/**
	 * 文字描述2
	 */
	private String descr2;

	/**
	 * 文字描述3
	 */
	private String descr3;

	/**
	 * 用户性别
	 */
	private int gender;

	/**
	 * 用户昵称
	 */
	private String nickname;

	/**
	 * 当前物品数量
	 */
	private int num;

	/**
	 * 当前物品小类型
	 */
	private int subtype;

	/**
	 * 当前物品类型
	 */
	private int type;

	/**
	 * 用户ID
	 */
	private int uid;

	/**
	 * 单位
	 */
	private String unit;

	
	public String getAvatar() {
		return avatar;
	}

	public Date getBirthday() {
		return birthday;
	}

	public String getDescr1() {
		return descr1;
	}

	public String getDescr2() {
		return descr2;
	}

	public String getDescr3() {
		return descr3;
	}

	public int getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public int getNum() {
		return num;
	}

	public int getSubtype() {
		return subtype;
	}
	
	public int getType() {
		return type;
	}
	
	public int getUid() {
		return uid;
	}
	
	public String getUnit() {
		return unit;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	
	public void setDescr1(String descr1) {
		this.descr1 = descr1;
	}

	public void setDescr2(String descr2) {
		this.descr2 = descr2;
	}

	public void setDescr3(String descr3) {
		this.descr3 = descr3;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}



}
