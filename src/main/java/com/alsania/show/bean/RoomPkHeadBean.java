/*
 * Holds one PK report without army details: the initiating user, the type, quota, time and outcome
 * fields, and a list of RoomPkBodyBean participant rows. It is a plain serializable holder whose
 * getters and setters each read or write one field, with no parsing or validation. The list type
 * matches what RoomPkBodyBean.jsonPaser returns, so that result can be passed straight to
 * setRoomPkBodyList.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomPkHeadBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String avatar;//发起pk的人头像
	private String datelineStr;//战报-发起pk时间
	private int globalPk;//战报-是否是全局pk，1是，0：不是
	private int id;
	private String levelDef;//战报-发起pk的用户等级
	private String nickname;//发起pk的人昵称
	private int pkType;//战报-pk类型
	private int quota;//战报-发起者贡献定额
	/**
	 * Serializing this bean writes this list too, so each RoomPkBodyBean in it must stay
	 * serializable.
	 */
	private ArrayList<RoomPkBodyBean> roomPkBodyList;//战报记录数组
	private int time;//战报-战报时间。单位分钟
	private int uid;//发起pk的人uid
	private int win;//战报-胜负
	
	public String getAvatar() {
		return avatar;
	}
	public String getDatelineStr() {
		return datelineStr;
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
	 * Returns the stored list itself rather than a copy; it is null until setRoomPkBodyList is
	 * called.
	 */
	public ArrayList<RoomPkBodyBean> getRoomPkBodyList() {
		return roomPkBodyList;
	}
	public int getTime() {
		return time;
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
	public void setRoomPkBodyList(ArrayList<RoomPkBodyBean> roomPkBodyList) {
		this.roomPkBodyList = roomPkBodyList;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setWin(int win) {
		this.win = win;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
