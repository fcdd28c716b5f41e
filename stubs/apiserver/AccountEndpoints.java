/*
 * Part of the stand-in API server (see ApiServer): accounts, log-in and passwords. Accounts are
 * created by the first SMS-code log-in of a phone number and kept in the server's Store (users,
 * log-in tokens, sessions) with their password and juvenile-mode password; every answer is
 * computed from them. The fields are read from the request's params or its JSON body. The SMS code that
 * a real server would text to the phone is kept here, readable through smsCode().
 * Its constants: juvenile mode on, with its night hours (22:00 to 6:00) and daily minutes, and the
 * me tab's items, of which the real-name check (idcards) is on.
 */
package apiserver;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountEndpoints {

    private final Store store;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** Comments on photos, by the photo's pid: each as PhotoCommentsActivity reads it. */
    public final Map<Integer, java.util.List<JsonObject>> photoComments = new ConcurrentHashMap<>();
    /** Medals awarded, by the user's uid: each as MedalListBean reads it (medal_id, medal_name, medal_url, ...). */
    public final Map<Integer, java.util.List<JsonObject>> medals = new ConcurrentHashMap<>();
    /** Who praised a user's photos, by the photos' owner uid, the earliest first. */
    public final Map<Integer, java.util.List<Integer>> photoPraisers = new ConcurrentHashMap<>();
    /** Reports of photos and videos (serv_interact.php, type report...), by the reported object's id: uid, type, note. */
    public final Map<Integer, java.util.List<JSONObject>> photoReports = new ConcurrentHashMap<>();
    /** Parent-mode PINs, by the uid of the account that turned parent mode on. */
    private final Map<Integer, String> parentPins = new ConcurrentHashMap<>();
    private ApiServer server;

    private AccountEndpoints(Store store) {
        this.store = store;
    }

    private static final Map<ApiServer, AccountEndpoints> ON = new WeakHashMap<>();

    /** The accounts of a server that registered them. */
    public static synchronized AccountEndpoints of(ApiServer server) {
        return ON.get(server);
    }

    static synchronized void register(ApiServer server) {
        AccountEndpoints accounts = new AccountEndpoints(server.store);
        ON.put(server, accounts);
        accounts.server = server;
        java.util.List<Map<String, Object>> constants = server.store.resources.computeIfAbsent("constants", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        constants.add(Map.of("key", "user.supervision.enable", "value", "true"));
        constants.add(Map.of("key", "user.supervision.first.hour", "value", "6"));
        constants.add(Map.of("key", "user.supervision.last.hour", "value", "22"));
        constants.add(Map.of("key", "user.supervision.max.mins", "value", "40"));
        constants.add(Map.of("key", "android.personal.items.keys.valsatia", "value", "idcards"));
        constants.add(Map.of("key", "android.personal.items.enabled.valsatia", "value", "1"));
        server.store.resourceVersion++;
        server.route("v2/users/login/sms/code", accounts::sendSmsCode)
                .route("v2/users/login/mobile", accounts::loginWithCode)
                .route("v2/users/login/mobile/pass", accounts::loginWithPassword)
                .route("serv_getcode.php", accounts::sendOldCode)
                .route("serv_loginmobile.php", accounts::loginWithOldCode)
                .route("v2/users/login/auto", accounts::loginWithToken)
                .route("v2/users/change/password/by/sms/code", accounts::changePassword)
                .route("v2/users/forget/change/password/by/sms/code", accounts::changePassword)
                .route("v2/users/usersupervisions/supervise", r -> accounts.supervise(r, true))
                .route("v2/users/usersupervisions/cancelSupervision", r -> accounts.supervise(r, false))
                .route("v2/users/usersupervisions/authentation", accounts::checkJuvenilePassword)
                .route("v2/users/usersupervisions/changePassword", accounts::changeJuvenilePassword)
                .route("v2/users/*/detailinfo", accounts::saveDetailInfo)
                .route("v2/users/*/medals", accounts::medals)
                .route("v2/users/accounts/manage", accounts::parentMode)
                .route("v2/users/mobile/unbind", accounts::unbindPhone)
                .route("v2/users/mobile/bind", accounts::bindPhone)
                .route("v2/users/customerUser", accounts::customerUser)
                .route("serv_getalbum.php", accounts::album)
                .route("serv_getalbumcomment.php", accounts::photoComments)
                .route("serv_commentalbum.php", accounts::commentPhoto)
                .route("serv_verifyaccount.php", accounts::verifyAccount)
                .route("serv_check_code.php", accounts::checkCode)
                .route("serv_getgiftpersons.php", accounts::giftPersons)
                .route("serv_getprofilevalue.php", accounts::profileValue)
                .route("v2/users/manage/medal", accounts::wearMedal)
                .route("v2/users/delete/smsVerify/send", accounts::sendRemovalCode)
                .route("v2/users/delete/*/userWealth", accounts::removalWealth)
                .route("v2/users/delete/*/delete", accounts::removeAccount)
                .route("v2/users/login/old/weixin", accounts::loginWithOldWeixin)
                .route("v2/users/login/weixin", accounts::loginWithWeixin);
    }

    /**
     * The accounts signed in with WeChat, by the WeChat user's id. No WeChat answers here to trade
     * the auth code for that id, so the code that WeChat hands the app stands for it.
     */
    public final Map<String, Integer> weixinAccounts = new ConcurrentHashMap<>();

    /** v2/users/login/old/weixin (code): bindStatus and loginToken when an account has the WeChat id, uid 0 when none. */
    private String loginWithOldWeixin(ApiServer.Request r) {
        String code = field(r, "code");
        if (empty(code)) return dataAnswer(-1, "微信授权失败", null);
        Integer uid = weixinAccounts.get(code);
        Store.User account = uid == null ? null : store.users.get(uid);
        JsonObject data = account == null ? new JsonObject() : loginData(account);
        data.addProperty("bindStatus", account != null);
        data.addProperty("uid", account == null ? 0 : account.uid);
        if (account == null) data.addProperty("loginToken", "");
        return dataAnswer(0, "", data);
    }

    /** v2/users/login/weixin (code, oldUid): signs in the account of the WeChat id, registered the first time. */
    private String loginWithWeixin(ApiServer.Request r) {
        String code = field(r, "code");
        if (empty(code)) return dataAnswer(-1, "微信授权失败", null);
        Store.User account = store.users.get(weixinAccounts.computeIfAbsent(code, k -> {
            int uid = store.addUser(null, null, null, false).uid;
            StartEndpoints.of(server).newRegistrations.add(uid);
            return uid;
        }));
        return dataAnswer(0, "", loginData(account));
    }

    /** The users who praised uid's photos on the server that keeps this store (the relation list "profilepraisephoto"). */
    static synchronized java.util.List<Integer> photoPraisersOf(Store store, int uid) {
        for (AccountEndpoints accounts : ON.values()) {
            if (accounts.store == store) return accounts.photoPraisers.getOrDefault(uid, java.util.Collections.emptyList());
        }
        return java.util.Collections.emptyList();
    }

    /**
     * A report of a photo or video (serv_interact.php with a type starting "report"): kept with who
     * sent it; a media's praise or delete (praisemedia, deletemedia) goes to the media's keeper.
     */
    String report(ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        if (data.optString("type").matches("praisemedia|deletemedia")) return VideoEndpoints.of(server).interactMedia(user, data);
        if (!data.optString("type").startsWith("report")) return ApiServer.reply(-1, "不支持的操作", null);
        if (data.optString("note").trim().isEmpty()) return ApiServer.reply(-1, "请填写举报理由", null);
        photoReports.computeIfAbsent(data.optInt("objectid"), k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("uid", user.uid).put("type", data.optString("type")).put("note", data.optString("note")));
        return ApiServer.ok(new JSONObject());
    }

    /**
     * serv_getgiftpersons.php (fuid, type, startindex, recordnum): type 1 the users who sent fuid
     * gifts, the most coins first (beautyvalue: their coins); type 3 the catalogue's gifts that fuid
     * received, in the catalogue's order, each with how many (consumernum).
     */
    private String giftPersons(ApiServer.Request r) throws Exception {
        if (r.user(store) == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject data = r.data();
        int fuid = data.optInt("fuid"), start = data.optInt("startindex"), size = data.optInt("recordnum", 20);
        java.util.Map<Integer, Long> bySender = new java.util.LinkedHashMap<>();
        java.util.Map<Integer, Long> byGift = new java.util.HashMap<>();
        for (Store.GiftRecord g : store.gifts) {
            if (g.toUid != fuid) continue;
            bySender.merge(g.fromUid, g.coins, Long::sum);
            PkGiftEndpoints.Gift gift = PkGiftEndpoints.of(server).gifts.get(g.giftId);
            if (gift != null) byGift.merge(gift.id, g.coins / Math.max(1, gift.price), Long::sum);
        }
        org.json.JSONArray page = new org.json.JSONArray();
        if (data.optInt("type") == 1) {
            java.util.List<Integer> senders = new java.util.ArrayList<>(bySender.keySet());
            senders.sort((a, b) -> Long.compare(bySender.get(b), bySender.get(a)));
            for (int i = start; i < Math.min(senders.size(), start + size); i++) {
                Store.User u = store.users.get(senders.get(i));
                if (u == null) continue;
                page.put(new JSONObject().put("sender", String.valueOf(u.uid)).put("gender", String.valueOf(u.gender))
                        .put("beautyvalue", String.valueOf(bySender.get(u.uid))).put("wealthvalue", "0")
                        .put("birthday", u.details.getOrDefault("birthday", "0")).put("avatar", u.avatar)
                        .put("nickname", u.nickname).put("intro", u.details.getOrDefault("intro", "")));
            }
            return ApiServer.ok(new JSONObject().put("senders", page));
        }
        if (data.optInt("type") != 3) return ApiServer.reply(-1, "参数错误", null);
        java.util.List<PkGiftEndpoints.Gift> received = new java.util.ArrayList<>();
        for (PkGiftEndpoints.Gift g : PkGiftEndpoints.of(server).gifts.values()) if (byGift.containsKey(g.id)) received.add(g);
        for (int i = start; i < Math.min(received.size(), start + size); i++) {
            PkGiftEndpoints.Gift g = received.get(i);
            page.put(new JSONObject().put("admingiftid", String.valueOf(g.id)).put("name", g.name).put("image", "")
                    .put("money", String.valueOf(g.price)).put("beautyvalue", String.valueOf(g.price))
                    .put("weathvalue", String.valueOf(g.price)).put("consumernum", String.valueOf(byGift.get(g.id))));
        }
        return ApiServer.ok(new JSONObject().put("gifts", page));
    }

    /**
     * serv_getprofilevalue.php (fuid, category): the coins of gifts, in all (totalscore), before
     * today and today, and the user's place among the users by them. Category 2 (the score tab)
     * counts the gifts the user received, 3 (the rank tab) those the user sent; 5 is one's own
     * coins, for the signed-in user only: the balance and the coins spent on gifts (spendmoney).
     */
    private String profileValue(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        JSONObject data = r.data();
        int category = data.optInt("category"), fuid = data.optInt("fuid");
        if (category != 2 && category != 3 && category != 5) return ApiServer.reply(-1, "参数错误", null);
        if (category == 5 && fuid != user.uid) return ApiServer.reply(-1, "只能查看自己的秀币", null);
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        java.util.Map<Integer, Long> total = new java.util.HashMap<>();
        long todays = 0;
        for (Store.GiftRecord g : store.gifts) {
            int whose = category == 2 ? g.toUid : g.fromUid;
            total.merge(whose, g.coins, Long::sum);
            if (whose == fuid && g.time >= today) todays += g.coins;
        }
        long mine = total.getOrDefault(fuid, 0L);
        long place = 1 + total.values().stream().filter(v -> v > mine).count();
        JSONObject answer = new JSONObject().put("totalscore", String.valueOf(mine)).put("lasttotalscore", String.valueOf(mine - todays))
                .put("changescore", String.valueOf(todays)).put("totalrankdesc", "第" + place + "名")
                .put("dateline", System.currentTimeMillis() / 1000);
        if (category == 5) answer.put("money", String.valueOf(user.money)).put("spendmoney", String.valueOf(mine));
        return ApiServer.ok(answer);
    }

    /** v2/users/manage/medal (medalId, action): action 1 wears one of the signed-in user's medals, 2 takes it off (its is_use). */
    private String wearMedal(ApiServer.Request r) {
        Store.User user = session(r);
        if (user == null) return dataAnswer(-100, "请先登录", null);
        String id = field(r, "medalId"), action = field(r, "action");
        for (JsonObject medal : medals.getOrDefault(user.uid, java.util.Collections.emptyList())) {
            if (medal.get("medal_id").getAsString().equals(id)) {
                medal.addProperty("is_use", "1".equals(action) ? 1 : 0);
                return dataAnswer(0, "1".equals(action) ? "佩戴成功" : "已取消佩戴", success(true));
            }
        }
        return dataAnswer(-1, "没有这枚勋章", success(false));
    }

    /** Phones (nation code 86) whose registration code was checked, and that serv_reg.php may register once. */
    private final java.util.Set<String> checkedPhones = ConcurrentHashMap.newKeySet();

    /**
     * serv_verifyaccount.php (the registration's checks, key and type): an account name or a
     * nickname passes while nobody has it; a phone number nobody registered gets a new SMS code.
     */
    private String verifyAccount(ApiServer.Request r) {
        JSONObject data = r.data();
        String key = data.optString("key").trim();
        if (key.isEmpty()) return ApiServer.reply(-1, "请输入内容", null);
        switch (data.optString("type")) {
            case "account":
                return store.findAccount(key) == null ? ApiServer.ok(null) : ApiServer.reply(-1, "该账号已被注册", null);
            case "nickname":
                for (Store.User user : store.users.values()) {
                    if (key.equals(user.nickname)) return ApiServer.reply(-1, "该昵称已被使用", null);
                }
                return ApiServer.ok(null);
            case "mobile":
                if (!key.matches("\\d{5,15}")) return ApiServer.reply(-1, "请输入正确的手机号", null);
                if (store.findPhone(86, key, false) != null || store.findAccount(key) != null) {
                    return ApiServer.reply(-1, "该手机号已注册", null);
                }
                smsCodes.put(key(86, key), String.format("%06d", random.nextInt(1000000)));
                return ApiServer.reply(0, "验证码已发送", null);
            default:
                return ApiServer.reply(-1, "参数错误", null);
        }
    }

    /** serv_check_code.php: the code texted to a phone for its registration (mobile, yz); a right one lets the phone register. */
    private String checkCode(ApiServer.Request r) {
        JSONObject data = r.data();
        String mobile = data.optString("mobile").trim();
        if (!takeCode(86, mobile, data.optString("yz").trim())) return ApiServer.reply(-1, "验证码错误", null);
        checkedPhones.add(mobile);
        return ApiServer.ok(null);
    }

    /** Whether a phone passed its registration code (serv_check_code.php); it may register once. */
    boolean takeCheckedPhone(String phone) {
        return checkedPhones.remove(phone);
    }

    /** The SMS code last sent to a phone, as the phone's owner would read it; null if none. */
    public String smsCode(int nationCode, String phone) {
        return smsCodes.get(key(nationCode, phone));
    }

    private static String key(int nationCode, String phone) {
        return nationCode + "-" + phone;
    }

    /** A field of the request: a param, or a field of its JSON body. */
    private static String field(ApiServer.Request r, String name) {
        JSONObject data = r.data();
        return data.has(name) ? data.optString(name) : null;
    }

    private static int nationCode(ApiServer.Request r) {
        String code = field(r, "nationCode");
        return code == null || code.isEmpty() ? 86 : Integer.parseInt(code);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Answer in the form that BaseHttpRequest reads: status {statuscode, message}, data. */
    static String statusAnswer(int code, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("statuscode", code);
        status.addProperty("message", message);
        answer.add("status", status);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }

    /** Answer in the form that HttpClient2's converter reads: status {statuscode, message}, data. */
    static String dataAnswer(int code, String message, JsonObject data) {
        JsonObject status = new JsonObject();
        status.addProperty("statuscode", code);
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        answer.add("data", data == null ? new JsonObject() : data);
        return answer.toString();
    }

    private String sendSmsCode(ApiServer.Request r) {
        String phone = field(r, "phone");
        if (empty(phone) || !phone.trim().matches("\\d{5,15}")) {
            return statusAnswer(1, "请输入正确的手机号", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key(nationCode(r), phone.trim()), code);
        return statusAnswer(0, "验证码已发送", null);
    }

    /** The account removal's code (RemoveAccountActivity): texted to the signed-in account's own phone. */
    private String sendRemovalCode(ApiServer.Request r) {
        Store.User user = r.user(store);
        if (user == null) return statusAnswer(111, "登录已过期，请重新登录", null);
        String phone = field(r, "phone");
        if (empty(phone) || !phone.trim().equals(user.phone)) return statusAnswer(1, "请输入账号绑定的手机号", null);
        smsCodes.put(key(user.nationCode, user.phone), String.format("%06d", random.nextInt(1000000)));
        return statusAnswer(0, "验证码已发送", null);
    }

    /** The account of a removal path (v2/users/delete/{uid}/...) when it is the signed-in one, else null. */
    private Store.User removing(ApiServer.Request r) {
        Store.User user = r.user(store);
        return user != null && r.path.split("/")[3].equals(String.valueOf(user.uid)) ? user : null;
    }

    /** What the account still holds before it is removed: its coins. */
    private String removalWealth(ApiServer.Request r) {
        Store.User user = removing(r);
        if (user == null) return statusAnswer(111, "登录已过期，请重新登录", null);
        JsonObject data = new JsonObject();
        data.addProperty("wealth", user.money);
        return statusAnswer(0, "", data);
    }

    /** Removes the account after its phone's code: the account leaves the store, its sessions and tokens end. */
    private String removeAccount(ApiServer.Request r) {
        Store.User user = removing(r);
        if (user == null) return statusAnswer(111, "登录已过期，请重新登录", null);
        String phone = field(r, "phone");
        if (empty(phone) || !phone.trim().equals(user.phone) || !takeCode(user.nationCode, user.phone, String.valueOf(field(r, "code")).trim())) {
            return statusAnswer(1, "验证码错误", null);
        }
        store.users.remove(user.uid);
        store.sessions.values().removeIf(uid -> uid == user.uid);
        store.loginTokens.values().removeIf(uid -> uid == user.uid);
        return statusAnswer(0, "", null);
    }

    /** Uses up the code sent to the phone; true when it matches. */
    private boolean takeCode(int nationCode, String phone, String code) {
        String key = key(nationCode, phone);
        String sent = smsCodes.get(key);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private Store.User account(int nationCode, String phone, boolean create) {
        return store.findPhone(nationCode, phone, create);
    }

    /** A new log-in token and session for the account, as the log-in data. */
    private JsonObject loginData(Store.User account) {
        String token = UUID.randomUUID().toString();
        store.loginTokens.put(token, account.uid);
        JsonObject data = new JsonObject();
        data.addProperty("loginToken", token);
        data.addProperty("sessionId", store.openSession(account));
        data.addProperty("userId", account.uid);
        data.addProperty("showid", account.uid); // the number the app shows for the user, and keys its saved log-ins by
        data.addProperty("nickname", account.nickname);
        data.addProperty("userName", account.nickname);
        data.addProperty("avatar", account.avatar);
        data.addProperty("mobile", account.phone);
        data.addProperty("nationCode", account.nationCode);
        data.addProperty("mobilestatus", account.phone == null ? 0 : 1);
        data.addProperty("spvswitch", account.supervised ? 1 : 0);
        data.addProperty("shall_shop_switch", "1,2,3");
        data.addProperty("xmppServer", "127.0.0.1");
        data.addProperty("xmppPort", ChatEndpoints.xmppOf(store).port());
        return data;
    }

    private String loginWithCode(ApiServer.Request r) {
        String phone = field(r, "phone");
        if (empty(phone)) {
            return dataAnswer(1, "请输入手机号", null);
        }
        if (!takeCode(nationCode(r), phone.trim(), field(r, "smscode"))) {
            return dataAnswer(2, "验证码错误", null);
        }
        Store.User account = account(nationCode(r), phone.trim(), false);
        if (account == null) {
            account = account(nationCode(r), phone.trim(), true);
            StartEndpoints.of(server).newRegistrations.add(account.uid);
        }
        return dataAnswer(0, "", loginData(account));
    }

    /** serv_getcode.php (the older phone log-in's code request: mobile, country): texts a code to the number. */
    private String sendOldCode(ApiServer.Request r) {
        String phone = field(r, "mobile"), country = field(r, "country");
        if (empty(phone) || !phone.trim().matches("\\d{5,15}")) return statusAnswer(1, "请输入正确的手机号", null);
        smsCodes.put(key(empty(country) ? 86 : Integer.parseInt(country), phone.trim()), String.format("%06d", random.nextInt(1000000)));
        return statusAnswer(0, "验证码已发送", null);
    }

    /**
     * serv_loginmobile.php (the older phone log-in: account, the number; pass, the code texted to it
     * under whichever area code it was asked): signs the number's account in, made if new.
     */
    private String loginWithOldCode(ApiServer.Request r) {
        String phone = field(r, "account");
        if (empty(phone)) return statusAnswer(1, "请输入手机号", null);
        for (String key : smsCodes.keySet()) {
            int nation = Integer.parseInt(key.substring(0, key.indexOf('-')));
            if (key.equals(key(nation, phone.trim())) && takeCode(nation, phone.trim(), field(r, "pass"))) {
                return statusAnswer(0, "", loginData(account(nation, phone.trim(), true)));
            }
        }
        return statusAnswer(2, "验证码错误", null);
    }

    /** v2/users/{uid}/detailinfo: the signed-in user's own nickname, gender and page texts, as the profile screens send them. */
    private String saveDetailInfo(ApiServer.Request r) {
        Store.User account = session(r);
        if (account == null || !r.path.split("/")[2].equals(String.valueOf(account.uid))) {
            return dataAnswer(-100, "请先登录", null);
        }
        // the edited field stands beside the common params (ProfileActivity) or among them
        org.json.JSONObject body = r.json();
        String nickname = body != null && body.has("nickname") ? body.optString("nickname") : field(r, "nickname");
        if (nickname != null) {
            account.nickname = nickname.trim();
        }
        String gender = body != null && body.has("gender") ? body.optString("gender") : field(r, "gender");
        if (!empty(gender)) {
            account.gender = Integer.parseInt(gender.trim());
        }
        // the page's other texts (sign, interest, ...) are kept as sent
        for (java.util.Iterator<String> keys = body == null ? java.util.Collections.emptyIterator() : body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("data") && !key.equals("nickname") && !key.equals("gender")) account.details.put(key, body.optString(key));
        }
        return dataAnswer(0, "", null);
    }

    /** serv_getalbum.php: a page (startindex, recordnum) of the photos that the user fuid uploaded, newest first, and their number. */
    /** v2/users/{uid}/medals: the user's medals, all as a user's (the server keeps no anchor medals apart). */
    private String medals(ApiServer.Request r) {
        com.google.gson.JsonArray own = new com.google.gson.JsonArray();
        medals.getOrDefault(Integer.parseInt(r.path.split("/")[2]), java.util.Collections.emptyList()).forEach(own::add);
        JsonObject answer = new JsonObject();
        answer.add("user_medal", own);
        answer.add("anchor_medal", new com.google.gson.JsonArray());
        answer.addProperty("user_medal_num", own.size());
        answer.addProperty("anchor_medal_num", 0);
        answer.addProperty("user_level_url", "");
        answer.addProperty("anchor_level_url", "");
        return dataAnswer(0, "", answer);
    }

    private String album(ApiServer.Request r) {
        org.json.JSONObject data = r.data();
        java.util.List<org.json.JSONObject> photos = new java.util.ArrayList<>(
                StartEndpoints.of(server).photos.getOrDefault(data.optInt("fuid"), java.util.Collections.emptyList()));
        java.util.Collections.reverse(photos);
        com.google.gson.JsonArray page = new com.google.gson.JsonArray();
        int from = data.optInt("startindex");
        for (int i = from; i < photos.size() && i < from + data.optInt("recordnum", 20); i++) {
            page.add(com.google.gson.JsonParser.parseString(photos.get(i).toString()));
        }
        JsonObject answer = new JsonObject();
        answer.add("album", page);
        answer.addProperty("number", photos.size());
        return statusAnswer(0, "", answer);
    }

    /**
     * serv_getalbumcomment.php: a page (startindex, recordnum) of the comments on photo rid, newest
     * first, and their number; for type 1 (the media player's) also the stored media rid's fields.
     */
    private String photoComments(ApiServer.Request r) throws Exception {
        org.json.JSONObject data = r.data();
        java.util.List<JsonObject> comments = new java.util.ArrayList<>(photoComments.getOrDefault(data.optInt("rid"), java.util.Collections.emptyList()));
        java.util.Collections.reverse(comments);
        com.google.gson.JsonArray page = new com.google.gson.JsonArray();
        int from = data.optInt("startindex");
        for (int i = from; i < comments.size() && i < from + data.optInt("recordnum", 20); i++) page.add(comments.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("msgnum", String.valueOf(comments.size()));
        answer.add("comment", page);
        JSONObject media = data.optInt("type") == 1 ? VideoEndpoints.of(server).describeMedia(data.optInt("rid"), r.user(store)) : null;
        if (media != null) {
            com.google.gson.JsonParser.parseString(media.put("commentnum", comments.size()).toString()).getAsJsonObject().entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        }
        return statusAnswer(0, "", answer);
    }

    /** serv_commentalbum.php: the signed-in user's comment (note) on photo rid, to its owner buid. */
    private String commentPhoto(ApiServer.Request r) {
        Store.User user = r.user(store);
        if (user == null) {
            return statusAnswer(111, "请先登录", null);
        }
        org.json.JSONObject data = r.data();
        if (empty(data.optString("note"))) {
            return statusAnswer(1, "评论不能为空", null);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("mid", UUID.randomUUID().toString());
        comment.addProperty("text", data.optString("note"));
        comment.addProperty("dateline", (int) (System.currentTimeMillis() / 1000));
        comment.addProperty("aUid", user.uid);
        comment.addProperty("aNickname", user.nickname);
        comment.addProperty("aAvatar", user.avatar);
        comment.addProperty("bUid", data.optInt("buid"));
        comment.addProperty("bNickname", data.optString("bnickname"));
        photoComments.computeIfAbsent(data.optInt("rid"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(comment);
        return statusAnswer(0, "", new JsonObject());
    }

    private String loginWithPassword(ApiServer.Request r) {
        String phone = field(r, "phone");
        Store.User account = empty(phone) ? null : account(nationCode(r), phone.trim(), false);
        if (account == null) {
            return dataAnswer(3, "该手机号未注册", null);
        }
        if (account.password == null || !account.password.equals(field(r, "password"))) {
            return dataAnswer(4, "密码错误", null);
        }
        return dataAnswer(0, "", loginData(account));
    }

    private String loginWithToken(ApiServer.Request r) {
        Integer uid = store.loginTokens.get(String.valueOf(field(r, "loginToken")));
        Store.User account = uid == null ? null : store.users.get(uid);
        if (account == null) {
            return dataAnswer(5, "登录已过期，请重新登录", null);
        }
        if (account.bannedUntil > System.currentTimeMillis()) { // the ban, as the app's ban dialog reads it
            JsonObject ban = new JsonObject();
            ban.addProperty("showid", account.uid);
            ban.addProperty("reason", account.banReason);
            ban.addProperty("duetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(account.bannedUntil)));
            return dataAnswer(-1122, ban.toString(), null);
        }
        return dataAnswer(0, "", loginData(account));
    }

    /** Sets the password of the phone's account after checking the SMS code sent to it. */
    private String changePassword(ApiServer.Request r) {
        String phone = field(r, "phone");
        String password = field(r, "password");
        Store.User account = empty(phone) ? null : account(nationCode(r), phone.trim(), false);
        if (account == null) {
            return dataAnswer(3, "该手机号未注册", null);
        }
        if (!takeCode(account.nationCode, account.phone, field(r, "smscode"))) {
            return dataAnswer(2, "验证码错误", null);
        }
        if (password == null || password.length() < 6) {
            return dataAnswer(6, "密码不能少于6位", null);
        }
        account.password = password;
        return dataAnswer(0, "密码设置成功", null);
    }

    private Store.User session(ApiServer.Request r) {
        Integer uid = store.loginTokens.get(String.valueOf(field(r, "loginToken")));
        return uid == null ? r.user(store) : store.users.get(uid);
    }

    private static JsonObject success(boolean success) {
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        return data;
    }

    /** Turns juvenile mode on with a new password, or off when the password matches. */
    private String supervise(ApiServer.Request r, boolean on) {
        Store.User account = session(r);
        if (account == null) {
            return statusAnswer(5, "请先登录", null);
        }
        String password = field(r, "password");
        if (on) {
            account.juvenilePassword = password;
            account.supervised = true;
            return statusAnswer(0, "", success(true));
        }
        boolean match = password != null && password.equals(account.juvenilePassword);
        if (match) {
            account.supervised = false;
        }
        return statusAnswer(0, match ? "" : "密码错误", success(match));
    }

    /** The signed-in user as the customer service chat names them (status 0: the service is open). */
    private String customerUser(ApiServer.Request r) {
        Store.User account = session(r);
        if (account == null && field(r, "showid") != null) { // a banned account, named by the ban dialog's service button
            Store.User named = store.users.get(Integer.parseInt(field(r, "showid")));
            if (named != null && named.bannedUntil > System.currentTimeMillis()) account = named;
        }
        if (account == null) {
            return statusAnswer(5, "请先登录", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("showId", account.uid);
        user.addProperty("nickname", account.nickname);
        user.addProperty("avatar", account.avatar);
        user.addProperty("status", 0);
        return statusAnswer(0, "", user);
    }

    /** Unbinds the account's own phone when the SMS code sent to it matches. */
    private String unbindPhone(ApiServer.Request r) {
        Store.User account = session(r);
        if (account == null) {
            return dataAnswer(5, "请先登录", null);
        }
        String phone = field(r, "phone");
        if (phone == null || !phone.equals(account.phone)) {
            return dataAnswer(1, "不是绑定的手机号", null);
        }
        if (!takeCode(nationCode(r), phone, field(r, "smscode"))) {
            return dataAnswer(1, "验证码错误", null);
        }
        account.phone = null;
        return dataAnswer(0, "解绑成功", null);
    }

    /** Binds a phone to an account with none, when the SMS code sent to it matches and no other account has it. */
    private String bindPhone(ApiServer.Request r) {
        Store.User account = session(r);
        if (account == null) {
            return dataAnswer(5, "请先登录", null);
        }
        String phone = field(r, "phone");
        if (account.phone != null) {
            return dataAnswer(1, "已绑定手机号", null);
        }
        if (!takeCode(nationCode(r), phone, field(r, "smscode"))) {
            return dataAnswer(1, "验证码错误", null);
        }
        if (account(nationCode(r), phone, false) != null) {
            return dataAnswer(1, "该手机号已绑定其他账号", null);
        }
        account.nationCode = nationCode(r);
        account.phone = phone;
        return dataAnswer(0, "绑定成功", null);
    }

    /** Parent mode: action 1 turns it on with the PIN sent, action 2 turns it off when the PIN matches. */
    private String parentMode(ApiServer.Request r) {
        Store.User account = session(r);
        if (account == null) {
            return statusAnswer(5, "请先登录", null);
        }
        String pin = field(r, "password");
        if ("1".equals(field(r, "action"))) {
            parentPins.put(account.uid, pin);
            return statusAnswer(0, "", success(true));
        }
        boolean match = pin != null && pin.equals(parentPins.get(account.uid));
        if (match) {
            parentPins.remove(account.uid);
        }
        return statusAnswer(0, "", success(match));
    }

    private String checkJuvenilePassword(ApiServer.Request r) {
        Store.User account = session(r);
        if (account == null) {
            return statusAnswer(5, "请先登录", null);
        }
        boolean match = field(r, "password") != null && field(r, "password").equals(account.juvenilePassword);
        return statusAnswer(0, match ? "" : "密码错误", success(match));
    }

    private String changeJuvenilePassword(ApiServer.Request r) {
        Store.User account = session(r);
        if (account == null) {
            return statusAnswer(5, "请先登录", null);
        }
        String old = field(r, "oldPassword");
        if (old == null || !old.equals(account.juvenilePassword)) {
            return statusAnswer(0, "原密码错误", success(false));
        }
        account.juvenilePassword = field(r, "password");
        return statusAnswer(0, "", success(true));
    }
}
