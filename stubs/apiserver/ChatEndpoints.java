/*
 * Part of the stand-in API server (see ApiServer): the chat part's side. The chat (XMPP) server
 * that each API server has beside it on 127.0.0.1: the log-in answer names it ("xmppServer",
 * "xmppPort"), and it lets a user in with the account's password (the app logs in as its user id)
 * or with the chat token that the API server hands out ("im" and the user id). The chat bubbles:
 * the server's table of them, each user's list with what they own and use, and the switch of the
 * one in use. A room's quick-chat phrases (v2/users/chat/template): a greeting to its anchor by name
 * and the server's common phrases. The interactions account, which tells a user in their IM
 * conversation with it of another user's follow, and of a comment or praise on their works. The
 * official account (uid 3000092, which the app gives screens of its own), whose messages reach a
 * user over the chat server and in their IM conversation with it (official).
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import xmppserver.XmppServer;

public final class ChatEndpoints {
    private static final Map<Store, XmppServer> XMPP = new WeakHashMap<>();

    private ChatEndpoints() {
    }

    /** The chat bubbles: adminPropId, name, description, days it lasts. */
    static final Object[][] BUBBLES = {
            {901, "粉色气泡", "粉色的聊天气泡", 30},
            {902, "蓝色气泡", "蓝色的聊天气泡", 30},
    };
    /** Each user's bubbles by adminPropId: 1 owned, 2 owned and in use (one at most). */
    private static final Map<Store.User, Map<Integer, Integer>> OWNED = new WeakHashMap<>();

    static void register(ApiServer server) {
        xmppOf(server.store);
        Store store = server.store;
        server.route("v2/users/bubble/list/*", r -> bubbleList(store, r));
        server.route("v2/users/bubble/change", r -> bubbleChange(store, r));
        server.route("v2/users/chat/template", r -> chatTemplates(store, r));
        server.route("v2/users/following/followswithtop/*", r -> follows(store, r));
        server.route("serv_getnotifsys.php", r -> notices(store, r));
        server.route("serv_getinteractusers.php", r -> visitors(store, r));
        server.route("serv_getusergifts.php", r -> receivedGifts(server, r));
        server.route("v2/emoji/list", r -> emojiList(server));
        server.route("serv_upload4chat.php", r -> uploadForChat(server, r));
        server.route("serv_user_attention.php", r -> followedUploads(server, r));
        server.route("serv_user_comment_lists.php", r -> commentsOnMyPhotos(server, r));
        server.route("serv_dp_trend_get.php", r -> dancerTrends(store, r));
        server.route("serv_dp_mine_get.php", r -> dancePartners(store, r));
        server.route("serv_getpropcategories.php", r -> spenders(store, r));
        serviceAccount(store);
        interactionsAccount(store);
        officialAccount(store);
        server.route("v2/users/customerServiceInfo", r -> serviceFor(store, r));
        server.route("v2/users/customerService/info", r -> serviceReport(store, r));
        server.route("v2/users/block/user/*", r -> block(store, r));
    }

    /** v2/users/block/user/{uid}: the session's user puts the user uid on the user's blacklist. */
    static String block(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(-100, "请先登录", null);
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        Store.User target = last.matches("\\d+") ? store.users.get(Integer.parseInt(last)) : null;
        if (target == null) return ApiServer.reply(1, "用户不存在", null);
        user.blocked.add(target.uid);
        return ApiServer.ok(null);
    }

    /** The device reports that opening a service chat sends, by the reporting user's uid. */
    public static final Map<Integer, JSONObject> SERVICE_REPORTS = new java.util.concurrent.ConcurrentHashMap<>();

    /** v2/users/customerService/info: the user's app version, phone, network and sign-up time, kept for the service. */
    static String serviceReport(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(-100, "请先登录", null);
        SERVICE_REPORTS.put(user.uid, r.data());
        return ApiServer.ok(null);
    }

    /**
     * The customer service account, and the server's constants that name the service uid range
     * (here its one account), its nickname and avatar, as the app reads them from its resources.
     */
    static void serviceAccount(Store store) {
        Store.User service = store.addUser("customer-service", java.util.UUID.randomUUID().toString(), "在线客服", false);
        List<Map<String, Object>> constants = store.resources.computeIfAbsent("constants", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        constants.add(Map.of("key", "user.customer.service.uid.min", "value", String.valueOf(service.uid)));
        constants.add(Map.of("key", "user.customer.service.uid.max", "value", String.valueOf(service.uid)));
        constants.add(Map.of("key", "user.customer.service.nickname", "value", service.nickname));
        constants.add(Map.of("key", "user.customer.service.avatar", "value", service.avatar));
        store.resourceVersion++;
    }

    /**
     * The interactions account; its IM profile's msgType 90001 is what the app's message list
     * opens the interactions box (InteractiveMessageActivity) for, in place of a chat.
     */
    static void interactionsAccount(Store store) {
        Store.User account = store.addUser("interactions", java.util.UUID.randomUUID().toString(), "互动消息", false);
        com.tencent.imsdk.v2.V2TIMCloud.setProfile(String.valueOf(account.uid), account.nickname, account.avatar,
                Map.of("msgType", "90001".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** Tells toUid, from the interactions account, what fromUid did (such as "关注了你"), after fromUid's nickname. */
    public static void notice(Store store, int toUid, int fromUid, String what) {
        Store.User account = store.findAccount("interactions"), from = store.users.get(fromUid);
        if (account == null || from == null || toUid == fromUid) return;
        com.tencent.imsdk.v2.V2TIMCloud.sendText(String.valueOf(account.uid), String.valueOf(toUid), from.nickname + what);
    }

    /** The official account's uid, as the app's message list, menus and room chat dialog name it. */
    public static final int OFFICIAL_UID = 3000092;

    /** The official account, at its uid; its IM profile is marked official ("Official" 1), as the IM lists read it. */
    static void officialAccount(Store store) {
        Store.User account = store.addUser("official", java.util.UUID.randomUUID().toString(), "官方消息", false);
        store.users.remove(account.uid);
        account.uid = OFFICIAL_UID;
        store.users.put(account.uid, account);
        com.tencent.imsdk.v2.V2TIMCloud.setProfile(String.valueOf(account.uid), account.nickname, account.avatar,
                Map.of("Official", "1".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /**
     * The official account sends toUid the text: a chat message (type 1) over the chat server, in
     * the app's message JSON, and the same text in their IM conversation.
     */
    public static void official(ApiServer server, int toUid, String text) throws org.json.JSONException {
        Store.User account = server.store.users.get(OFFICIAL_UID);
        // its picture's address, once the server has one (the app keeps a sender's conversation by name and picture)
        if (account.avatar.isEmpty()) account.avatar = server.url() + "/avatars/" + OFFICIAL_UID + ".png";
        xmppOf(server.store).toUser(String.valueOf(toUid), String.valueOf(OFFICIAL_UID), new JSONObject().put("type", 1)
                .put("_seq", String.valueOf(System.nanoTime())).put("message", text).put("name", account.nickname)
                .put("avatar", account.avatar).put("isOfficial", "1").put("dateline", System.currentTimeMillis() / 1000).toString());
        com.tencent.imsdk.v2.V2TIMCloud.sendText(String.valueOf(OFFICIAL_UID), String.valueOf(toUid), text);
    }

    /** The service uid range as the server's constants name it. */
    public static int[] serviceRange(Store store) {
        int[] range = {-1, -1};
        for (Map<String, Object> row : store.resources.getOrDefault("constants", List.of())) {
            if ("user.customer.service.uid.min".equals(row.get("key"))) range[0] = Integer.parseInt((String) row.get("value"));
            if ("user.customer.service.uid.max".equals(row.get("key"))) range[1] = Integer.parseInt((String) row.get("value"));
        }
        return range;
    }

    /** v2/users/customerServiceInfo?uid=: the service account of the range that serves this user. */
    static String serviceFor(Store store, ApiServer.Request r) throws Exception {
        if (r.user(store) == null) return ApiServer.reply(-100, "请先登录", null);
        int[] range = serviceRange(store);
        List<Integer> accounts = new ArrayList<>();
        for (int uid = range[0]; uid <= range[1] && range[0] > 0; uid++) if (store.users.containsKey(uid)) accounts.add(uid);
        if (accounts.isEmpty()) return ApiServer.reply(1, "客服不在线", null);
        int uid = accounts.get(Math.floorMod(r.data().optInt("uid"), accounts.size()));
        return ApiServer.ok(new JSONObject().put("uid", uid));
    }

    /** The files sent in chats (serv_upload4chat.php), by the address each is kept under. */
    public static final Map<String, byte[]> CHAT_FILES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * serv_upload4chat.php: the session's user posts an image (type 1, part "image") or a voice
     * recording (part "media", type 2); the file is kept and its address answered, which stands
     * for its thumbnail too.
     */
    static synchronized String uploadForChat(ApiServer server, ApiServer.Request r) throws Exception {
        Store.User user = r.user(server.store);
        if (user == null) return ApiServer.reply(-100, "请先登录", null);
        int type = r.data().optInt("type") == 1 ? 1 : 2;
        // the bytes as sent, one char each, between the part's headers and the next boundary
        String body = new String(r.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"" + (type == 1 ? "image" : "media") + "\"");
        if (at < 0) return ApiServer.reply(-1, "没有文件", null);
        int start = body.indexOf("\r\n\r\n", at) + 4;
        byte[] file = body.substring(start, body.indexOf("\r\n" + body.substring(0, body.indexOf("\r\n")), start))
                .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        String url = server.url() + "/chatfiles/" + user.uid + "/" + CHAT_FILES.size() + (type == 1 ? ".jpg" : ".aac");
        CHAT_FILES.put(url, file);
        return ApiServer.ok(new JSONObject().put("type", type).put("url", url).put("thumburl", url));
    }

    /** The chat emoji: code and image name; the app's constant emoji.json.url names the list. */
    static final String[][] EMOJI = {{"[smile]", "smile"}, {"[cry]", "cry"}, {"[heart]", "heart"}};

    /** The emoji list as EmojiCache reads it: one group, each emoji's code and its images' URLs. */
    static String emojiList(ApiServer server) throws Exception {
        JSONArray emoji = new JSONArray();
        for (String[] e : EMOJI) {
            String image = server.url() + "/emoji/" + e[1] + ".png";
            emoji.put(new JSONObject().put("code", e[0]).put("static_url", image).put("url", image));
        }
        return new JSONObject().put("statuscode", 0)
                .put("data", new JSONObject().put("emoji_list", new JSONArray().put(new JSONObject().put("emoji", emoji)))).toString();
    }

    /** Each user's visitors: who came to the user's card and when (seconds), the latest visit only. */
    private static final Map<Store.User, Map<Integer, Long>> VISITS = new WeakHashMap<>();

    /** The server records that visitor opened host's card. */
    public static synchronized void visit(Store.User visitor, Store.User host) {
        Map<Integer, Long> visits = VISITS.computeIfAbsent(host, u -> new java.util.LinkedHashMap<>());
        visits.remove(visitor.uid);
        visits.put(visitor.uid, System.currentTimeMillis() / 1000);
    }

    /**
     * Type "visit": a page of the fuid user's visitors, the latest first; "love": the users who
     * follow the fuid user (added as a friend); "showoff4act": who voted for the fuid user in the
     * activities, the latest first; "praisephoto" (with the photo) and "showoff": who praised the
     * fuid user's photos or showed the user off, the latest first; each with the session user's
     * relation to them.
     */
    static synchronized String visitors(Store store, ApiServer.Request r) throws Exception {
        Store.User viewer = r.user(store);
        if (viewer == null) return ApiServer.reply(-100, "请先登录", null);
        JSONObject data = r.data();
        Store.User host = store.users.get(data.optInt("fuid"));
        if (host == null) return ApiServer.reply(-1, "用户不存在", null);
        List<Map.Entry<Integer, Long>> visits = new ArrayList<>();
        List<JSONObject> deeds = new ArrayList<>(); // with each visit of a deed, its fields (a praised photo)
        if ("visit".equals(data.optString("type"))) {
            visits.addAll(VISITS.getOrDefault(host, new HashMap<>()).entrySet());
            java.util.Collections.reverse(visits);
        } else if ("love".equals(data.optString("type"))) {
            for (Store.User u : store.users.values()) if (u.follows.contains(host.uid)) visits.add(Map.entry(u.uid, 0L));
        } else if ("profilepraisephoto".equals(data.optString("type"))) {
            for (int praiser : AccountEndpoints.photoPraisersOf(store, host.uid)) visits.add(Map.entry(praiser, 0L));
        } else if ("showoff4act".equals(data.optString("type"))) {
            for (int voter : FeaturesEndpoints.votersOf(store, host.uid)) visits.add(Map.entry(voter, 0L));
        } else if ("praisephoto".equals(data.optString("type")) || "showoff".equals(data.optString("type"))) {
            deeds = deedsOf(host, data.optString("type"));
            for (JSONObject d : deeds) visits.add(Map.entry(d.getInt("fuid"), d.getLong("dateline")));
        } else {
            return ApiServer.reply(-1, "参数错误", null);
        }
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        JSONArray members = new JSONArray();
        for (int i = start; i < Math.min(visits.size(), start + size); i++) {
            Store.User u = store.users.get(visits.get(i).getKey());
            JSONObject member = i < deeds.size() ? new JSONObject(deeds.get(i).toString()) : new JSONObject();
            members.put(member.put("uid", String.valueOf(u.uid)).put("username", u.nickname).put("avatar", u.avatar)
                    .put("dateline", String.valueOf(visits.get(i).getValue())).put("relation", viewer.relationTo(u)));
        }
        return ApiServer.ok(new JSONObject().put("members", members).put("hasNext", start + size < visits.size() ? 1 : 0));
    }

    /** Type 0: a page of the gifts the fuid user received, the latest first, each with its sender. */
    static String receivedGifts(ApiServer server, ApiServer.Request r) throws Exception {
        if (r.user(server.store) == null) return ApiServer.reply(-100, "请先登录", null);
        JSONObject data = r.data();
        if (data.optInt("type") != 0) return ApiServer.reply(-1, "参数错误", null);
        List<Store.GiftRecord> mine = new ArrayList<>();
        for (Store.GiftRecord g : server.store.gifts) if (g.toUid == data.optInt("fuid")) mine.add(0, g);
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        JSONArray gifts = new JSONArray();
        for (int i = start; i < Math.min(mine.size(), start + size); i++) {
            Store.GiftRecord g = mine.get(i);
            PkGiftEndpoints.Gift gift = PkGiftEndpoints.of(server).gifts.get(g.giftId);
            Store.User from = server.store.users.get(g.fromUid);
            gifts.put(new JSONObject().put("admingiftid", String.valueOf(g.giftId)).put("name", gift == null ? "" : gift.name)
                    .put("image", "").put("money", String.valueOf(g.coins)).put("beautyvalue", String.valueOf(g.coins))
                    .put("weathvalue", "0").put("fuid", String.valueOf(g.fromUid)).put("username", from == null ? "" : from.nickname)
                    .put("avatar", from == null ? "" : from.avatar).put("givetime", String.valueOf(g.time / 1000)));
        }
        return ApiServer.ok(new JSONObject().put("gifts", gifts));
    }

    /** Each user's notices from the server, by type ("system", "glory"), oldest first. */
    private static final Map<Store.User, List<JSONObject>> NOTICES = new WeakHashMap<>();

    /** The server sends the user a notice of the type: a title and its text, dated now. */
    public static synchronized void notice(Store.User user, String type, String title, String note) throws Exception {
        NOTICES.computeIfAbsent(user, u -> new ArrayList<>()).add(new JSONObject().put("type", type).put("title", title)
                .put("note", note).put("image", "").put("dateline", System.currentTimeMillis() / 1000));
    }

    /** The server tells the user of a glory that another user won: who, and what it was, dated now. */
    public static synchronized void glory(Store.User user, Store.User winner, String content) throws Exception {
        NOTICES.computeIfAbsent(user, u -> new ArrayList<>()).add(new JSONObject().put("type", "glory").put("fuid", winner.uid)
                .put("nickname", winner.nickname).put("avatar", winner.avatar).put("gender", winner.gender)
                .put("content", content).put("dateline", System.currentTimeMillis() / 1000));
    }

    /** A page (startindex, recordnum) of the session's user's notices of the type, newest first. */
    static synchronized String notices(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(-100, "请先登录", null);
        JSONObject data = r.data();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject n : NOTICES.getOrDefault(user, new ArrayList<>())) {
            if (n.getString("type").equals(data.optString("type"))) mine.add(0, n);
        }
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(mine.size(), start + size); i++) page.put(mine.get(i));
        return ApiServer.ok(new JSONObject().put("systems", page));
    }

    /** Each user's notices of what others did toward the user, by kind ("praisephoto", "showoff", "dp"), oldest first. */
    private static final Map<Store.User, List<JSONObject>> DEEDS = new WeakHashMap<>();
    /** How many deeds were recorded: each deed's place in time among those of the same second. */
    private static long deedCount;

    /**
     * The server records that another user did something toward the user, dated now: praised the
     * user's photo ("praisephoto", with the photo), showed the user off ("showoff"), or, as the
     * user's dance partner, a trend of the category ("dp", with its text).
     */
    public static synchronized void deed(Store.User from, Store.User user, String kind, JSONObject fields) throws Exception {
        JSONObject deed = new JSONObject(fields == null ? "{}" : fields.toString()).put("kind", kind).put("fuid", from.uid)
                .put("dateline", System.currentTimeMillis() / 1000).put("seq", ++deedCount);
        DEEDS.computeIfAbsent(user, u -> new ArrayList<>()).add(deed);
    }

    private static List<JSONObject> deedsOf(Store.User user, String kind) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject d : DEEDS.getOrDefault(user, new ArrayList<>())) if (d.getString("kind").equals(kind)) mine.add(0, d);
        return mine;
    }

    /**
     * serv_user_attention.php type 1: a page of the photos that the users whom the session's user
     * follows uploaded, newest first, each with its uploader.
     */
    static synchronized String followedUploads(ApiServer server, ApiServer.Request r) throws Exception {
        Store.User user = r.user(server.store);
        if (user == null) return ApiServer.reply(-100, "请先登录", null);
        JSONObject data = r.data();
        if (data.optInt("type") != 1) return ApiServer.reply(-1, "参数错误", null);
        List<JSONObject> uploads = new ArrayList<>();
        for (int uid : user.follows) uploads.addAll(StartEndpoints.of(server).photos.getOrDefault(uid, new ArrayList<>()));
        uploads.sort((a, b) -> b.optInt("pid") - a.optInt("pid"));
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        JSONArray users = new JSONArray();
        for (int i = start; i < Math.min(uploads.size(), start + size); i++) {
            JSONObject photo = uploads.get(i);
            Store.User owner = server.store.users.get(photo.getInt("uid"));
            users.put(new JSONObject().put("type", 1).put("follow_uid", owner.uid).put("follow_nickname", owner.nickname)
                    .put("follow_avatar", owner.avatar).put("owner_uid", owner.uid).put("owner_nickname", owner.nickname)
                    .put("owner_gender", owner.gender).put("photo_id", photo.getInt("pid")).put("img1", photo.optString("url"))
                    .put("photo_bigurl", photo.optString("bigUrl")).put("note", photo.optString("note"))
                    .put("duration", photo.optInt("duration")).put("str1", photo.optString("note")));
        }
        return ApiServer.ok(new JSONObject().put("users", users));
    }

    /** serv_getpropcategories.php: the users who spent coins on the session's user (gifts), each with the sum. */
    static String spenders(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(-100, "请先登录", null);
        Map<Integer, Long> spent = new java.util.LinkedHashMap<>();
        for (Store.GiftRecord g : store.gifts) if (g.toUid == user.uid && g.coins > 0) spent.merge(g.fromUid, g.coins, Long::sum);
        JSONArray users = new JSONArray();
        for (Map.Entry<Integer, Long> e : spent.entrySet()) users.put(new JSONObject().put("uid", e.getKey()).put("wealthvalue", e.getValue()));
        return ApiServer.ok(new JSONObject().put("users", users));
    }

    /** serv_user_comment_lists.php: a page of the comments that others left on the session's user's photos (type 1), newest first, each to whom it answers. */
    static synchronized String commentsOnMyPhotos(ApiServer server, ApiServer.Request r) throws Exception {
        Store.User user = r.user(server.store);
        if (user == null) return ApiServer.reply(-100, "请先登录", null);
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject photo : StartEndpoints.of(server).photos.getOrDefault(user.uid, new ArrayList<>())) {
            for (com.google.gson.JsonObject c : AccountEndpoints.of(server).photoComments.getOrDefault(photo.getInt("pid"), new ArrayList<>())) {
                if (c.get("aUid").getAsInt() == user.uid) continue;
                String to = c.get("bNickname").getAsString();
                comments.add(new JSONObject().put("type", 1).put("b_nickname", to.isEmpty() ? user.nickname : to).put("a_uid", c.get("aUid").getAsString()).put("a_nickname", c.get("aNickname").getAsString())
                        .put("a_avatar", c.get("aAvatar").getAsString()).put("comment", c.get("text").getAsString())
                        .put("dateline", c.get("dateline").getAsString()).put("photo_id", String.valueOf(photo.getInt("pid")))
                        .put("photo_url", photo.optString("url")).put("photo_bigurl", photo.optString("bigUrl"))
                        .put("owner_uid", String.valueOf(user.uid)).put("owner_nickname", user.nickname).put("owner_avatar", user.avatar));
            }
        }
        comments.sort((a, b) -> b.optInt("dateline") - a.optInt("dateline"));
        JSONObject data = r.data();
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(comments.size(), start + size); i++) page.put(comments.get(i));
        return ApiServer.ok(new JSONObject().put("comments", page));
    }

    /** serv_dp_trend_get.php: a page of the trends of the fuid user's dance partners, newest first, each with its partner. */
    static synchronized String dancerTrends(Store store, ApiServer.Request r) throws Exception {
        if (r.user(store) == null) return ApiServer.reply(-100, "请先登录", null);
        JSONObject data = r.data();
        Store.User user = store.users.get(data.optInt("fuid"));
        if (user == null) return ApiServer.reply(-1, "用户不存在", null);
        List<JSONObject> trends = deedsOf(user, "dp");
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(trends.size(), start + size); i++) {
            JSONObject t = trends.get(i);
            Store.User partner = store.users.get(t.getInt("fuid"));
            page.put(new JSONObject(t.toString()).put("trend_id", trends.size() - i).put("nickname", partner.nickname)
                    .put("avatar", partner.avatar).put("gender", partner.gender));
        }
        return ApiServer.ok(new JSONObject().put("trends", page));
    }

    /**
     * The "dp" deeds between two users, oldest first: each dance-partner trend that one of them
     * had toward the other makes them dance partners, and the count is their intimacy.
     */
    private static List<JSONObject> dpDeedsBetween(Store.User a, Store.User b) throws Exception {
        List<JSONObject> between = new ArrayList<>();
        for (Map.Entry<Store.User, List<JSONObject>> e : DEEDS.entrySet()) {
            for (JSONObject d : e.getValue()) {
                if (!d.getString("kind").equals("dp")) continue;
                int from = d.getInt("fuid"), to = e.getKey().uid;
                if ((from == a.uid && to == b.uid) || (from == b.uid && to == a.uid)) between.add(d);
            }
        }
        between.sort((x, y) -> Long.compare(x.optLong("seq"), y.optLong("seq")));
        return between;
    }

    /**
     * serv_dp_mine_get.php: the fuid user's dance partners (the users with "dp" deeds between
     * them), a page of them, most intimate first, and how the session's user stands to fuid: self,
     * follow relation (2 follows, 1 followed by, 3 both), dance partners or not, their intimacy.
     */
    static synchronized String dancePartners(Store store, ApiServer.Request r) throws Exception {
        Store.User viewer = r.user(store);
        if (viewer == null) return ApiServer.reply(-100, "请先登录", null);
        JSONObject data = r.data();
        Store.User user = store.users.get(data.optInt("fuid"));
        if (user == null) return ApiServer.reply(-1, "用户不存在", null);
        java.util.Set<Store.User> others = new java.util.LinkedHashSet<>();
        for (Map.Entry<Store.User, List<JSONObject>> e : DEEDS.entrySet()) {
            for (JSONObject d : e.getValue()) {
                if (!d.getString("kind").equals("dp")) continue;
                if (e.getKey() == user) others.add(store.users.get(d.getInt("fuid")));
                else if (d.getInt("fuid") == user.uid) others.add(e.getKey());
            }
        }
        others.remove(null);
        others.remove(user);
        List<JSONObject> persons = new ArrayList<>();
        for (Store.User p : others) {
            List<JSONObject> between = dpDeedsBetween(user, p);
            String birthday = p.details.getOrDefault("birthday", "0");
            persons.add(new JSONObject().put("fuid", p.uid).put("nickname", p.nickname).put("avatar", p.avatar)
                    .put("gender", p.gender).put("birthday", birthday.matches("\\d+") ? Long.parseLong(birthday) : 0)
                    .put("intimate", String.valueOf(between.size()))
                    .put("category_desc", between.get(between.size() - 1).optString("trend_desc")));
        }
        persons.sort((a, b) -> Integer.parseInt(b.optString("intimate")) - Integer.parseInt(a.optString("intimate")));
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(persons.size(), start + size); i++) page.put(persons.get(i));
        List<JSONObject> ours = dpDeedsBetween(viewer, user);
        int follow = viewer.relationTo(user);
        return ApiServer.ok(new JSONObject().put("dp_count", persons.size()).put("avatar", user.avatar)
                .put("is_myself", viewer == user ? 1 : 0).put("follow_relation_status", follow)
                .put("dp_relation_status", ours.isEmpty() ? 0 : 1).put("intimate", String.valueOf(ours.size()))
                .put("category_desc", ours.isEmpty() ? "" : ours.get(ours.size() - 1).optString("trend_desc"))
                .put("persons", page));
    }

    /** The users whom the path's user follows, a page (startindex, recordnum) of them. */
    static String follows(Store store, ApiServer.Request r) throws Exception {
        Store.User user = store.users.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
        if (user == null) return ApiServer.reply(-1, "用户不存在", null);
        JSONObject data = r.data();
        int start = data.optInt("startindex", 0), size = data.optInt("recordnum", 20);
        java.util.List<Integer> uids = new java.util.ArrayList<>(user.follows);
        if (data.optInt("type") == 2) { // type 2: the user's fans, who follow the user
            uids.clear();
            for (Store.User other : store.users.values()) if (other.follows.contains(user.uid)) uids.add(other.uid);
        }
        JSONArray members = new JSONArray();
        Store.User viewer = r.user(store);
        for (int i = start; i < Math.min(uids.size(), start + size); i++) {
            Store.User f = store.users.get(uids.get(i));
            Store.Room room = f == null ? null : store.rooms.get(f.uid);
            // relation, as the signed-in viewer stands to f: 2 the viewer follows f, 1 f follows the viewer, 3 both
            int relation = viewer == null || f == null ? 0 : viewer.relationTo(f);
            if (f != null) members.put(new JSONObject().put("uid", String.valueOf(f.uid)).put("username", f.nickname)
                    .put("avatar", f.avatar).put("gender", f.gender).put("liveStatus", room != null && room.live ? 1 : 0)
                    .put("roomid", room == null ? 0 : room.roomid).put("relation", relation));
        }
        return ApiServer.ok(new JSONObject().put("members", members).put("hasNext", start + size < uids.size() ? 1 : 0));
    }

    public static synchronized Map<Integer, Integer> bubblesOf(Store.User user) {
        return OWNED.computeIfAbsent(user, u -> new HashMap<>());
    }

    /** Every bubble with the user's status of it (0: not owned). */
    static String bubbleList(Store store, ApiServer.Request r) throws Exception {
        Store.User user = store.users.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
        if (user == null) return ApiServer.reply(-1, "用户不存在", null);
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
        if (user == null) return ApiServer.reply(-1, "请先登录", null);
        JSONObject data = r.data();
        int id = data.optInt("adminPropId");
        Map<Integer, Integer> owned = bubblesOf(user);
        synchronized (ChatEndpoints.class) {
            if (!owned.containsKey(id)) return ApiServer.reply(-1, "你还没有这个气泡", null);
            if (data.optInt("status") == 0) owned.replaceAll((k, v) -> 1);
            owned.put(id, data.optInt("status") == 0 ? 2 : 1);
        }
        return ApiServer.ok(null);
    }

    /** The chat server beside the store's API server, started on first use. */
    /** The phrases that a room's input offers to send with one tap; none for a room that is not there. */
    static String chatTemplates(Store store, ApiServer.Request r) throws Exception {
        Store.Room room = store.rooms.get(r.data().optInt("roomId"));
        JSONArray entities = new JSONArray();
        if (room != null) {
            Store.User anchor = store.users.get(room.anchorUid);
            JSONArray phrases = new JSONArray().put((anchor == null ? "主播" : anchor.nickname) + "好")
                    .put("来了来了").put("主播唱首歌吧").put("关注了，常来");
            entities.put(new JSONObject().put("chatTemplate", phrases).put("showGuideView", 1));
        }
        return ApiServer.ok(new JSONObject().put("entities", entities));
    }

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
