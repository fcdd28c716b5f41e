/*
 * Part of the stand-in API server (see ApiServer): a room's red packets (games/redpacket/...).
 * The settings give the amounts and shares a packet may have and the sender's balance; a packet
 * sent into a room debits the sender, is cut into the shares asked for, and is announced to the
 * room's chat (type 239, as the room screens read it); each viewer may grab one share, which is
 * credited to the grabber; when none is left the answer is -2000; the packets and their type (as
 * the send dialog chose) stay in the store. Also the own card's verification step, and the room
 * function panel's lists: other live rooms (serv_get_refrooms.php) and the room's PKs (games/pkgame/room/*).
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
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONObject conf = new JSONObject().put("min_packet", "" + MIN_PACKET).put("max_packet", "" + MAX_PACKET)
                    .put("min_share", "" + MIN_SHARE).put("max_share", "" + MAX_SHARE).put("red_packet_copies", COPIES)
                    .put("min_althletic_track_packet", "" + MIN_PACKET).put("margin_cust_share", "0")
                    .put("currentMoney", "" + user.money);
            return ApiServer.ok(new JSONObject().put("gameConf", conf));
        });
        server.route("games/redpacket/rooms/*/packetgames", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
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
        // the room list of the room's function panel (RoomListController): a page (startindex, recordnum) of the live rooms other than roomid
        server.route("serv_get_refrooms.php", r -> {
            JSONObject data = r.data();
            int roomId = data.optInt("roomid");
            java.util.List<Store.Room> live = store.liveRooms();
            live.removeIf(room -> room.roomid == roomId);
            int start = Math.max(0, data.optInt("startindex"));
            JSONArray rooms = new JSONArray();
            for (int i = start; i < Math.min(live.size(), start + data.optInt("recordnum", 20)); i++) rooms.put(NetWebEndpoints.room(store, live.get(i)));
            return ApiServer.ok(new JSONObject().put("rooms", rooms));
        });
        // a room's PKs (RoomPkListView, task 20106): a page (startindex, recordnum) of its accepted PK invites, each
        // with the other room's anchor and the room's gifts since the invite, summed by sender, most first
        server.route("games/pkgame/room/*", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int roomId = Integer.parseInt(r.path.split("/")[3]);
            JSONObject data = r.data();
            java.util.List<PkGiftEndpoints.Invite> pks = PkGiftEndpoints.of(server).pksOf(roomId);
            int start = Math.max(0, data.optInt("startindex"));
            JSONArray list = new JSONArray();
            for (int i = start; i < Math.min(pks.size(), start + data.optInt("recordnum", 20)); i++) {
                PkGiftEndpoints.Invite pk = pks.get(i);
                Store.Room other = store.rooms.get(pk.fromRoom == roomId ? pk.toRoom : pk.fromRoom);
                Store.User anchor = other == null ? null : store.users.get(other.anchorUid);
                Map<Integer, Long> sums = new java.util.LinkedHashMap<>();
                for (Store.GiftRecord g : store.gifts) if (g.roomid == roomId && g.time >= pk.sentAt) sums.merge(g.fromUid, g.coins, Long::sum);
                java.util.List<Map.Entry<Integer, Long>> ranked = new java.util.ArrayList<>(sums.entrySet());
                ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                JSONArray contributes = new JSONArray();
                for (Map.Entry<Integer, Long> e : ranked) {
                    Store.User u = store.users.get(e.getKey());
                    contributes.put(new JSONObject().put("uid", e.getKey()).put("nickname", u == null ? "" : u.nickname)
                            .put("money", e.getValue()).put("order", contributes.length() + 1));
                }
                list.put(new JSONObject().put("id", pk.fromRoom).put("uid", anchor == null ? 0 : anchor.uid)
                        .put("nickname", anchor == null ? "" : anchor.nickname).put("avatar", anchor == null ? "" : anchor.avatar)
                        .put("pkType", 3).put("time", pk.minutes)
                        .put("datelineStr", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(pk.sentAt)))
                        .put("contributes", contributes));
            }
            return ApiServer.ok(new JSONObject().put("pks", list));
        });
        server.route("games/redpacket/rooms/*/packetgames/*/packet", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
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
