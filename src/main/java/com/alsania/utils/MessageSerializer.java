package com.alsania.utils;

import com.alsania.domain.RoomMessageInfo;

import org.json.JSONObject;

/**
 * A family discussion message as the chat service sends it: the JSON that
 * RoomMessageInfo.jsonToRoomMessageInfo reads on the members' side ("_seq" carries the sender's
 * row id, which the members' receipts name).
 */
public class MessageSerializer {
    public static String serialize(RoomMessageInfo m) {
        try {
            return new JSONObject().put("familyid", m.getFamilyid()).put("uid", m.getUid())
                    .put("username", m.getUsername()).put("avatar", m.getAvatar()).put("type", m.getType())
                    .put("message", m.getMessage()).put("url", m.getUrl()).put("thumburl", m.getThumburl())
                    .put("duration", m.getDuration()).put("dateline", m.getDateline())
                    .put("latitude", m.getLatitude()).put("longitude", m.getLongitude())
                    .put("_seq", m.getId()).put("sysdateline", m.getSysdateline()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
