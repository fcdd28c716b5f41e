/*
 * Builds PK state for a room from a JSON item. The constructor parses a nested dataJson string,
 * reads its status, and collects the linked anchors of other rooms into pkAnchorInfoList. All
 * other fields are filled only through setters. Parsing problems are printed and swallowed, so a
 * caller still gets an object, possibly with status 0 and a null anchor list.
 */
package com.alsania.show.bean.pk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PKInfo {

    private String avatar;
    private int coinAmount;
    private int giftId;
    private String level;
    private int match;
    private String nickname;
    private int pkType;
    private String pkTypeName;
    private int roomId;
    private int status;

    private int pkId;
    private int pkRestTime;
    private String pkAnim;
    private String firstNickname;
    private int firstUid;
    private String firstAvatar;

    private int affectedRoomId;
    private int currentStatus;

    private ArrayList<PKAnchorInfo> pkAnchorInfoList;

    /**
     * roomId is used only to filter anchors and is not stored; getRoomId returns whatever
     * setRoomId last stored, 0 by default.
     */
    public PKInfo(JSONObject itemObj, int roomId) {
        String dataJson = itemObj.optString("dataJson");
        if (dataJson != null) {
            // The embedded string uses single quotes, so they are swapped for double quotes before
            // parsing; without this the JSONObject constructor throws and nothing is set. Single
            // quotes inside values are swapped as well.
            dataJson = dataJson.replace("'", "\"");

            JSONObject dataJsonObject = null;
            try {
                dataJsonObject = new JSONObject(dataJson);
                // Status is set before the anchor list is built, so it survives an exception in a
                // later step. optInt gives 0 when the key is absent or not a number.
                setStatus(dataJsonObject.optInt("status"));
                JSONArray jsonArray = dataJsonObject.optJSONArray("linkItems");
                // When linkItems is absent or not an array, setPkAnchorInfoList is never called
                // and the list keeps its old value, null for a new object.
                if (jsonArray != null) {
                    ArrayList<PKAnchorInfo> pkAnchorInfoList = new ArrayList<PKAnchorInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject anchorJson = jsonArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped. Example: with roomId 100
                        // and linkItems holding a string plus two objects whose anchors report
                        // rooms 100 and 200, the list ends up with only the room-200 anchor.
                        if (anchorJson != null) {
                            PKAnchorInfo pkAnchorInfo = PKAnchorInfo.JSONToBean(anchorJson, false);
                            // skip the anchor of the current room
                            if (pkAnchorInfo.getRoomId() != roomId) {
                                pkAnchorInfoList.add(pkAnchorInfo);
                            }
                        }
                    }
                    // The list is assigned only after every entry is processed, so an exception
                    // part way through leaves the old list in place.
                    setPkAnchorInfoList(pkAnchorInfoList);
                }
            } catch (Exception e) {
                // Any exception ends parsing here without rethrowing, leaving the object partly
                // filled.
                e.printStackTrace();
            }

        }


    }

    public String getAvatar() {
        return avatar;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getLevel() {
        return level;
    }

    public int getMatch() {
        return match;
    }

    public String getNickname() {
        return nickname;
    }

    public ArrayList<PKAnchorInfo> getPkAnchorInfoList() {
        return pkAnchorInfoList;
    }

    public int getPkType() {
        return pkType;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setAffectedRoomId(int affectedRoomId) {
        this.affectedRoomId = affectedRoomId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setFirstAvatar(String firstAvatar) {
        this.firstAvatar = firstAvatar;
    }

    public void setFirstNickname(String firstNickname) {
        this.firstNickname = firstNickname;
    }

    public void setFirstUid(int firstUid) {
        this.firstUid = firstUid;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkAnchorInfoList(ArrayList<PKAnchorInfo> pkAnchorInfoList) {
        this.pkAnchorInfoList = pkAnchorInfoList;
    }

    public void setPkAnim(String pkAnim) {
        this.pkAnim = pkAnim;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPkRestTime(int pkRestTime) {
        this.pkRestTime = pkRestTime;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setPkTypeName(String pkTypeName) {
        this.pkTypeName = pkTypeName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
