/*
 * Part of the stand-in API server (see ApiServer): a hosted room's stream. The pusher asks where
 * to push and whether a PK or link runs (v2/yrooms/{id}/pk/status); the anchor's screen reports
 * its stream going up or down (v2/yrooms/{id}/pushStatus), which puts the room live or ends it.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class LiveroomMediaEndpoints {
    private LiveroomMediaEndpoints() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("v2/yrooms/*/pk/status", r -> pkStatus(store, r));
        server.route("v2/yrooms/*/pushStatus", r -> pushStatus(store, r));
    }

    /** The push address of the anchor's own live room; no PK or link runs here. */
    static String pkStatus(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        Store.Room room = store.rooms.get(LiveroomEndpoints.roomId(r));
        if (room == null) {
            return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "room not found", null);
        }
        boolean own = user != null && user.uid == room.anchorUid && room.live;
        return ApiServer.ok(new JSONObject().put("linkMicType", "").put("roomIds", new JSONArray())
                .put("pushMediaUrl", own ? "rtmp://127.0.0.1/live/" + LiveroomEndpoints.streamName(room) : ""));
    }

    /** The anchor's stream went up (the room is live) or down (the live ends). */
    static String pushStatus(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        Store.Room room = store.rooms.get(LiveroomEndpoints.roomId(r));
        if (room == null || user == null || user.uid != room.anchorUid) {
            return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "not the anchor of this room", null);
        }
        boolean up = Boolean.parseBoolean(r.data().optString("pushStatus"));
        synchronized (store) {
            room.pushing = up;
            room.live = up;
            if (up) room.startedAt = System.currentTimeMillis();
        }
        return ApiServer.ok(null);
    }
}
