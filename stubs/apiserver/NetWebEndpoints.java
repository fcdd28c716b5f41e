/*
 * Part of the stand-in API server (see ApiServer): the account, session, follow, balance and room
 * list endpoints, at the paths that RequestManager, ApiEndpoints and HttpClient2 callers build;
 * the recommended rooms, the hot photos, a room's fly-screen messages and free flowers; what the start and the
 * home screen ask for besides (HomeEndpoints has the home page's room lists, search and rankings).
 * Its constants: the room chat's limits and their alerts, and the links of the pages that the app's
 * controls open (the game hall, the anonymous users' tips, the card's vehicle, guard, clothes and pet
 * rows, the mall, the id check, the report, the room's guard and vehicle mall, the hat game's rule,
 * the phone binding, the game, and the pages' base h5.base.url), pages of this server (h5/*), with
 * the switches of the card's vehicle and guard rows and of the report page on.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class NetWebEndpoints {
    /** The coins that a fly-screen message costs once the free ones are used. */
    static final int FLY_SCREEN_PRICE = 100;
    /** How many free flowers a user may hold, and the seconds that one takes to grow. */
    static final int FLOWER_LIMIT = 10;
    static final int FLOWER_GROW_SECONDS = 60;
    /** The one category of the hot photos (serv_gethot.php). */
    static final int HOT_CATEGORY = 1;

    private NetWebEndpoints() {
    }

    /** The room chat's limits (milliseconds between two messages, characters of one) and what the app says past them. */
    static final String[][] CHAT_CONSTANTS = {
            {"min.sendmsg.interval", "1000"}, {"min.sendmsg.alertmessage", "发言太快了，请稍后再发"},
            {"repeat.sendmsg.alertmessage", "请不要重复发言"},
            {"max.msglength.forlimitation", "30"}, {"msg.tolong.alertmessage", "发言不能超过30个字"},
            {"fly.screen.limit.count", "30"}, {"fly.screen.alertmessage", "飞屏消息不能超过30个字"}};
    /** The constants that link this server's pages: key, page (h5/{page}.html; "" is h5, the pages' base). */
    static final String[][] PAGE_CONSTANTS = {{"new.gameHall.h5.url", "gamehall"}, {"anonymous.user.tips", "anonymous"},
            {"h5.base.url", ""}, {"h5.vehicle.self", "vehicle"}, {"h5.vehicle.others", "vehicles"},
            {"h5.guard.myConfig", "guard"}, {"h5.guard.guardRoom", "guardroom"}, {"h5.vehicle.roomMall", "vehiclemall"},
            {"h5.mall", "mall"}, {"h5.personal.clothes", "clothes"}, {"h5.personal.pets", "pets"},
            {"user.idcard.valid.url", "idcard"}, {"user.idcard.unbind.valid.url", "idcardunbind"}, {"h5.user.report", "report"},
            {"h5.hat.game.info.url", "hatgame"}, {"bind.mobile.warn.message.url", "bindphone"}, {"game.h5.url", "game"}};
    /** The switches without which the controls that open those pages do nothing: on. */
    static final String[][] PAGE_SWITCHES = {{"user.profile.vehicle.h5", "1"}, {"user.profile.guard.h5", "1"}, {"h5.user.report.enabled", "1"}};
    /** What each of this server's pages says it is, by page (those under h5.base.url by their last part). */
    static final Map<String, String> PAGE_TITLES = Map.ofEntries(Map.entry("gamehall", "游戏大厅"), Map.entry("anonymous", "匿名用户说明"),
            Map.entry("tongji", "数据统计"), Map.entry("realNameId", "实名认证"), Map.entry("vehicle", "我的座驾"),
            Map.entry("vehicles", "TA的座驾"), Map.entry("guard", "守护"), Map.entry("guardroom", "开通守护"),
            Map.entry("vehiclemall", "座驾商城"), Map.entry("mall", "商城"), Map.entry("clothes", "时装"), Map.entry("pets", "宠物"),
            Map.entry("idcard", "证件验证"), Map.entry("idcardunbind", "身份验证"), Map.entry("report", "举报"),
            Map.entry("hatgame", "帽子游戏规则"), Map.entry("bindphone", "绑定手机"), Map.entry("game", "游戏"), Map.entry("share", "分享"));

    static void register(ApiServer server) {
        Store store = server.store;
        List<Map<String, Object>> constants = store.resources.computeIfAbsent("constants", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        for (String[] c : CHAT_CONSTANTS) constants.add(Map.of("key", c[0], "value", c[1]));
        for (String[] c : PAGE_SWITCHES) constants.add(Map.of("key", c[0], "value", c[1]));
        // the page links name the server's address, known once it answers: filled in then
        List<Map<String, Object>> pages = new ArrayList<>();
        for (String[] c : PAGE_CONSTANTS) pages.add(new java.util.concurrent.ConcurrentHashMap<>(Map.of("key", c[0], "page", c[1])));
        constants.addAll(pages);
        store.resourceVersion++;
        ApiServer.Handler visitor = r -> login(store, store.addUser(null, null, null, true));
        server.route("serv_reg_visitor.php", visitor);
        server.route("v2/users/login/visitor", visitor);
        server.route("serv_reg.php", r -> {
            JSONObject data = r.data();
            String account = data.optString("account");
            if (account.isEmpty() || store.findAccount(account) != null) {
                return ApiServer.reply(-1, "账号为空或已被注册", null);
            }
            // a phone registers (type mobile) once its code was checked (serv_check_code.php)
            boolean phone = "mobile".equals(data.optString("type"));
            if (phone && !AccountEndpoints.of(server).takeCheckedPhone(account)) {
                return ApiServer.reply(-1, "验证码未验证", null);
            }
            Store.User user = store.addUser(account, data.optString("pass", data.optString("password")), data.optString("nickname", null), false);
            user.gender = data.optInt("gender");
            if (phone) {
                user.nationCode = 86;
                user.phone = account;
            }
            return login(store, user);
        });
        ApiServer.Handler accountLogin = r -> {
            JSONObject data = r.data();
            Store.User user = store.findAccount(data.optString("account"));
            // the password as the app's log-in calls name it: pass, or password
            if (user == null || !user.password.equals(data.optString("pass", data.optString("password")))) {
                return ApiServer.reply(-1, "账号或密码错误", null);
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
            return user == null ? ApiServer.reply(-1, "用户不存在", null) : ApiServer.ok(userPage(store, user, r.user(store)));
        });
        // The hobby tags to pick from (the page editor's interests), answered as HttpClient2 reads.
        server.route("v2/users/setting/hobbies", r -> {
            JSONArray entities = new JSONArray();
            for (String tag : store.hobbyTags) entities.put(new JSONObject().put("id", entities.length() + 1).put("tag", tag));
            return new JSONObject().put("status", new JSONObject().put("code", 0).put("statuscode", 0).put("message", ""))
                    .put("data", new JSONObject().put("entities", entities)).toString();
        });
        server.route("serv_updatefriendship.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject data = r.data();
            int fuid = data.optInt("fuid");
            if (!store.users.containsKey(fuid)) return ApiServer.reply(-1, "用户不存在", null);
            if (data.optInt("type") == 1) {
                if (user.follows.add(fuid)) ChatEndpoints.notice(store, fuid, user.uid, "关注了你");
            } else user.follows.remove(fuid);
            return ApiServer.ok(new JSONObject().put("fuid", fuid).put("relation", user.relationTo(store.users.get(fuid))));
        });
        server.route("v2/users/relation", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int fuid = r.data().optInt("tUid");
            return ApiServer.ok(new JSONObject().put("isFollow", user.follows.contains(fuid) ? 1 : 0));
        });
        // The avatar upload (task 20112, the user card's cropped picture): a multipart post of the
        // signed-in user's new avatar, which becomes the user's avatar.
        server.route("v2/image/uploadAvatar/*", r -> {
            Store.User user = r.user(store);
            if (user == null || !r.path.endsWith("/" + user.uid)) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            if (!r.body.contains("name=\"image\"")) return ApiServer.reply(1, "没有图片", null);
            user.avatar = "http://" + r.headers.get("host") + "/avatars/" + user.uid + "-" + System.nanoTime() + ".jpg";
            return ApiServer.ok(new JSONObject().put("avatar", user.avatar));
        });
        server.route("v2/users/money", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            return ApiServer.ok(new JSONObject().put("money", user.money).put("isUserCharged", user.money > 0 ? 1 : 0));
        });
        // The hot photos (task 10114, HotShowFragment): the users' uploaded photos, the newest
        // first, of the request's gender (1 men, 3 women, else all), a page by startindex and
        // recordnum, in the one hot category, which is also the default.
        server.route("serv_gethot.php", r -> {
            JSONObject data = r.data();
            int gender = data.optInt("gender", 2);
            List<JSONObject> photos = new ArrayList<>();
            for (Map.Entry<Integer, List<JSONObject>> owner : StartEndpoints.of(server).photos.entrySet()) {
                Store.User user = store.users.get(owner.getKey());
                if (user != null && (gender == 1 && user.gender != 1 || gender == 3 && user.gender != 2)) continue;
                photos.addAll(owner.getValue());
            }
            photos.sort((a, b) -> b.optInt("pid") - a.optInt("pid"));
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < photos.size() && page.length() < data.optInt("recordnum", 24); i++) page.put(photos.get(i));
            return ApiServer.ok(new JSONObject().put("album", page).put("number", photos.size()).put("default_category", HOT_CATEGORY)
                    .put("category_lists", new JSONArray().put(new JSONObject().put("category_id", HOT_CATEGORY)
                            .put("category_name", "热门").put("category_type", 1).put("category_displaynum", 1))));
        });
        // The recommended rooms (RequestManager.getResourceConfig): type 2 the live rooms of the
        // anchors that the user follows, any other type the live rooms, most watched first.
        server.route("serv_getrecommendrooms.php", r -> {
            Store.User user = r.user(store);
            boolean followed = r.data().optInt("type") == 2;
            JSONArray rooms = new JSONArray();
            for (Store.Room room : store.liveRooms()) {
                if (!followed || (user != null && user.follows.contains(room.anchorUid))) rooms.put(room(store, room));
            }
            return ApiServer.ok(new JSONObject().put("rooms", rooms));
        });
        // What the start and the home screen ask for (LoadingActivity, HomeActivity, ShareHelper,
        // ShowselfService): the resource tables' version, then the tables, every list, which the
        // app merges list by list (v2/resource/{version}?version={held}).
        server.route("v2/resource/version", r -> ApiServer.ok(new JSONObject().put("version", store.resourceVersion)));
        server.route("v2/resource/*", r -> {
            for (Map<String, Object> page : pages) {
                page.putIfAbsent("value", server.url() + "/h5" + ("".equals(page.get("page")) ? "" : "/" + page.get("page") + ".html"));
            }
            return ApiServer.ok(new JSONObject().put("version", store.resourceVersion)
                    .put("locale", "").put("dataLists", new JSONObject(store.resources)));
        });
        // The version check (task 10031): is_new_android names the newest version when it is newer
        // than the request's currver, else it is empty. A note (the feedback form, type 1) is kept
        // with its sender.
        server.route("serv_syssetup.php", r -> {
            String note = r.data().optString("note").trim();
            if (!note.isEmpty()) {
                Store.User user = r.user(store);
                if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
                user.feedback.add(note);
            }
            String current = r.data().optString("currver");
            String latest = store.androidVersion;
            boolean newer = latest != null && compareVersions(latest, current) > 0;
            return ApiServer.ok(new JSONObject().put("appver", current).put("is_new_android", newer ? latest : "")
                    .put("ver", latest == null ? current : latest).put("url", "").put("desc", new JSONArray()));
        });
        // A device's first start (task 10055): status 0 marks it activated; the server keeps the imei.
        server.route("serv_activate.php", r -> {
            store.activatedDevices.add(r.data().optString("imei"));
            return ApiServer.ok(new JSONObject());
        });
        // The room that the home screen offers in its floating player: the most watched live room
        // of another anchor, or room 0 when there is none.
        server.route("v2/homepage/floatwindow", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject window = new JSONObject().put("floatWindowRoomId", 0).put("floatWindowLiveParameter", "")
                    .put("floatWindowPullMediaUrlApp", "");
            for (Store.Room room : store.liveRooms()) {
                if (room.anchorUid == user.uid) continue;
                window.put("floatWindowRoomId", room.roomid)
                        .put("floatWindowPullMediaUrlApp", "rtmp://127.0.0.1/live/" + LiveroomEndpoints.streamName(room));
                break;
            }
            return ApiServer.ok(window);
        });
        // A user's achievements (user card, the home screen's task entry): the store keeps no
        // vehicles, clothes, guard credits or tasks, so the lists are empty and no task banner shows.
        server.route("v2/users/*/achievement", r -> {
            Store.User user = store.users.get(Integer.parseInt(r.path.split("/")[2]));
            if (user == null) return ApiServer.reply(-1, "用户不存在", null);
            return ApiServer.ok(new JSONObject().put("vehicles", new JSONArray()).put("clothesList", new JSONArray())
                    .put("vipStatusInfo", new JSONArray()).put("userWandCredits", new JSONArray())
                    .put("largeConsumer", 0).put("avatarFrame", 0));
        });
        // The app's web pages (the h5 links of the resource tables' constants): a small page that
        // says what it is (a home tag's page by the tag's name, another page by the name in its path).
        server.route("h5/*", r -> {
            String page = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.html$", "");
            String title = PAGE_TITLES.getOrDefault(page, page);
            for (Object[] tag : HomeEndpoints.TAGS) if (page.equals("tag" + tag[0])) title = (String) tag[1];
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>";
        });
        // The share templates of the five share types ("1" to "5"), links on this server (a photo
        // shared from no room links userUrl, the app's share page).
        server.route("v2/share/multisetting", r -> {
            if (r.user(store) == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject templates = new JSONObject();
            for (String[] t : SHARE_TEMPLATES) {
                templates.put(t[0], new JSONArray().put(new JSONObject().put("title", t[1]).put("content", t[2])
                        .put("url", server.url() + t[3]).put("userUrl", server.url() + "/h5/share.html")));
            }
            return ApiServer.ok(templates);
        });
        // The notification counts since the request's dateline (ShowselfService's poll): gifts
        // received from the ledger; the store keeps no other notifications, so those count 0.
        server.route("serv_getnotif.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            long since = r.data().optLong("dateline") * 1000;
            int gifts = 0;
            for (Store.GiftRecord gift : store.gifts) if (gift.toUid == user.uid && gift.time >= since && gift.coins > 0) gifts++;
            JSONObject counts = new JSONObject().put("gift", String.valueOf(gifts))
                    .put("sync_time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("dateline", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("get_friend", FeaturesEndpoints.hasGloryNews(store, user) ? 1 : 0); // glory news to pop up
            for (String key : new String[] {"praise", "visit", "fans", "support", "showoff", "sys", "actions_following",
                    "actions_upload", "actions_gift", "actions_glory", "glory", "comment"}) {
                counts.put(key, "0");
            }
            // the user's VIP level and its rules (a VIP sees every photo, "2" unlimited), and the
            // resources that the app's version lacks: the photo tip, for the user's gender
            int vip = MoneyEndpoints.of(server).vipLevels.getOrDefault(user.uid, 0);
            counts.put("vip", String.valueOf(vip)).put("perms", new JSONArray().put(new JSONObject().put("type", "2").put("num", vip > 0 ? -1 : 0)));
            if (r.data().optInt("resource_version") < SYS_RESOURCE_VERSION) {
                JSONArray resources = new JSONArray().put(new JSONObject().put("id", 110).put("type", 110).put("subtype", 0)
                        .put("gender", user.gender).put("key", "0").put("content", PHOTO_TIP));
                counts.put("sys_resource", resources).put("sysresource_version", String.valueOf(SYS_RESOURCE_VERSION));
            }
            // the user's push the store holds (resources "pushMessages": uid, pushid, action), on
            // every poll until the user answers it
            for (Map<String, Object> push : store.resources.getOrDefault("pushMessages", List.of())) {
                if (((Number) push.get("uid")).intValue() == user.uid && !push.containsKey("answer")) {
                    counts.put("pushmessage", new JSONObject().put("pushid", String.valueOf(push.get("pushid")))
                            .put("action", new JSONArray((List<?>) push.get("action"))));
                    break;
                }
            }
            return ApiServer.ok(counts);
        });
        // The user's answer to a push (type 1 closed, 2 confirmed), kept on the push.
        server.route("serv_deal_sysmessage.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            for (Map<String, Object> push : store.resources.getOrDefault("pushMessages", List.of())) {
                if (((Number) push.get("uid")).intValue() == user.uid
                        && ((Number) push.get("pushid")).intValue() == r.data().optInt("pushid")) {
                    push.put("answer", r.data().optInt("type"));
                }
            }
            return ApiServer.ok(new JSONObject());
        });
        // Fly-screen messages of a room: GET tells the balance, the free messages left and the
        // price; POST sends one, free while any are left, else for the price (-300 when the
        // balance is short), and the room's chat hears it as a public message (107) that flies
        // across the screen by the template talkFlying.
        server.route("v2/yrooms/*/alsavan", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            synchronized (store) {
                if (r.method.equals("POST")) {
                    if (r.data().optString("text").trim().isEmpty()) return ApiServer.reply(-1, "消息不能为空", null);
                    if (user.freeFlyScreens > 0) user.freeFlyScreens--;
                    else if (user.money < FLY_SCREEN_PRICE) return ApiServer.reply(-300, "余额不足", null);
                    else user.money -= FLY_SCREEN_PRICE;
                    int roomid = Integer.parseInt(r.path.split("/")[2]);
                    ChatEndpoints.xmppOf(store).toRoom(String.valueOf(roomid), new JSONObject().put("type", 107).put("subtype", 1)
                            .put("roomid", roomid).put("uid", user.uid).put("nickname", user.nickname)
                            .put("text", r.data().optString("text")).put("templates", new JSONArray().put("talkFlying")).toString());
                }
                return ApiServer.ok(new JSONObject().put("money", user.money).put("remain", user.freeFlyScreens)
                        .put("price", FLY_SCREEN_PRICE));
            }
        });
        // A free flower for the room's anchor, kept as a gift of no coins; "flower" counts the
        // anchor's flowers, and the flower settings come back for the next one.
        server.route("v2/yrooms/*/sendflower", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject data = r.data();
            int fuid = data.optInt("fuid");
            if (!store.users.containsKey(fuid)) return ApiServer.reply(-1, "用户不存在", null);
            String[] path = r.path.split("/");
            int roomid = Integer.parseInt(path[path.length - 2]);
            store.gifts.add(new Store.GiftRecord(user.uid, fuid, roomid, 0, System.currentTimeMillis()));
            int flowers = 0;
            for (Store.GiftRecord gift : store.gifts) if (gift.toUid == fuid && gift.coins == 0) flowers++;
            return ApiServer.ok(new JSONObject().put("money", user.money).put("flower", flowers).put("ret_desc", "")
                    .put("anim_url", "").put("flower_limit_num", FLOWER_LIMIT).put("flower_url", "")
                    .put("flower_grow_speed", FLOWER_GROW_SECONDS).put("free_flowerid", data.optInt("gids"))
                    .put("action_errcode", 0));
        });
    }

    /** The version of the system resources that the sync hands down, and the tip (type 110) to a non-VIP on another's photo. */
    static final int SYS_RESOURCE_VERSION = 1;
    static final String PHOTO_TIP = "开通VIP即可查看TA的全部照片";

    /** Share templates by type: own live, watched live, photo, live ended, short video; title, content, link path. */
    static final String[][] SHARE_TEMPLATES = {
            {"1", "{nickname}正在直播", "快来看{nickname}的直播吧", "/share/room/{roomId}"},
            {"2", "{nickname}正在直播", "我正在看{nickname}的直播", "/share/room/{roomId}"},
            {"3", "{nickname}的照片", "来看看{nickname}的照片吧", "/share/room/{roomId}"},
            {"4", "{nickname}刚刚直播过", "{nickname}的直播已结束", "/share/room/{roomId}"},
            {"5", "{nickname}的短视频", "来看{nickname}的短视频吧", "/share/video/{videoId}"},
    };

    /** Compares dotted version names by number, part by part ("4.10" is newer than "4.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** A room as the room lists' beans read it (ShowRoomBean, ShowRoomInfo). */
    static JSONObject room(Store store, Store.Room room) throws Exception {
        Store.User anchor = store.users.get(room.anchorUid);
        int online = room.audience.size();
        return new JSONObject().put("roomid", room.roomid).put("nickname", anchor.nickname)
                .put("avatar", anchor.avatar).put("poster", anchor.avatar).put("title", room.title)
                .put("memberNum", online).put("member_num", String.valueOf(online))
                .put("liveStatus", room.live ? 1 : 0).put("live_status", room.live ? 1 : 0)
                .put("startDt", (int) (room.startedAt / 1000));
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

    /** The texts and numbers of a user's page (UserPageInfo): those the user set, else empty or 0. */
    static final String[] PAGE_TEXTS = {"email", "intro", "interest", "occupation", "affectivestatus", "location",
            "location_full_str", "education", "measurements", "tags", "bloodtype", "company", "salary", "graduateschool"};
    static final String[] PAGE_NUMBERS = {"birthday", "height", "weight", "grade", "beautyvalue", "wealthvalue",
            "affinityvalue", "giftnum", "photonum", "aid", "role"};

    /** A user's page as UserPageInfo reads it, seen by the viewer (null when not signed in). */
    static JSONObject userPage(Store store, Store.User user, Store.User viewer) throws Exception {
        JSONObject page = profile(store, user).put("uid", user.uid).put("nickname", user.nickname)
                .put("big_avatar", user.avatar).put("mobile", user.phone == null ? "" : user.phone)
                .put("money", user.money).put("relation", viewer == null ? 0 : viewer.relationTo(user))
                .put("followings", user.follows.size()).put("followers", countFans(store, user))
                .put("album", new JSONArray()).put("referee_showid", String.valueOf(user.uid));
        // an anchor hosts its own room (its id is the anchor's), as an audio (1) or video (2) room
        if (user.anchor) page.put("is_anchor", 1).put("roomid", user.uid).put("supportedShowTypes", new JSONArray().put(1).put(2));
        for (String key : PAGE_TEXTS) page.put(key, user.details.getOrDefault(key, ""));
        for (String key : PAGE_NUMBERS) page.put(key, user.details.getOrDefault(key, "0"));
        return page;
    }

    private static int countFans(Store store, Store.User user) {
        int fans = 0;
        for (Store.User other : store.users.values()) {
            if (other.follows.contains(user.uid)) fans++;
        }
        return fans;
    }
}
