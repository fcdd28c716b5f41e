/*
 * Part of the stand-in API server (see ApiServer): the room wish list of the features part. An
 * anchor opens, edits and closes a wish list of up to three gifts (v2/ywish); anyone reads the
 * list of a room's anchor with its progress, and the anchor reads the wands and games that a
 * wish may name (v2/ywish/gift/list). Lists are kept per anchor in memory.
 */
package apiserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeaturesEndpoints {
    /** The answer when a submitted wish has already reached its target. */
    static final int WISH_ALREADY_REACHED = -4021007;

    private FeaturesEndpoints() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        Map<Integer, JSONArray> wishes = new ConcurrentHashMap<>();
        server.route("v2/ywish", r -> wishList(store, wishes, r));
        server.route("v2/ywish/gift/list", r -> ApiServer.ok(new JSONObject()
                .put("rankList", new JSONArray()).put("wandList", new JSONArray()).put("gameList", new JSONArray())));
    }

    /** GET: the list of the room's anchor; POST: the caller's new list; DELETE: closes the caller's list. */
    static String wishList(Store store, Map<Integer, JSONArray> wishes, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        if ("GET".equals(r.method)) {
            Store.Room room;
            synchronized (store) {
                room = store.rooms.get(data.optInt("roomId"));
            }
            if (room == null) return ApiServer.reply(1, "no such room", null);
            JSONArray list = wishes.get(room.anchorUid);
            return ApiServer.ok(new JSONObject().put("joinNum", 0).put("rankList", new JSONArray())
                    .put("wishList", list == null ? new JSONArray() : list));
        }
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(1, "not signed in", null);
        if ("DELETE".equals(r.method)) {
            wishes.remove(user.uid);
            return ApiServer.ok(new JSONObject());
        }
        JSONArray old = wishes.get(user.uid);
        JSONArray submitted = data.optJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = 0; submitted != null && i < submitted.length(); i++) {
            JSONObject wish = submitted.getJSONObject(i);
            // A wish keeps the progress it had in the earlier list; one that is already reached
            // can't go into a new list.
            int realNum = 0;
            for (int j = 0; old != null && j < old.length(); j++) {
                if (old.getJSONObject(j).optInt("id") == wish.optInt("id")) realNum = old.getJSONObject(j).optInt("realNum");
            }
            if (realNum >= wish.optInt("num")) return ApiServer.reply(WISH_ALREADY_REACHED, "心愿已达成，不可放入心愿单", null);
            list.put(new JSONObject(wish.toString()).put("realNum", realNum));
        }
        wishes.put(user.uid, list);
        return ApiServer.ok(new JSONObject().put("wishList", list));
    }
}
