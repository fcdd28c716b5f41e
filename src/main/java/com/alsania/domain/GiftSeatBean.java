package com.alsania.domain;

import java.io.Serializable;

/**
 * gift_url (string) : 礼物图片
 * uid  (int)    : 用户id
 * nickname (string) : 用户昵称
 * giftnum (int) : 礼物数量
 */

public class GiftSeatBean implements Serializable{

    private static final long serialVersionUID = 1L;
    private int uid; // (int)    : 用户id
	private int giftNum;//giftnum (int) : 礼物数量
	private String gift_url;//gift_url (string) : 礼物图片
	private String nickname;//nickname (string) : 用户昵称
	public int roomId; // (int)    : 房间Id


    public int spendmoney; // 消费钻石

	/**
	 * @return the giftNum
	 */
	public int getGiftNum() {
		return giftNum;
	}
	/**
	 * @return the gift_url
	 */
	public String getGift_url() {
		return gift_url;
	}
	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}
	/**
	 * @return the uid
	 */
	public int getUid() {
		return uid;
	}


    /**
     * Seats match when uid, gift_url and giftNum are equal. nickname, roomId and spendmoney are
     * ignored. data must be non-null, and this seat's gift_url must be non-null because equals is
     * called on it.
     */
    public boolean isSameData(GiftSeatBean data) {
        if (uid == data.getUid()) {
            if (gift_url.equals(data.getGift_url())) {
                if (giftNum == data.getGiftNum()) {
                    return true;
                }
            }
        }
        return false;
    }
	/**
	 * @param giftNum the giftNum to set
	 */
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	/**
	 * @param gift_url the gift_url to set
	 */
	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}
	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}
}
