/*
 * Holds one red envelope shown in a live room: its id, sender nickname and avatar, uid, game id,
 * status, coin amount, copies and time. It is a Serializable bean with plain getters and setters
 * and no parsing or validation.
 */
package com.alsania.domain;

import java.io.Serializable;

/** 
*红包直播间实体
*/

public class RedRoomBean implements Serializable {
	
	// 序列化版本标识.
		private static final long serialVersionUID = 1L;
		
		//红包id
		private int id;
		private String nickName;
		private String avatar;
		/**
		 * Setters store any int unchecked, including values outside the documented status codes.
		 */
		private int uid;
		private int gameId;
		//红包状态 1待领取；2 已领取；3 已抢完4 已过期
		private int status;
		/**
		 * coinAmount and copies are independent values; no per-copy amount is derived here.
		 */
		private int coinAmount;
		private int copies;
		/**
		 * Stored as an int here, while RedMineBean keeps its dateline as a long.
		 */
		private int dateline;
		/**
		 * Not derived from dateline; the caller sets both.
		 */
		private String dateStr;
		
		
		public String getAvatar() {
			return avatar;
		}
		public int getCoinAmount() {
			return coinAmount;
		}
		public int getCopies() {
			return copies;
		}
		public String getDateStr() {
			return dateStr;
		}
		public int getDateline() {
			return dateline;
		}
		public int getGameId() {
			return gameId;
		}
		public int getId() {
			return id;
		}
		public String getNickName() {
			return nickName;
		}
		public int getStatus() {
			return status;
		}
		public int getUid() {
			return uid;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public void setCoinAmount(int coinAmount) {
			this.coinAmount = coinAmount;
		}
		public void setCopies(int copies) {
			this.copies = copies;
		}
		public void setDateStr(String dateStr) {
			this.dateStr = dateStr;
		}
		public void setDateline(int dateline) {
			this.dateline = dateline;
		}
		public void setGameId(int gameId) {
			this.gameId = gameId;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		/**
		 * Static accessor for the serialization version constant.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
	
	
}
