/*
 * Holds one record of the current user's own red-envelope-rain claim. It covers the amount, type,
 * sender details, the user's own nickname and avatar, game and room ids, and the time. It is a
 * plain Serializable bean: it does no parsing or validation and no field depends on another, so
 * whoever builds it must fill each value.
 */
package com.alsania.domain;

import java.io.Serializable;

/** 
*红包雨本人领取详情实体
*/

public class RedMineBean implements Serializable {
	// 序列化版本标识.
	private static final long serialVersionUID = 1L;
	
	/**
	 * No setter checks its argument, so every field holds exactly what the caller last stored,
	 * including nulls and zeros.
	 */
	private int uid;
	//金额
	private int amount;
	private int type;
	//发送者id
	private int sendUid;
	/**
	 * Sender nickname and avatar are kept apart from the unprefixed nickName and avatar below;
	 * nothing here keeps the two pairs consistent.
	 */
	private String sendNickName;
	private String sendAvatar;
	private String nickName;
	private String avatar;
	private int gameId;
	private int roomId;
	private String roomNickName;
	//获得时间
	private long dateline;
	/**
	 * Set independently of dateline; nothing in this class formats one from the other.
	 */
	private String dateStr;
	public int getAmount() {
		return amount;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getDateStr() {
		return dateStr;
	}
	public long getDateline() {
		return dateline;
	}
	public int getGameId() {
		return gameId;
	}
	public String getNickName() {
		return nickName;
	}
	public int getRoomId() {
		return roomId;
	}
	public String getRoomNickName() {
		return roomNickName;
	}
	public String getSendAvatar() {
		return sendAvatar;
	}
	public String getSendNickName() {
		return sendNickName;
	}
	public int getSendUid() {
		return sendUid;
	}
	public int getType() {
		return type;
	}
	public int getUid() {
		return uid;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public void setRoomNickName(String roomNickName) {
		this.roomNickName = roomNickName;
	}
	public void setSendAvatar(String sendAvatar) {
		this.sendAvatar = sendAvatar;
	}
	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}
	public void setSendUid(int sendUid) {
		this.sendUid = sendUid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	/**
	 * Static accessor that exposes the serialization version constant, the same value on every
	 * call.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
