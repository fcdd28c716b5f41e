/*
 * Part of the stand-in API server (see ApiServer): the chat part's side. The chat (XMPP) server
 * that each API server has beside it on 127.0.0.1: the log-in answer names it ("xmppServer",
 * "xmppPort"), and it lets a user in with the account's password (the app logs in as its user id)
 * or with the chat token that the API server hands out ("im" and the user id). The chat bubbles:
 * the server's table of them, each user's list with what they own and use, and the switch of the
 * one in use.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import xmppserver.XmppServer;

public final class ChatEndpoints {
    private static final Map<Store, XmppServer> XMPP = new WeakHashMap<>();

    private ChatEndpoints() {
    }

    /** The chat bubbles: adminPropId, name, description, days it lasts. */
    static final Object[][] BUBBLES = {
            {901, "Pink", "A pink chat bubble", 30},
            {902, "Blue", "A blue chat bubble", 30},
    };
    /** Each user's bubbles by adminPropId: 1 owned, 2 owned and in use (one at most). */
    private static final Map<Store.User, Map<Integer, Integer>> OWNED = new WeakHashMap<>();

    static void register(ApiServer server) {
        xmppOf(server.store);
        Store store = server.store;
        server.route("v2/users/bubble/list/*", r -> bubbleList(store, r));
        server.route("v2/users/bubble/change", r -> bubbleChange(store, r));
        server.route("v2/users/following/followswithtop/*", r -> follows(store, r));
    }

    /** The users whom the path's user follows, a page (startindex, recordnum) of them. */
    static String follows(Store store, ApiServer.Request r) throws Exception {
        Store.User user = store.users.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
        if (user == null) return ApiServer.reply(-1, "no such user", null);
        JSONObject data = r.data();
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        java.util.List<Integer> uids = new java.util.ArrayList<>(user.follows);
        JSONArray members = new JSONArray();
        for (int i = start; i < Math.min(uids.size(), start + size); i++) {
            Store.User f = store.users.get(uids.get(i));
            if (f != null) members.put(new JSONObject().put("uid", String.valueOf(f.uid)).put("username", f.nickname)
                    .put("avatar", f.avatar).put("gender", f.gender));
        }
        return ApiServer.ok(new JSONObject().put("members", members).put("hasNext", start + size < uids.size() ? 1 : 0));
    }

    public static synchronized Map<Integer, Integer> bubblesOf(Store.User user) {
        return OWNED.computeIfAbsent(user, u -> new HashMap<>());
    }

    /** Every bubble with the user's status of it (0: not owned). */
    static String bubbleList(Store store, ApiServer.Request r) throws Exception {
        Store.User user = store.users.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
        if (user == null) return ApiServer.reply(-1, "no such user", null);
        JSONArray entities = new JSONArray();
        for (Object[] b : BUBBLES) {
            entities.put(new JSONObject().put("adminPropId", b[0]).put("name", b[1]).put("descr", b[2])
                    .put("duration", b[3]).put("previewUrl", "").put("status", bubblesOf(user).getOrDefault((Integer) b[0], 0)));
        }
        return ApiServer.ok(new JSONObject().put("entities", entities));
    }

    /** Status 0 puts an owned bubble on (the one in use before is taken off), 1 takes it off. */
    static String bubbleChange(Store store, ApiServer.Request r) throws Exception {
        FeaturesEndpoints.readMultipart(r);
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(-1, "not logged in", null);
        JSONObject data = r.data();
        int id = data.optInt("adminPropId");
        Map<Integer, Integer> owned = bubblesOf(user);
        synchronized (ChatEndpoints.class) {
            if (!owned.containsKey(id)) return ApiServer.reply(-1, "bubble not owned", null);
            if (data.optInt("status") == 0) owned.replaceAll((k, v) -> 1);
            owned.put(id, data.optInt("status") == 0 ? 2 : 1);
        }
        return ApiServer.ok(null);
    }

    /** The chat server beside the store's API server, started on first use. */
    public static synchronized XmppServer xmppOf(Store store) {
        return XMPP.computeIfAbsent(store, s -> {
            try {
                return new XmppServer().accept((user, password) -> passwordMatches(s, user, password)).start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static boolean passwordMatches(Store store, String user, String password) {
        if (user.startsWith("im")) {
            return XmppServer.tokenFor(user).equals(password);
        }
        try {
            Store.User account = store.users.get(Integer.parseInt(user));
            // the room's chat connection logs in as the uid with the user's chat token
            return account != null && (XmppServer.tokenFor("im" + user).equals(password)
                    || account.password != null && account.password.equals(password));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
