/*
 * Part of the stand-in API server (see ApiServer): its in-memory accounts, sessions, rooms,
 * follows, balances and the ledger of gifts sent, shared by every part's endpoints.
 */
package apiserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {
    public static class User {
        public int uid;
        public String account;
        public String password;
        public String nickname;
        public int gender;
        public String avatar = "";
        public int money;
        public boolean visitor;
        /** A phone account: its nation code and number, and its juvenile-mode password. */
        public int nationCode;
        public String phone;
        public String juvenilePassword;
        public boolean supervised;
        /** Guard members' chat bubbles shown first (the public bubble setting). */
        public boolean guardBubbleFirst;
        /** An anchor may go live from the me tab (the page's is_anchor and show types). */
        public boolean anchor;
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
        /** The users this user blacklisted (v2/users/block/user/{uid}). */
        public final Set<Integer> blocked = ConcurrentHashMap.newKeySet();
        /** The fly-screen messages that the user may still send free. */
        public int freeFlyScreens = 3;
        /** The texts of the user's page that the user set (interest, intro, ...), by the page's key. */
        public final Map<String, String> details = new ConcurrentHashMap<>();
        /** The rooms the user entered (v2/yrooms/{id}/enter), each with the time of the latest entry. */
        public final Map<Integer, Long> roomsEntered = new ConcurrentHashMap<>();
        /** The feedback notes the user sent (serv_syssetup.php with a note), the earliest first. */
        public final List<String> feedback = new CopyOnWriteArrayList<>();
        /** A ban: its reason, and its end (ms; none while in the past); log-in answers ERROR_CODE_BANNED (-1122) until it ends. */
        public String banReason;
        public long bannedUntil;
        /** When the user was given an ad's reward (ms); v2/users/advertAwardTimes counts today's. */
        public final List<Long> adAwards = new CopyOnWriteArrayList<>();

        /** How this user stands to other, as the app reads relation: 2 this user follows other, 1 other follows this user, 3 both, else 0. */
        public int relationTo(User other) {
            return (follows.contains(other.uid) ? 2 : 0) + (other.follows.contains(uid) ? 1 : 0);
        }
    }

    public static class Room {
        public int roomid;
        public int anchorUid;
        public String title;
        /** The anchor's greeting to each viewer who comes in (the room's settings). */
        public String greetings;
        public boolean live = true;
        /** 1 for an audio room, 2 for a video one: as its anchor last hosted it. */
        public int showType = 2;
        public long startedAt = System.currentTimeMillis();
        /** The anchor's stream is up (the app reports it through pushStatus). */
        public boolean pushing;
        public final Set<Integer> audience = ConcurrentHashMap.newKeySet();
        /** An audio room's roles other than the owner's (10): 11 host, 12 manager; anyone else is 13. */
        public final Map<Integer, Integer> roles = new ConcurrentHashMap<>();

        /** A user's role in this audio room: 10 its owner, else as roles holds it. */
        public int role(int uid) {
            return uid == anchorUid ? 10 : roles.getOrDefault(uid, 13);
        }
        /** The reports made on the room or its users, as their notes. */
        public final List<String> reports = new CopyOnWriteArrayList<>();
        /** The latest stamp put on each user in the room (serv_givestamp_shall.php). */
        public final Map<Integer, Stamp> stamps = new ConcurrentHashMap<>();
    }

    /** A stamp put on a user in a room: its picture, and when it ends (ms). */
    public static class Stamp {
        public final String image;
        public final long until;

        Stamp(String image, long until) {
            this.image = image;
            this.until = until;
        }
    }

    /** One gift sent: who to whom, its worth in coins, when. */
    public static class GiftRecord {
        public final int fromUid;
        public final int toUid;
        public final int roomid;
        public final long coins;
        public final long time;
        /** The gift of the catalog sent (0 when the sender named none). */
        public int giftId;
        /** How many of the gift one receiver got (0 when the sender named none). */
        public int count;

        GiftRecord(int fromUid, int toUid, int roomid, long coins, long time) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.roomid = roomid;
            this.coins = coins;
            this.time = time;
        }
    }

    /** A red packet sent into a room: its type (as the send dialog chose), shares not yet grabbed, who grabbed what. */
    public static class RedPacket {
        public int gameId;
        public int roomId;
        public int type;
        public int amount;
        public User sender;
        public final List<Integer> shares = new CopyOnWriteArrayList<>();
        public final Map<Integer, Integer> grabbed = new ConcurrentHashMap<>();
    }

    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Long-lived log-in tokens (auto log-in), apart from the sessions that requests carry. */
    public final Map<String, Integer> loginTokens = new ConcurrentHashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final List<GiftRecord> gifts = new CopyOnWriteArrayList<>();
    /** The red packets sent, by game id (ViewsEndpoints). */
    public final Map<Integer, RedPacket> redPackets = new ConcurrentHashMap<>();
    private int nextUid = 10001;
    /**
     * The app's resource tables (v2/resource): list name to rows (such as "constants", rows of
     * key and value), and their version; whoever changes a table raises the version.
     */
    public final Map<String, List<Map<String, Object>>> resources = new ConcurrentHashMap<>();
    public volatile long resourceVersion;
    /** The newest Android app version published (such as "4.1.0"), or null when none is. */
    public volatile String androidVersion;
    /** The hobby tags that users may pick for their page. */
    public final List<String> hobbyTags = new CopyOnWriteArrayList<>();
    /** The resource packs that the app preloads after sign-in (v2/users/setting): name to files (path in the pack to bytes). */
    public final Map<String, Map<String, byte[]>> preloads = new ConcurrentHashMap<>();
    /** The room games' resource packs (the gameResources table's au, game/{name}.zip): name to files. */
    public final Map<String, Map<String, byte[]>> gamePacks = new ConcurrentHashMap<>();
    /** The devices (imei) whose first start was reported (serv_activate.php). */
    public final Set<String> activatedDevices = ConcurrentHashMap.newKeySet();
    /** The analytics events the app posted (v2/analytics/logs, and the tracker files of v2/analytics/files), as sent. */
    public final List<org.json.JSONObject> analyticsEvents = new CopyOnWriteArrayList<>();
    /** The analytics upload setting (v2/analytics/setting): threshold (events), timeInterval (s), rules. */
    public final Map<String, Object> analyticsSetting = new ConcurrentHashMap<>(Map.of("threshold", 20, "timeInterval", 300));

    public synchronized User addUser(String account, String password, String nickname, boolean visitor) {
        User user = new User();
        user.uid = nextUid++;
        user.account = account;
        user.password = password;
        user.nickname = nickname != null ? nickname : "用户" + user.uid;
        user.visitor = visitor;
        users.put(user.uid, user);
        return user;
    }

    public User findAccount(String account) {
        for (User user : users.values()) {
            if (account != null && account.equals(user.account)) return user;
        }
        return null;
    }

    /** The account of a phone number; a new one if create and there is none. */
    public synchronized User findPhone(int nationCode, String phone, boolean create) {
        for (User user : users.values()) {
            if (user.nationCode == nationCode && phone.equals(user.phone)) return user;
        }
        if (!create) return null;
        User user = addUser(null, null, null, false);
        user.nationCode = nationCode;
        user.phone = phone;
        return user;
    }

    public String openSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.uid);
        return session;
    }

    public User sessionUser(String session) {
        Integer uid = session == null ? null : sessions.get(session);
        return uid == null ? null : users.get(uid);
    }

    public synchronized Room addRoom(User anchor, String title) {
        Room room = new Room();
        room.roomid = anchor.uid;
        room.anchorUid = anchor.uid;
        room.title = title;
        rooms.put(room.roomid, room);
        return room;
    }

    /** The live rooms, most watched first. */
    public synchronized List<Room> liveRooms() {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.live) list.add(room);
        }
        list.sort(Comparator.comparingInt((Room r) -> -r.audience.size()));
        return list;
    }
}
