package com.alsania.show.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of a multi-room PK: its ids, type and status, the rooms in it and who leads it.
 */
public class RoomInvitePkBean implements Serializable {

    public int status;
    public int pkId;
    public int restartPkId;
    public int pkType;
    public int pkSeconds;
    public JSONArray fromRoomIds;
    public List<Integer> onlineRoomidList;
    public ArrayList<InvitePkRoomBean> pkRooms;
    public String operateUserName;
    public String topUserName;
    public String topUserAvatar;

    public static RoomInvitePkBean jsonToBean(JSONObject json) {
        RoomInvitePkBean bean = new RoomInvitePkBean();
        bean.status = json.optInt("status");
        bean.pkId = json.optInt("pkId");
        bean.restartPkId = json.optInt("restartPkId");
        bean.pkType = json.optInt("pkType");
        bean.pkSeconds = json.optInt("pkSeconds");
        bean.fromRoomIds = json.optJSONArray("fromRoomIds");
        if (bean.fromRoomIds == null) {
            bean.fromRoomIds = new JSONArray();
        }
        JSONArray online = json.optJSONArray("onlineRoomidList");
        if (online != null) {
            bean.onlineRoomidList = new ArrayList<>();
            for (int i = 0; i < online.length(); i++) {
                bean.onlineRoomidList.add(online.optInt(i));
            }
        }
        JSONArray rooms = json.optJSONArray("pkRooms");
        if (rooms != null) {
            bean.pkRooms = new ArrayList<>();
            for (int i = 0; i < rooms.length(); i++) {
                InvitePkRoomBean room = InvitePkRoomBean.jsonToBean(rooms.optJSONObject(i));
                if (room != null) {
                    bean.pkRooms.add(room);
                }
            }
        }
        bean.operateUserName = json.optString("operateUserName");
        bean.topUserName = json.optString("topUserName");
        bean.topUserAvatar = json.optString("topUserAvatar");
        return bean;
    }
}
