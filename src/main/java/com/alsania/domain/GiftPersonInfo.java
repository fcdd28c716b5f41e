package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收礼物信息
 */
public class GiftPersonInfo
 {

    private int fuid;
    /**
     * 魅力值
     */
    private int beautyValue;
    /**
     * 财富值
     */
    private int wealthValue;
    /**
     * 生日
     */
    private Date birthday;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 性别
     */
    private int gender;
    /**
     * 介绍
     */
    private String intro;


    /**
     * Every key is required. The first missing one throws JSONException, so later fields stay
     * unset and the partly filled object is returned. Numeric keys that hold non-numeric text
     * throw NumberFormatException, which is not caught here.
     */
    public static GiftPersonInfo jsonToGiftPerson(String str) {
    	GiftPersonInfo gift = null;
		if (str != null) {
			gift = new GiftPersonInfo();
			try {
				JSONObject jsonObject = new JSONObject(str);
				// The sender's id is read from "sender" into fuid.
				gift.setFuid(Integer.parseInt(jsonObject
						.getString("sender")));
				gift.setGender(Integer.parseInt(jsonObject
						.getString("gender")));
				gift.setBeautyValue(Integer.parseInt(jsonObject
						.getString("beautyvalue")));
				gift.setWealthValue(Integer.parseInt(jsonObject
						.getString("wealthvalue")));
				long millisSecond = Long.parseLong(jsonObject
						.getString("birthday"));
				// birthday arrives in seconds and is scaled to milliseconds. For example, 86400
				// becomes 86400000, which is 1970-01-02 UTC.
				gift.setBirthday(new Date(millisSecond * 1000));
				gift.setAvatar(jsonObject
						.getString("avatar"));
				// "nickname" is stored as userName.
				gift.setUserName(jsonObject
						.getString("nickname"));
				gift.setIntro(jsonObject
						.getString("intro"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gift;
	}



    /**
     * Reads the same keys with the same handling as jsonToGiftPerson, so both give equal results
     * for the same input.
     */
    public static GiftPersonInfo jsonToReceiveGift(String str) {
    	GiftPersonInfo gift = null;
		if (str != null) {
			gift = new GiftPersonInfo();
			try {
				JSONObject jsonObject = new JSONObject(str);
				gift.setFuid(Integer.parseInt(jsonObject
						.getString("sender")));
				gift.setGender(Integer.parseInt(jsonObject
						.getString("gender")));
				gift.setBeautyValue(Integer.parseInt(jsonObject
						.getString("beautyvalue")));
				gift.setWealthValue(Integer.parseInt(jsonObject
						.getString("wealthvalue")));
				long millisSecond = Long.parseLong(jsonObject
						.getString("birthday"));
				gift.setBirthday(new Date(millisSecond * 1000));
				gift.setAvatar(jsonObject
						.getString("avatar"));
				gift.setUserName(jsonObject
						.getString("nickname"));
				gift.setIntro(jsonObject
						.getString("intro"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gift;
	}
    


	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}
	/**
	 * @return the beautyValue
	 */
	public int getBeautyValue() {
		return beautyValue;
	}
	/**
	 * @return the birthday
	 */
	public Date getBirthday() {
		return birthday;
	}
	/**
	 * @return the fuid
	 */
	public int getFuid() {
		return fuid;
	}
	/**
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}
	/**
	 * @return the intro
	 */
	public String getIntro() {
		return intro;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @return the wealthValue
	 */
	public int getWealthValue() {
		return wealthValue;
	}
    /**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * @param beautyValue the beautyValue to set
	 */
	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}
	/**
	 * @param birthday the birthday to set
	 */
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	/**
	 * @param fuid the fuid to set
	 */
	public void setFuid(int fuid) {
		this.fuid = fuid;
	}
	/**
	 * @param gender the gender to set
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}
	/**
	 * @param intro the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @param wealthValue the wealthValue to set
	 */
	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}

}
