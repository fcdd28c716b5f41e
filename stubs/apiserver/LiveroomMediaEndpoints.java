/*
 * Part of the stand-in API server (see ApiServer): a hosted room's stream. The pusher asks where
 * to push and whether a PK or link runs (v2/yrooms/{id}/pk/status); the anchor's screen reports
 * its stream going up or down (v2/yrooms/{id}/pushStatus), which puts the room live or ends it.
 * An audio room's mic seats: a user applies for a seat (v2/yrooms/audio/seat/action, action 0,
 * seat -1 for any), cancels the application (3), or the room's anchor accepts one (4), which seats
 * its user, or a seated user leaves (9): the room reloads its seats (410, subType 2) and the user
 * hears that its voice goes on (subType 6) or off (7); the hosting anchor holds the host's seat
 * (0); the owner or a host invites a user (13), who hears it (410, subType 8) and takes the
 * first free seat (10) or declines (8); the owner or a host turns the hat game on (15) or off
 * (16); v2/yrooms/audio/apply/list lists the pending
 * applications and what the asker may do; the room's chat hears when its applications change.
 * The audio room's charm ranks (from the gifts received in it) and the anchor's switches for them.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

final class LiveroomMediaEndpoints {
    private LiveroomMediaEndpoints() {
    }

    /** The number of mic seats in an audio room. */
    static final int SEATS = 8;

    /** An application for a mic seat. */
    static final class Apply {
        final String applyId;
        final int uid;
        final int seatNum;

        Apply(String applyId, int uid, int seatNum) {
            this.applyId = applyId;
            this.uid = uid;
            this.seatNum = seatNum;
        }
    }

    /** An audio room's mic seats (seat number to user) and pending applications. */
    static final class Seats {
        final Map<Integer, Integer> taken = new TreeMap<>();
        final List<Apply> applies = new ArrayList<>();
        /** The seats whose mic the anchor closed. */
        final java.util.Set<Integer> muted = new java.util.HashSet<>();
        /** The users invited to a seat, with their invitation's id. */
        final Map<Integer, String> invites = new java.util.HashMap<>();
        int nextApply = 1;
    }

    private static final Map<Store.Room, Seats> SEATS_OF = new WeakHashMap<>();

    static synchronized Seats seatsOf(Store.Room room) {
        return SEATS_OF.computeIfAbsent(room, k -> new Seats());
    }

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("v2/yrooms/*/pk/status", r -> pkStatus(store, r));
        server.route("v2/yrooms/*/pushStatus", r -> pushStatus(store, r));
        server.route("v2/yrooms/audio/seat/action", r -> hatGameOrSeatAction(server, r));
        server.route("v2/yrooms/audio/apply/list", r -> applyList(store, r));
        server.route("v2/yrooms/audio/seat/info", r -> seatInfo(store, r));
        server.route("v2/yrooms/audio/*/rank/switch", r -> rankSwitches(store, r));
        server.route("v2/yrooms/audio/rank/switch/update", r -> rankSwitchUpdate(store, r));
        server.route("v2/yrooms/audio/*/rank/list", r -> rankList(store, r));
    }

    /** Each audio room's list switches by type (1, 2 its VIP seats; 3 to 5 its day, week, month charm ranks): 0 shown, 1 hidden. */
    private static final Map<Store.Room, Map<Integer, Integer>> SWITCHES_OF = new WeakHashMap<>();

    static synchronized Map<Integer, Integer> switchesOf(Store.Room room) {
        return SWITCHES_OF.computeIfAbsent(room, k -> new TreeMap<>());
    }

    static int audioRoomId(ApiServer.Request r) {
        return Integer.parseInt(r.path.replaceAll("^.*audio/(\\d+)/.*$", "$1"));
    }

    static String rankSwitches(Store store, ApiServer.Request r) throws Exception {
        Store.Room room = store.rooms.get(audioRoomId(r));
        if (room == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        JSONObject data = new JSONObject();
        synchronized (LiveroomMediaEndpoints.class) {
            for (int type = 1; type <= 5; type++) data.put(String.valueOf(type), switchesOf(room).getOrDefault(type, 0));
        }
        return ApiServer.ok(data);
    }

    /** The room's anchor shows (status 0) or hides (1) one of its ranks. */
    static String rankSwitchUpdate(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        JSONObject data = r.data();
        Store.Room room = store.rooms.get(data.optInt("roomId"));
        if (room == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        if (user == null || user.uid != room.anchorUid) return ApiServer.reply(4, "只有主播可以设置", null);
        synchronized (LiveroomMediaEndpoints.class) {
            switchesOf(room).put(data.optInt("type"), data.optInt("status"));
        }
        return ApiServer.ok(null);
    }

    /** The charm ranks of the room: the coins of the gifts each user received in it this day, week and month. */
    static String rankList(Store store, ApiServer.Request r) throws Exception {
        int roomid = audioRoomId(r);
        if (store.rooms.get(roomid) == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        long day = 24 * 3600 * 1000L;
        JSONObject data = new JSONObject();
        String[] names = {"dayRankDataList", "weekRankDataList", "monthRankDataList"};
        long[] spans = {day, 7 * day, 30 * day};
        for (int i = 0; i < names.length; i++) {
            Map<Integer, Long> charm = new java.util.HashMap<>();
            for (Store.GiftRecord gift : store.gifts) {
                if (gift.roomid == roomid && gift.time > System.currentTimeMillis() - spans[i]) charm.merge(gift.toUid, gift.coins, Long::sum);
            }
            List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(charm.entrySet());
            ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JSONArray rows = new JSONArray();
            for (Map.Entry<Integer, Long> e : ranked) {
                Store.User user = store.users.get(e.getKey());
                rows.put(new JSONObject().put("uid", e.getKey()).put("rank", rows.length() + 1).put("score", e.getValue())
                        .put("name", user == null ? "" : user.nickname).put("avatar", user == null ? "" : user.avatar).put("levelUrl", ""));
            }
            data.put(names[i], rows);
        }
        return ApiServer.ok(data);
    }

    /** The seat the user sits on, or -1. */
    static int seatOf(Seats seats, int uid) {
        for (Map.Entry<Integer, Integer> e : seats.taken.entrySet()) if (e.getValue() == uid) return e.getKey();
        return -1;
    }

    static Apply applyOf(Seats seats, int uid) {
        for (Apply apply : seats.applies) if (apply.uid == uid) return apply;
        return null;
    }

    /** Applying (0), cancelling one's application (3), the anchor accepting an application (4). */
    /** The room hears that its applications changed (voice-room message 410, subType 3): open apply lists reload. */
    static void tellApplies(Store store, Store.Room room) throws Exception {
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid),
                new JSONObject().put("type", 410).put("subType", 3).put("roomid", room.roomid).toString());
    }

    /** The room reloads its seats (voice-room message 410, subType 2), and the user who took or left one hears it (6 or 7). */
    static void tellSeated(Store store, Store.Room room, int uid, int subType) throws Exception {
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid),
                new JSONObject().put("type", 410).put("subType", 2).put("roomid", room.roomid).toString());
        ChatEndpoints.xmppOf(store).toUser(String.valueOf(uid),
                new JSONObject().put("type", 410).put("subType", subType).put("roomid", room.roomid).toString());
    }

    /**
     * Seat actions 15 and 16 (the function panel's hat game item): the owner or a host of an audio
     * room turns its hat game on (15) or off (16), kept in PkGiftEndpoints.hatGames; the room hears
     * the new status (voice-room message 410, subType 50), which shows or hides the hat rule. Any
     * other action is a seat action.
     */
    static String hatGameOrSeatAction(ApiServer server, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        int action = data.optInt("actionType", -1);
        if (action != 15 && action != 16) return seatAction(server.store, r);
        Store.User user = r.user(server.store);
        Store.Room room = server.store.rooms.get(data.optInt("roomId"));
        if (user == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "请先登录", null);
        if (room == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        if (room.role(user.uid) > 11) return ApiServer.reply(4, "只有房主和主持人可以开启游戏", null);
        if (action == 15) PkGiftEndpoints.of(server).hatGames.add(room.roomid);
        else PkGiftEndpoints.of(server).hatGames.remove(room.roomid);
        ChatEndpoints.xmppOf(server.store).toRoom(String.valueOf(room.roomid), new JSONObject().put("type", 410).put("subType", 50)
                .put("roomid", room.roomid).put("status", action == 15 ? 1 : 0).toString());
        return ApiServer.ok(null);
    }

    static String seatAction(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Store.User user = r.user(store);
        Store.Room room = store.rooms.get(data.optInt("roomId"));
        if (user == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "请先登录", null);
        if (room == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        int seatNum = data.optInt("seatNum", -1);
        String applyId = data.optString("applyId");
        Seats seats = seatsOf(room);
        synchronized (seats) {
            switch (data.optInt("actionType", -1)) {
                case 0:
                    if (user.uid == room.anchorUid || seatOf(seats, user.uid) != -1 || applyOf(seats, user.uid) != null) {
                        return ApiServer.reply(1, "你已在麦上或正在申请上麦", null);
                    }
                    if (seatNum < 1) {
                        for (seatNum = 1; seatNum <= SEATS && seats.taken.containsKey(seatNum); seatNum++) ;
                    }
                    if (seatNum > SEATS || seats.taken.containsKey(seatNum)) {
                        return ApiServer.reply(2, "麦位已满", null);
                    }
                    seats.applies.add(new Apply(String.valueOf(seats.nextApply++), user.uid, seatNum));
                    tellApplies(store, room);
                    return ApiServer.ok(null);
                case 3: {
                    Apply apply = applyOf(seats, user.uid);
                    if (apply == null || !apply.applyId.equals(applyId)) return ApiServer.reply(3, "申请不存在", null);
                    seats.applies.remove(apply);
                    tellApplies(store, room);
                    return ApiServer.ok(null);
                }
                case 4:
                    if (user.uid != room.anchorUid) return ApiServer.reply(4, "只有主播可以同意上麦", null);
                    for (Apply apply : seats.applies) {
                        if (apply.applyId.equals(applyId)) {
                            seats.applies.remove(apply);
                            if (seats.taken.containsKey(apply.seatNum)) return ApiServer.reply(2, "该麦位已有人", null);
                            seats.taken.put(apply.seatNum, apply.uid);
                            tellApplies(store, room);
                            tellSeated(store, room, apply.uid, 6);
                            return ApiServer.ok(null);
                        }
                    }
                    return ApiServer.reply(3, "申请不存在", null);
                case 6:
                case 11: {
                    int target = data.optInt("targetUid", -1);
                    boolean own = target == -1 && seats.taken.get(seatNum) != null && seats.taken.get(seatNum) == user.uid;
                    if (!own && user.uid != room.anchorUid) return ApiServer.reply(4, "只有主播可以管理麦位", null);
                    if (!own && seatOf(seats, target) != seatNum) return ApiServer.reply(6, "该用户不在这个麦位上", null);
                    if (data.optInt("actionType") == 6) {
                        seats.muted.add(seatNum);
                    } else {
                        seats.taken.remove(seatNum);
                        seats.muted.remove(seatNum);
                    }
                    return ApiServer.ok(null);
                }
                case 13: {
                    int target = data.optInt("targetUid", -1);
                    if (room.role(user.uid) > 11) return ApiServer.reply(4, "只有房主和主持人可以邀请上麦", null);
                    if (store.users.get(target) == null || seatOf(seats, target) != -1) return ApiServer.reply(1, "对方已在麦上", null);
                    String inviteId = String.valueOf(seats.nextApply++);
                    seats.invites.put(target, inviteId);
                    ChatEndpoints.xmppOf(store).toUser(String.valueOf(target), new JSONObject().put("type", 410).put("subType", 8)
                            .put("roomid", room.roomid).put("inviteId", inviteId).toString());
                    return ApiServer.ok(null);
                }
                case 8:
                case 10: {
                    String invite = seats.invites.get(user.uid);
                    if (invite == null || data.optInt("actionType") == 8 && !invite.equals(data.optString("inviteId"))) {
                        return ApiServer.reply(3, "邀请不存在", null);
                    }
                    seats.invites.remove(user.uid);
                    if (data.optInt("actionType") == 8) return ApiServer.ok(null);
                    for (seatNum = 1; seatNum <= SEATS && seats.taken.containsKey(seatNum); seatNum++) ;
                    if (seatNum > SEATS) return ApiServer.reply(2, "麦位已满", null);
                    seats.taken.put(seatNum, user.uid);
                    return ApiServer.ok(null);
                }
                case 9: {
                    int seat = seatOf(seats, user.uid);
                    if (seat == -1) return ApiServer.reply(6, "你不在麦上", null);
                    seats.taken.remove(seat);
                    seats.muted.remove(seat);
                    tellSeated(store, room, user.uid, 7);
                    return ApiServer.ok(null);
                }
                default:
                    return ApiServer.reply(5, "不支持的操作", null);
            }
        }
    }

    /**
     * The room's pending applications; applyBtnStatus tells the asker's choice: 1 apply, 2 cancel
     * its application, 0 none (the anchor, or a user on a seat).
     */
    static String applyList(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        Store.Room room = store.rooms.get(r.data().optInt("roomId"));
        if (room == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        Seats seats = seatsOf(room);
        JSONArray list = new JSONArray();
        int status;
        synchronized (seats) {
            for (Apply apply : seats.applies) {
                Store.User u = store.users.get(apply.uid);
                list.put(new JSONObject().put("applyId", apply.applyId).put("roomId", room.roomid).put("uid", apply.uid)
                        .put("userName", u == null ? "" : u.nickname).put("userAvatar", u == null ? "" : u.avatar)
                        .put("seatNum", apply.seatNum));
            }
            status = user == null || user.uid == room.anchorUid || seatOf(seats, user.uid) != -1 ? 0
                    : applyOf(seats, user.uid) != null ? 2 : 1;
        }
        return ApiServer.ok(new JSONObject().put("applyBtnStatus", status).put("applyList", list));
    }

    /** The seats, the host's (0) first: 0 empty, 2 taken, 3 taken with its mic closed. */
    static String seatInfo(Store store, ApiServer.Request r) throws Exception {
        Store.Room room = store.rooms.get(r.data().optInt("roomId"));
        if (room == null) return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        Seats seats = seatsOf(room);
        JSONArray list = new JSONArray();
        synchronized (seats) {
            for (int seat = 0; seat <= SEATS; seat++) {
                Store.User u = seats.taken.containsKey(seat) ? store.users.get(seats.taken.get(seat)) : null;
                list.put(new JSONObject().put("seatNum", seat).put("status", u == null ? 0 : seats.muted.contains(seat) ? 3 : 2)
                        .put("userId", u == null ? -1 : u.uid).put("userName", u == null ? "" : u.nickname)
                        .put("userAvatar", u == null ? "" : u.avatar));
            }
        }
        return ApiServer.ok(new JSONObject().put("roomId", room.roomid).put("totalValue", 0).put("seatList", list));
    }

    /** The push address of the anchor's own live room; no PK or link runs here. */
    static String pkStatus(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        Store.Room room = store.rooms.get(LiveroomEndpoints.roomId(r));
        if (room == null) {
            return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "房间不存在", null);
        }
        boolean own = user != null && user.uid == room.anchorUid && room.live;
        return ApiServer.ok(new JSONObject().put("linkMicType", "").put("roomIds", new JSONArray())
                .put("pushMediaUrl", own ? "rtmp://127.0.0.1/live/" + LiveroomEndpoints.streamName(room) : ""));
    }

    /** The anchor's stream went up (the room is live) or down (the live ends). */
    static String pushStatus(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        Store.Room room = store.rooms.get(LiveroomEndpoints.roomId(r));
        if (room == null || user == null || user.uid != room.anchorUid) {
            return ApiServer.reply(LiveroomEndpoints.NO_ROOM, "你不是这个房间的主播", null);
        }
        boolean up = Boolean.parseBoolean(r.data().optString("pushStatus"));
        synchronized (store) {
            room.pushing = up;
            room.live = up;
            if (up) room.startedAt = System.currentTimeMillis();
        }
        return ApiServer.ok(null);
    }
}
