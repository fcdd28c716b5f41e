/*
 * Part of the stand-in API server (see ApiServer): a room's red packets (games/redpacket/...).
 * The settings give the amounts and shares a packet may have and the sender's balance; a packet
 * sent into a room debits the sender, is cut into the shares asked for, and is announced to the
 * room's chat (type 239, as the room screens read it); each viewer may grab one share, which is
 * credited to the grabber; when none is left the answer is -2000; the packets and their type (as
 * the send dialog chose) stay in the store. Also the own card's verification step.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

final class ViewsEndpoints {
    static final int MIN_PACKET = 100;
    static final int MAX_PACKET = 100000;
    static final int MIN_SHARE = 1;
    static final int MAX_SHARE = 100;
    /** The share counts that the send dialog offers. */
    static final String COPIES = "5 10 20 50";
    /** The chat's message type and product id of red packets that can be grabbed. */
    static final int PACKET_MESSAGE = 239;
    static final int PACKET_PRODUCT = 7612;
    /** No share left to grab. */
    static final int ALL_GRABBED = -2000;

    private ViewsEndpoints() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        Map<Integer, Store.RedPacket> packets = store.redPackets;
        Random random = new Random();
        server.route("games/redpacket/gamesettings/new", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "session expired", null);
            JSONObject conf = new JSONObject().put("min_packet", "" + MIN_PACKET).put("max_packet", "" + MAX_PACKET)
                    .put("min_share", "" + MIN_SHARE).put("max_share", "" + MAX_SHARE).put("red_packet_copies", COPIES)
                    .put("min_althletic_track_packet", "" + MIN_PACKET).put("margin_cust_share", "0")
                    .put("currentMoney", "" + user.money);
            return ApiServer.ok(new JSONObject().put("gameConf", conf));
        });
        server.route("games/redpacket/rooms/*/packetgames", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "session expired", null);
            JSONObject data = r.data();
            int roomId = Integer.parseInt(r.path.split("/")[3]);
            int amount = data.optInt("coinAmount");
            int copies = data.optInt("copies");
            if (!store.rooms.containsKey(roomId)) return ApiServer.reply(-1, "房间不存在", null);
            if (amount < MIN_PACKET || amount > MAX_PACKET || copies < MIN_SHARE || copies > MAX_SHARE || copies > amount) {
                return ApiServer.reply(-1, "红包金额或份数不符合规则", null);
            }
            Store.RedPacket packet = new Store.RedPacket();
            packet.roomId = roomId;
            packet.type = data.optInt("packetType");
            packet.amount = amount;
            packet.sender = user;
            synchronized (store) {
                if (user.money < amount) return ApiServer.reply(MoneyEndpoints.SHORT_BALANCE, "秀币不足，请先充值", null);
                user.money -= amount;
                packet.gameId = packets.size() + 1;
                packets.put(packet.gameId, packet);
            }
            // each share at least one coin, the rest spread at random
            int[] cut = new int[copies];
            for (int i = 0; i < amount - copies; i++) cut[random.nextInt(copies)]++;
            for (int share : cut) packet.shares.add(share + 1);
            long now = System.currentTimeMillis() / 1000;
            JSONObject entry = new JSONObject().put("avatar", user.avatar).put("nickname", user.nickname).put("uid", user.uid)
                    .put("gameId", packet.gameId).put("dateline", now);
            JSONObject message = new JSONObject().put("type", PACKET_MESSAGE).put("roomid", roomId).put("productId", PACKET_PRODUCT)
                    .put("dataJson", new JSONObject().put("basetime", now).toString()).put("packetList", new JSONArray().put(entry));
            ChatEndpoints.xmppOf(store).toRoom(String.valueOf(roomId), message.toString());
            return ApiServer.reply(0, "红包已发出", new JSONObject().put("gameId", packet.gameId));
        });
        // the own card's verification step (UserCardHolder): 2 for a user who hosts a room, else 0
        server.route("v2/users/checkinfo/*", r -> {
            int uid = Integer.parseInt(r.path.split("/")[3]);
            boolean anchor = store.rooms.values().stream().anyMatch(room -> room.anchorUid == uid);
            return ApiServer.ok(new JSONObject().put("checkStep", anchor ? 2 : 0)
                    .put("checkStepText", anchor ? "已认证" : "未认证").put("textColor", anchor ? "33AA33" : "999999"));
        });
        server.route("games/redpacket/rooms/*/packetgames/*/packet", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "session expired", null);
            Store.RedPacket packet = packets.get(Integer.parseInt(r.path.split("/")[5]));
            if (packet == null || packet.roomId != Integer.parseInt(r.path.split("/")[3])) return ApiServer.reply(-1, "红包不存在", null);
            int amount;
            synchronized (store) {
                if (packet.grabbed.containsKey(user.uid)) return ApiServer.reply(-1, "你已经抢过这个红包了", null);
                if (packet.shares.isEmpty()) return ApiServer.reply(ALL_GRABBED, "红包已抢完", null);
                amount = packet.shares.remove(0);
                packet.grabbed.put(user.uid, amount);
                user.money += amount;
            }
            JSONObject share = new JSONObject().put("id", packet.grabbed.size()).put("uid", user.uid).put("gameId", packet.gameId)
                    .put("amount", amount).put("nickName", user.nickname).put("avatar", user.avatar)
                    .put("sendNickName", packet.sender.nickname).put("sendAvatar", packet.sender.avatar);
            return ApiServer.ok(new JSONObject().put("game", new JSONObject().put("packets", new JSONArray().put(share)))
                    .put("remainCount", packet.shares.size()));
        });
    }
}
