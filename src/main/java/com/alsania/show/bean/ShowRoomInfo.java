/*
 * Holds the listing data for one room and builds it from JSON in two shapes. json2Bean reads an
 * array that the caller names and makes one bean per element; its selection flag switches a few
 * keys between camelCase and snake_case spellings. jsonToBean reads a single flat object with
 * camelCase keys and derives the level icon URL from a numeric level. Both attach the caller's
 * context map to every bean, and the setters let code fill a bean one field at a time.
 */
package com.alsania.show.bean;

import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间信息
 */
public class ShowRoomInfo {

    public int roomid;
    public String media_url;
    public String title;
    public int category;
    /**
     * The max, total and member counts are kept as strings exactly as received, so callers format
     * or parse them themselves.
     */
    public String max_num;
    public int live_status;
    public String total_num;
    public String member_num;
    public String level_url;
    public String avatar;
    public String poster;
    public String nickname;
    public int hot_value;
    public int max_operator;
    public int global_pk;
    public int dancer_status;
    public int cornerMark;
    public String greeting;
    public long visittime;
    /**
     * The same map instance passed by the builder is shared by every bean it creates, so a change
     * made through one bean is seen by all of them.
     */
    public HashMap<String, String> contextMap;

    /**
     * Only jsonToBean and setCornerMark assign this field; beans from json2Bean keep 0.
     */
    public int getCornerMark() {
        return cornerMark;
    }

    /**
     * Returns an empty list, never null, when the named array is missing or empty. The json
     * argument itself must be non-null.
     */
    public static ArrayList<ShowRoomInfo> json2Bean(JSONObject json, String dataFname, boolean selection, HashMap<String, String> contextMap){
        ArrayList<ShowRoomInfo> roomInfos = new ArrayList<>();
        JSONArray datas = json.optJSONArray(dataFname);
        if(null != datas && datas.length() > 0){
            for (int index = 0; index < datas.length(); index++) {
                ShowRoomInfo roomInfo = new ShowRoomInfo();
                JSONObject data = datas.optJSONObject(index);
                roomInfo.roomid = data.optInt("roomid");
                roomInfo.media_url = data.optString("media_url_android");
                roomInfo.title = data.optString("title");
                roomInfo.category = data.optInt("category");
                roomInfo.max_num = data.optString("max_num");
                roomInfo.max_operator = data.optInt("max_operator");
                roomInfo.poster = data.optString("poster");
                roomInfo.hot_value = data.optInt("hot_value");
                roomInfo.global_pk = data.optInt("global_pk");
                // The selection variant reads liveStatus, memberNum, levelUrl and isDancer; the
                // other reads live_status, member_num, level_url and is_dancer into the same
                // fields.
                if (selection){
                    roomInfo.live_status = data.optInt("liveStatus");
                    roomInfo.member_num = data.optString("memberNum");
                    roomInfo.level_url = data.optString("levelUrl");
                    roomInfo.dancer_status=data.optInt("isDancer");
                }else {
                    roomInfo.live_status = data.optInt("live_status");
                    roomInfo.member_num = data.optString("member_num");
                    roomInfo.level_url = data.optString("level_url");
                    roomInfo.dancer_status=data.optInt("is_dancer");
                }
                roomInfo.total_num = data.optString("total_num");
                roomInfo.avatar = data.optString("avatar");
                roomInfo.nickname = data.optString("nickname");
                roomInfo.greeting = data.optString("greeting");
                // The source value is in seconds and is stored in milliseconds, so 1500 becomes
                // 1500000. A missing key stays 0.
                roomInfo.visittime = data.optLong("visittime")*1000;
                roomInfo.contextMap = contextMap;
                roomInfos.add(roomInfo);
            }
        }
        return roomInfos;
    }

    public static ShowRoomInfo jsonToBean(JSONObject json, HashMap<String, String> contextMap){
        ShowRoomInfo roomInfo = new ShowRoomInfo();
        roomInfo.avatar = json.optString("avatar");
        // Unlike json2Bean, which copies a ready URL, this path turns the numeric level into a
        // URL.
        roomInfo.level_url = Utils.getLevelUrl(json.optInt("level"));
        roomInfo.nickname = json.optString("nickname");
        roomInfo.roomid = json.optInt("roomid");
        roomInfo.live_status = json.optInt("liveStatus");
        roomInfo.greeting = json.optString("greeting");
        roomInfo.member_num = json.optString("memberNum");
        roomInfo.cornerMark = json.optInt("cornerMark");
        roomInfo.contextMap = contextMap;
        return roomInfo;
    }
    public void setAvatar(String v) {
        avatar = v;
    }

    public void setCornerMark(int cornerMark) { this.cornerMark = cornerMark; }

    /**
     * Stores a derived URL, not the level number, so the number cannot be read back from the bean.
     */
    public void setLevel(int v) {
        level_url = Utils.getLevelUrl(v);
    }

    public void setLiveStatus(int v) {
        live_status = v;
    }

    public void setMemberNum(int v) {
        // Converts the count to the string form used by the field, so 42 becomes "42".
        member_num = "" + v;
    }

    public void setNickname(String v) {
        nickname = v;
    }

    public void setRoomid(int v) {
        roomid = v;
    }
}
