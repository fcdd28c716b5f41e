/*
 * Public-field record of one gift sent from one user to another, with a field-by-field copy and an
 * equality based on gift id, count and both user ids.
 */
package com.alsania.domain;

import java.util.Objects;

public class CatchData {

    public String contentUrl;
    public int giftCount;        // 礼物数量
    public int isLian; //是否是连击
    public int giftId;
    public int fromUid;//发送者ID
    public int toUid;//接收者ID
    public int type;
    public String nickName;//发送者名字
    public String headUrl; //发送者头像
    public String to_nickname;//接收者名字
    public String textTag;
    public int duration;
    public String flipInBg;
    public String petName;
    public String giftName; //礼物名字
    public int countNumber;
    /**
     * Copies all sixteen fields; a null argument throws NullPointerException.
     */
    public void copyData(CatchData catchData) {
        this.contentUrl = catchData.contentUrl;
        this.giftCount = catchData.giftCount;
        this.giftId = catchData.giftId;
        this.isLian = catchData.isLian;
        this.fromUid = catchData.fromUid;
        this.toUid = catchData.toUid;
        this.type = catchData.type;
        this.nickName = catchData.nickName;
        this.headUrl = catchData.headUrl;
        this.to_nickname = catchData.to_nickname;
        this.textTag = catchData.textTag;
        this.duration = catchData.duration;
        this.flipInBg = catchData.flipInBg;
        this.petName = catchData.petName;
        this.giftName = catchData.giftName;
        this.countNumber = catchData.countNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CatchData catchData = (CatchData) obj;
        // An argument with a count of zero or less is never equal to another instance; only the
        // identity check above can match it.
        if (catchData.giftCount <= 0) {
            return false;
        }
        // Only these four fields count: gift 5, count 3, from 10 to 20 equals any other such
        // event, whatever isLian or the names hold.
        return this.giftId == catchData.giftId && this.giftCount == catchData.giftCount && this.fromUid == catchData.fromUid && this.toUid == catchData.toUid;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal events get equal hashes.
        return Objects.hash(giftId, giftCount, fromUid, toUid);
    }

}
