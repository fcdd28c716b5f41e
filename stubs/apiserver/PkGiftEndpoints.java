/*
 * Part of the stand-in API server (see ApiServer): gifts and PK matching. The gift catalogue is
 * the server's data; sending a gift debits the sender's balance by price x count x receivers and
 * credits what each receiver got; a balance too small for the send is refused with -300, as the
 * gift panel expects. PK matching keeps the rooms that asked for a random match in a queue.
 * A user is the session that the request carries (accessToken, or uid where the app sends one).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PkGiftEndpoints {

    /** One gift of the catalogue. */
    static final class Gift {
        final int id;
        final String name;
        final int price;
        final String tag;

        Gift(int id, String name, int price, String tag) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.tag = tag;
        }
    }

    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, Long> balances = new ConcurrentHashMap<>();
    private final Map<String, Long> received = new ConcurrentHashMap<>();
    private final Set<String> charged = ConcurrentHashMap.newKeySet();
    private final Set<Integer> matchQueue = new LinkedHashSet<>();
    private final Set<Integer> multiMatchQueue = new LinkedHashSet<>();

    private static final Map<ApiServer, PkGiftEndpoints> ON = new WeakHashMap<>();

    /** The gift and PK state of a server that registered these endpoints. */
    public static synchronized PkGiftEndpoints of(ApiServer server) {
        return ON.get(server);
    }

    static synchronized void register(ApiServer server) {
        PkGiftEndpoints e = new PkGiftEndpoints();
        ON.put(server, e);
        e.addGift(1, "玫瑰", 1, "default");
        e.addGift(2, "棒棒糖", 10, "default");
        e.addGift(3, "跑车", 1000, "luxury");
        server.route("v2/yrooms/*/userSendGift", e::sendGift)
                .route("v2/users/money", e::money)
                .route("v2/yrooms/*/delight", e::roomGifts)
                .route("v2/ygames/pkgame/applyMatch", r -> e.match(r, e.matchQueue, true))
                .route("v2/ygames/pkgame/cancelMatch", r -> e.match(r, e.matchQueue, false))
                .route("v2/ygames/pkgame/multipk/operate", e::multiMatch);
    }

    void addGift(int id, String name, int price, String tag) {
        gifts.put(id, new Gift(id, name, price, tag));
    }

    /** Puts money on a user's account, as a paid recharge would; returns the new balance. */
    public long credit(String user, long amount) {
        charged.add(user);
        return balances.merge(user, amount, Long::sum);
    }

    public long balance(String user) {
        return balances.getOrDefault(user, 0L);
    }

    /** What a user has received in gifts, in money. */
    public long received(String user) {
        return received.getOrDefault(user, 0L);
    }

    public synchronized boolean isMatching(int roomId) {
        return matchQueue.contains(roomId) || multiMatchQueue.contains(roomId);
    }

    private static String user(ApiServer.Request r) {
        String token = r.param("accessToken");
        if (token != null && !token.isEmpty()) return token;
        JsonObject body = body(r);
        return body.has("uid") ? body.get("uid").getAsString() : r.param("uid");
    }

    private static JsonObject body(ApiServer.Request r) {
        try {
            JsonElement e = JsonParser.parseString(r.body == null ? "" : r.body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // a form body: the parameters are in r.params
        }
        JsonObject o = new JsonObject();
        r.params.forEach(o::addProperty);
        return o;
    }

    private static int roomId(ApiServer.Request r) {
        String[] parts = r.path.split("/");
        return Integer.parseInt(parts[2]);
    }

    /** Answer in the form that ResponseParser reads: status {statuscode, message}, data. */
    static String answer(int code, String message, JsonObject data) {
        JsonObject status = new JsonObject();
        status.addProperty("statuscode", code);
        status.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        answer.add("data", data == null ? new JsonObject() : data);
        return answer.toString();
    }

    private synchronized String sendGift(ApiServer.Request r) {
        String sender = user(r);
        if (sender == null) return answer(-1, "请先登录", null);
        JsonObject b = body(r);
        Gift gift = b.has("giftId") ? gifts.get(b.get("giftId").getAsInt()) : null;
        if (gift == null) return answer(-2, "礼物不存在", null);
        int count = Math.max(1, b.has("giftNum") ? b.get("giftNum").getAsInt() : 1);
        JsonArray receivers = new JsonArray();
        if (b.has("receiveUserList")) {
            JsonElement list = b.get("receiveUserList");
            receivers = list.isJsonArray() ? list.getAsJsonArray() : JsonParser.parseString(list.getAsString()).getAsJsonArray();
        }
        if (receivers.size() == 0) return answer(-3, "请选择收礼人", null);
        long cost = (long) gift.price * count * receivers.size();
        long balance = balance(sender);
        if (balance < cost) return answer(-300, "余额不足，请充值", null);
        balances.put(sender, balance - cost);
        for (JsonElement uid : receivers) {
            received.merge(uid.getAsString(), (long) gift.price * count, Long::sum);
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", balance - cost);
        data.addProperty("roomId", roomId(r));
        return answer(0, "", data);
    }

    private String money(ApiServer.Request r) {
        String u = user(r);
        if (u == null) return answer(-1, "请先登录", null);
        JsonObject data = new JsonObject();
        data.addProperty("money", balance(u));
        data.addProperty("isUserCharged", charged.contains(u) ? 1 : 0);
        data.addProperty("bannerUrl", "");
        data.addProperty("bannerImg", "");
        return answer(0, "", data);
    }

    /** The room's gifts by tag, and what the room's anchor has received. */
    private String roomGifts(ApiServer.Request r) {
        Map<String, JsonArray> byTag = new LinkedHashMap<>();
        for (Gift g : gifts.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("giftid", String.valueOf(g.id));
            o.addProperty("name", g.name);
            o.addProperty("price", String.valueOf(g.price));
            byTag.computeIfAbsent(g.tag, t -> new JsonArray()).add(o);
        }
        JsonArray roomGifts = new JsonArray();
        byTag.forEach((tag, list) -> {
            JsonObject o = new JsonObject();
            o.addProperty("tag", tag);
            o.add("gifts", list);
            roomGifts.add(o);
        });
        JsonObject data = new JsonObject();
        data.add("roomGifts", roomGifts);
        data.addProperty("rcvGiftMoney", received(String.valueOf(roomId(r))));
        return answer(0, "", data);
    }

    private synchronized String match(ApiServer.Request r, Set<Integer> queue, boolean join) {
        JsonObject b = body(r);
        String room = b.has("roomId") ? b.get("roomId").getAsString() : r.param("roomId");
        if (join && room == null) return answer(-1, "缺少房间", null);
        if (join) {
            queue.add(Integer.valueOf(room));
        } else if (room != null) {
            queue.remove(Integer.valueOf(room));
        } else {
            queue.clear();
        }
        return answer(0, "", null);
    }

    /** Read by HttpClient2. operateCode 1 joins the random multi-PK match, 2 leaves it. */
    private synchronized String multiMatch(ApiServer.Request r) {
        JsonObject b = body(r);
        if (!b.has("roomid") || !b.has("operateCode")) return AccountEndpoints.dataAnswer(-1, "参数错误", null);
        int room = b.get("roomid").getAsInt();
        int code = b.get("operateCode").getAsInt();
        boolean success = code == 1 ? multiMatchQueue.add(room) : code == 2 && multiMatchQueue.remove(room);
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        return AccountEndpoints.dataAnswer(0, success ? "" : "操作失败", data);
    }
}
