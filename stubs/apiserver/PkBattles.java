/*
 * Part of the stand-in API server (see ApiServer, PkGiftEndpoints): the PKs under way between two
 * anchors' rooms. A PK starts from an accepted invite (its inviter's start button) or from the
 * random match (two rooms queued); it lasts its minutes, during which each room's side scores the
 * coins of the gifts sent in that room since the PK started. Each room hears the PK from its own
 * side as the room's PK messages (type 234, dataJson): the start (status 1; a random match is
 * prepared first, status 20), the scores after each gift (13), the result at the time-out (2: win,
 * toWin, the streaks), after which its show time lasts a PK minute and it ends (24); the anchors'
 * new PK figures follow in message 202 (anchorPower). Each anchor's room keeps its win streak,
 * its PK wins (pkGrade) and the coins of all its PKs (pkPower).
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class PkBattles {

    /** One PK: rooms[0] the inviter's (or the first matched), then the others' (one for a 1v1 PK). */
    static final class Pk {
        final int id;
        final int pkType;
        final int[] rooms;
        final int minutes;
        final long startedAt = System.currentTimeMillis();
        long endedAt;
        /** 1 while it runs, 6 in its show time after the result. */
        int status = 1;
        ScheduledFuture<?> next;

        Pk(int id, int pkType, int[] rooms, int minutes) {
            this.id = id;
            this.pkType = pkType;
            this.rooms = rooms;
            this.minutes = minutes;
        }

        int other(int room) {
            return rooms[0] == room ? rooms[1] : rooms[0];
        }
    }

    /** The PK timer: ends each PK at its time-out and its show time after. */
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in PK clock");
        t.setDaemon(true);
        return t;
    });

    private final Store store;
    /** The PK each room is in, until it ends. */
    final Map<Integer, Pk> byRoom = new LinkedHashMap<>();
    /** Every PK started, by its id. */
    final Map<Integer, Pk> byId = new LinkedHashMap<>();
    /** Each room's win streak, PK wins and the coins of its PKs. */
    final Map<Integer, int[]> figures = new LinkedHashMap<>();
    /** How long a PK minute lasts here, in ms. */
    long minuteMillis = 60_000L;

    PkBattles(Store store) {
        this.store = store;
    }

    /** A room's streak, wins, power. */
    int[] figures(int room) {
        return figures.computeIfAbsent(room, k -> new int[3]);
    }

    /** Starts a PK between the two rooms; a random one (pkType 1) is prepared first (status 20). */
    synchronized Pk start(int pkType, int from, int to, int minutes) throws Exception {
        return start(pkType, new int[]{from, to}, minutes);
    }

    /**
     * Starts a PK between the rooms; a random one (pkType 1) is prepared first (status 20); one of
     * more than two rooms (the random multi-PK, pkType 5) closes the rooms' match list (201,
     * matchStatus 1) and starts as their multi-PK panel (202).
     */
    synchronized Pk start(int pkType, int[] rooms, int minutes) throws Exception {
        Pk pk = new Pk(byId.size() + 1, pkType, rooms, minutes);
        byId.put(pk.id, pk);
        for (int room : rooms) byRoom.put(room, pk);
        for (int room : pk.rooms) {
            if (rooms.length > 2) {
                multi(pk, room, new JSONObject().put("status", 201).put("matchStatus", 1));
                multi(pk, room, new JSONObject().put("status", 202).put("pkSeconds", minutes * minuteMillis / 1000));
                continue;
            }
            if (pkType == 1) tell(pk, room, new JSONObject().put("status", 20).put("prePk", true));
            tell(pk, room, new JSONObject().put("status", 1).put("restTime", minutes * minuteMillis));
        }
        pk.next = CLOCK.schedule(() -> timeUp(pk), minutes * minuteMillis, TimeUnit.MILLISECONDS);
        return pk;
    }

    /** Starts the PK a second from now (the random matches, once their answer is on its way), if its rooms are still free. */
    void later(int pkType, int[] rooms, int minutes) {
        CLOCK.schedule(() -> {
            synchronized (this) {
                for (int room : rooms) if (byRoom.containsKey(room)) return null;
                start(pkType, rooms, minutes);
            }
            return null;
        }, 1, TimeUnit.SECONDS);
    }

    /** A side's score: the coins of the gifts sent in its room while the PK ran. */
    long score(Pk pk, int room) {
        long sum = 0;
        for (Map.Entry<Integer, Long> sender : senders(pk, room)) sum += sender.getValue();
        return sum;
    }

    /** The senders of a side's gifts while the PK ran, most first: uid to coins. */
    List<Map.Entry<Integer, Long>> senders(Pk pk, int room) {
        Map<Integer, Long> sums = new LinkedHashMap<>();
        for (Store.GiftRecord g : store.gifts) {
            if (g.roomid == room && g.time >= pk.startedAt && (pk.endedAt == 0 || g.time <= pk.endedAt)) sums.merge(g.fromUid, g.coins, Long::sum);
        }
        List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return ranked;
    }

    /** A gift of these coins was sent in the room: the rooms of its running PK hear the scores (13; 203 in a multi-PK). */
    synchronized void gift(int room, long coins) throws Exception {
        Pk pk = byRoom.get(room);
        if (pk == null || pk.status != 1) return;
        for (int side : pk.rooms) {
            if (pk.rooms.length > 2) {
                multi(pk, side, new JSONObject().put("status", 203).put("affectedRoomId", room).put("addValue", coins));
                continue;
            }
            tell(pk, side, new JSONObject().put("status", 13).put("affectedRoomId", room).put("addValue", coins)
                    .put("currentAttributeRank", rank(pk, side)).put("anotherContributeRank", rank(pk, pk.other(side))));
        }
    }

    /** A side's top three senders, as the PK bar shows them. */
    private JSONArray rank(Pk pk, int room) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Long> e : senders(pk, room)) {
            if (list.length() == 3) break;
            Store.User u = store.users.get(e.getKey());
            list.put(new JSONObject().put("uid", e.getKey()).put("avatar", u == null ? "" : u.avatar));
        }
        return list;
    }

    /**
     * The PK's time is up: the higher score wins (2 won, 1 lost, 0 a draw), the winner's streak
     * grows and the loser's ends; both rooms hear the result (2) and their anchors' figures (202),
     * and the show time of a PK minute begins.
     */
    synchronized void timeUp(Pk pk) {
        if (pk.status != 1) return;
        try {
            pk.endedAt = System.currentTimeMillis();
            pk.status = 6;
            int n = pk.rooms.length;
            long[] scores = new long[n];
            long top = 0;
            int tops = 0;
            for (int i = 0; i < n; i++) scores[i] = score(pk, pk.rooms[i]);
            for (long v : scores) top = Math.max(top, v);
            for (long v : scores) if (v == top) tops++;
            int[] results = new int[n];
            for (int i = 0; i < n; i++) {
                results[i] = tops == n ? 0 : scores[i] == top && tops == 1 ? 2 : 1;
                int[] f = figures(pk.rooms[i]);
                f[0] = results[i] == 2 ? f[0] + 1 : 0;
                if (results[i] == 2) f[1]++;
                f[2] += (int) scores[i];
            }
            for (int i = 0; i < n; i++) {
                if (n > 2) multi(pk, pk.rooms[i], new JSONObject().put("status", 205).put("win", results[i]));
                else tell(pk, pk.rooms[i], new JSONObject().put("status", 2).put("win", results[i]).put("toWin", results[1 - i])
                        .put("showTime", minuteMillis));
                int[] f = figures(pk.rooms[i]);
                ChatEndpoints.xmppOf(store).toRoom(String.valueOf(pk.rooms[i]), new JSONObject().put("type", 202)
                        .put("roomid", pk.rooms[i]).put("anchorPower", new JSONObject().put("pkGrade", f[1])
                                .put("pkPower", f[2]).put("winTimes", f[0])).toString());
            }
            if (n > 2) for (int room : pk.rooms) byRoom.remove(room); // the multi-PK's end (205) closes its panel
            else pk.next = CLOCK.schedule(() -> end(pk), minuteMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PK ends (a running one with its result first): both rooms hear it (24) and are free again. */
    synchronized void end(Pk pk) {
        if (pk.next != null) pk.next.cancel(false);
        if (pk.status == 1) timeUp(pk);
        if (pk.next != null) pk.next.cancel(false);
        if (byRoom.get(pk.rooms[0]) != pk) return;
        try {
            for (int room : pk.rooms) {
                byRoom.remove(room);
                tell(pk, room, new JSONObject().put("status", 24).put("keepOnRefused", 0));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells a room of a multi-PK: its rooms (roomId, nickName, money, rank by money, the gift's addMoney). */
    private void multi(Pk pk, int room, JSONObject data) throws Exception {
        JSONArray rooms = new JSONArray();
        JSONArray ids = new JSONArray();
        for (int side : pk.rooms) {
            int rank = 1;
            for (int other : pk.rooms) if (score(pk, other) > score(pk, side)) rank++;
            Store.Room r = store.rooms.get(side);
            Store.User anchor = r == null ? null : store.users.get(r.anchorUid);
            rooms.put(new JSONObject().put("roomId", side).put("nickName", anchor == null ? "" : anchor.nickname)
                    .put("avatar", anchor == null ? "" : anchor.avatar).put("money", score(pk, side)).put("rank", rank)
                    .put("addMoney", side == data.optInt("affectedRoomId") ? data.optLong("addValue") : 0));
            ids.put(side);
        }
        data.put("pkId", pk.id).put("pkType", pk.pkType).put("fromRoomIds", ids).put("pkRooms", rooms)
                .put("roomInfoList", rooms).put("countDown", 0);
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room), new JSONObject().put("type", 234).put("roomid", room)
                .put("dataJson", data.toString()).toString());
    }

    /** Tells the room the PK from its side: the opponent (roomid, nickname), both scores and streaks. */
    private void tell(Pk pk, int room, JSONObject data) throws Exception {
        int other = pk.other(room);
        Store.Room opponent = store.rooms.get(other);
        Store.User anchor = opponent == null ? null : store.users.get(opponent.anchorUid);
        data.put("id", pk.id).put("pkType", pk.pkType).put("roomid", other).put("nickname", anchor == null ? "" : anchor.nickname)
                .put("selfMoney", score(pk, room)).put("toMoney", score(pk, other))
                .put("fromStreak", figures(room)[0]).put("toStreak", figures(other)[0])
                .put("fromPkGrade", figures(room)[1]).put("toPkGrade", figures(other)[1])
                .put("fromPkPower", figures(room)[2]).put("toPkPower", figures(other)[2]);
        ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room), new JSONObject().put("type", 234).put("roomid", room)
                .put("dataJson", data.toString()).toString());
    }
}
