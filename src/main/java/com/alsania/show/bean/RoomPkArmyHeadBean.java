/*
 * Holds one army-versus-army PK report as a serializable value: the initiating user, both armies'
 * name, badge and level, the outcome fields and a list of RoomPkArmyBodyBean records. It does no
 * parsing or checking. Callers fill it through the setters and read it through the getters, each
 * of which stores or returns one field. Until a setter runs, int fields read 0, and the String
 * fields and the record list read null.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomPkArmyHeadBean implements Serializable{
	/**
	 * Kept fixed at 1 so Java serialization matches the stream's class version; changing it makes
	 * instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String avatar;//发起pk的人头像
	private String datelineStr;//战报-发起pk时间
	private String fromArmyBadge;//战报-发起pk部落标志
	private int fromArmyLevel;//战报-发起pk部落级别
	private String fromArmyName;//战报-发起pk部落名称
	private int globalPk;//战报-是否是全局pk，1是，0：不是
	private int id;
	private String levelDef;//战报-发起pk的用户等级
	private String nickname;//发起pk的人昵称
	private int pkType;//战报-pk类型
	private int quota;//战报-发起者贡献定额
	/**
	 * Serializing this bean writes this list along with the other non-transient fields, so it
	 * succeeds only if every element in the list is itself serializable.
	 */
	private ArrayList<RoomPkArmyBodyBean> roomPkArmyBodyList;//战报记录数组
	private int time;//战报-战报时间。单位分钟
	private String toArmyBadge;//战报-被pk部落标志
	private int toArmyLevel;//战报-被pk部落级别
	private String toArmyName;
	private int uid;//发起pk的人uid
	private int win;//战报-胜负

	public String getAvatar() {
		return avatar;
	}

	public String getDatelineStr() {
		return datelineStr;
	}

	public String getFromArmyBadge() {
		return fromArmyBadge;
	}

	public int getFromArmyLevel() {
		return fromArmyLevel;
	}

	public String getFromArmyName() {
		return fromArmyName;
	}

	public int getGlobalPk() {
		return globalPk;
	}

	public int getId() {
		return id;
	}

	public String getLevelDef() {
		return levelDef;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPkType() {
		return pkType;
	}

	public int getQuota() {
		return quota;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this bean; it is
	 * null if setRoomPkArmyBodyList was never called.
	 */
	public ArrayList<RoomPkArmyBodyBean> getRoomPkArmyBodyList() {
		return roomPkArmyBodyList;
	}

	public int getTime() {
		return time;
	}

	public String getToArmyBadge() {
		return toArmyBadge;
	}

	public int getToArmyLevel() {
		return toArmyLevel;
	}

	public String getToArmyName() {
		return toArmyName;
	}

	public int getUid() {
		return uid;
	}

	public int getWin() {
		return win;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDatelineStr(String datelineStr) {
		this.datelineStr = datelineStr;
	}

	public void setFromArmyBadge(String fromArmyBadge) {
		this.fromArmyBadge = fromArmyBadge;
	}

	public void setFromArmyLevel(int fromArmyLevel) {
		this.fromArmyLevel = fromArmyLevel;
	}

	public void setFromArmyName(String fromArmyName) {
		this.fromArmyName = fromArmyName;
	}

	public void setGlobalPk(int globalPk) {
		this.globalPk = globalPk;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevelDef(String levelDef) {
		this.levelDef = levelDef;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPkType(int pkType) {
		this.pkType = pkType;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public void setRoomPkArmyBodyList(
			ArrayList<RoomPkArmyBodyBean> roomPkArmyBodyList) {
		this.roomPkArmyBodyList = roomPkArmyBodyList;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setToArmyBadge(String toArmyBadge) {
		this.toArmyBadge = toArmyBadge;
	}

	public void setToArmyLevel(int toArmyLevel) {
		this.toArmyLevel = toArmyLevel;
	}

	public void setToArmyName(String toArmyName) {
		this.toArmyName = toArmyName;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setWin(int win) {
		this.win = win;
	}

	/**
	 * Java serialization reads the serialVersionUID field directly, not this accessor, which only
	 * exposes the constant to other code.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
