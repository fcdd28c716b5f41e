/*
 * Part of the stand-in API server (see ApiServer): the account, session, follow, balance and room
 * list endpoints, at the paths that RequestManager, ApiEndpoints and HttpClient2 callers build.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class NetWebEndpoints {
    private NetWebEndpoints() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        ApiServer.Handler visitor = r -> login(store, store.addUser(null, null, null, true));
        server.route("serv_reg_visitor.php", visitor);
        server.route("v2/users/login/visitor", visitor);
        server.route("serv_reg.php", r -> {
            JSONObject data = r.data();
            String account = data.optString("account");
            if (account.isEmpty() || store.findAccount(account) != null) {
                return ApiServer.reply(-1, "account taken or empty", null);
            }
            return login(store, store.addUser(account, data.optString("password"), data.optString("nickname", null), false));
        });
        ApiServer.Handler accountLogin = r -> {
            JSONObject data = r.data();
            Store.User user = store.findAccount(data.optString("account"));
            if (user == null || !user.password.equals(data.optString("password"))) {
                return ApiServer.reply(-1, "wrong account or password", null);
            }
            return login(store, user);
        };
        server.route("serv_login.php", accountLogin);
        server.route("v2/users/login", accountLogin);
        server.route("serv_logout.php", r -> {
            JSONObject data = r.data();
            store.sessions.remove(data.optString("sessionid", data.optString("accessToken")));
            return ApiServer.ok(null);
        });
        server.route("serv_getprofile.php", r -> {
            Store.User user = store.users.get(r.data().optInt("fuid"));
            return user == null ? ApiServer.reply(-1, "no such user", null) : ApiServer.ok(profile(store, user));
        });
        server.route("serv_updatefriendship.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "session expired", null);
            JSONObject data = r.data();
            int fuid = data.optInt("fuid");
            if (!store.users.containsKey(fuid)) return ApiServer.reply(-1, "no such user", null);
            if (data.optInt("type") == 1) user.follows.add(fuid);
            else user.follows.remove(fuid);
            return ApiServer.ok(new JSONObject().put("fuid", fuid).put("relation", user.follows.contains(fuid) ? 1 : 0));
        });
        server.route("v2/users/relation", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "session expired", null);
            int fuid = r.data().optInt("tUid");
            return ApiServer.ok(new JSONObject().put("isFollow", user.follows.contains(fuid) ? 1 : 0));
        });
        server.route("v2/users/money", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "session expired", null);
            return ApiServer.ok(new JSONObject().put("money", user.money).put("isUserCharged", user.money > 0 ? 1 : 0));
        });
        server.route("serv_gethot.php", r -> {
            JSONArray rooms = new JSONArray();
            synchronized (store) {
                for (Store.Room room : store.rooms.values()) {
                    Store.User anchor = store.users.get(room.anchorUid);
                    rooms.put(new JSONObject().put("roomid", room.roomid).put("anchor_uid", room.anchorUid)
                            .put("nickname", anchor.nickname).put("title", room.title).put("online", room.audience.size()));
                }
            }
            return ApiServer.ok(new JSONObject().put("rooms", rooms));
        });
    }

    /** A new session for the user, answered as the login data that LoginResultInfo reads. */
    static String login(Store store, Store.User user) throws Exception {
        JSONObject data = profile(store, user)
                .put("sessionId", store.openSession(user))
                .put("skey", ApiServer.DES_KEY).put("skyVersion", 1)
                .put("client_timeout", 15).put("client_retry_times", 1);
        return ApiServer.ok(data);
    }

    static JSONObject profile(Store store, Store.User user) throws Exception {
        return new JSONObject().put("userId", user.uid).put("userName", user.nickname)
                .put("gender", user.gender).put("avatar", user.avatar)
                .put("fansnum", countFans(store, user)).put("follownum", user.follows.size());
    }

    private static int countFans(Store store, Store.User user) {
        int fans = 0;
        for (Store.User other : store.users.values()) {
            if (other.follows.contains(user.uid)) fans++;
        }
        return fans;
    }
}
