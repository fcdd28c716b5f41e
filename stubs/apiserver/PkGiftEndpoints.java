/*
 * Part of the stand-in API server (see ApiServer): gifts and PK matching. The gift catalogue is
 * the server's data; sending a gift debits the sender's balance in the store by price x count x
 * receivers and adds to what each receiver got, and the room's chat tells the room the sender's
 * contribution there today (message 291) and the gift itself (message 209, naming the fly-screen
 * template giftFlying and the gift banner's giftFlipIn of the resource tables messageTemplates and
 * styles; the server's constant flip.in.message.enabled turns the banner on; a gift with an effect
 * also names giftAnimation, whose archive effects/{giftId}.zip is built from the gift, and a gift
 * marked superFly giftFlyingSuper, the super fly line); a balance too small for the send is refused with
 * -300, as the gift panel and the gift screen (serv_*gifts.php) expect; a send from the bag uses up
 * the sender's bag gifts instead. The catalogue is also published as the resource tables the room's
 * gift panel reads (giftCategories, gifts). PK matching keeps the rooms that asked for a random match
 * and pairs them (PkBattles runs the PKs);
 * PK invites (v2/ygames/pkgame/invited/*) go from one anchor's room to another's and wait there for
 * an answer, and an accepted one starts a PK; the invited rooms are kept as the inviter's history, and rooms are found by their
 * anchor's name or id (searchrooms). A PK side's contribution list (v2/ygames/pkgame/{pkId}/{roomId}/contribute) ranks the
 * senders of the gifts sent in that room by their sum, a page at a time. A room's vote (v2/ygames/vote/*) counts each viewer's one choice and tells the room; its record lists the room's ended votes.
 * Avatar frames (v2/userprops/avatarFrame/*): a user wears one of the frames it owns. An audio
 * room's owner gives roles (v2/yrooms/room/manage) and sets the room's notice and background; its
 * owner or a host starts and ends a team PK between its seats (v2/yrooms/audio/{id}/pk), whose
 * rounds the room's record lists, and the room says whether its hat game is on.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PkGiftEndpoints {

    /** One gift of the catalogue. */
    static final class Gift {
        final int id;
        final String name;
        final int price;
        final String tag;
        /** Whether the gift plays an effect in the room (its archive: effects/{id}.zip). */
        final boolean effect;
        /** Whether the gift's sending also flies across the screen as the super fly line. */
        final boolean superFly;

        Gift(int id, String name, int price, String tag) {
            this(id, name, price, tag, false, false);
        }

        Gift(int id, String name, int price, String tag, boolean effect, boolean superFly) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.tag = tag;
            this.effect = effect;
            this.superFly = superFly;
        }
    }

    /** The status code of a send refused for a short balance. */
    static final int SHORT_BALANCE = -300;

    private final Store store;
    private ApiServer server;
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final Map<Integer, Long> received = new ConcurrentHashMap<>();
    private final Set<Integer> matchQueue = new LinkedHashSet<>();
    /** The rooms in the random multi-PK match, with when each joined. */
    private final Map<Integer, Long> multiMatchQueue = new LinkedHashMap<>();

    private static final Map<ApiServer, PkGiftEndpoints> ON = new WeakHashMap<>();

    private PkGiftEndpoints(Store store) {
        this.store = store;
        this.battles = new PkBattles(store);
    }

    /** The PKs under way between rooms, started by pkOperate and match. */
    private final PkBattles battles;

    /** How long a PK minute lasts on this server, in ms (a minute unless set). */
    public void setPkMinuteMillis(long ms) {
        battles.minuteMillis = ms;
    }

    /** The id of the PK the room is in, or 0. */
    public int pkOf(int roomId) {
        synchronized (battles) {
            PkBattles.Pk pk = battles.byRoom.get(roomId);
            return pk == null ? 0 : pk.id;
        }
    }

    /** The gift and PK state of a server that registered these endpoints. */
    public static synchronized PkGiftEndpoints of(ApiServer server) {
        return ON.get(server);
    }

    static synchronized void register(ApiServer server) {
        PkGiftEndpoints e = new PkGiftEndpoints(server.store);
        ON.put(server, e);
        e.gifts.put(1, new Gift(1, "玫瑰", 1, "default"));
        e.gifts.put(2, new Gift(2, "棒棒糖", 10, "default"));
        e.gifts.put(3, new Gift(3, "跑车", 1000, "luxury"));
        e.gifts.put(4, new Gift(4, "城堡", 5000, "luxury", true, true));
        e.server = server;
        // The PK's top user may pick the losing side's punishment gift, within 15 s, from these gifts.
        List<Map<String, Object>> constants = server.store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        constants.add(Map.of("key", "pk.first.user.choose.enable", "value", "1"));
        constants.add(Map.of("key", "pk.first.user.choose.seconds", "value", "15"));
        constants.add(Map.of("key", "pk.punish.gift.ids", "value", PUNISH_GIFT_IDS));
        server.store.resourceVersion++;
        server.route("v2/yrooms/*/userSendGift", e::sendGift)
                .route("v2/yrooms/*/delight", e::roomGifts)
                .route("v2/ygames/pkgame/applyMatch", r -> e.match(r, true))
                .route("v2/ygames/pkgame/cancelMatch", r -> e.match(r, false))
                .route("v2/ygames/pkgame/multipk/operate", e::multiMatch)
                .route("v2/ygames/pkgame/invited/display", e::pkDisplay)
                .route("v2/ygames/pkgame/invited/recommend", e::pkRecommend)
                .route("games/pkgame/*/punishGift/*", e::punishGift)
                .route("v2/ygames/pkgame/invited/operate", e::pkOperate)
                .route("v2/ygames/pkgame/invited/history", e::pkInvitedHistory)
                .route("v2/ygames/pkgame/searchrooms", e::pkSearchRooms)
                .route("v2/ygames/pkgame/*/*/contribute", e::pkContribute)
                .route("serv_getsysgifts.php", e::systemGifts)
                .route("serv_givegifts.php", e::giveGifts)
                .route("v2/users/userCoupons", e::coupons)
                .route("v2/yrooms/bag", e::bag)
                .route("v2/yrooms/giftverify/rooms/*/gifts/*", e::verifyGift)
                .route("v2/ygames/vote/display/*", e::voteDisplay)
                .route("v2/ygames/vote/join", e::voteJoin)
                .route("v2/ygames/vote/record/*", e::voteRecords)
                .route("v2/userprops/avatarFrame/avatar/frameCategory", e::frameCategories)
                .route("v2/userprops/avatarFrame/*/avatar/frame", e::frames)
                .route("v2/userprops/avatarFrame/change/avatar/frame", e::changeFrame)
                .route("v2/yrooms/room/manage", e::manageRoom)
                .route("v2/yrooms/audio/*/pk", e::teamPk)
                .route("v2/yrooms/audio/*/pk/record", e::teamPkRecords)
                .route("v2/yrooms/audio/*/hatGame/status", e::hatGameStatus)
                .route("v2/yrooms/anchor/room/setting", e::roomSetting)
                .route("v2/yrooms/*/anchor/room/setting", r -> e.roomSettings(server, r))
                .route("effects/*", e::effectArchive);
        e.publishCatalogue();
        e.publishTemplates();
    }

    /**
     * An audio room's roles (Store.Room.roles): its owner makes a user its host (type 1) or takes it
     * back (3); the owner or a host makes a plain user a manager (2) or takes it back (4). The user's
     * room screens hear their new role (message 411).
     */
    private String manageRoom(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject data = r.data();
        Store.Room room = store.rooms.get(data.optInt("roomId"));
        if (room == null) return ApiServer.reply(-1, "房间不存在", null);
        int type = data.optInt("type");
        int target = data.optInt("targetUid");
        int mine = room.role(user.uid);
        int theirs = room.role(target);
        if (type < 1 || type > 4) return ApiServer.reply(-1, "不支持的操作", null);
        if (mine > (type % 2 == 1 ? 10 : 11)) return ApiServer.reply(-1, "没有权限", null);
        boolean holds = type == 1 ? theirs > 11 : type == 2 ? theirs == 13 : theirs == (type == 3 ? 11 : 12);
        if (!holds) return ApiServer.reply(-1, "该用户的身份已变更", null);
        if (type > 2) room.roles.remove(target);
        else room.roles.put(target, type == 1 ? 11 : 12);
        ChatEndpoints.xmppOf(store).toUser(String.valueOf(target), new JSONObject().put("type", 411)
                .put("roomid", room.roomid).put("role", room.role(target)).toString());
        return ApiServer.reply(0, "操作成功", null);
    }

    /** An audio room's team PK under way: when it started and ends (ms). */
    static final class TeamPk {
        final long startedAt = System.currentTimeMillis();
        final long endsAt;

        TeamPk(int minutes) {
            endsAt = startedAt + minutes * 60_000L;
        }
    }

    /** The team PK under way in each audio room. */
    private final Map<Integer, TeamPk> teamPks = new LinkedHashMap<>();
    /** Each audio room's finished team PKs, the earliest first: score0 (red), score1 (blue), winGroup (1 red, 2 blue, 0 a draw). */
    private final Map<Integer, List<int[]>> teamPkRecords = new LinkedHashMap<>();
    /** The audio rooms whose hat game is on (the room's mic view then shows its rule). */
    public final Set<Integer> hatGames = ConcurrentHashMap.newKeySet();

    /**
     * An audio room's team PK: its owner or a host starts one of the given minutes (POST), and
     * ends it (DELETE). The red team is seats 1 to 4, the blue 5 to 8; a team's score is the coins
     * of the gifts its seated users received in the room since the PK started. The room hears the
     * start (voice-room message 410, subType 52: status 0, the scores, the seconds left) and the
     * end (subType 53, status 2); an ended PK is kept in the room's record.
     */
    private synchronized String teamPk(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        Store.Room room = store.rooms.get(LiveroomMediaEndpoints.audioRoomId(r));
        if (room == null) return ApiServer.reply(-1, "房间不存在", null);
        if (room.role(user.uid) > 11) return ApiServer.reply(-1, "没有权限", null);
        TeamPk running = runningTeamPk(room);
        JSONObject message = new JSONObject().put("type", 410).put("roomid", room.roomid);
        if ("DELETE".equals(r.method)) {
            if (running == null) return ApiServer.reply(-1, "当前没有PK", null);
            int[] scores = finishTeamPk(room, running);
            message.put("subType", 53).put("status", 2).put("scores", new JSONArray().put(scores[0]).put(scores[1]));
        } else {
            int minutes = r.data().optInt("minutes");
            if (minutes <= 0) return ApiServer.reply(-1, "请选择PK时长", null);
            if (running != null) return ApiServer.reply(-1, "PK进行中", null);
            teamPks.put(room.roomid, new TeamPk(minutes));
            message.put("subType", 52).put("status", 0).put("scores", new JSONArray().put(0).put(0)).put("pkRestSecond", minutes * 60);
        }
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid), message.toString());
        return ApiServer.ok(null);
    }

    /** The room's team PK under way, or null; one whose time ran out is ended and recorded. */
    private TeamPk runningTeamPk(Store.Room room) {
        TeamPk pk = teamPks.get(room.roomid);
        if (pk != null && System.currentTimeMillis() >= pk.endsAt) {
            finishTeamPk(room, pk);
            return null;
        }
        return pk;
    }

    /** Ends the room's team PK and records it: the two teams' scores and the winner. */
    private int[] finishTeamPk(Store.Room room, TeamPk pk) {
        teamPks.remove(room.roomid);
        Map<Integer, Integer> seated;
        LiveroomMediaEndpoints.Seats seats = LiveroomMediaEndpoints.seatsOf(room);
        synchronized (seats) {
            seated = new java.util.HashMap<>(seats.taken);
        }
        int[] scores = new int[2];
        for (Map.Entry<Integer, Integer> seat : seated.entrySet()) {
            for (Store.GiftRecord g : store.gifts) {
                if (g.roomid == room.roomid && g.toUid == seat.getValue() && g.time >= pk.startedAt && g.time <= pk.endsAt) {
                    scores[seat.getKey() <= 4 ? 0 : 1] += (int) g.coins;
                }
            }
        }
        teamPkRecords.computeIfAbsent(room.roomid, k -> new java.util.ArrayList<>())
                .add(new int[]{scores[0], scores[1], scores[0] > scores[1] ? 1 : scores[1] > scores[0] ? 2 : 0});
        return scores;
    }

    /** An audio room's finished team PKs, the latest first, each with its round number (index). */
    private synchronized String teamPkRecords(ApiServer.Request r) throws Exception {
        Store.Room room = store.rooms.get(LiveroomMediaEndpoints.audioRoomId(r));
        if (room == null) return ApiServer.reply(-1, "房间不存在", null);
        runningTeamPk(room);
        List<int[]> records = teamPkRecords.getOrDefault(room.roomid, List.of());
        JSONArray list = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            int[] record = records.get(i);
            list.put(new JSONObject().put("index", i + 1).put("roomId", room.roomid).put("score0", record[0])
                    .put("score1", record[1]).put("winGroup", record[2]));
        }
        return ApiServer.ok(new JSONObject().put("entities", list));
    }

    /** Whether an audio room's hat game is on (enable 1) or not (0). */
    private String hatGameStatus(ApiServer.Request r) throws Exception {
        Store.Room room = store.rooms.get(LiveroomMediaEndpoints.audioRoomId(r));
        if (room == null) return ApiServer.reply(-1, "房间不存在", null);
        return ApiServer.ok(new JSONObject().put("enable", hatGames.contains(room.roomid) ? 1 : 0));
    }

    /** The backgrounds an audio room's owner may pick from: name, file on this server. */
    static final String[][] ROOM_BACKGROUNDS = {{"星空", "bg/stars.png"}, {"森林", "bg/forest.png"}, {"海边", "bg/sea.png"}};
    /** Each audio room's background (its URL), as its owner saved it. */
    private final Map<Integer, String> backgrounds = new ConcurrentHashMap<>();

    /**
     * An audio room's owner sets its notice, kept as the room's title (initialRooms gives it as the
     * notice), or its background, one of ROOM_BACKGROUNDS.
     */
    private String roomSetting(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject data = r.data();
        Store.Room room = store.rooms.get(data.optInt("roomId"));
        if (room == null) return ApiServer.reply(-1, "房间不存在", null);
        if (room.anchorUid != user.uid) return ApiServer.reply(-1, "只有房主可以设置房间", null);
        if (!data.has("notice") && !data.has("roomBgUrl")) return ApiServer.reply(-1, "不支持的设置", null);
        String background = data.optString("roomBgUrl");
        boolean offered = false;
        for (String[] b : ROOM_BACKGROUNDS) offered |= background.endsWith("/" + b[1]);
        if (data.has("roomBgUrl") && !offered) return ApiServer.reply(-1, "没有这个背景", null);
        if (data.has("roomBgUrl")) backgrounds.put(room.roomid, background);
        if (data.has("notice")) room.title = data.optString("notice");
        return ApiServer.reply(0, "设置成功", null);
    }

    /** An audio room's settings: its background and notice, and the backgrounds to pick from, the room's marked. */
    private String roomSettings(ApiServer server, ApiServer.Request r) throws Exception {
        Store.Room room = store.rooms.get(LiveroomEndpoints.roomId(r));
        if (room == null) return ApiServer.reply(-1, "房间不存在", null);
        String current = backgrounds.getOrDefault(room.roomid, "");
        JSONArray offered = new JSONArray();
        for (String[] b : ROOM_BACKGROUNDS) {
            String url = server.url() + "/" + b[1];
            offered.put(new JSONObject().put("name", b[0]).put("url", url).put("selected", url.equals(current) ? 1 : 0));
        }
        return ApiServer.ok(new JSONObject().put("roomBgUrl", current).put("notice", room.title == null ? "" : room.title)
                .put("systemRoomBgs", offered));
    }

    /** The gifts in each user's bag: gift id to how many. */
    private final Map<Integer, Map<Integer, Integer>> bags = new ConcurrentHashMap<>();
    /** Each user's coupons, as the rows the panel's prop tab reads (couponId, name, num, expireTime, ...). */
    public final Map<Integer, List<Map<String, Object>>> coupons = new ConcurrentHashMap<>();

    /** A user's bag, gift id to how many. */
    public Map<Integer, Integer> bag(int uid) {
        return bags.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    /** The catalogue as the resource tables giftCategories and gifts (one category a tag). */
    private void publishCatalogue() {
        List<Map<String, Object>> categories = new CopyOnWriteArrayList<>();
        List<Map<String, Object>> rows = new CopyOnWriteArrayList<>();
        Map<String, Integer> tags = new LinkedHashMap<>();
        for (Gift g : gifts.values()) {
            Integer category = tags.get(g.tag);
            if (category == null) {
                tags.put(g.tag, category = tags.size() + 1);
                categories.add(Map.of("categoryId", category, "name", g.tag.equals("default") ? "礼物" : "豪华",
                        "status", 1, "displayOrder", String.valueOf(category)));
            }
            rows.add(Map.of("giftid", String.valueOf(g.id), "name", g.name, "price", String.valueOf(g.price),
                    "category", category, "status", 1, "displayOrder", String.valueOf(g.id)));
        }
        store.resources.put("giftCategories", categories);
        store.resources.put("gifts", rows);
        // the count list of a send (giftTemplatesNew: gifttpl_id, count, note)
        List<Map<String, Object>> templates = new CopyOnWriteArrayList<>();
        Object[][] counts = {{1, 1, "一心一意"}, {2, 10, "十全十美"}, {3, 66, "六六大顺"}, {4, 188, "要抱抱"}, {5, 520, "我爱你"}};
        for (Object[] t : counts) templates.add(Map.of("gifttpl_id", t[0], "count", t[1], "note", t[2]));
        store.resources.put("giftTemplatesNew", templates);
        store.resourceVersion++;
    }

    private String coupons(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        return ApiServer.ok(new JSONObject().put("entities", new JSONArray(coupons.getOrDefault(user.uid, List.of()))));
    }

    /** Read by HttpClient2: the caller's balance and the gifts in its bag. */
    private String bag(ApiServer.Request r) {
        Store.User user = r.user(store);
        if (user == null) return AccountEndpoints.dataAnswer(111, "登录已过期，请重新登录", null);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Map.Entry<Integer, Integer> e : bag(user.uid).entrySet()) {
            if (e.getValue() <= 0) continue;
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("giftid", e.getKey());
            row.addProperty("gift_num", e.getValue());
            list.add(row);
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        data.addProperty("money", user.money);
        data.add("bag", list);
        return AccountEndpoints.dataAnswer(0, "", data);
    }

    /** Read by HttpClient2: a gift may be sent in a room when the room is live and the gift exists. */
    private String verifyGift(ApiServer.Request r) {
        String[] parts = r.path.split("/");
        Store.Room room = store.rooms.get(Integer.parseInt(parts[4]));
        if (room == null || !room.live) return AccountEndpoints.dataAnswer(-1, "该主播不在直播", null);
        if (!gifts.containsKey(Integer.parseInt(parts[6]))) return AccountEndpoints.dataAnswer(-2, "礼物不存在", null);
        return AccountEndpoints.dataAnswer(0, "", null);
    }

    /** What a user has received in gifts, in money. */
    public long received(int uid) {
        return received.getOrDefault(uid, 0L);
    }

    public synchronized boolean isMatching(int roomId) {
        return matchQueue.contains(roomId) || multiMatchQueue.containsKey(roomId);
    }

    private static int roomId(ApiServer.Request r) {
        return Integer.parseInt(r.path.split("/")[2]);
    }

    private String sendGift(ApiServer.Request r) throws Exception {
        Store.User sender = r.user(store);
        if (sender == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject d = r.data();
        Gift gift = gifts.get(d.optInt("giftId"));
        if (gift == null) return ApiServer.reply(-2, "礼物不存在", null);
        int count = Math.max(1, d.optInt("giftNum", 1));
        Object list = d.opt("receiveUserList");
        JSONArray receivers = list instanceof JSONArray ? (JSONArray) list
                : list == null ? new JSONArray() : new JSONArray(list.toString());
        if (receivers.length() == 0) return ApiServer.reply(-3, "请选择收礼人", null);
        long cost = (long) gift.price * count * receivers.length();
        synchronized (store) {
            if (d.optBoolean("fromBag")) {
                Map<Integer, Integer> bag = bag(sender.uid);
                int left = bag.getOrDefault(gift.id, 0) - count * receivers.length();
                if (left < 0) return ApiServer.reply(-301, "背包礼物数量不足", null);
                bag.put(gift.id, left);
            } else {
                if (sender.money < cost) return ApiServer.reply(SHORT_BALANCE, "余额不足，请充值", null);
                sender.money -= cost;
            }
        }
        for (int i = 0; i < receivers.length(); i++) {
            received.merge(receivers.getInt(i), (long) gift.price * count, Long::sum);
            Store.GiftRecord record = new Store.GiftRecord(sender.uid, receivers.getInt(i), roomId(r), (long) gift.price * count, System.currentTimeMillis());
            record.giftId = gift.id;
            record.count = count;
            store.gifts.add(record);
        }
        battles.gift(roomId(r), (long) gift.price * count * receivers.length()); // the scores of the room's PK
        // the room's chat tells the room the sender's contribution there today (message 291)
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long day = 0;
        for (Store.GiftRecord g : store.gifts) {
            if (g.fromUid == sender.uid && g.roomid == roomId(r) && g.time >= today) day += g.coins;
        }
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(roomId(r)), new JSONObject().put("type", 291)
                .put("uid", sender.uid).put("roomid", roomId(r)).put("day_contribute", day).toString());
        for (int i = 0; i < receivers.length(); i++) announceGift(roomId(r), sender, receivers.getInt(i), gift, count);
        for (int i = 0; i < receivers.length(); i++) FeaturesEndpoints.wishGift(store, sender.uid, receivers.getInt(i), gift.id, count); // the receiver's wish of this gift
        return ApiServer.ok(new JSONObject().put("money", sender.money).put("roomId", roomId(r)));
    }

    /**
     * One side of a PK: the senders of the gifts sent in its room since the PK started (for a PK
     * this server did not start, all of the room's gifts), each with the coins it sent, most
     * first; startIndex and count page it.
     */
    private String pkContribute(ApiServer.Request r) throws Exception {
        int room = Integer.parseInt(r.path.split("/")[4]);
        PkBattles.Pk pk;
        synchronized (battles) {
            pk = battles.byId.get(Integer.parseInt(r.path.split("/")[3]));
        }
        List<Map.Entry<Integer, Long>> ranked;
        if (pk != null && (pk.rooms[0] == room || pk.rooms[1] == room)) {
            ranked = battles.senders(pk, room); // already most first
        } else {
            Map<Integer, Long> sums = new LinkedHashMap<>();
            for (Store.GiftRecord g : store.gifts) {
                if (g.roomid == room) sums.merge(g.fromUid, g.coins, Long::sum);
            }
            ranked = new java.util.ArrayList<>(sums.entrySet());
            ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        }
        JSONObject d = r.data();
        int start = Math.max(0, d.optInt("startIndex"));
        int end = Math.min(ranked.size(), start + d.optInt("count", 20));
        JSONArray infos = new JSONArray();
        for (int i = start; i < end; i++) {
            Store.User u = store.users.get(ranked.get(i).getKey());
            infos.put(new JSONObject().put("nickname", u == null ? "" : u.nickname).put("avatar", u == null ? "" : u.avatar)
                    .put("contribute", ranked.get(i).getValue()));
        }
        return ApiServer.ok(new JSONObject().put("contributeInfos", infos));
    }

    /** A room's vote: its options' counts, each voter's votes, open until endsAt. */
    static final class Vote {
        final int id;
        final int roomId;
        final String title;
        final int ratio;
        long endsAt;
        final String[] options;
        final int[] counts;
        /** Per option: voter uid to votes. */
        final Map<Integer, Integer>[] voters;

        @SuppressWarnings("unchecked")
        Vote(int id, int roomId, String title, int ratio, int seconds, String[] options) {
            this.id = id;
            this.roomId = roomId;
            this.title = title;
            this.ratio = ratio;
            this.endsAt = System.currentTimeMillis() + seconds * 1000L;
            this.options = options;
            this.counts = new int[options.length];
            this.voters = new Map[options.length];
            for (int i = 0; i < options.length; i++) voters[i] = new ConcurrentHashMap<>();
        }

        long secondsLeft() {
            return Math.max(0, (endsAt - System.currentTimeMillis()) / 1000);
        }

        /** An option's id: the vote's id times 10 plus its place. */
        int itemId(int i) {
            return id * 10 + i + 1;
        }

        boolean voted(int uid) {
            for (Map<Integer, Integer> m : voters) if (m.containsKey(uid)) return true;
            return false;
        }

        /** As VoteBean reads it, for the user asking. */
        com.google.gson.JsonObject json(int uid) {
            com.google.gson.JsonObject v = new com.google.gson.JsonObject();
            v.addProperty("id", id);
            v.addProperty("roomId", roomId);
            v.addProperty("title", title);
            v.addProperty("ratio", ratio);
            v.addProperty("expire", secondsLeft());
            v.addProperty("canVote", secondsLeft() > 0 && !voted(uid));
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (int i = 0; i < options.length; i++) {
                com.google.gson.JsonObject item = new com.google.gson.JsonObject();
                item.addProperty("id", itemId(i));
                item.addProperty("voteId", id);
                item.addProperty("text", options[i]);
                item.addProperty("num", counts[i]);
                item.add("userVoteMap", new com.google.gson.Gson().toJsonTree(voters[i]));
                items.add(item);
            }
            v.add("items", items);
            return v;
        }
    }

    private final Map<Integer, Vote> votes = new LinkedHashMap<>();

    /**
     * The anchor's side (no app screen opens a vote): a vote in the room with these options,
     * seconds long, each voter's choice worth ratio votes; the room's chat hears it start (240/1).
     */
    public synchronized int startVote(int roomId, String title, int ratio, int seconds, String... options) throws Exception {
        Vote vote = new Vote(votes.size() + 1, roomId, title, ratio, seconds, options);
        votes.put(vote.id, vote);
        toRoom(roomId, 1, 0, new JSONObject(vote.json(0).toString()));
        return vote.id;
    }

    /** The anchor's side: the vote closes now and the room hears its result (240/4). */
    public synchronized void endVote(int id) throws Exception {
        Vote vote = votes.get(id);
        vote.endsAt = System.currentTimeMillis();
        toRoom(vote.roomId, 4, 0, new JSONObject(vote.json(0).toString()));
    }

    private void toRoom(int roomId, int subtype, int uid, JSONObject data) throws Exception {
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(roomId), new JSONObject().put("type", 240).put("subtype", subtype)
                .put("roomid", roomId).put("uid", uid).put("dataJson", data.toString()).toString());
    }

    /** Read by HttpClient2: the vote as the caller sees it. */
    private synchronized String voteDisplay(ApiServer.Request r) {
        Store.User user = r.user(store);
        if (user == null) return AccountEndpoints.dataAnswer(111, "登录已过期，请重新登录", null);
        Vote vote = votes.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
        if (vote == null) return AccountEndpoints.dataAnswer(-1, "投票不存在", null);
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(vote.json(user.uid));
        data.add("entities", list);
        return AccountEndpoints.dataAnswer(0, "", data);
    }

    /** Read by HttpClient2: one choice a voter while the vote is open; the room hears the new count (240/3). */
    private synchronized String voteJoin(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return AccountEndpoints.dataAnswer(111, "登录已过期，请重新登录", null);
        JSONObject d = r.data();
        Vote vote = votes.get(d.optInt("voteId"));
        int i = vote == null ? -1 : d.optInt("itemId") - vote.id * 10 - 1;
        if (vote == null || i < 0 || i >= vote.options.length) return AccountEndpoints.dataAnswer(-1, "投票不存在", null);
        if (vote.secondsLeft() <= 0) return AccountEndpoints.dataAnswer(-2, "本轮投票已结束", null);
        if (vote.voted(user.uid)) return AccountEndpoints.dataAnswer(-3, "每名用户只能投一个选项", null);
        vote.counts[i] += vote.ratio;
        vote.voters[i].put(user.uid, vote.ratio);
        toRoom(vote.roomId, 3, user.uid, new JSONObject().put("id", vote.id).put("itemId", vote.itemId(i))
                .put("increaseNum", vote.ratio).put("totalNum", vote.counts[i]).put("userNum", vote.ratio));
        return AccountEndpoints.dataAnswer(0, "", null);
    }

    /**
     * Read by HttpClient2: the room's ended votes, the latest ended first, each with its end
     * (endDateline, in seconds) and, per option, the caller's own votes (ownNum).
     */
    private synchronized String voteRecords(ApiServer.Request r) {
        Store.User user = r.user(store);
        if (user == null) return AccountEndpoints.dataAnswer(111, "登录已过期，请重新登录", null);
        int room = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1));
        List<Vote> ended = new java.util.ArrayList<>();
        for (Vote vote : votes.values()) if (vote.roomId == room && vote.secondsLeft() <= 0) ended.add(vote);
        ended.sort((a, b) -> Long.compare(b.endsAt, a.endsAt));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Vote vote : ended) {
            com.google.gson.JsonObject v = vote.json(user.uid);
            v.addProperty("endDateline", vote.endsAt / 1000);
            com.google.gson.JsonArray items = v.getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                items.get(i).getAsJsonObject().addProperty("ownNum", vote.voters[i].getOrDefault(user.uid, 0));
            }
            list.add(v);
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        data.add("entities", list);
        return AccountEndpoints.dataAnswer(0, "", data);
    }

    /** The avatar frames: id, name, series (sub-category) id, series name. */
    static final Object[][] FRAMES = {{501, "星光", 1, "星光系列"}, {502, "月影", 2, "月影系列"}};
    /** The frames each user owns; the one worn, by user. */
    public final Map<Integer, Set<Integer>> ownedFrames = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> wornFrame = new ConcurrentHashMap<>();

    /** The worn frame of a user, 0 for none. */
    public int wornFrame(int uid) {
        return wornFrame.getOrDefault(uid, 0);
    }

    /** Read by HttpClient2: one category of the frames' series each. */
    private String frameCategories(ApiServer.Request r) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Object[] f : FRAMES) {
            com.google.gson.JsonObject c = new com.google.gson.JsonObject();
            c.addProperty("category", 13);
            c.addProperty("categoryName", "头像框");
            c.addProperty("id", (Integer) f[2]);
            c.addProperty("status", 1);
            c.addProperty("subCategory", (Integer) f[2]);
            c.addProperty("subCategoryName", (String) f[3]);
            list.add(c);
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        data.add("entities", list);
        return AccountEndpoints.dataAnswer(0, "", data);
    }

    /** Read by HttpClient2: the frames as the user in the path has them (0 not owned, 1 owned, 2 worn). */
    private String frames(ApiServer.Request r) {
        int uid = Integer.parseInt(r.path.split("/")[3]);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Object[] f : FRAMES) {
            int id = (Integer) f[0];
            com.google.gson.JsonObject frame = new com.google.gson.JsonObject();
            frame.addProperty("adminPropId", id);
            frame.addProperty("category", 13);
            frame.addProperty("subCategory", (Integer) f[2]);
            frame.addProperty("name", (String) f[1]);
            frame.addProperty("note", "活动获得");
            frame.addProperty("duration", 30);
            frame.addProperty("status", wornFrame(uid) == id ? 2 : ownedFrames.getOrDefault(uid, Set.of()).contains(id) ? 1 : 0);
            frame.addProperty("uid", uid);
            list.add(frame);
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        data.add("entities", list);
        return AccountEndpoints.dataAnswer(0, "", data);
    }

    /** Read by HttpClient2: status 0 wears an owned frame, 1 takes it off. */
    private String changeFrame(ApiServer.Request r) {
        Store.User user = r.user(store);
        if (user == null) return AccountEndpoints.dataAnswer(111, "登录已过期，请重新登录", null);
        JSONObject d = r.data();
        int id = d.optInt("adminPropId");
        if (!ownedFrames.getOrDefault(user.uid, Set.of()).contains(id)) return AccountEndpoints.dataAnswer(-1, "未拥有该头像框", null);
        if (d.optInt("status") == 0) wornFrame.put(user.uid, id); else wornFrame.remove(user.uid, id);
        return AccountEndpoints.dataAnswer(0, "", null);
    }

    /** A PK invite from one anchor's room to another's: 0 waiting for an answer, 1 accepted. */
    static final class Invite {
        final int fromRoom;
        final int toRoom;
        final int minutes;
        long sentAt = System.currentTimeMillis();
        int status;
        /** The pkTypeCode it was sent with: 3 a 1v1 PK, 4 the invited multi-PK. */
        int pkType = 3;

        Invite(int fromRoom, int toRoom, int minutes) {
            this.fromRoom = fromRoom;
            this.toRoom = toRoom;
            this.minutes = minutes;
        }
    }

    /** How long an invite waits for its answer. */
    static final int INVITE_SECONDS = 30;
    /** How many rooms a random multi-PK takes. */
    static final int MULTI_ROOMS = 4;
    /** How long a random multi-PK match looks for rooms. */
    static final int MULTI_MATCH_SECONDS = 30;
    /** The PK durations an anchor may choose, in minutes. */
    static final String PK_MINUTES = "5,10";
    /** The open invites, by the invited room. */
    private final Map<Integer, Invite> invites = new LinkedHashMap<>();

    /** The open invite to a room, or null. */
    public synchronized Invite inviteTo(int roomId) {
        Invite invite = invites.get(roomId);
        if (invite != null && invite.status == 0 && System.currentTimeMillis() - invite.sentAt > INVITE_SECONDS * 1000L) {
            invites.remove(roomId);
            return null;
        }
        return invite;
    }

    /** The PKs a room took part in, either side: accepted invites not started yet and the 1v1 PKs the server ran. */
    synchronized List<Invite> pksOf(int roomId) {
        List<Invite> pks = new java.util.ArrayList<>();
        for (Invite in : invites.values()) if (in.status == 1 && (in.fromRoom == roomId || in.toRoom == roomId)) pks.add(in);
        // and the 1v1 PKs the server ran for the room (a started PK's accepted invite is gone)
        synchronized (battles) {
            for (PkBattles.Pk pk : battles.byId.values()) {
                if (pk.rooms.length != 2 || (pk.rooms[0] != roomId && pk.rooms[1] != roomId)) continue;
                Invite ran = new Invite(pk.rooms[0], pk.rooms[1], pk.minutes);
                ran.sentAt = pk.startedAt;
                pks.add(ran);
            }
        }
        return pks;
    }

    public int inviteStatus(int roomId) {
        Invite invite = inviteTo(roomId);
        return invite == null ? -1 : invite.status;
    }

    private JSONObject roomJson(int roomId) throws Exception {
        Store.Room room = store.rooms.get(roomId);
        Store.User anchor = room == null ? null : store.users.get(room.anchorUid);
        return new JSONObject().put("roomId", roomId).put("nickName", anchor == null ? "" : anchor.nickname)
                .put("avatar", anchor == null ? "" : anchor.avatar).put("anchorLevelUrl", "")
                .put("liveStatus", room != null && room.live ? 1 : 0);
    }

    /**
     * The caller's PK state, read when the anchor opens the PK panel, with its anchor's PK figures
     * (pkGrade, pkPower, winTimes): its PK under way (status 1 running, 6 in its show time; both
     * rooms listed), else an invite to its room (its sender as roomOwner), else its random multi-PK match (type 6, status 201: the seconds left
     * and the rooms matched so far), else its invited multi-PK once every invited room accepted
     * (pkType 4, status 1: the rooms, fromRoomIds its team, toRoomIds the rest), else the rooms it
     * has invited (the pkType of the latest invite), else nothing under way.
     */
    private synchronized String pkDisplay(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        int room = user.uid;
        JSONObject data = new JSONObject().put("roomId", room).put("recommendStatus", recommendStatus.getOrDefault(room, 1))
                .put("gameConf", new JSONObject().put("timeStr", PK_MINUTES));
        synchronized (battles) {
            int[] figures = battles.figures(room);
            data.put("pkGrade", figures[1]).put("pkPower", figures[2]).put("winTimes", figures[0]);
            PkBattles.Pk pk = battles.byRoom.get(room);
            if (pk != null) {
                JSONArray rooms = new JSONArray();
                for (int side : pk.rooms) rooms.put(roomJson(side).put("winTimes", battles.figures(side)[0]).put("status", pk.status));
                return ApiServer.ok(data.put("pkId", pk.id).put("pkType", pk.pkType).put("status", pk.status)
                        .put("time", pk.minutes).put("pkRoomList", rooms));
            }
        }
        Invite in = inviteTo(room);
        if (in != null) {
            long left = INVITE_SECONDS - (System.currentTimeMillis() - in.sentAt) / 1000;
            return ApiServer.ok(data.put("pkId", in.fromRoom).put("pkType", in.pkType).put("status", 0).put("time", in.minutes)
                    .put("roomOwner", roomJson(in.fromRoom).put("pkId", in.fromRoom).put("pkType", in.pkType)
                            .put("status", in.status).put("validSeconds", left).put("time", in.minutes)));
        }
        Long joined = multiMatchQueue.get(room);
        long matchLeft = joined == null ? 0 : MULTI_MATCH_SECONDS - (System.currentTimeMillis() - joined) / 1000;
        if (joined != null && matchLeft <= 0) multiMatchQueue.remove(room);
        if (matchLeft > 0) {
            JSONArray matched = new JSONArray();
            for (int other : multiMatchQueue.keySet()) matched.put(roomJson(other).put("status", 1));
            return ApiServer.ok(data.put("pkType", 6).put("status", 201).put("time", matchLeft).put("pkRoomList", matched));
        }
        List<Integer> multi = multiRooms(room);
        if (multi != null && multi.size() > 1) {
            // its invited multi-PK, every invited room in: the rooms, the host's team and the other
            JSONArray rooms = new JSONArray(), from = new JSONArray(), to = new JSONArray();
            List<Integer> side = team(room, multi);
            for (int each : multi) {
                rooms.put(roomJson(each).put("winTimes", battles.figures(each)[0]).put("status", 1));
                (side.contains(each) ? from : to).put(each);
            }
            return ApiServer.ok(data.put("pkId", room).put("pkType", 4).put("status", 1).put("time", multiMinutes(room))
                    .put("pkRoomList", rooms).put("fromRoomIds", from).put("toRoomIds", to));
        }
        JSONArray sent = new JSONArray();
        int sentType = 3;
        for (Invite out : new java.util.ArrayList<>(invites.values())) {
            if (out.fromRoom == room && inviteTo(out.toRoom) == out) {
                sent.put(roomJson(out.toRoom).put("status", out.status));
                sentType = out.pkType;
            }
        }
        if (sent.length() > 0) data.put("pkId", room).put("pkType", sentType).put("status", 0).put("pkRoomList", sent);
        return ApiServer.ok(data);
    }

    /** The rooms of a host's invited multi-PK (pkType 4): the host's, then the invited rooms that accepted; null while one has not answered. */
    private List<Integer> multiRooms(int host) {
        List<Integer> rooms = new java.util.ArrayList<>(List.of(host));
        for (Invite out : new java.util.ArrayList<>(invites.values())) {
            if (out.fromRoom != host || out.pkType != 4 || inviteTo(out.toRoom) != out) continue;
            if (out.status == 0) return null;
            rooms.add(out.toRoom);
        }
        return rooms;
    }

    /** Each host's team in its invited multi-PK (fromRoomIds; the other rooms are toRoomIds), at first the host alone. */
    private final Map<Integer, List<Integer>> teams = new LinkedHashMap<>();

    private List<Integer> team(int host, List<Integer> rooms) {
        List<Integer> side = teams.computeIfAbsent(host, k -> new java.util.ArrayList<>(List.of(host)));
        side.retainAll(rooms);
        return side;
    }

    /** The minutes of a host's multi-PK invites (the first's). */
    private int multiMinutes(int host) {
        for (Invite out : invites.values()) if (out.fromRoom == host && out.pkType == 4) return out.minutes;
        return Integer.parseInt(PK_MINUTES.split(",")[0]);
    }

    /** The gifts a PK's top user may choose as the losing side's punishment (constant pk.punish.gift.ids). */
    static final String PUNISH_GIFT_IDS = "1,2,3";

    /** Each PK's punishment gift as its top user chose it ("0": none). */
    public final Map<Integer, String> punishGifts = new ConcurrentHashMap<>();

    /** games/pkgame/{pkId}/punishGift/{giftId}: the caller's choice, one of PUNISH_GIFT_IDS or "0". */
    private String punishGift(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        String[] parts = r.path.split("/");
        if (!parts[4].equals("0") && !("," + PUNISH_GIFT_IDS + ",").contains("," + parts[4] + ",")) {
            return ApiServer.reply(-1, "惩罚礼物不存在", null);
        }
        punishGifts.put(Integer.parseInt(parts[2]), parts[4]);
        return ApiServer.ok(new JSONObject());
    }

    /** Each room's "recommend me for PK" setting (1 on, 0 off), as its anchor's switch sent it; on until set. */
    public final Map<Integer, Integer> recommendStatus = new ConcurrentHashMap<>();

    /**
     * Live rooms other than the caller's that it may invite, start and count at a time; a request
     * carrying recommendStatus instead sets the caller's room's setting.
     */
    private synchronized String pkRecommend(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject d = r.data();
        if (d.has("recommendStatus")) {
            recommendStatus.put(user.uid, d.optInt("recommendStatus"));
            return ApiServer.ok(new JSONObject().put("recommendStatus", recommendStatus.get(user.uid)));
        }
        int start = d.optInt("start");
        int count = d.optInt("count", 10);
        JSONArray list = new JSONArray();
        int seen = 0;
        boolean more = false;
        for (Store.Room room : store.liveRooms()) {
            if (room.roomid == user.uid) continue;
            if (seen++ < start) continue;
            if (list.length() == count) {
                more = true;
                break;
            }
            list.put(roomJson(room.roomid));
        }
        return ApiServer.ok(new JSONObject().put("pkRoomList", list).put("hasNext", more ? start + count : 0));
    }

    /**
     * The PK invite operations of PkInviteController (operateCode): 1 invites toRoomId (the room
     * hears it, 101), 2 the invited anchor accepts, 3 it refuses (the inviter's room hears either,
     * 102, 103), 4 the inviter withdraws its invites (104 to each invited room). 5 (the start
     * dialog's start button) starts the PK with the room that accepted, for the invite's minutes;
     * 7 starts another round with the same room in the show time, or the PK of the accepted invite,
     * for the minutes sent (time) if any; 6 and 8 end the caller's PK; 9 invites toRoomId, or
     * withdraws the invite to it. In an invited multi-PK (pkTypeCode 4, every invited room in),
     * 9 moves toRoomId between the host's team and the other, and 8 starts the multi-PK (pkType 5).
     */
    private synchronized String pkOperate(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject d = r.data();
        int room = user.uid;
        int code = d.optInt("operateCode");
        PkBattles.Pk running;
        synchronized (battles) {
            running = battles.byRoom.get(room);
        }
        List<Integer> multi = d.optInt("pkTypeCode") == 4 && (code == 8 || code == 9) ? multiRooms(room) : null;
        if (multi != null && multi.size() > 1) {
            // the invited multi-PK's result dialog: 9 moves a room between the two teams, 8 starts it
            List<Integer> side = team(room, multi);
            if (code == 9) {
                Integer to = d.optInt("toRoomId");
                if (!multi.contains(to)) return ApiServer.reply(-1, "参数错误", null);
                if (!side.remove(to)) side.add(to);
                return ApiServer.ok(null);
            }
            if (running != null) return ApiServer.reply(-2, "PK进行中", null);
            List<Integer> order = new java.util.ArrayList<>(side);
            for (int each : multi) if (!order.contains(each)) order.add(each);
            int minutes = multiMinutes(room);
            invites.values().removeIf(out -> out.fromRoom == room);
            teams.remove(room);
            battles.start(5, order.stream().mapToInt(Integer::intValue).toArray(), minutes);
            return ApiServer.ok(null);
        }
        switch (code) {
            case 1:
            case 9: {
                int to = d.optInt("toRoomId");
                Invite open = inviteTo(to);
                if (code == 9 && open != null && open.fromRoom == room) {
                    invites.remove(to);
                    tellInvite(to, 104, room, open);
                    return ApiServer.ok(null);
                }
                Store.Room target = store.rooms.get(to);
                if (target == null || !target.live || to == room) return ApiServer.reply(-1, "该主播不在直播", null);
                if (open != null || pkOf(to) != 0) return ApiServer.reply(-2, "对方正在PK中", null);
                if (running != null) return ApiServer.reply(-2, "PK进行中", null);
                Invite invite = new Invite(room, to, d.optInt("time", 5));
                invite.pkType = d.optInt("pkTypeCode", 3);
                invites.put(to, invite);
                rememberInvite(room, to, d.optInt("pkTypeCode", 3));
                tellInvite(to, 101, room, invite);
                return ApiServer.ok(null);
            }
            case 2:
            case 3: {
                Invite in = inviteTo(room);
                if (in == null) return ApiServer.reply(-3, "邀请已失效", null);
                if (code == 2) in.status = 1; else invites.remove(room);
                tellInvite(in.fromRoom, code == 2 ? 102 : 103, room, in);
                return ApiServer.ok(null);
            }
            case 4:
                for (Invite out : new java.util.ArrayList<>(invites.values())) {
                    if (out.fromRoom == room && invites.remove(out.toRoom) != null) tellInvite(out.toRoom, 104, room, out);
                }
                return ApiServer.ok(null);
            case 5:
            case 7: {
                if (running != null && (code == 5 || running.status == 1)) return ApiServer.reply(-2, "PK进行中", null);
                if (running != null) {
                    battles.end(running);
                    battles.start(running.pkType, running.rooms[0], running.rooms[1], d.optInt("time", running.minutes));
                    return ApiServer.ok(null);
                }
                Invite accepted = null;
                for (Invite out : invites.values()) if (out.fromRoom == room && out.status == 1) accepted = out;
                if (accepted == null) return ApiServer.reply(-3, "对方还未接受邀请", null);
                invites.values().removeIf(out -> out.fromRoom == room);
                battles.start(3, room, accepted.toRoom, d.optInt("time", accepted.minutes));
                return ApiServer.ok(null);
            }
            case 6:
            case 8:
                if (running == null) return ApiServer.reply(-1, "当前没有PK", null);
                battles.end(running);
                return ApiServer.ok(null);
            default:
                return ApiServer.reply(-1, "参数错误", null);
        }
    }

    /** Tells a room of an invite (101 received, 102 accepted, 103 refused, 104 withdrawn), naming the other room. */
    private void tellInvite(int toRoom, int status, int aboutRoom, Invite invite) throws Exception {
        JSONObject data = roomJson(aboutRoom).put("status", status).put("pkId", invite.fromRoom).put("pkType", invite.pkType)
                .put("time", invite.minutes).put("validSeconds", INVITE_SECONDS - (System.currentTimeMillis() - invite.sentAt) / 1000);
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(toRoom), new JSONObject().put("type", 234).put("roomid", toRoom)
                .put("dataJson", data.toString()).toString());
    }

    /** The rooms each room has invited, each with the PK type of its latest invite, the earliest first. */
    private final Map<Integer, Map<Integer, Integer>> invited = new LinkedHashMap<>();

    private void rememberInvite(int fromRoom, int toRoom, int pkType) {
        Map<Integer, Integer> rooms = invited.computeIfAbsent(fromRoom, k -> new LinkedHashMap<>());
        rooms.remove(toRoom);
        rooms.put(toRoom, pkType);
    }

    /** The rooms the caller's room has invited to a PK of the asked pkType, the latest first. */
    private synchronized String pkInvitedHistory(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        int pkType = r.data().optInt("pkType", 3);
        List<Integer> rooms = new java.util.ArrayList<>();
        for (Map.Entry<Integer, Integer> e : invited.getOrDefault(user.uid, Map.of()).entrySet()) {
            if (e.getValue() == pkType) rooms.add(0, e.getKey());
        }
        JSONArray list = new JSONArray();
        for (int room : rooms) list.put(roomJson(room));
        return ApiServer.ok(new JSONObject().put("entities", list));
    }

    /** Rooms other than the caller's whose anchor's nickname holds the keyword, or whose id it is; start and count page them. */
    private String pkSearchRooms(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject d = r.data();
        String keyword = d.optString("keyword").trim();
        int start = Math.max(0, d.optInt("start"));
        int count = d.optInt("count", 10);
        List<Integer> found = new java.util.ArrayList<>();
        synchronized (store) {
            for (Store.Room room : store.rooms.values()) {
                Store.User anchor = store.users.get(room.anchorUid);
                boolean named = anchor != null && anchor.nickname != null && anchor.nickname.contains(keyword);
                if (room.roomid != user.uid && !keyword.isEmpty() && (named || keyword.equals(String.valueOf(room.roomid)))) found.add(room.roomid);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + count); i++) list.put(roomJson(found.get(i)));
        return ApiServer.ok(new JSONObject().put("entities", list));
    }

    /** The gift screen's catalogue (GiftInfo's fields), its auction gift 9999 last, and the caller's balance. */
    private String systemGifts(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONArray list = new JSONArray();
        for (Gift g : gifts.values()) {
            list.put(new JSONObject().put("admingiftid", String.valueOf(g.id)).put("name", g.name).put("image", "")
                    .put("money", String.valueOf(g.price)).put("beautyvalue", String.valueOf(g.price))
                    .put("weathvalue", String.valueOf(g.price)));
        }
        // The auction gift last (the gift screen opens AuctionActivity for 9999; it is not sent from rooms).
        list.put(new JSONObject().put("admingiftid", "9999").put("name", "拍卖").put("image", "")
                .put("money", String.valueOf(FeaturesEndpoints.AUCTION_START)).put("beautyvalue", "0").put("weathvalue", "0"));
        return ApiServer.ok(new JSONObject().put("gifts", list).put("money", String.valueOf(user.money)));
    }

    /** The gift screen's send: gids to fuid, debited at the gift's price, -300 when short. */
    private String giveGifts(ApiServer.Request r) throws Exception {
        Store.User sender = r.user(store);
        if (sender == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject d = r.data();
        Gift gift = gifts.get(d.optInt("gids"));
        if (gift == null) return ApiServer.reply(-2, "礼物不存在", null);
        synchronized (store) {
            if (sender.money < gift.price) return ApiServer.reply(SHORT_BALANCE, "余额不足，请充值", null);
            sender.money -= gift.price;
        }
        received.merge(d.optInt("fuid"), (long) gift.price, Long::sum);
        Store.GiftRecord record = new Store.GiftRecord(sender.uid, d.optInt("fuid"), 0, gift.price, System.currentTimeMillis());
        record.giftId = gift.id;
        store.gifts.add(record);
        return ApiServer.reply(0, "赠送成功", new JSONObject());
    }

    /** The room's gifts by tag, and what the room's anchor has received. */
    private String roomGifts(ApiServer.Request r) throws Exception {
        Map<String, JSONArray> byTag = new LinkedHashMap<>();
        for (Gift g : gifts.values()) {
            byTag.computeIfAbsent(g.tag, t -> new JSONArray()).put(new JSONObject()
                    .put("giftid", String.valueOf(g.id)).put("name", g.name).put("price", String.valueOf(g.price)));
        }
        JSONArray roomGifts = new JSONArray();
        for (Map.Entry<String, JSONArray> t : byTag.entrySet()) {
            roomGifts.put(new JSONObject().put("tag", t.getKey()).put("gifts", t.getValue()));
        }
        Store.Room room = store.rooms.get(roomId(r));
        long got = room == null ? 0 : received(room.anchorUid);
        return ApiServer.ok(new JSONObject().put("roomGifts", roomGifts).put("rcvGiftMoney", got));
    }

    /** The random 1v1 match: a room joins (a room in a PK may not); the first two rooms queued start a random PK (pkType 1) of the shortest PK time, a second after the answer. */
    private synchronized String match(ApiServer.Request r, boolean join) throws Exception {
        JSONObject d = r.data();
        if (join && !d.has("roomId")) return ApiServer.reply(-1, "缺少房间", null);
        if (join) {
            if (pkOf(d.optInt("roomId")) != 0) return ApiServer.reply(-2, "PK进行中", null);
            matchQueue.add(d.optInt("roomId"));
            if (matchQueue.size() >= 2) {
                java.util.Iterator<Integer> queued = matchQueue.iterator();
                int first = queued.next(), second = queued.next();
                matchQueue.remove(first);
                matchQueue.remove(second);
                battles.later(1, new int[]{first, second}, Integer.parseInt(PK_MINUTES.split(",")[0])); // after this answer
            }
        } else if (d.has("roomId")) {
            matchQueue.remove(d.optInt("roomId"));
        } else {
            matchQueue.clear();
        }
        return ApiServer.ok(null);
    }

    /**
     * Read by HttpClient2. operateCode 1 joins the random multi-PK match, 2 leaves it. From two
     * rooms on, the rooms in the match hear who is in it (201, matchStatus 3: the match dialog
     * turns into its countdown list); MULTI_ROOMS rooms start a multi-PK (pkType 5) of the
     * shortest PK time, a second after the answer.
     */
    private synchronized String multiMatch(ApiServer.Request r) throws Exception {
        JSONObject d = r.data();
        if (!d.has("roomid") || !d.has("operateCode")) return AccountEndpoints.dataAnswer(-1, "参数错误", null);
        int room = d.optInt("roomid");
        int code = d.optInt("operateCode");
        boolean success = code == 1 ? pkOf(room) == 0 && multiMatchQueue.putIfAbsent(room, System.currentTimeMillis()) == null
                : code == 2 && multiMatchQueue.remove(room) != null;
        multiMatchQueue.values().removeIf(joined -> System.currentTimeMillis() - joined > MULTI_MATCH_SECONDS * 1000L);
        if (success && code == 1 && multiMatchQueue.size() >= 2) {
            JSONArray matched = new JSONArray();
            for (int other : multiMatchQueue.keySet()) matched.put(roomJson(other).put("status", 1));
            for (Map.Entry<Integer, Long> in : multiMatchQueue.entrySet()) {
                long left = MULTI_MATCH_SECONDS - (System.currentTimeMillis() - in.getValue()) / 1000;
                ChatEndpoints.xmppOf(store).toRoom(String.valueOf(in.getKey()), new JSONObject().put("type", 234).put("roomid", in.getKey())
                        .put("dataJson", new JSONObject().put("status", 201).put("matchStatus", 3).put("roomInfoList", matched)
                                .put("countDown", left).put("pkType", 6).put("fromRoomIds", new JSONArray()).toString()).toString());
            }
            if (multiMatchQueue.size() == MULTI_ROOMS) {
                int[] rooms = multiMatchQueue.keySet().stream().mapToInt(Integer::intValue).toArray();
                multiMatchQueue.clear();
                battles.later(5, rooms, Integer.parseInt(PK_MINUTES.split(",")[0]));
            }
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        data.addProperty("success", success);
        return AccountEndpoints.dataAnswer(0, success ? "" : "操作失败", data);
    }

    /**
     * The room's message templates (resource table messageTemplates: messageKey, region and parts,
     * each part a seq, type, style name and value, $name taken from the message) and the styles
     * that the parts name (table styles: name, theme, fontColor, fontSize). giftFlying is the fly
     * screen's line for a gift sent in a room, giftFlipIn its banner (region FlipIn, shown while the
     * constant flip.in.message.enabled is 1, as this server sets it). A gift with an effect adds
     * giftAnimation (region Animation: the effect archive at the message's effectUrl, played as a
     * Gift template), a gift marked superFly giftFlyingSuper (the super fly line, its link the
     * message's refer, for the seconds and text scale of the constants fly.message.super.*).
     * talkFlying is the fly screen's line of a user's fly-screen message (its nickname and text).
     */
    private void publishTemplates() {
        List<Map<String, Object>> templates = new CopyOnWriteArrayList<>();
        templates.add(Map.of("messageKey", "giftFlying", "region", "FlyingMessage", "messageParts", List.of(
                Map.of("seq", 1, "type", "Text", "style", "flyNickNameStyle", "value", "$fromNickname"),
                Map.of("seq", 2, "type", "Text", "style", "flyTextStyle", "value", "送给"),
                Map.of("seq", 3, "type", "Text", "style", "flyNickNameStyle", "value", "$toNickname"),
                Map.of("seq", 4, "type", "Text", "style", "flyTextStyle", "value", "$giftName"),
                Map.of("seq", 5, "type", "Text", "style", "flyTextStyle", "value", "x$giftNum"))));
        templates.add(Map.of("messageKey", "giftFlipIn", "region", "FlipIn", "messageParts", List.of(
                Map.of("seq", 1, "type", "Text", "style", "flyTextStyle", "value", "$giftName"))));
        templates.add(Map.of("messageKey", "giftAnimation", "region", "Animation", "messageParts", List.of(
                Map.of("seq", 1, "type", "Animation", "value", "$effectUrl", "playTemplate", "Gift"))));
        templates.add(Map.of("messageKey", "giftFlyingSuper", "region", "FlyingSuperMessage", "messageParts", List.of(
                Map.of("seq", 1, "type", "Text", "style", "flyNickNameStyle", "value", "$fromNickname"),
                Map.of("seq", 2, "type", "Text", "style", "flyTextStyle", "value", "送给"),
                Map.of("seq", 3, "type", "Text", "style", "flyNickNameStyle", "value", "$toNickname"),
                Map.of("seq", 4, "type", "Text", "style", "flyTextStyle", "value", "$giftName"))));
        templates.add(Map.of("messageKey", "talkFlying", "region", "FlyingMessage", "messageParts", List.of(
                Map.of("seq", 1, "type", "Text", "style", "flyNickNameStyle", "value", "$nickname："),
                Map.of("seq", 2, "type", "Text", "style", "flyTextStyle", "value", "$text"))));
        List<Map<String, Object>> styles = new CopyOnWriteArrayList<>();
        styles.add(Map.of("name", "flyNickNameStyle", "theme", "default", "fontColor", "#ffe14d", "fontSize", 13));
        styles.add(Map.of("name", "flyTextStyle", "theme", "default", "fontColor", "#ffffff", "fontSize", 13));
        store.resources.put("messageTemplates", templates);
        store.resources.put("styles", styles);
        List<Map<String, Object>> constants = store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        constants.add(Map.of("key", "flip.in.message.enabled", "value", "1"));
        constants.add(Map.of("key", "fly.message.super.run.seconds", "value", "8"));
        constants.add(Map.of("key", "fly.message.super.ratio", "value", "1"));
        store.resourceVersion++;
    }

    /**
     * A gift sent in a room, as the room's chat tells it (message 209): who sent what to whom, and
     * the templates (giftFlying, giftFlipIn, and giftAnimation, giftFlyingSuper as the gift is
     * marked) that the room's screens show it by.
     */
    private void announceGift(int roomId, Store.User sender, int toUid, Gift gift, int count) throws Exception {
        Store.User receiver = store.users.get(toUid);
        JSONArray templates = new JSONArray().put("giftFlying").put("giftFlipIn");
        if (gift.effect) templates.put("giftAnimation");
        if (gift.superFly) templates.put("giftFlyingSuper");
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(roomId), new JSONObject().put("type", 209)
                .put("roomid", roomId).put("uid", sender.uid).put("fromUid", sender.uid).put("toUid", toUid)
                .put("fromNickname", sender.nickname).put("toNickname", receiver == null ? "" : receiver.nickname)
                .put("giftId", gift.id).put("giftName", gift.name).put("giftNum", count).put("realnum", count)
                .put("nickname", sender.nickname).put("avatar", sender.avatar)
                .put("effectUrl", gift.effect ? server.url() + "/effects/" + gift.id + ".zip" : null)
                .put("refer", gift.superFly ? "showself://liveshow/" + roomId : null)
                .put("templates", templates).toString());
    }

    /**
     * effects/{giftId}.zip: the gift's effect archive, built from the gift as the room's effect
     * loader (AnimResLoader) unpacks it: one lottie scene (.json) named after the gift.
     */
    private String effectArchive(ApiServer.Request r) throws Exception {
        Gift gift = gifts.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.zip$", "")));
        if (gift == null || !gift.effect) throw new java.io.FileNotFoundException("no effect for " + r.path);
        String scene = new JSONObject().put("v", "5.7.4").put("nm", gift.name).put("fr", 25).put("ip", 0)
                .put("op", 50).put("w", 750).put("h", 750).put("layers", new JSONArray()).toString();
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("gift" + gift.id + ".json"));
            out.write(scene.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            out.closeEntry();
        }
        r.file = zip.toByteArray();
        return "";
    }
}
