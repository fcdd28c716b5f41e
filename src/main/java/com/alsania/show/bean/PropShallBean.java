/*
 * Serializable record for one prop, with its owner, anchor, price and renewal details, exposed
 * only through getters and setters that copy values without checks or conversions. No field is
 * derived from another, so each value is whatever the caller last set, or 0 or null by default.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class PropShallBean implements Serializable {
	
	/**
	 * Fixed at 1, so Java serialization keeps reading streams written before fields were added or
	 * removed; added fields come back with default values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 道具id
	 */
	private int admin_pid;
	/**
	 * 用户主播头像
	 */
	private String anchor_avatar;
	/**
	 * 主播昵称
	 */
	private String anchor_nickname;
	/**
	 * 头像URL
	 */
	private String avatar;
	/**
	 * 道具描述
	 */
	private String desc;
	/**
	 * 折扣
	 */
	private int discount;
	/**
	 * 时长
	 */
	private String duration;
	/**
	 * Accessed through getFUid and setFUid, whose capitalisation differs from the field name, so
	 * tools that derive JavaBeans property names from getters see FUid rather than fuid.
	 */
	private int fuid;  
	/**
	 * 剩余次数
	 */
	private int left;
	/**
	 * Holds an int despite the name; getLevel_url and setLevel_url use int as well.
	 */
	private int level_url;
	/**
	 * Stored as a String, so any leading zeros are kept as given.
	 */
	private String luck_number;
	/**
	 * 道具名字
	 */
	private String name;
	/**
	 * 用户昵称
	 */
	private String nickname;
	/**
	 * 道具小图标
	 */
	private String pic_url;
	/**
	 * 道具价格
	 */
	private int price;
	private int productid;
	/**
	 * 道具剩余时间
	 */
	private int remain;
	/**
	 * 道具续费id
	 */
	private int renew_pid;
	/**
	 * Kept apart from price; the setters do not link the two.
	 */
	private int renew_price;
	private int roomid;
	/**
	 * 道具图标
	 */
	private String small_url;
	/**
	 * 状态
	 */
	private int status;
	private String v_url;
	/**
	 * Plain int; this class gives no meaning to its values.
	 */
	private int vip;
	
	
	public int getAdmin_pid() {
		return admin_pid;
	}
	public String getAnchor_avatar() {
		return anchor_avatar;
	}
	public String getAnchor_nickname() {
		return anchor_nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getDesc() {
		return desc;
	}
	public int getDiscount() {
		return discount;
	}
	public String getDuration() {
		return duration;
	}
	public int getFUid() {
		return fuid;
	}
	public int getLeft() {
		return left;
	}
	public int getLevel_url() {
		return level_url;
	}
	public String getLuck_number() {
		return luck_number;
	}
	public String getName() {
		return name;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPic_url() {
		return pic_url;
	}
	public int getPrice() {
		return price;
	}
	public int getProductid() {
		return productid;
	}
	public int getRemain() {
		return remain;
	}
	public int getRenew_pid() {
		return renew_pid;
	}
	public int getRenew_price() {
		return renew_price;
	}
	public int getRoomid() {
		return roomid;
	}
	public String getSmall_url() {
		return small_url;
	}
	public int getStatus() {
		return status;
	}
	public String getV_url() {
		return v_url;
	}
	public int getVip() {
		return vip;
	}
	/**
	 * Each setter takes an m-prefixed parameter and assigns it directly; a null String is stored
	 * as null.
	 */
	public void setAdmin_pid(int mAdminPid) {
		admin_pid = mAdminPid;
	}
	public void setAnchor_avatar(String mAnchorAvatar) {
		anchor_avatar = mAnchorAvatar;
	}
	public void setAnchor_nickname(String mAnchorNickname) {
		anchor_nickname = mAnchorNickname;
	}
	public void setAvatar(String mAvatar) {
		avatar = mAvatar;
	}
	public void setDesc(String mDesc) {
		desc = mDesc;
	}
	public void setDiscount(int mDiscount) {
		discount = mDiscount;
	}
	public void setDuration(String mDuration) {
		duration = mDuration;
	}
	public void setFUid(int mFuid) {
		fuid = mFuid;
	}
	public void setLeft(int mLeft) {
		left = mLeft;
	}
	public void setLevel_url(int mLevelUrl) {
		level_url = mLevelUrl;
	}
	public void setLuck_number(String mLuckNumber) {
		luck_number = mLuckNumber;
	}
	public void setName(String mName) {
		name = mName;
	}
	public void setNickname(String mNickname) {
		nickname = mNickname;
	}
	public void setPic_url(String mPicUrl) {
		pic_url = mPicUrl;
	}
	public void setPrice(int mPrice) {
		price = mPrice;
	}
	public void setProductid(int mProductid) {
		productid = mProductid;
	}
	public void setRemain(int mRemain) {
		remain = mRemain;
	}
	public void setRenew_pid(int mRenewPid) {
		renew_pid = mRenewPid;
	}
	public void setRenew_price(int mRenewPrice) {
		renew_price = mRenewPrice;
	}
	public void setRoomid(int mRoomid) {
		roomid = mRoomid;
	}
	public void setSmall_url(String mSmallUrl) {
		small_url = mSmallUrl;
	}
	public void setStatus(int mStatus) {
		status = mStatus;
	}
	public void setV_url(String mVUrl) {
		v_url = mVUrl;
	}	
	public void setVip(int mVip) {
		vip = mVip;
	}
	

}
