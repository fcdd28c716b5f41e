/*
 * Part of the stand-in API server (see ApiServer): the live room's endpoints. A room's info for
 * watching or hosting it (v2/yrooms/{id}/initialRooms) and entering it (v2/yrooms/{id}/enter),
 * computed from the store's rooms, users, follows and balances; entering adds the user to the
 * room's audience, and a host's entry puts the room live. Its audience row (v2/yrooms/{id}/displayusers),
 * the members by the coins they gave there today. Also the gifts sent in a room (its gift
 * notices) and its gift pack (each gift's count), a user's public bubble setting (guard bubbles
 * first), and the anchor putting a viewer out of the room (v2/php/forward/interact): the room's
 * chat tells the viewer (message 204), whose entry is refused from then on; or keeping the user
 * quiet for ten minutes (the room's chat tells it, message 203, and the user's entries in that time
 * say so with silent 1). A stamp put on a user in the room (serv_givestamp_shall.php), paid
 * for from the user's balance and told to the room (message 232), runs on the user for its
 * seconds: the room's entry shows the anchor's, a user's card the user's. The posters the server
 * puts up in rooms (v2/yrooms/posters), their coming and going told to the live rooms (message
 * 334), and new data for a banner poster's page (message 121).
 * The function panel's items that every room offers (resource table treasureBoxes): the red
 * packet (code 18), the vehicle mall (code 2: the page of the constant h5.vehicle.roomMall) and the
 * free coins' tasks (a link to showself://getgold/free). The resource packs
 * that the app preloads after sign-in (v2/users/setting) and the room games' packs (game/{name}.zip),
 * each zipped from the files the store holds.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveroomEndpoints {
    private LiveroomEndpoints() {
    }

    /** Hosting asks for anchor authentication when the user has no room (RoomEnterHelper). */
    static final int NOT_AN_ANCHOR = -4214;
    static final int NO_ROOM = -1;

    static void register(ApiServer server) {
        Store store = server.store;
        List<Map<String, Object>> boxes = store.resources.computeIfAbsent("treasureBoxes", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        boxes.add(Map.of("id", 9018, "codeKey", 18, "type", "NativeCode", "category", 1, "enabled", true, "displayState", 1,
                "appearances", List.of(Map.of("state", 1, "text", "红包"))));
        boxes.add(Map.of("id", 9002, "codeKey", 2, "type", "NativeCode", "category", 1, "enabled", true, "displayState", 1,
                "appearances", List.of(Map.of("state", 1, "text", "座驾商城"))));
        boxes.add(Map.of("id", 9019, "codeKey", 9019, "type", "Refer", "url", "showself://getgold/free", "category", 2, "enabled", true,
                "displayState", 1, "appearances", List.of(Map.of("state", 1, "text", "免费秀币"))));
        store.resourceVersion++;
        server.route("v2/yrooms/*/initialRooms", r -> initialRoom(store, r));
        server.route("v2/yrooms/*/enter", r -> enter(store, r));
        server.route("v2/yrooms/*/treasureboxes", r -> treasureBoxes(store, r));
        server.route("v2/yrooms/*/gifts/dynamic", r -> giftNotices(store, r));
        server.route("v2/yrooms/*/gifts/static", r -> giftPack(server, r));
        server.route("v2/yrooms/*/visitors/*", r -> visitors(server, r));
        server.route("v2/yrooms/*/displayusers", r -> displayUsers(server, r));
        server.route("v2/yrooms/*/user/*", r -> roomUser(server, r));
        server.route("v2/php/forward/interact", r -> kick(store, r));
        server.route("serv_givestamp_shall.php", r -> giveStamp(store, r));
        server.route("v2/yrooms/posters", r -> posters(store, r));
        server.route("v2/users/setting", r -> preloadList(server));
        server.route("preload/*", r -> pack(store.preloads, r));
        server.route("game/*", r -> pack(store.gamePacks, r));
        server.route("v2/users/bubble/guardpriority/*", r -> {
            Store.User user = store.users.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
            if (user == null) return ApiServer.reply(-1, "用户不存在", null);
            return ApiServer.ok(new JSONObject().put("str", user.guardBubbleFirst ? "1" : "0"));
        });
        server.route("v2/users/bubble/guardpriority/change", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            user.guardBubbleFirst = r.data().optInt("status") == 1;
            return ApiServer.ok(null);
        });
    }

    /**
     * The packs that the app preloads after sign-in (DownloadService): each pack's zip address and
     * its name as code, as a resource (sourceType 0), which the app unpacks where its animations are read.
     */
    static String preloadList(ApiServer server) throws Exception {
        JSONArray packs = new JSONArray();
        for (String name : server.store.preloads.keySet()) {
            packs.put(new JSONObject().put("id", packs.length() + 1).put("url", server.url() + "/preload/" + name + ".zip")
                    .put("code", name).put("version", 1).put("category", 0).put("sourceType", 0).put("priority", 0));
        }
        return ApiServer.ok(new JSONObject().put("userResources", packs));
    }

    /**
     * preload/{name}.zip and game/{name}.zip: the pack's files, zipped as the store holds them,
     * each folder as its own entry before its files (as zip tools write them).
     */
    static String pack(Map<String, Map<String, byte[]>> packs, ApiServer.Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.zip$", "");
        Map<String, byte[]> files = packs.get(name);
        if (files == null) throw new java.io.FileNotFoundException("no pack " + name);
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            Set<String> folders = new java.util.HashSet<>();
            for (Map.Entry<String, byte[]> file : new java.util.TreeMap<>(files).entrySet()) {
                for (int i = file.getKey().indexOf('/'); i > 0; i = file.getKey().indexOf('/', i + 1)) {
                    if (folders.add(file.getKey().substring(0, i + 1))) out.putNextEntry(new java.util.zip.ZipEntry(file.getKey().substring(0, i + 1)));
                }
                out.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                out.write(file.getValue());
                out.closeEntry();
            }
        }
        r.file = zip.toByteArray();
        return "";
    }

    /** A viewer the room's anchor put out of the room may not enter it again. */
    static final int KICKED = -4049;
    private static final Map<Store.Room, Set<Integer>> KICKED_OF = new WeakHashMap<>();

    static synchronized Set<Integer> kickedOf(Store.Room room) {
        return KICKED_OF.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet());
    }

    /** The users the room's anchor keeps quiet, each until a time (ms). */
    private static final Map<Store.Room, Map<Integer, Long>> QUIET_OF = new WeakHashMap<>();

    static synchronized Map<Integer, Long> quietOf(Store.Room room) {
        return QUIET_OF.computeIfAbsent(room, k -> new ConcurrentHashMap<>());
    }

    static boolean quiet(Store.Room room, int uid) {
        return quietOf(room).getOrDefault(uid, 0L) > System.currentTimeMillis();
    }

    /**
     * A room manager's action on a user in the room (fuid): the anchor's action 5 puts the user out
     * of it, action 6 keeps the user quiet for ten minutes.
     */
    static String kick(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        JSONObject data = r.data();
        Store.Room room = store.rooms.get(data.optInt("roomid"));
        if (room == null) return ApiServer.reply(NO_ROOM, "房间不存在", null);
        if (user == null || user.uid != room.anchorUid) return ApiServer.reply(-1, "只有主播可以操作", null);
        if (data.optInt("action") == 6) {
            quietOf(room).put(data.optInt("fuid"), System.currentTimeMillis() + 10 * 60 * 1000L);
            // the room's chat tells the user (message 203: the room's input refuses to speak)
            ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid),
                    new JSONObject().put("type", 203).put("uid", data.optInt("fuid")).put("roomid", room.roomid).toString());
            return ApiServer.reply(0, "已禁言10分钟", null);
        }
        if (data.optInt("action") != 5) return ApiServer.reply(-1, "不支持的操作", null);
        kickedOf(room).add(data.optInt("fuid"));
        room.audience.remove(data.optInt("fuid"));
        // the room's chat tells the user (message 204, which the user's room answers with 215)
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid),
                new JSONObject().put("type", 204).put("uid", data.optInt("fuid")).put("roomid", room.roomid).toString());
        return ApiServer.reply(0, "已踢出房间", null);
    }

    /**
     * serv_givestamp_shall.php: the session's user puts a stamp of the server's stamp table (sid,
     * one the table lists as on) on a user in the room (fuid), paying the stamp's cost; the room's
     * chat tells the room (message 232), and a stamp on the room's anchor covers the room for the
     * stamp's seconds, the room keeping it that long. The answer holds the user's balance.
     */
    static String giveStamp(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject data = r.data();
        Store.Room room = store.rooms.get(data.optInt("roomid"));
        Store.User target = store.users.get(data.optInt("fuid"));
        if (room == null || target == null) return ApiServer.reply(NO_ROOM, "房间或用户不存在", null);
        Map<String, Object> stamp = null;
        for (Map<String, Object> s : store.resources.getOrDefault("stampDefs", List.of())) {
            if (String.valueOf(s.get("id")).equals(String.valueOf(data.optInt("sid"))) && "1".equals(String.valueOf(s.get("status")))) stamp = s;
        }
        if (stamp == null) return ApiServer.reply(-1, "盖章不存在", null);
        int cost = Integer.parseInt(String.valueOf(stamp.getOrDefault("cost", 0)));
        int duration = Integer.parseInt(String.valueOf(stamp.getOrDefault("duration", 0)));
        synchronized (store) {
            if (user.money < cost) return ApiServer.reply(PkGiftEndpoints.SHORT_BALANCE, "余额不足，请充值", null);
            user.money -= cost;
            store.gifts.add(new Store.GiftRecord(user.uid, target.uid, room.roomid, cost, System.currentTimeMillis()));
            room.stamps.put(target.uid, new Store.Stamp(String.valueOf(stamp.getOrDefault("image", "")), System.currentTimeMillis() + 1000L * duration));
        }
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid), new JSONObject().put("type", 232)
                .put("uid", user.uid).put("fuid", target.uid).put("roomid", room.roomid)
                .put("isAnchor", target.uid == room.anchorUid ? 1 : 0).put("toStampId", data.optInt("sid"))
                .put("duration", duration).toString());
        return ApiServer.ok(new JSONObject().put("money", user.money));
    }

    /**
     * The posters (the activities' pictures and banner pages) that the server puts up in rooms,
     * each as kept: id, title, image, ref_html (the activity's page), has_banner 1 with its banner
     * page (ref_banner_html), display_order, startDate and endDate (seconds; 0 for no bound), and
     * includedRooms or excludedRooms (room ids joined by commas).
     */
    private static final Map<Store, List<JSONObject>> POSTERS = new WeakHashMap<>();

    private static synchronized List<JSONObject> postersOf(Store store) {
        return POSTERS.computeIfAbsent(store, s -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The poster shows in the room: running now, and the room is among its rooms or not kept out. */
    private static boolean showsIn(JSONObject poster, int roomid) {
        long now = System.currentTimeMillis() / 1000;
        if (poster.optLong("startDate") > now || (poster.optLong("endDate") > 0 && poster.optLong("endDate") < now)) return false;
        List<String> included = List.of(poster.optString("includedRooms").split(","));
        if (!poster.optString("includedRooms").isEmpty()) return included.contains(String.valueOf(roomid));
        return !List.of(poster.optString("excludedRooms").split(",")).contains(String.valueOf(roomid));
    }

    /**
     * The server puts a poster up: the live rooms it shows in hear of it (message 334), a banner
     * poster as one to add, any other as a sign to fetch the posters again.
     */
    public static void putPoster(Store store, JSONObject poster) throws Exception {
        postersOf(store).add(poster);
        JSONObject news = poster.optInt("has_banner") == 1
                ? new JSONObject().put("posters", new JSONObject().put("addPosters", new JSONArray().put(poster)))
                : new JSONObject().put("hasGamePoster", true);
        for (Store.Room room : store.liveRooms()) {
            if (showsIn(poster, room.roomid)) {
                ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid),
                        new JSONObject(news.toString()).put("type", 334).put("roomid", room.roomid).toString());
            }
        }
    }

    /** The server takes a poster down: the live rooms it showed in hear of it (message 334, the poster's id to take off). */
    public static void takePosterDown(Store store, int id) throws Exception {
        List<JSONObject> down = new ArrayList<>();
        for (JSONObject p : postersOf(store)) if (p.optInt("id") == id) down.add(p);
        postersOf(store).removeAll(down);
        for (Store.Room room : store.liveRooms()) {
            if (down.stream().noneMatch(p -> showsIn(p, room.roomid))) continue;
            ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid), new JSONObject().put("type", 334).put("roomid", room.roomid)
                    .put("posters", new JSONObject().put("subPosters", new JSONArray().put(id))).toString());
        }
    }

    /**
     * The server has new data for a banner poster's page: the live rooms the poster shows in hear
     * of it (message 121, the page's address and the data), and the page shown refreshes with it.
     */
    public static void refreshPosterPage(Store store, int id, JSONObject data) throws Exception {
        for (JSONObject p : postersOf(store)) {
            if (p.optInt("id") != id || p.optInt("has_banner") != 1) continue;
            for (Store.Room room : store.liveRooms()) {
                if (!showsIn(p, room.roomid)) continue;
                ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid), new JSONObject().put("type", 121).put("roomid", room.roomid)
                        .put("subposterurl", p.optString("ref_banner_html")).put("data", data.toString()).toString());
            }
        }
    }

    /**
     * v2/yrooms/posters: the posters that show in the room (roomid) now, by display_order; the
     * banner ones only withBanner.
     */
    static String posters(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        int roomid = data.optInt("roomid");
        if (!store.rooms.containsKey(roomid)) return ApiServer.reply(NO_ROOM, "房间不存在", null);
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject p : postersOf(store)) {
            if (showsIn(p, roomid) && (p.optInt("has_banner") != 1 || data.optBoolean("withBanner"))) shown.add(p);
        }
        shown.sort((a, b) -> a.optInt("display_order") - b.optInt("display_order"));
        JSONArray posters = new JSONArray();
        for (JSONObject p : shown) {
            posters.put(new JSONObject(p.toString()).put("activity_start_date", p.optLong("startDate"))
                    .put("activity_end_date", p.optLong("endDate")));
        }
        return ApiServer.ok(new JSONObject().put("posters", posters));
    }

    static int roomId(ApiServer.Request r) {
        return Integer.parseInt(r.path.replaceAll("^.*yrooms/(\\d+)/.*$", "$1"));
    }

    /** The gifts sent in the room, newest first, a page (startIndex, recordNum) at a time. */
    static String giftNotices(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        int roomid = roomId(r);
        List<Store.GiftRecord> sent = new ArrayList<>();
        for (Store.GiftRecord gift : store.gifts) if (gift.roomid == roomid) sent.add(0, gift);
        int start = data.optInt("startIndex");
        JSONArray rows = new JSONArray();
        for (int i = start; i < sent.size() && i < start + data.optInt("recordNum", 20); i++) {
            Store.GiftRecord gift = sent.get(i);
            Store.User from = store.users.get(gift.fromUid);
            rows.put(new JSONObject().put("fuid", gift.fromUid).put("nickname", from == null ? "" : from.nickname)
                    .put("avatar", from == null ? "" : from.avatar).put("gender", from == null ? 0 : from.gender)
                    .put("price", gift.coins).put("num", 1).put("dateline", gift.time / 1000));
        }
        return ApiServer.ok(new JSONObject().put("rcvGiftList", rows));
    }

    /** The room's gift pack: how many of each catalog gift it received, in the catalog's order, a page at a time. */
    static String giftPack(ApiServer server, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        int roomid = roomId(r);
        JSONArray rows = new JSONArray();
        for (PkGiftEndpoints.Gift gift : PkGiftEndpoints.of(server).gifts.values()) {
            long num = 0;
            for (Store.GiftRecord sent : server.store.gifts) {
                if (sent.roomid == roomid && sent.giftId == gift.id) num += sent.coins / Math.max(1, gift.price);
            }
            if (num > 0) rows.put(new JSONObject().put("giftid", gift.id).put("name", gift.name).put("pic_url", "")
                    .put("num", num).put("price", gift.price));
        }
        int start = data.optInt("startIndex");
        JSONArray page = new JSONArray();
        for (int i = start; i < rows.length() && i < start + data.optInt("recordNum", 20); i++) page.put(rows.get(i));
        return ApiServer.ok(new JSONObject().put("giftpack", page));
    }

    /**
     * A room's member list of one kind (the last path segment): 3 is its audience, 4 its VIP
     * seats (those of its audience who bought a VIP level), 2 its anchor's guards, 0 its managers
     * (see staff), a page (startindex, recordnum) at a time, with the counts of guards (wand_num)
     * and managers (admin_num). Each row names the member's role (1 the anchor or a manager, 10
     * anyone else), the stamp running on the member in the room (stamp_url; empty for none) and
     * the pretty number the member uses (luck_number, drawn in white on no background; none if none).
     */
    static String visitors(ApiServer server, ApiServer.Request r) throws Exception {
        Store store = server.store;
        Store.Room room = store.rooms.get(roomId(r));
        if (room == null) return ApiServer.reply(NO_ROOM, "房间不存在", null);
        List<Integer> members = new ArrayList<>();
        if (r.path.endsWith("/3")) members.addAll(room.audience);
        if (r.path.endsWith("/4")) {
            for (int uid : room.audience) if (MoneyEndpoints.of(server).vipLevels.getOrDefault(uid, 0) > 0) members.add(uid);
        }
        if (r.path.endsWith("/0") || r.path.endsWith("/2")) members.addAll(staff(server, room, r.path.endsWith("/2")));
        int start = Integer.parseInt(r.params.getOrDefault("startindex", "0"));
        int count = Integer.parseInt(r.params.getOrDefault("recordnum", "20"));
        List<Integer> managers = staff(server, room, false);
        JSONArray rows = new JSONArray();
        for (int i = start; i < members.size() && i < start + count; i++) {
            Store.User user = store.users.get(members.get(i));
            JSONObject row = new JSONObject().put("uid", user.uid).put("nickname", user.nickname).put("avatar", user.avatar)
                    .put("roomid", room.roomid).put("role", user.uid == room.anchorUid || managers.contains(user.uid) ? 1 : 10)
                    .put("stamp_url", stampImage(room, user.uid));
            for (MoneyEndpoints.PrettyNumber n : MoneyEndpoints.of(server).prettyNumbers.getOrDefault(user.uid, List.of())) {
                if (n.status == 1) row.put("luck_number", n.name).put("prettyNumBgAndroid", "").put("prettyNumBgFontColor", "#ffffff");
            }
            rows.put(row);
        }
        return ApiServer.ok(new JSONObject().put("user", rows).put("hasNext", start + count < members.size() ? 1 : 0)
                .put("vnum_plus_guest", room.audience.size()).put("admin_num", managers.size())
                .put("wand_num", staff(server, room, true).size()));
    }

    /**
     * The room's audience row (v2/yrooms/{id}/displayusers): count, the room's audience; roommembers,
     * its members but the anchor by the coins they gave in the room today (day_contribute), the
     * most first, a page (startindex, recordnum) at a time; vipUser, the member holding the highest
     * VIP level, if any holds one.
     */
    static String displayUsers(ApiServer server, ApiServer.Request r) throws Exception {
        Store store = server.store;
        Store.Room room = store.rooms.get(roomId(r));
        if (room == null) return ApiServer.reply(NO_ROOM, "房间不存在", null);
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<Integer, Long> given = new ConcurrentHashMap<>();
        List<Integer> members = new ArrayList<>();
        for (int uid : room.audience) {
            if (uid == room.anchorUid || store.users.get(uid) == null) continue;
            members.add(uid);
            given.put(uid, 0L);
        }
        for (Store.GiftRecord gift : store.gifts) {
            if (gift.roomid == room.roomid && gift.time >= today && given.containsKey(gift.fromUid)) given.merge(gift.fromUid, gift.coins, Long::sum);
        }
        members.sort((a, b) -> Long.compare(given.get(b), given.get(a)));
        int start = Integer.parseInt(r.params.getOrDefault("startindex", "0"));
        int count = Integer.parseInt(r.params.getOrDefault("recordnum", "20"));
        Map<Integer, Integer> vipLevels = MoneyEndpoints.of(server).vipLevels;
        JSONArray rows = new JSONArray();
        JSONObject vip = null;
        int vipLevel = 0;
        for (int i = 0; i < members.size(); i++) {
            Store.User user = store.users.get(members.get(i));
            JSONObject row = new JSONObject().put("uid", user.uid).put("nickname", user.nickname).put("avatar", user.avatar)
                    .put("day_contribute", given.get(user.uid));
            if (i >= start && i < start + count) rows.put(row);
            if (vipLevels.getOrDefault(user.uid, 0) > vipLevel) {
                vipLevel = vipLevels.get(user.uid);
                vip = row;
            }
        }
        JSONObject data = new JSONObject().put("count", room.audience.size()).put("roommembers", rows);
        if (vip != null) data.put("vipUser", vip);
        return ApiServer.ok(data);
    }

    /**
     * The guards of the room's anchor (the users holding days of a guard card bought for the
     * anchor), or its managers: those the anchor made managers of the room, and in an audio room
     * those given the manager's role (12).
     */
    static List<Integer> staff(ApiServer server, Store.Room room, boolean guards) {
        MoneyEndpoints money = MoneyEndpoints.of(server);
        List<Integer> users = new ArrayList<>();
        if (guards) {
            for (Map.Entry<Integer, Map<Integer, Integer>> w : money.wards.entrySet()) {
                if (w.getValue().getOrDefault(room.anchorUid, 0) > 0) users.add(w.getKey());
            }
            return users;
        }
        users.addAll(money.roomManagers.getOrDefault(room.anchorUid, java.util.Set.of()));
        for (Map.Entry<Integer, Integer> role : room.roles.entrySet()) {
            if (role.getValue() == 12 && !users.contains(role.getKey())) users.add(role.getKey());
        }
        return users;
    }

    /**
     * A user's card in a room: who they are, their role (2 the anchor, 1 a manager, 10 anyone
     * else) and, in an audio room, their part in it (10 its owner,
     * 13 anyone else) and the mic seat they hold (-1 for none); the picture of a stamp running on
     * them in the room (stamp).
     */
    static String roomUser(ApiServer server, ApiServer.Request r) throws Exception {
        Store store = server.store;
        Store.Room room = store.rooms.get(roomId(r));
        Store.User user = store.users.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
        if (room == null || user == null) return ApiServer.reply(NO_ROOM, "房间或用户不存在", null);
        LiveroomMediaEndpoints.Seats seats = LiveroomMediaEndpoints.seatsOf(room);
        int seat;
        synchronized (seats) {
            seat = LiveroomMediaEndpoints.seatOf(seats, user.uid);
        }
        return ApiServer.ok(new JSONObject().put("uid", user.uid).put("showid", user.uid).put("nickname", user.nickname).put("avatar", user.avatar)
                .put("gender", user.gender).put("role", user.uid == room.anchorUid ? 2 : staff(server, room, false).contains(user.uid) ? 1 : 10)
                .put("cylaRaRole", room.role(user.uid)).put("cylaRaSeat", new JSONObject().put("seatNum", seat))
                .put("stamp", stampImage(room, user.uid)));
    }

    /** The picture of the stamp running on uid in the room; empty for none. */
    static String stampImage(Store.Room room, int uid) {
        return stampLeft(room, uid) > 0 ? room.stamps.get(uid).image : "";
    }

    /** The seconds (rounded up) that the stamp put on uid in the room still runs; 0 for none. */
    static int stampLeft(Store.Room room, int uid) {
        Store.Stamp stamp = room.stamps.get(uid);
        return stamp == null ? 0 : (int) Math.max(0, (stamp.until - System.currentTimeMillis() + 999) / 1000);
    }

    /**
     * serv_interact_shall.php, the room's actions (the signed-in user's; vehicles, action 40, are
     * MoneyEndpoints'): 3 reports the room or a user in it, the report's note kept with the room;
     * 21, the room's anchor's settings, sets its notice (note) and greetings (note1).
     */
    static String interact(Store store, Store.User user, JSONObject data) throws Exception {
        int action = data.optInt("action");
        if (action != 3 && action != 21) return ApiServer.reply(-1, "不支持的操作", null);
        Store.Room room = store.rooms.get(data.optInt("roomid"));
        if (room == null) return ApiServer.reply(NO_ROOM, "房间不存在", null);
        if (action == 21) {
            if (room.anchorUid != user.uid) return ApiServer.reply(-1, "只有主播可以设置房间", null);
            room.title = data.optString("note", room.title);
            room.greetings = data.optString("note1", room.greetings);
            return ApiServer.reply(0, "设置成功", null);
        }
        String note = data.optString("note").trim();
        if (note.isEmpty()) return ApiServer.reply(-1, "请填写举报理由", null);
        room.reports.add(note);
        return ApiServer.reply(0, "举报成功", null);
    }

    static String streamName(Store.Room room) {
        return "valsatia_" + room.roomid;
    }

    /**
     * The room's info. A host's entry (showType given) by the room's anchor puts the room live (a
     * voice room, showType 1, with the anchor on the host's seat) and carries the push URL; the
     * anchor's own room, while live, carries it on any entry, which the app takes as "you are
     * broadcasting". Others get the play URL of a live room only. The room's
     * chat is the chat server beside this one (shall_serv_ip, shall_serv_port); its anchor's wish
     * list, if any (wishList).
     */
    static String initialRoom(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Store.User user = r.user(store);
        int roomid = roomId(r);
        boolean host = data.has("showType");
        Store.Room room;
        synchronized (store) {
            room = store.rooms.get(roomid);
            if (host && (user == null || room == null || room.anchorUid != user.uid)) {
                return ApiServer.reply(NOT_AN_ANCHOR, "请先完成主播认证", null);
            }
            if (room == null) {
                return ApiServer.reply(NO_ROOM, "房间不存在", null);
            }
            if (host) {
                room.showType = data.optInt("showType", 2);
                room.live = true;
                room.startedAt = System.currentTimeMillis();
                if (room.showType == 1) {
                    LiveroomMediaEndpoints.Seats seats = LiveroomMediaEndpoints.seatsOf(room);
                    synchronized (seats) {
                        seats.taken.putIfAbsent(0, room.anchorUid); // the host's seat
                    }
                }
            }
        }
        boolean own = user != null && room.anchorUid == user.uid;
        String url = "rtmp://127.0.0.1/live/" + streamName(room);
        // The room offers every item of the treasureBoxes table: its games (category 4) as playBoxCodes, the rest as treasureBoxes.
        JSONArray boxes = new JSONArray(), games = new JSONArray();
        for (Map<String, Object> box : store.resources.getOrDefault("treasureBoxes", List.of())) {
            ("4".equals(String.valueOf(box.get("category"))) ? games : boxes).put(box.get("id"));
        }
        // Every room unlocks the emoji categories of the emojiCategories table beside the built-in one (id 1).
        JSONArray emojiCategories = new JSONArray();
        for (Map<String, Object> c : store.resources.getOrDefault("emojiCategories", List.of())) {
            if (!"1".equals(String.valueOf(c.get("id")))) emojiCategories.put(new JSONObject(c));
        }
        return ApiServer.ok(new JSONObject().put("roomid", room.roomid)
                .put("live_status", room.live ? 1 : 0).put("app_live_status", room.live ? 1 : 0)
                .put("media_url_app", room.live ? url : "")
                .put("pushMediaUrl", own && room.live ? url : "")
                .put("showType", room.showType).put("role", room.showType == 1 ? (user == null ? 13 : room.role(user.uid)) : own ? 1 : 0)
                .put("notice", room.title == null ? "" : room.title).putOpt("wishList", FeaturesEndpoints.wishesOf(store, room.anchorUid)).put("playBoxCodes", games).put("treasureBoxes", boxes).put("unlockEmojiCategory", emojiCategories)
                .put("shall_serv_ip", "127.0.0.1").put("shall_serv_port", ChatEndpoints.xmppOf(store).port()));
    }

    /**
     * The room's function panel items again (after a role change, or when the room is told to
     * reload them): as the room's info gives them, every item of the treasureBoxes table, for any
     * role and showType.
     */
    static String treasureBoxes(Store store, ApiServer.Request r) throws Exception {
        if (store.rooms.get(roomId(r)) == null) return ApiServer.reply(NO_ROOM, "房间不存在", null);
        JSONArray boxes = new JSONArray();
        for (Map<String, Object> box : store.resources.getOrDefault("treasureBoxes", List.of())) boxes.put(box.get("id"));
        return ApiServer.ok(new JSONObject().put("entities", boxes));
    }

    /**
     * Enters the room: the user joins its audience. The reply is the user's place in it (role 1
     * for its anchor, 0 for a viewer; relation to the anchor: 2 the user follows the anchor, 1 the
     * anchor follows the user, 3 both; balance) and
     * the anchor, with the stamp running on the anchor (stamp_url, stamp_time its seconds left).
     */
    static String enter(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        int roomid = roomId(r);
        Store.Room room;
        Store.User anchor;
        synchronized (store) {
            room = store.rooms.get(roomid);
            if (room == null) {
                return ApiServer.reply(NO_ROOM, "房间不存在", null);
            }
            if (user != null && kickedOf(room).contains(user.uid)) {
                return ApiServer.reply(KICKED, "你已被踢出该房间", null);
            }
            if (user != null) {
                room.audience.add(user.uid);
                user.roomsEntered.put(roomid, System.currentTimeMillis()); // the user's viewing history
            }
            anchor = store.users.get(room.anchorUid);
        }
        boolean own = user != null && user.uid == room.anchorUid;
        JSONObject anchorJson = new JSONObject().put("uid", room.anchorUid)
                .put("nickname", anchor == null ? "" : anchor.nickname)
                .put("avatar", anchor == null ? "" : anchor.avatar)
                .put("media_url", room.live ? "rtmp://127.0.0.1/live/" + streamName(room) : "");
        // the anchor's running stamp
        anchorJson.put("stamp_url", stampImage(room, room.anchorUid)).put("stamp_time", stampLeft(room, room.anchorUid));
        return ApiServer.ok(new JSONObject().put("roomid", roomid).put("liveStatus", room.live ? 1 : 0)
                .put("member_num", String.valueOf(room.audience.size())).put("role", own ? 1 : 0)
                .put("relation", user == null ? 0 : anchor == null ? (user.follows.contains(room.anchorUid) ? 2 : 0) : user.relationTo(anchor))
                .put("money", user == null ? 0 : user.money).put("silent", user != null && quiet(room, user.uid) ? 1 : 0)
                .put("grade", 0).put("has_subscribed", 0)
                .put("visitor_uid", user != null && user.visitor ? user.uid : 0)
                .put("anchor", anchorJson));
    }
}
