/*
 * Part of the stand-in for the Tencent IM SDK (com.tencent.imsdk.v2; the served 5.1.62 lacks the
 * 7.x API the code calls, and the real SDK talks only to its maker's cloud). See V2TIMManager.
 */
package com.tencent.imsdk.v2;

/**
 * One message as one user sees it: userID is the other party of a one-to-one chat, isSelf tells
 * whether the viewer sent it. Timestamps are in seconds.
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    String msgID;
    String sender = "";
    String userID = "";
    String groupID;
    String nickName = "";
    String faceUrl = "";
    boolean self;
    long timestamp;
    int status = V2TIM_MSG_STATUS_SENDING;
    String cloudCustomData = "";
    String localCustomData = "";
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMVideoElem videoElem;
    V2TIMSoundElem soundElem;

    V2TIMMessage copy() {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = msgID;
        m.sender = sender;
        m.userID = userID;
        m.groupID = groupID;
        m.nickName = nickName;
        m.faceUrl = faceUrl;
        m.self = self;
        m.timestamp = timestamp;
        m.status = status;
        m.cloudCustomData = cloudCustomData;
        m.localCustomData = localCustomData;
        m.textElem = textElem;
        m.customElem = customElem;
        m.imageElem = imageElem;
        m.videoElem = videoElem;
        m.soundElem = soundElem;
        return m;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isSelf() {
        return self;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String data) {
        cloudCustomData = data == null ? "" : data;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String data) {
        localCustomData = data == null ? "" : data;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    @Override
    public String toString() {
        return "V2TIMMessage(" + msgID + " " + sender + "->" + userID + ")";
    }
}
