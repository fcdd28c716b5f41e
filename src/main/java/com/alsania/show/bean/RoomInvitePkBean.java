/*
 * Builds the bean from a JSON object with defaults for every missing key, and carries the JSON
 * room-id array through Java serialization as text. jsonToBean is the only place that fills the
 * fields from JSON. writeObject and readObject must stay paired, since each relies on the order
 * the other uses.
 */
package com.alsania.show.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
    /**
     * Transient, so default serialization skips it; writeObject stores it as its JSON text and
     * readObject parses it back.
     */
    public transient JSONArray fromRoomIds;
    public List<Integer> onlineRoomidList;
    public ArrayList<InvitePkRoomBean> pkRooms;
    public String operateUserName;
    public String topUserName;
    public String topUserAvatar;

    /**
     * Missing int keys give 0 and missing string keys give "". Afterwards fromRoomIds is never
     * null, but onlineRoomidList and pkRooms stay null when their key is absent and become empty
     * lists when the array is present but empty.
     */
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
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed on; any null room that comes back is dropped, so pkRooms can be shorter
                // than the array.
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields go first and the id text after them; readObject reads them back in
        // the same order.
        out.defaultWriteObject();
        out.writeObject(fromRoomIds == null ? null : fromRoomIds.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String ids = (String) in.readObject();
        // A null text leaves fromRoomIds null, unlike jsonToBean, which never does. Text that
        // fails to parse is rethrown as InvalidObjectException, so deserialization fails instead
        // of yielding a partial array.
        if (ids != null) {
            try {
                fromRoomIds = new JSONArray(ids);
            } catch (JSONException e) {
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }
}
