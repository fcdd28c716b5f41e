/*
 * Part of the stand-in API server (see ApiServer): the home screen's endpoints, the tab tags of
 * the home page and the definitions of the ranking boards, answered from the server's own tables
 * of tags and boards; room lists, room search and ranking entries computed from the store of
 * rooms and users; the user search by id or nickname; the older ranking list's boards, as the
 * operator set them, for the gender asked for; a user's level, from the level table and the
 * coins the user sent in gifts; a user's medals, held and wanted, from those the server keeps;
 * users' base info for the message list (anchor, live); the fan-board periods a room hides.
 */
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeEndpoints {
    private HomeEndpoints() {
    }

    /** Home page tags: id, name, content type (0 room list, 2 web page, this server's h5/tag<id>). Tag 1 is the hot list. */
    static final Object[][] TAGS = {
            {1, "热门", 0},
            {2, "最新", 0},
            {3, "附近", 0},
            {4, "活动", 2},
    };

    /** Ranking boards: category, name, style, then the sub-boards (day, week, month). */
    static final Object[][] BOARDS = {
            {1, "明星榜", 1},
            {2, "富豪榜", 1},
            {3, "粉丝榜", 2},
            {4, "房间榜", 3},
    };
    static final String[] PERIODS = {"日榜", "周榜", "月榜"};

    /** The hall's banner posters (image, link, bgColor), in the order they show; the operator sets them. */
    public static final List<JSONObject> POSTERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    static void register(ApiServer server) {
        server.route("v2/homepage/tags", HomeEndpoints::tags);
        server.route("v2/homepage/ranks/rankDef", HomeEndpoints::rankDef);
        Store store = server.store;
        server.route("v2/homepage/rooms/*", r -> homeRooms(store, r));
        server.route("serv_searchroom_shall.php", r -> searchRooms(store, r));
        server.route("serv_searchuser.php", r -> searchUsers(store, r));
        server.route("v2/homepage/ranks/rankInfo", r -> rankInfo(store, r));
        server.route("serv_getnearby.php", r -> nearby(store, r));
        server.route("serv_getuserlevel.php", r -> userLevel(store, r));
        server.route("serv_getusermedals.php", r -> userMedals(server, r));
        server.route("serv_getboard.php", HomeEndpoints::boardList);
        server.route("v2/users/baseInfo", r -> baseInfo(store, r));
        server.route("v2/yrooms/*/hiddenrank", r -> hiddenRank(store, r));
    }

    /** The periods of each room's fan board that its anchor hides (comma-separated periods of fan_board_def). */
    public static final Map<Integer, String> HIDDEN_FAN_PERIODS = new ConcurrentHashMap<>();

    /** v2/yrooms/{id}/hiddenrank: the periods the room's fan-rank panel leaves out (hiddenRank). */
    static String hiddenRank(Store store, ApiServer.Request r) throws Exception {
        int roomid = LiveroomEndpoints.roomId(r);
        if (!store.rooms.containsKey(roomid)) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        return ApiServer.ok(new JSONObject().put("hiddenRank", HIDDEN_FAN_PERIODS.getOrDefault(roomid, "")));
    }

    /**
     * v2/users/baseInfo, for the rows of the message list: each asked user (uids) with whether it is
     * an anchor (it has a room) and its room is live; the store keeps no level pictures.
     */
    static String baseInfo(Store store, ApiServer.Request r) throws Exception {
        Object asked = r.data().opt("uids");
        JSONArray uids = asked instanceof JSONArray ? (JSONArray) asked : new JSONArray(asked == null ? "[]" : asked.toString());
        JSONArray entities = new JSONArray();
        for (int i = 0; i < uids.length(); i++) {
            Store.User user = store.users.get(uids.optInt(i));
            if (user == null) continue;
            Store.Room room = store.rooms.get(user.uid);
            entities.put(new JSONObject().put("uid", user.uid).put("anchor", user.anchor || room != null)
                    .put("liveStatus", room != null && room.live ? 1 : 0).put("anchorLevelUrl", "").put("userLevelUrl", ""));
        }
        return ApiServer.ok(new JSONObject().put("entities", entities));
    }

    /**
     * The older ranking list's boards (id 1 a list board, 2 a poster board; name, category and
     * type, and the gender they are for, 0 for all), in the order they show; the operator sets them.
     */
    public static final List<JSONObject> BOARD_LIST = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The older ranking list (serv_getboard.php): the boards for the gender asked for, with the hall's posters. */
    static String boardList(ApiServer.Request r) throws Exception {
        int gender = r.data().optInt("gender");
        JSONArray boards = new JSONArray();
        for (JSONObject board : BOARD_LIST) {
            if (board.optInt("gender") == 0 || board.optInt("gender") == gender) boards.put(board);
        }
        return ApiServer.ok(new JSONObject().put("boards", boards)
                .put("posters", new JSONArray().put(new JSONObject().put("content", new JSONArray(POSTERS))))
                .put("area_board_poster", new JSONArray()));
    }

    /** The user levels: level id and the coins sent in gifts from which a user holds it. */
    static final int[][] LEVELS = {{1, 0}, {2, 100}, {3, 1000}, {4, 10000}, {5, 100000}};

    /**
     * A user's level (serv_getuserlevel.php): the level table, and the level that the coins the
     * user (fuid, or the asker when fuid is 0) has sent in gifts reach.
     */
    static String userLevel(Store store, ApiServer.Request r) throws Exception {
        Store.User me = r.user(store);
        if (me == null) return answer(-1, "请先登录", null);
        int uid = r.data().optInt("fuid", 0) != 0 ? r.data().optInt("fuid") : me.uid;
        long sent = 0;
        for (Store.GiftRecord g : store.gifts) {
            if (g.fromUid == uid) sent += g.coins;
        }
        int levelId = 0;
        JSONArray levels = new JSONArray();
        for (int[] level : LEVELS) {
            if (sent >= level[1]) levelId = level[0];
            levels.put(new JSONObject().put("lid", level[0]).put("image", "")
                    .put("dsc", "LV" + level[0] + "：累计送出" + level[1] + "秀币"));
        }
        return ApiServer.ok(new JSONObject().put("user_level_id", levelId).put("levels", levels));
    }

    /**
     * A user's medals (serv_getusermedals.php; fuid, or the asker when 0), from the medals the
     * server keeps for the user: those held (status 1) are received, the others (not won yet or run
     * out) wanted; each with its id, picture, name, description and the times it was won.
     */
    static String userMedals(ApiServer server, ApiServer.Request r) throws Exception {
        Store.User me = r.user(server.store);
        if (me == null) return answer(-1, "请先登录", null);
        int uid = r.data().optInt("fuid", 0) != 0 ? r.data().optInt("fuid") : me.uid;
        JSONArray received = new JSONArray(), wanted = new JSONArray();
        for (com.google.gson.JsonObject m : AccountEndpoints.of(server).medals.getOrDefault(uid, Collections.emptyList())) {
            JSONObject medal = new JSONObject().put("mid", m.get("medal_id").getAsInt())
                    .put("image", m.has("medal_url") ? m.get("medal_url").getAsString() : "")
                    .put("title", m.has("medal_name") ? m.get("medal_name").getAsString() : "")
                    .put("descr", m.has("desc") ? m.get("desc").getAsString() : "")
                    .put("num", (m.has("num") ? m.get("num").getAsInt() : 0) + "次");
            (m.has("status") && m.get("status").getAsInt() == 1 ? received : wanted).put(medal);
        }
        return ApiServer.ok(new JSONObject().put("rcv_medals", received).put("wanted_medals", wanted));
    }

    /** The users' last reported positions (uid to latitude, longitude), as each asks for its neighbours. */
    public static final Map<Integer, double[]> LOCATIONS = new ConcurrentHashMap<>();

    /**
     * The nearby users: records the asker's position, then answers one page (startindex,
     * recordnum) of the other users with a known position, nearest first, with their distance in
     * km; type 1 keeps the women, 2 the men, any other all.
     */
    static String nearby(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Store.User me = r.user(store);
        if (me == null) return answer(-1, "请先登录", null);
        double[] here = {data.optDouble("latitude", 0), data.optDouble("longitude", 0)};
        LOCATIONS.put(me.uid, here);
        int type = data.optInt("type", 3);
        List<Object[]> found = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : LOCATIONS.entrySet()) {
            Store.User u = store.users.get(e.getKey());
            if (u == null || u.uid == me.uid || (type == 1 && u.gender != 2) || (type == 2 && u.gender != 1)) continue;
            found.add(new Object[]{u, km(here, e.getValue())});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        int start = Math.max(0, data.optInt("startindex", 0));
        JSONArray persons = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + data.optInt("recordnum", 40)); i++) {
            Store.User u = (Store.User) found.get(i)[0];
            persons.put(new JSONObject().put("uid", u.uid).put("avatar", u.avatar).put("gender", u.gender)
                    .put("distance", String.format(Locale.ROOT, "%.1f", (Double) found.get(i)[1])));
        }
        return ApiServer.ok(new JSONObject().put("nearby", new JSONArray().put(new JSONObject().put("persons", persons))));
    }

    /** The great-circle distance in km between two (latitude, longitude) points. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The rooms of the store, most watched first; on the newest tag (2) the newest first. */
    static List<Store.Room> rooms(Store store, boolean newest) {
        List<Store.Room> rooms;
        synchronized (store) {
            rooms = new ArrayList<>(store.rooms.values());
        }
        if (newest) {
            Collections.reverse(rooms);
        } else {
            rooms.sort(Comparator.comparingInt((Store.Room room) -> room.audience.size()).reversed());
        }
        return rooms;
    }

    static JSONObject room(Store store, Store.Room room, int themeId) throws Exception {
        Store.User anchor = store.users.get(room.anchorUid);
        return new JSONObject().put("roomid", room.roomid).put("title", room.title)
                .put("nickname", anchor == null ? "" : anchor.nickname)
                .put("avatar", anchor == null ? "" : anchor.avatar)
                .put("liveStatus", 1).put("memberNum", String.valueOf(room.audience.size()))
                .put("member_num", String.valueOf(room.audience.size()))
                .put("total_num", String.valueOf(room.audience.size())).put("themeId", themeId);
    }

    /** One page (startIndex, recordNum) of a tag's or a theme's rooms: v2/homepage/rooms/{tag}, .../theme/{id}. */
    static String homeRooms(Store store, ApiServer.Request r) throws Exception {
        String[] path = r.path.split("/");
        int id = Integer.parseInt(path[path.length - 1]);
        boolean theme = r.path.contains("/theme/");
        JSONObject data = r.data();
        int start = data.optInt("startIndex", 0);
        int size = data.optInt("recordNum", 20);
        List<Store.Room> rooms = rooms(store, !theme && id == 2);
        JSONArray entities = new JSONArray();
        for (int i = start; i < Math.min(rooms.size(), start + size); i++) {
            entities.put(room(store, rooms.get(i), theme ? id : 0));
        }
        JSONObject answer = new JSONObject().put("entities", entities);
        if (!theme && start == 0) answer.put("posters", new JSONArray(POSTERS)); // a tag's first page has the banners
        return ApiServer.ok(answer);
    }

    /**
     * The user search (serv_searchuser.php): users whose id is the keyword or whose nickname holds
     * it (any case), a page (startindex, recordnum) of them with their live room.
     */
    static String searchUsers(Store store, ApiServer.Request r) throws Exception {
        if (r.user(store) == null) return answer(111, "登录已过期，请重新登录", null);
        JSONObject data = r.data();
        String keyword = data.optString("keyword").trim().toLowerCase();
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        List<Store.User> found = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (u.visitor || keyword.isEmpty()) continue;
                if (String.valueOf(u.uid).equals(keyword) || (u.nickname != null && u.nickname.toLowerCase().contains(keyword))) found.add(u);
            }
        }
        found.sort(Comparator.comparingInt(u -> u.uid));
        JSONArray members = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + size); i++) {
            Store.User u = found.get(i);
            Store.Room room = store.rooms.get(u.uid);
            members.put(new JSONObject().put("uid", String.valueOf(u.uid)).put("username", u.nickname).put("avatar", u.avatar)
                    .put("gender", u.gender).put("liveStatus", room != null && room.live ? 1 : 0).put("roomid", room == null ? 0 : room.roomid));
        }
        return ApiServer.ok(new JSONObject().put("members", members).put("hasNext", start + size < found.size() ? 1 : 0));
    }

    /**
     * Room search: "rooms" holds the rooms whose id is the keyword or whose title or anchor name
     * contains it (one page of startindex, recordnum), "recommend_rooms" the most watched rooms.
     */
    static String searchRooms(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        String keyword = data.optString("keyword", "").trim().toLowerCase(Locale.ROOT);
        int start = Math.max(0, data.optInt("startindex", 0));
        int size = data.optInt("recordnum", 20) < 0 ? 20 : data.optInt("recordnum", 20);
        JSONArray found = new JSONArray();
        JSONArray recommend = new JSONArray();
        int matched = 0;
        for (Store.Room room : rooms(store, false)) {
            Store.User anchor = store.users.get(room.anchorUid);
            String name = anchor == null || anchor.nickname == null ? "" : anchor.nickname.toLowerCase(Locale.ROOT);
            boolean match = !keyword.isEmpty() && (String.valueOf(room.roomid).equals(keyword)
                    || (room.title != null && room.title.toLowerCase(Locale.ROOT).contains(keyword)) || name.contains(keyword));
            if (match && matched++ >= start && found.length() < size) {
                found.put(room(store, room, 0));
            }
            if (recommend.length() < size) {
                recommend.put(room(store, room, 0));
            }
        }
        return ApiServer.ok(new JSONObject().put("rooms", found).put("recommend_rooms", recommend)
                .put("msg", found.length() == 0 ? "没有找到相关房间" : ""));
    }

    /**
     * One page of a ranking board: category 1 ranks the anchors by their rooms' audience, 2 the
     * users by their balance, 3 the anchors by their fans, 4 (the rooms' board) the rooms by their
     * audience. Every period ranks the same way.
     */
    static String rankInfo(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        int category = data.optInt("category", 1);
        int start = data.optInt("startindex", 0);
        int size = data.optInt("recordnum", 20);
        List<Store.User> users = new ArrayList<>(store.users.values());
        users.removeIf(u -> u.visitor || (category != 2 && !store.rooms.containsKey(u.uid)));
        users.sort(Comparator.comparingInt((Store.User u) -> score(store, category, u)).reversed()
                .thenComparingInt(u -> u.uid));
        JSONArray entities = new JSONArray();
        for (int i = start; i < Math.min(users.size(), start + size); i++) {
            Store.User u = users.get(i);
            Store.Room room = store.rooms.get(u.uid);
            entities.put(new JSONObject().put("uid", String.valueOf(u.uid)).put("nickname", u.nickname)
                    .put("avatar", u.avatar).put("cal_rank", i + 1).put("rank_value", String.valueOf(score(store, category, u)))
                    .put("roomid", room == null ? 0 : room.roomid).put("liveStatus", room == null ? 0 : 1)
                    // the riches board ranks users (role 2, a tap opens the card); the others rank anchors' rooms (role 1)
                    .put("role_type", category == 2 ? 2 : 1));
        }
        return ApiServer.ok(new JSONObject().put("entities", entities));
    }

    static int score(Store store, int category, Store.User user) {
        if (category == 2) return user.money;
        if (category == 3) {
            int fans = 0;
            for (Store.User other : store.users.values()) {
                if (other.follows.contains(user.uid)) fans++;
            }
            return fans;
        }
        Store.Room room = store.rooms.get(user.uid);
        return room == null ? 0 : room.audience.size();
    }

    static String tags(ApiServer.Request request) {
        String ver = request.param("ver");
        if (ver == null || ver.isEmpty()) {
            return answer(1, "参数错误", null);
        }
        StringBuilder entities = new StringBuilder();
        for (Object[] tag : TAGS) {
            if (entities.length() > 0) entities.append(',');
            entities.append("{\"id\":").append(tag[0])
                    .append(",\"tagName\":").append(quote((String) tag[1]))
                    .append(",\"tagContentType\":").append(tag[2])
                    .append(",\"tagContentH5Url\":\"").append((Integer) tag[2] == 2 ? "http://" + request.headers.get("host") + "/h5/tag" + tag[0] : "")
                    .append("\",\"image\":\"\",\"unimage\":\"\",\"tagIcon\":\"\",\"tagNameAnim\":\"\"}");
        }
        String guide = "{\"topUrl\":\"\",\"bgColor\":\"#FFFFFF\",\"bottomUrl\":\"\",\"fontColorSelected\":\"#FF3366\",\"fontColorUnselected\":\"#666666\"}";
        return answer(0, "", "{\"entities\":[" + entities + "],\"tagExtendInfoMap\":{\"white\":" + guide
                + ",\"black\":" + guide + "}}");
    }

    static String rankDef(ApiServer.Request request) {
        StringBuilder entities = new StringBuilder();
        for (Object[] board : BOARDS) {
            if (entities.length() > 0) entities.append(',');
            StringBuilder subs = new StringBuilder();
            for (int i = 0; i < PERIODS.length; i++) {
                if (i > 0) subs.append(',');
                subs.append("{\"subcategory\":").append(i + 1)
                        .append(",\"category_name\":").append(quote(PERIODS[i])).append('}');
            }
            entities.append("{\"category\":").append(board[0])
                    .append(",\"category_name\":").append(quote((String) board[1]))
                    .append(",\"style_type\":").append(board[2])
                    .append(",\"subCategorys\":[").append(subs).append("]}");
        }
        return answer(0, "", "{\"entities\":[" + entities + "]}");
    }

    /** The app's answer shape: a status object with statuscode and message, and the data. */
    static String answer(int code, String message, String data) {
        return "{\"status\":{\"statuscode\":\"" + code + "\",\"message\":" + quote(message) + "}"
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\');
            out.append(c);
        }
        return out.append('"').toString();
    }
}
