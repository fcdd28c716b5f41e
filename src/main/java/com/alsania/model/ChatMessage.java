package com.alsania.model;

import com.alsania.domain.RoomMessageInfo;

/**
 * A family discussion message: a RoomMessageInfo (the row the room message store keeps and the
 * chat service reads) built in the order the discussion screen passes its fields. Its message id
 * is the store's row id, sent as "_seq", and its sequence is the stored sysdateline.
 */
public class ChatMessage extends RoomMessageInfo {

    public ChatMessage() {
    }

    public ChatMessage(int loginuserid, int familyid, String message, int type, long dateline, int uid,
                       String thumburl, double latitude, double longitude, String username, int duration,
                       String url, String avatar, long sequence) {
        super(loginuserid, familyid, message, type, dateline, uid, url, latitude, longitude, avatar,
                duration, thumburl, username, sequence);
    }

    public long getSequence() {
        return getSysdateline();
    }

    public String getMessageId() {
        return getId();
    }

    public void setMessageId(String id) {
        setId(id);
    }

    public void setStatus(int status) {
        setState(status);
    }
}
