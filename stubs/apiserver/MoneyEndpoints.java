/*
 * Part of the stand-in API server (see ApiServer): recharge products and orders, the pay channels'
 * orders, the sale-key offers, the store's props bought with the balance the store holds, and the
 * diamond exchange. No payment is made here: an order stays unpaid until a test's own call to
 * setPaid marks it paid, which credits its gold.
 */
package apiserver;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MoneyEndpoints {
    /** Recharge products: id, money (yuan), gold (coins). */
    static final int[][] PRODUCTS = {{1, 6, 600}, {2, 30, 3000}, {3, 98, 9800}, {4, 298, 29800}};
    /** Pay channels listed by the recharge screen: type and name. */
    static final Object[][] CHANNELS = {{116, "支付宝"}, {131, "微信支付"}, {121, "储蓄卡"}, {122, "信用卡"},
            {103, "游戏卡"}, {106, "充值卡"}, {112, "银行卡"}};
    /**
     * Props for sale: admin_pid, name, price, valid days, category (1 and 2: an entry notice used on a
     * person; 4: a timed privilege the user puts into use on themself), the VIP level that may buy it.
     */
    static final Object[][] PROPS = {{1, "进场通知卡", 100, 30, 1, 0}, {2, "座驾", 500, 30, 0, 0}, {3, "守护卡", 1000, 30, 0, 0},
            {4, "贵族进场通知卡", 300, 30, 2, 1}, {5, "隐身特权", 200, 30, 4, 0}, {6, "防踢特权", 200, 30, 4, 0}};
    /** VIP products bought with coins: product id, VIP level, name, price, days. */
    static final Object[][] VIPS = {{1, 1, "铜牌VIP一个月", 1000, 30}, {2, 1, "铜牌VIP一年", 10000, 365},
            {3, 2, "银牌VIP一个月", 3000, 30}, {4, 2, "银牌VIP一年", 30000, 365},
            {5, 3, "金牌VIP一个月", 10000, 30}, {6, 3, "金牌VIP一年", 100000, 365}};
    /** The VIP levels' names. */
    static final String[] VIP_NAMES = {"", "铜牌VIP", "银牌VIP", "金牌VIP"};
    /** Sale-key offers: key, cost (yuan), product id. */
    static final Object[][] SALES = {{"first_charge", 6, 1}, {"daily_gift", 30, 2}};
    /** Coins that 10 diamonds exchange for. */
    static final int DIAMOND_RATE = 10;
    /** The status code of a purchase refused for a short balance. */
    static final int SHORT_BALANCE = -300;

    /** A pretty number a user holds. */
    static class PrettyNumber {
        int adminPropId;
        String name;
        int days;
        int status;
    }

    /** A pretty number's renewal: its price and the days it adds. */
    static final int PRETTY_NUMBER_PRICE = 800;
    static final int PRETTY_NUMBER_DAYS = 30;

    static class Order {
        String orderId;
        int uid;
        int productId;
        int type;
        boolean paid;
    }

    private static final Map<ApiServer, MoneyEndpoints> ALL = new WeakHashMap<>();

    final Map<String, Order> orders = new ConcurrentHashMap<>();
    final Map<Integer, Integer> diamonds = new ConcurrentHashMap<>();
    final Map<Integer, Map<Integer, Integer>> owned = new ConcurrentHashMap<>();
    final Map<Integer, Integer> vipLevels = new ConcurrentHashMap<>();
    /** Days left of each VIP level a user holds. */
    final Map<Integer, Map<Integer, Integer>> vipDays = new ConcurrentHashMap<>();
    final Map<Integer, Integer> wardSwitches = new ConcurrentHashMap<>();
    /** The pretty numbers each user holds. */
    final Map<Integer, java.util.List<PrettyNumber>> prettyNumbers = new ConcurrentHashMap<>();
    /** Days left of the entry notices each user has sent: user, person, days. */
    final Map<Integer, Map<Integer, Integer>> notices = new ConcurrentHashMap<>();
    /** The anchor whose guard each user has in use. */
    final Map<Integer, Integer> wardInUse = new ConcurrentHashMap<>();
    /** The managers each anchor's room has: anchor (room), users. */
    final Map<Integer, java.util.Set<Integer>> roomManagers = new ConcurrentHashMap<>();
    /** The vehicle each user has in use. */
    final Map<Integer, Integer> vehicleInUse = new ConcurrentHashMap<>();
    /** The timed privilege (category 4) each user has in use: one at a time. */
    final Map<Integer, Integer> privilegeInUse = new ConcurrentHashMap<>();
    /** Days left of each anchor's guard a user holds: user, anchor, days. */
    final Map<Integer, Map<Integer, Integer>> wards = new ConcurrentHashMap<>();
    private final Store store;

    private MoneyEndpoints(Store store) {
        this.store = store;
    }

    /** The money state of a server. */
    public static synchronized MoneyEndpoints of(ApiServer server) {
        return ALL.get(server);
    }

    /** Marks an order paid and credits its gold, once: only a test calls this. */
    public synchronized boolean setPaid(String orderId) {
        Order order = orders.get(orderId);
        Store.User user = order == null ? null : store.users.get(order.uid);
        if (user == null || order.paid) return false;
        order.paid = true;
        user.money += product(order.productId)[2];
        return true;
    }

    /** Gives a user diamonds (as an anchor earns them). */
    public void addDiamonds(int uid, int amount) {
        diamonds.merge(uid, amount, Integer::sum);
    }

    /** Makes a user the guard of an anchor for some days (as a guard card bought for that anchor does). */
    public void addWard(int uid, int anchorUid, int days) {
        wards.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).merge(anchorUid, days, Integer::sum);
    }

    /** Gives a user one of the props for sale (as buying it in the store does). */
    public void giveProp(int uid, int adminPid) {
        owned.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).merge(adminPid, 1, Integer::sum);
    }

    /** Gives a user a pretty number for some days (as buying it in the mall does). */
    public synchronized void givePrettyNumber(int uid, int adminPropId, String name, int days) {
        PrettyNumber number = new PrettyNumber();
        number.adminPropId = adminPropId;
        number.name = name;
        number.days = days;
        prettyNumbers.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(number);
    }

    /** Makes a user a manager of an anchor's room (as the anchor does in the room). */
    public void addManager(int anchorUid, int uid) {
        roomManagers.computeIfAbsent(anchorUid, k -> ConcurrentHashMap.newKeySet()).add(uid);
    }

    static synchronized void register(ApiServer server) {
        MoneyEndpoints money = new MoneyEndpoints(server.store);
        ALL.put(server, money);
        Store store = server.store;
        server.route("serv_getandroid_rechargelist.php", r -> {
            JSONArray list = new JSONArray();
            for (int[] p : PRODUCTS) {
                list.put(new JSONObject().put("productid", String.valueOf(p[0])).put("money", String.valueOf(p[1]))
                        .put("gold", String.valueOf(p[2])).put("opr_id", r.data().optInt("type")));
            }
            return ApiServer.ok(new JSONObject().put("recharge_list", list));
        });
        // a card recharge: the order is taken, and stays unpaid
        server.route("serv_android_recharge.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject data = r.data();
            if (product(data.optInt("productid")) == null) {
                return ApiServer.ok(new JSONObject().put("ret", -1).put("retmsg", "没有这个面额"));
            }
            Order order = money.newOrder(user, data.optInt("productid"), data.optInt("type"));
            // the bank-card types (121, 122) pay on the pay page that retmsg names
            String page = order.type == 121 || order.type == 122 ? server.url() + "/yeepay/pay?orderid=" + order.orderId : "";
            return ApiServer.ok(new JSONObject().put("ret", 0).put("retmsg", page).put("orderid", order.orderId)
                    .put("actiontime", "0"));
        });
        server.route("yeepay/pay", r -> {
            Order order = money.orders.get(r.data().optString("orderid"));
            if (order == null) return ApiServer.reply(-1, "没有这个订单", null);
            return ApiServer.ok(new JSONObject().put("orderid", order.orderId).put("paid", order.paid));
        });
        server.route("serv_get_androidrecharge_result.php", r -> {
            Order order = money.orders.get(r.data().optString("orderid"));
            if (order == null) return ApiServer.reply(-1, "没有这个订单", null);
            return ApiServer.ok(new JSONObject().put("ret", order.paid ? 0 : 1)
                    .put("retmsg", order.paid ? "充值成功" : "订单未支付"));
        });
        // the pay channels' orders: Alipay answers an order string, WeChat the fields of its PayReq
        server.route("v2/pay/alipay/app/channel", r -> {
            Order order = money.channelOrder(r);
            if (order == null) return ApiServer.reply(-1, "没有这个商品", null);
            return ApiServer.ok(new JSONObject().put("ret", 0).put("retmsg", "out_trade_no=" + order.orderId
                    + "&total_amount=" + product(order.productId)[1]));
        });
        server.route("v2/pay/weixin/app/channel", r -> {
            Order order = money.channelOrder(r);
            if (order == null) return ApiServer.reply(-1, "没有这个商品", null);
            return ApiServer.ok(new JSONObject().put("mch_id", "stand-in").put("prepay_id", order.orderId)
                    .put("nonce_str", UUID.randomUUID().toString().replace("-", ""))
                    .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", ""));
        });
        server.route("serv_getsysproducts.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            // the votes bought for a person of an activity, by voters (JSK) or by the person asking for votes (LAR)
            if (java.util.List.of("JSK", "LAR").contains(r.data().optString("category"))) return FeaturesEndpoints.Votes.products(user);
            if ("BAO".equals(r.data().optString("category"))) return FeaturesEndpoints.exposurePackages(user); // the exposure packages
            JSONArray products = new JSONArray();
            for (Object[] c : CHANNELS) {
                products.put(new JSONObject().put("type", c[0]).put("name", c[1]).put("productId", PRODUCTS[0][0]));
            }
            JSONArray convert = new JSONArray().put(new JSONObject().put("money", DIAMOND_RATE).put("diamond", 10));
            return ApiServer.ok(new JSONObject().put("products", products).put("money", user.money)
                    .put("diamond", money.diamonds.getOrDefault(user.uid, 0)).put("convert", convert)
                    .put("official_qq", ""));
        });
        // type 1: the props for sale, type 2: the props the user owns
        server.route("serv_getprops.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Map<Integer, Integer> mine = money.owned.getOrDefault(user.uid, Map.of());
            JSONArray props = new JSONArray();
            for (Object[] p : PROPS) {
                int own = mine.getOrDefault((Integer) p[0], 0);
                if (r.data().optInt("type") == 2 && own == 0) continue;
                props.put(money.propJson(p, own));
            }
            return ApiServer.ok(new JSONObject().put("props", props).put("money", user.money)
                    .put("current_pid", money.privilegeInUse.getOrDefault(user.uid, money.vehicleInUse.getOrDefault(user.uid, 0))));
        });
        server.route("serv_buyprop.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] prop = prop(r.data().optInt("admin_pid"));
            if (prop == null) return ApiServer.reply(-1, "没有这个道具", null);
            synchronized (money) {
                int price = (Integer) prop[2];
                if (money.vipLevels.getOrDefault(user.uid, 0) < (Integer) prop[5]) return ApiServer.reply(-1, "需要先开通VIP", null);
                if (user.money < price) return ApiServer.reply(SHORT_BALANCE, "秀币不足，请先充值", null);
                user.money -= price;
                // a guard card bought for an anchor (fuid) makes the buyer that anchor's guard
                int anchor = r.data().optInt("fuid");
                if ((Integer) prop[0] == 3 && anchor != user.uid && store.users.containsKey(anchor)) money.addWard(user.uid, anchor, (Integer) prop[3]);
                else money.owned.computeIfAbsent(user.uid, k -> new ConcurrentHashMap<>()).merge((Integer) prop[0], 1, Integer::sum);
            }
            return ApiServer.reply(0, "购买成功", new JSONObject().put("money", user.money));
        });
        server.route("v2/users/exchange/diamond", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int amount = r.data().optInt("diamond");
            synchronized (money) {
                int have = money.diamonds.getOrDefault(user.uid, 0);
                if (amount <= 0 || amount % 10 != 0) return ApiServer.reply(-1, "兑换数量须是10的倍数", null);
                if (amount > have) return ApiServer.reply(-1, "钻石不足", null);
                money.diamonds.put(user.uid, have - amount);
                user.money += amount / 10 * DIAMOND_RATE;
            }
            return ApiServer.reply(0, "兑换成功", new JSONObject().put("money", user.money)
                    .put("diamond", money.diamonds.get(user.uid)));
        });
        // a user's props on their card: vehicles (prop 2), the anchors the user guards with their guard cards
        // (prop 3), and the VIP products
        server.route("serv_getprop_shall.php", r -> {
            JSONObject data = r.data();
            int uid = data.optInt("anchor_uid", data.optInt("uid"));
            if (!store.users.containsKey(uid)) return ApiServer.reply(-1, "用户不存在", null);
            JSONArray vehicles = money.vehicles(uid);
            JSONArray wards = money.wardProps(uid);
            JSONArray vips = new JSONArray();
            for (Object[] v : VIPS) {
                vips.put(new JSONObject().put("productid", v[0]).put("vip", v[1]).put("name", v[2]).put("price", v[3])
                        .put("renew_price", v[3]).put("status", money.vipLevels.getOrDefault(uid, 0) >= (Integer) v[1] ? 1 : 0)
                        .put("left", money.vipDays.getOrDefault(uid, Map.of()).getOrDefault((Integer) v[1], 0)));
            }
            return ApiServer.ok(new JSONObject().put("vehicle_props", vehicles).put("ward_props", wards).put("vips", vips)
                    .put("ward_switch", money.wardSwitches.getOrDefault(uid, 1)).put("shall_privilege_switch", "1"));
        });
        // action 40: a vehicle the user holds taken into use (status 0) or out of use (status 1); the
        // answer is the user's vehicles
        server.route("serv_interact_shall.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject data = r.data();
            if (data.optInt("action") != 40) return LiveroomEndpoints.interact(store, user, data); // the room's actions
            int pid = data.optInt("admin_pid");
            if (money.owned.getOrDefault(user.uid, Map.of()).getOrDefault(pid, 0) == 0) return ApiServer.reply(-1, "没有这个道具", null);
            boolean use = data.optInt("status") != 1;
            if (use) money.vehicleInUse.put(user.uid, pid);
            else money.vehicleInUse.remove(user.uid);
            return ApiServer.reply(0, use ? "使用成功" : "已取消使用", new JSONObject().put("vehicle_props", money.vehicles(user.uid)));
        });
        // the pretty numbers a user holds; one renewed against the balance; one taken into use (status 0),
        // which puts the others out of use, or out of use (status 1)
        server.route("v2/users/prettynumber/*", r -> {
            String[] path = r.path.split("/");
            int uid = Integer.parseInt(path[path.length - 1]);
            return ApiServer.ok(new JSONObject().put("entities", money.prettyNumbers(uid)));
        });
        server.route("v2/users/prettynumber/renew", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            PrettyNumber number = money.prettyNumber(user.uid, r.data().optInt("adminPropId"));
            if (number == null) return ApiServer.reply(-1, "没有这个靓号", null);
            synchronized (money) {
                if (user.money < PRETTY_NUMBER_PRICE) return ApiServer.reply(SHORT_BALANCE, "秀币不足，请先充值", null);
                user.money -= PRETTY_NUMBER_PRICE;
                number.days += PRETTY_NUMBER_DAYS;
            }
            return ApiServer.reply(0, "续费成功", new JSONObject().put("money", user.money));
        });
        server.route("v2/users/prettynumber/change", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            PrettyNumber number = money.prettyNumber(user.uid, r.data().optInt("adminPropId"));
            if (number == null) return ApiServer.reply(-1, "没有这个靓号", null);
            boolean use = r.data().optInt("status") != 1;
            for (PrettyNumber n : money.prettyNumbers.get(user.uid)) n.status = use && n == number ? 1 : 0;
            return ApiServer.reply(0, use ? "使用成功" : "已取消使用", new JSONObject().put("entities", money.prettyNumbers(user.uid)));
        });
        // an entry-notice prop with a page (start_index, record_num) of the people it can be used on (those
        // the user follows) and the days each one's notice still runs
        server.route("serv_getprop_detail.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] prop = prop(r.data().optInt("admin_pid"));
            if (prop == null) return ApiServer.reply(-1, "没有这个道具", null);
            Map<Integer, Integer> sent = money.notices.getOrDefault(user.uid, Map.of());
            JSONArray persons = new JSONArray();
            int skip = r.data().optInt("start_index"), count = r.data().optInt("record_num");
            for (int fuid : user.follows) {
                Store.User person = store.users.get(fuid);
                if (person != null && skip-- <= 0 && persons.length() < count) persons.put(new JSONObject().put("fuid", fuid).put("nickname", person.nickname)
                        .put("avatar", person.avatar).put("valid", sent.getOrDefault(fuid, 0)).put("unit", "天"));
            }
            int own = money.owned.getOrDefault(user.uid, Map.of()).getOrDefault((Integer) prop[0], 0);
            return ApiServer.ok(new JSONObject().put("prop", money.propJson(prop, own)).put("persons", persons));
        });
        // one prop the user holds used: an entry notice on a person (fuid) uses up one card; a timed
        // privilege, used on oneself, is put into use in place of the one in use before
        server.route("serv_applyprop.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] prop = prop(r.data().optInt("admin_pid"));
            int fuid = r.data().optInt("fuid");
            if (prop == null || (Integer) prop[4] == 0) return ApiServer.reply(-1, "这个道具不能这样使用", null);
            if ((Integer) prop[4] == 4) {
                if (fuid != user.uid) return ApiServer.reply(-1, "这个道具不能这样使用", null);
                if (money.owned.getOrDefault(user.uid, Map.of()).getOrDefault((Integer) prop[0], 0) <= 0) return ApiServer.reply(-1, "道具数量不足", null);
                money.privilegeInUse.put(user.uid, (Integer) prop[0]);
                return ApiServer.reply(0, "使用成功", new JSONObject());
            }
            if (!store.users.containsKey(fuid)) return ApiServer.reply(-1, "没有这个用户", null);
            synchronized (money) {
                Map<Integer, Integer> mine = money.owned.getOrDefault(user.uid, Map.of());
                if (mine.getOrDefault((Integer) prop[0], 0) <= 0) return ApiServer.reply(-1, "道具数量不足", null);
                mine.merge((Integer) prop[0], -1, Integer::sum);
                money.notices.computeIfAbsent(user.uid, k -> new ConcurrentHashMap<>()).merge(fuid, (Integer) prop[3], Integer::sum);
            }
            return ApiServer.reply(0, "使用成功", new JSONObject());
        });
        // the user's guard switch turned from the state sent to the other; with a guard card (ward_id) and its
        // anchor (fuid), that guard taken into use (type 0) in place of any other, or out of use (type 1),
        // answering the user's guards
        // the rooms a user manages; the room's anchor making a user (fuid) a manager; a manager's role given up by
        // the manager or taken away by the room's anchor
        server.route("v2/yrooms/usermanagers", r -> {
            int uid = r.data().optInt("uid");
            JSONArray entities = new JSONArray();
            for (Map.Entry<Integer, java.util.Set<Integer>> m : money.roomManagers.entrySet()) {
                Store.User anchor = store.users.get(m.getKey());
                if (anchor != null && m.getValue().contains(uid)) entities.put(new JSONObject().put("roomId", anchor.uid)
                        .put("fid", anchor.uid).put("anchorName", anchor.nickname).put("anchorAvatar", anchor.avatar));
            }
            return ApiServer.ok(new JSONObject().put("entities", entities));
        });
        server.route("v2/yrooms/*/managers", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int room = Integer.parseInt(r.path.split("/")[2]);
            int fuid = r.data().optInt("fuid");
            if (user.uid != room) return ApiServer.reply(-1, "没有权限", null);
            if (fuid == room || !store.users.containsKey(fuid)) return ApiServer.reply(-1, "没有这个用户", null);
            if (!money.roomManagers.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet()).add(fuid)) return ApiServer.reply(-1, "已经是这个房间的场控", null);
            return ApiServer.reply(0, "已设为场控", new JSONObject());
        });
        server.route("v2/yrooms/*/cancel/managers", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int room = Integer.parseInt(r.path.split("/")[2]);
            int fuid = r.data().optInt("fuid");
            if (user.uid != fuid && user.uid != room) return ApiServer.reply(-1, "没有权限", null);
            java.util.Set<Integer> managers = money.roomManagers.getOrDefault(room, java.util.Set.of());
            if (!managers.contains(fuid)) return ApiServer.reply(-1, "不是这个房间的场控", null);
            managers.remove(fuid);
            return ApiServer.reply(0, "已取消场控", new JSONObject());
        });
        server.route("serv_update_wardswitch.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject data = r.data();
            if (!data.has("ward_id")) {
                int state = data.optInt("ward_switch") == 1 ? 0 : 1;
                money.wardSwitches.put(user.uid, state);
                return ApiServer.ok(new JSONObject().put("ward_switch", state));
            }
            int anchor = data.optInt("fuid");
            if (!money.wards.getOrDefault(user.uid, Map.of()).containsKey(anchor)) return ApiServer.reply(-1, "没有这个守护", null);
            boolean use = data.optInt("type") != 1;
            if (use) money.wardInUse.put(user.uid, anchor);
            else money.wardInUse.remove(user.uid);
            return ApiServer.reply(0, use ? "使用成功" : "已取消使用", new JSONObject().put("ward_props", money.wardProps(user.uid)));
        });
        // the VIP levels, each with its perms and the two products that open it, and the ones the user holds
        server.route("serv_getvipdetail.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Map<Integer, Integer> days = money.vipDays.getOrDefault(user.uid, Map.of());
            JSONArray owns = new JSONArray();
            JSONArray vips = new JSONArray();
            for (int level = 1; level < VIP_NAMES.length; level++) {
                if (days.containsKey(level)) {
                    owns.put(new JSONObject().put("vip", level).put("left", days.get(level)).put("vimage", "")
                            .put("vdes", VIP_NAMES[level] + " 剩余" + days.get(level) + "天"));
                }
                JSONArray products = new JSONArray();
                for (Object[] v : VIPS) {
                    if ((Integer) v[1] == level) products.put(new JSONObject().put("productid", v[0]).put("name", v[2]).put("spend", v[3]));
                }
                JSONArray perms = new JSONArray().put(new JSONObject().put("p_image", "").put("p_name", "专属标识")
                        .put("p_des", VIP_NAMES[level] + "专属标识"));
                vips.put(new JSONObject().put("vip", level).put("name", VIP_NAMES[level]).put("vimage", "")
                        .put("perms", perms).put("products", products));
            }
            int level = money.vipLevels.getOrDefault(user.uid, 0);
            return ApiServer.ok(new JSONObject().put("curr_desc", level == 0 ? "您还不是VIP" : "当前等级：" + VIP_NAMES[level])
                    .put("info", "秀币余额：" + user.money).put("btn_show", 2).put("owns", owns).put("vips", vips));
        });
        // a VIP bought with coins: type 1 with the level when opened, type 2 with the reason when refused
        server.route("serv_buy_vip.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] vip = null;
            for (Object[] v : VIPS) if ((Integer) v[0] == r.data().optInt("product_id")) vip = v;
            if (vip == null) return ApiServer.reply(-1, "没有这个VIP", null);
            int level = (Integer) vip[1];
            synchronized (money) {
                int price = (Integer) vip[3];
                if (user.money < price) {
                    return ApiServer.ok(new JSONObject().put("type", 2).put("retmsg", "秀币不足，请先充值"));
                }
                user.money -= price;
                money.vipLevels.merge(user.uid, level, Math::max);
                money.vipDays.computeIfAbsent(user.uid, k -> new ConcurrentHashMap<>()).merge(level, (Integer) vip[4], Integer::sum);
            }
            return ApiServer.ok(new JSONObject().put("type", 1).put("retmsg", "开通成功").put("vip", level));
        });
        // Unipay orders: the order is taken (with the query its guest payment carries); the payment's
        // report settles nothing, since only setPaid pays an order
        ApiServer.Handler unipayOrder = r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            if (product(r.data().optInt("productid")) == null) return ApiServer.reply(-1, "没有这个商品", null);
            Order order = money.newOrder(user, r.data().optInt("productid"), r.data().optInt("type"));
            return ApiServer.ok(new JSONObject().put("orderid", order.orderId).put("istest", 0)
                    .put("url_params", "orderid=" + order.orderId));
        };
        server.route("lehaicoreservice/system/qqPayment/saveOrder.do", unipayOrder);
        server.route("lehaicoreservice/system/payment/saveOrder.do", unipayOrder);
        server.route("lehaicoreservice/system/qqPayment/deduct.do", r -> {
            Order order = money.orders.get(r.data().optString("orderid"));
            if (order == null) return ApiServer.reply(-1, "没有这个订单", null);
            return order.paid ? ApiServer.ok(new JSONObject().put("orderid", order.orderId))
                    : ApiServer.reply(-1011, "订单未支付", null);
        });
        // a sale key's offer; success once one of the user's orders for its product is paid
        server.route("v2/crystal/sales/buy", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] sale = null;
            for (Object[] s : SALES) if (s[0].equals(r.data().optString("saleKey"))) sale = s;
            if (sale == null) return ApiServer.reply(-1, "没有这个活动", null);
            int productId = (Integer) sale[2];
            boolean bought = false;
            for (Order o : money.orders.values()) bought |= o.paid && o.uid == user.uid && o.productId == productId;
            return ApiServer.reply(0, bought ? "已购买" : "", new JSONObject().put("success", bought)
                    .put("text", "首充礼包").put("cost", sale[1]).put("alipayProductId", productId)
                    .put("weixinProductId", productId).put("coinAmount", product(productId)[2]).put("showCoinAmount", true));
        });
    }

    /** The anchors a user guards, each with its guard card: days left and whether it is in use. */
    private JSONArray wardProps(int uid) throws org.json.JSONException {
        JSONArray list = new JSONArray();
        Object[] guard = prop(3);
        for (Map.Entry<Integer, Integer> w : wards.getOrDefault(uid, Map.of()).entrySet()) {
            Store.User anchor = store.users.get(w.getKey());
            JSONObject card = new JSONObject().put("admin_pid", guard[0]).put("renew_pid", guard[0]).put("name", guard[1])
                    .put("price", guard[2]).put("renew_price", guard[2]).put("remain", w.getValue()).put("desc", guard[1])
                    .put("fuid", anchor.uid).put("roomid", anchor.uid).put("anchor_nickname", anchor.nickname).put("pic_url", "")
                    .put("status", wardInUse.getOrDefault(uid, 0) == anchor.uid ? 1 : 0);
            list.put(new JSONObject().put("fuid", anchor.uid).put("roomid", anchor.uid).put("anchor_nickname", anchor.nickname)
                    .put("anchor_avatar", anchor.avatar).put("ward", new JSONArray().put(card)));
        }
        return list;
    }

    /** A user's vehicles (prop 2), with the days left and whether it is in use. */
    private JSONArray vehicles(int uid) throws org.json.JSONException {
        JSONArray vehicles = new JSONArray();
        Object[] car = prop(2);
        int own = owned.getOrDefault(uid, Map.of()).getOrDefault(2, 0);
        if (own > 0) {
            vehicles.put(new JSONObject().put("admin_pid", car[0]).put("renew_pid", car[0]).put("name", car[1])
                    .put("price", car[2]).put("renew_price", car[2]).put("remain", own * (Integer) car[3]).put("discount", 100)
                    .put("desc", car[1]).put("descr", car[1]).put("pic_url", "")
                    .put("status", vehicleInUse.getOrDefault(uid, 0) == 2 ? 1 : 0));
        }
        return vehicles;
    }

    private JSONObject propJson(Object[] p, int own) throws org.json.JSONException {
        return new JSONObject().put("admin_pid", p[0]).put("name", p[1]).put("money", p[2]).put("spend", p[2])
                .put("valid", p[3]).put("unit", "天").put("own_num", own).put("descr", p[1]).put("category", p[4])
                .put("vip_level", p[5]);
    }

    private PrettyNumber prettyNumber(int uid, int adminPropId) {
        for (PrettyNumber n : prettyNumbers.getOrDefault(uid, java.util.List.of())) if (n.adminPropId == adminPropId) return n;
        return null;
    }

    private JSONArray prettyNumbers(int uid) throws org.json.JSONException {
        JSONArray entities = new JSONArray();
        for (PrettyNumber n : prettyNumbers.getOrDefault(uid, java.util.List.of())) {
            entities.put(new JSONObject().put("adminPropId", n.adminPropId).put("name", n.name).put("deadline", n.days)
                    .put("duration", PRETTY_NUMBER_DAYS).put("price", PRETTY_NUMBER_PRICE).put("status", n.status).put("uid", uid)
                    .put("prettyNumBgDuration", 1).put("icon", "").put("bannerUrl", "").put("bannerUrlIOS", "")
                    .put("fontColor", "#ffffff").put("bannerNote", ""));
        }
        return entities;
    }

    private Order channelOrder(ApiServer.Request r) {
        Store.User user = r.user(store);
        int productId = r.data().optInt("productId");
        if (user == null || product(productId) == null) return null;
        return newOrder(user, productId, r.data().optInt("type"));
    }

    private Order newOrder(Store.User user, int productId, int type) {
        Order order = new Order();
        order.orderId = UUID.randomUUID().toString().replace("-", "");
        order.uid = user.uid;
        order.productId = productId;
        order.type = type;
        orders.put(order.orderId, order);
        return order;
    }

    static int[] product(int id) {
        for (int[] p : PRODUCTS) if (p[0] == id) return p;
        return null;
    }

    static Object[] prop(int id) {
        for (Object[] p : PROPS) if ((Integer) p[0] == id) return p;
        return null;
    }
}
