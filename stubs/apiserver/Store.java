/*
 * Part of the stand-in API server (see ApiServer): its in-memory accounts, sessions, rooms,
 * follows and balances.
 */
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
    }

    public static class Room {
        public int roomid;
        public int anchorUid;
        public String title;
        public final Set<Integer> audience = ConcurrentHashMap.newKeySet();
    }

    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private int nextUid = 10001;

    public synchronized User addUser(String account, String password, String nickname, boolean visitor) {
        User user = new User();
        user.uid = nextUid++;
        user.account = account;
        user.password = password;
        user.nickname = nickname != null ? nickname : "user" + user.uid;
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
}
