/*
 * Part of the stand-in API server (see ApiServer): the room wish list of the features part. An
 * anchor opens, edits and closes a wish list of up to three gifts (v2/ywish); anyone reads the
 * list of a room's anchor with its progress (the gifts sent to the anchor since the wish was set),
 * and the anchor reads the wands and games that a wish may name (v2/ywish/gift/list). Lists are
 * kept per anchor in memory.
 * Families (serv_*family*.php): a signed-in user who is in no family creates one and leads it
 * (member_class 2); anyone reads a family with its members, searches families by name or id and
 * reads the ranking by popularity; members leave; the leader sets the introduction and notice,
 * raises the level, and reads and deletes the applications to join.
 * Armies: a user in none creates one and leads it; others search them and apply to join from the
 * list, and the leader agrees (they join) or refuses. Members sign in once a day, each sign-in
 * earning the army a rose, which its leader and admins hand out to members' bags.
 * The glory boards rank users by followers and by coins spent on gifts; the popularity board's
 * leader is news that each user is told of once (a glory popup), with its images (glory/*).
 * Activities' persons get votes: one free vote a day per voter, and votes bought with coins.
 * Exposure packages (category BAO) are bought with coins; each user's exposures are counted.
 * The hall tasks (follow an anchor, send a gift, upload an avatar) are done by what the store
 * holds of the user, and their coins are claimed once.
 * A user enters the invitation code of the user who invited them (v2/users/code).
 * A gift auction per receiver and gift: it opens at AUCTION_START coins for a day; a bid at the
 * price the bidder saw plus one of the offered raises holds the new price from the bidder's
 * coins and gives the outbid bidder's back.
 * The published app version's package is downloaded from download/app-{version}.apk.
 * The analytics events that the app posts or uploads are kept in the store, whose setting says
 * how many events the app gathers before an upload.
 */
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeaturesEndpoints {
    /** The answer when a submitted wish has already reached its target. */
    static final int WISH_ALREADY_REACHED = -4021007;
    static final int FAMILY_CAPACITY = 50;

    /** A family: its members by uid with their member_class, and the applications to join it. */
    static final class Family {
        int id;
        String name;
        String introduction = "";
        String notice = "";
        int level = 1;
        /** The review of the family: 1 passed, 2 refused (its leader may then edit it). */
        int status = 1;
        int popularity;
        long created = System.currentTimeMillis() / 1000;
        final Map<Integer, Integer> members = new LinkedHashMap<>();
        final List<JSONObject> applications = new ArrayList<>();
    }


    /** Armies: a leader and members, and the applications to join (status 0 open, 1 agreed, 2 refused). */
    static final class Armies {
        static final class Army {
            int id;
            String name;
            String announcement;
            int leader;
            final List<Integer> members = new ArrayList<>();
            final List<JSONObject> applications = new ArrayList<>();
            /** The members' roles apart from the leader's (2): 1 an admin, else 0. */
            final Map<Integer, Integer> roles = new java.util.HashMap<>();
            /** The masses sent to the members, newest last. */
            final List<JSONObject> masses = new ArrayList<>();
            /** The day (yyyyMMdd) each member last signed in. */
            final Map<Integer, Integer> signedOn = new java.util.HashMap<>();
            /** The rewards the army holds (gift id to how many): a rose for each sign-in, for its leader and admins to hand out. */
            final Map<Integer, Integer> rewards = new LinkedHashMap<>();

            int role(int uid) {
                return uid == leader ? 2 : roles.getOrDefault(uid, 0);
            }
        }

        final Map<Integer, Army> armies = new LinkedHashMap<>();

        Army armyOf(int uid) {
            for (Army army : armies.values()) if (army.members.contains(uid)) return army;
            return null;
        }

        static int caller(Store store, ApiServer.Request r, String uidField) {
            Store.User user = r.user(store);
            return user != null ? user.uid : r.data().optInt(uidField);
        }

        synchronized String create(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "createUid");
            String name = data.optString("armyName").trim();
            if (!store.users.containsKey(uid)) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            if (armyOf(uid) != null) return ApiServer.reply(-1, "你已经在一个军团里了", null);
            if (name.isEmpty() || data.optString("armyIconUrl").isEmpty()) return ApiServer.reply(-2, "请填写军团名称和图标", null);
            for (Army other : armies.values()) if (other.name.equals(name)) return ApiServer.reply(-3, "军团名称已存在", null);
            Army army = new Army();
            army.id = armies.size() + 1;
            army.name = name;
            army.announcement = data.optString("announcement");
            army.leader = uid;
            army.members.add(uid);
            armies.put(army.id, army);
            return ApiServer.ok(new JSONObject().put("armyGroupId", army.id));
        }

        /** A legion's members with the coins each spent on gifts, the most first. */
        List<Map.Entry<Integer, Long>> bySpending(Store store, Army army) {
            Map<Integer, Long> spent = new java.util.HashMap<>();
            for (int uid : army.members) spent.put(uid, 0L);
            for (Store.GiftRecord gift : store.gifts) spent.computeIfPresent(gift.fromUid, (k, v) -> v + gift.coins);
            List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(spent.entrySet());
            ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            return ranked;
        }

        /** A legion's members by the coins they spent on gifts, the most first (getarmygroupcontribution.do). */
        synchronized String contribution(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Army army = armies.get(data.optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            List<Map.Entry<Integer, Long>> ranked = bySpending(store, army);
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < ranked.size() && page.length() < data.optInt("recordnum", 20); i++) {
                Store.User user = store.users.get(ranked.get(i).getKey());
                page.put(new JSONObject().put("uid", user.uid).put("nickName", user.nickname).put("avatar", user.avatar)
                        .put("normalImage", "").put("rank", i + 1).put("totalContribution", ranked.get(i).getValue()));
            }
            return ApiServer.ok(new JSONObject().put("armyContributionList", page));
        }

        synchronized String list(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "uid");
            List<Army> all = new ArrayList<>(armies.values());
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < all.size() && page.length() < data.optInt("recordnum", 20); i++) {
                Army army = all.get(i);
                Store.User leader = store.users.get(army.leader);
                boolean applied = army.applications.stream().anyMatch(a -> a.optInt("userUid") == uid && a.optInt("status") == 0);
                page.put(new JSONObject().put("id", army.id).put("armyName", army.name).put("armyIconUrl", "")
                        .put("armyLevel", 1).put("totalMember", army.members.size()).put("containPerson", 100)
                        .put("nickName", leader == null ? "" : leader.nickname).put("showId", army.leader)
                        .put("badgeUrl", "").put("applystatus", applied ? 1 : 0));
            }
            return ApiServer.ok(new JSONObject().put("armyGroupList", page));
        }

        /**
         * The army page: the caller's place (userStatus 1 and armyRole 1 for a leader, with the open
         * applications as memberCount) and the armies ranked by their members.
         */
        synchronized String home(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "uid");
            Army mine = armyOf(uid);
            JSONObject me = new JSONObject().put("userStatus", mine == null ? 0 : 1).put("massCount", 0)
                    .put("armyRole", mine == null ? 0 : mine.role(uid)).put("memberCount", mine == null ? 0
                            : mine.applications.stream().filter(a -> a.optInt("status") == 0).count())
                    .put("armyGroupId", mine == null ? 0 : mine.id).put("armyName", mine == null ? "" : mine.name);
            List<Army> ranked = new ArrayList<>(armies.values());
            ranked.sort((a, b) -> b.members.size() - a.members.size());
            JSONArray list = new JSONArray();
            for (int i = data.optInt("startindex"); i < ranked.size() && list.length() < data.optInt("recordnum", 20); i++) {
                Army army = ranked.get(i);
                Store.User leader = store.users.get(army.leader);
                list.put(new JSONObject().put("id", army.id).put("armyName", army.name).put("armyLevel", 1)
                        .put("conValue", army.members.size()).put("rank", i + 1).put("roomId", army.leader)
                        .put("nickName", leader == null ? "" : leader.nickname).put("anchorUrl", "")
                        .put("armyIconUrl", "").put("badgeUrl", ""));
            }
            return ApiServer.ok(new JSONObject().put("custArmyMemberForHome", me).put("armyList", list));
        }

        /** A mass (sendmass.do): the leader or an admin calls the members to a room. */
        synchronized String sendMass(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "uid");
            Army army = armies.get(data.optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (!army.members.contains(uid) || army.role(uid) == 0) return ApiServer.reply(-4, "只有团长和管理员可以群发", null);
            Store.Room room = store.rooms.get(data.optInt("roomId", -1));
            if (room == null) return ApiServer.reply(-7, "房间不存在", null);
            Store.User sender = store.users.get(uid);
            army.masses.add(new JSONObject().put("type", 2).put("roomId", room.roomid).put("armyGroupId", army.id)
                    .put("massDate", System.currentTimeMillis() / 1000).put("title", sender.nickname).put("managerNickName", sender.nickname)
                    .put("message", room.title + "(" + room.roomid + ")").put("armyName", army.name));
            return ApiServer.ok(new JSONObject());
        }

        /** A page of the masses that the caller's army was sent, newest first (getarmymasslist.do). */
        synchronized String masses(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Army army = armies.get(data.optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (!army.members.contains(caller(store, r, "uid"))) return ApiServer.reply(-8, "你不是该军团成员", null);
            JSONArray page = new JSONArray();
            for (int i = army.masses.size() - 1 - data.optInt("startindex"); i >= 0 && page.length() < data.optInt("recordnum", 20); i--) {
                page.put(army.masses.get(i));
            }
            return ApiServer.ok(new JSONObject().put("massDynamicList", page));
        }

        /**
         * A legion's page for the caller (getarmygroupjoin.do): its info with the caller's place
         * (userStatus 2 a member, 1 applied, 0 neither), its members, their gifts' coins and its masses.
         */
        synchronized String page(Store store, ApiServer.Request r) throws Exception {
            int uid = caller(store, r, "uid");
            Army army = armies.get(r.data().optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            boolean applied = army.applications.stream().anyMatch(a -> a.optInt("userUid") == uid && a.optInt("status") == 0);
            long managers = army.members.stream().filter(m -> army.role(m) > 0).count();
            JSONObject info = new JSONObject().put("armyGroupId", army.id).put("showArmyGroupId", army.id).put("armyName", army.name)
                    .put("announcement", army.announcement).put("level", 1).put("armyIcon", "").put("badge", "")
                    .put("armyRole", army.members.contains(uid) ? army.role(uid) : 0)
                    .put("createArmyUserName", store.users.get(army.leader).nickname).put("containPerson", 100)
                    .put("totalPerson", army.members.size()).put("userStatus", army.members.contains(uid) ? 2 : applied ? 1 : 0)
                    .put("isApply", applied ? 1 : 0).put("armyManagerTotalNum", managers)
                    .put("armyMemberTotalNum", army.members.size() - managers)
                    .put("isSign", army.signedOn.getOrDefault(uid, 0) == today() ? 1 : 0);
            JSONArray members = new JSONArray();
            for (int member : army.members) {
                Store.User user = store.users.get(member);
                members.put(new JSONObject().put("uid", member).put("armyRole", army.role(member))
                        .put("nickName", user.nickname).put("avatar", user.avatar));
            }
            List<Map.Entry<Integer, Long>> ranked = bySpending(store, army);
            JSONArray contributions = new JSONArray();
            for (int i = 0; i < ranked.size() && i < 6; i++) {
                Store.User user = store.users.get(ranked.get(i).getKey());
                contributions.put(new JSONObject().put("uid", user.uid).put("rank", i + 1).put("nickName", user.nickname)
                        .put("avatar", user.avatar).put("toltalContribution", ranked.get(i).getValue()));
            }
            JSONArray masses = new JSONArray();
            for (int i = army.masses.size() - 1; i >= 0; i--) masses.put(army.masses.get(i));
            return ApiServer.ok(new JSONObject().put("armyGroupInfo", info).put("memberList", members)
                    .put("contributionlist", contributions).put("masslist", masses));
        }

        static int today() {
            return Integer.parseInt(java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        }

        /** A member signs in once a day (saveCustArmyGroupSignIn.do); each sign-in earns the army a rose (gift 1). */
        synchronized String signIn(Store store, ApiServer.Request r) throws Exception {
            int uid = caller(store, r, "uid");
            Army army = armies.get(r.data().optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (!army.members.contains(uid)) return ApiServer.reply(-8, "你不是该军团成员", null);
            if (army.signedOn.getOrDefault(uid, 0) == today()) return ApiServer.reply(-9, "今天已经签到过了", null);
            army.signedOn.put(uid, today());
            army.rewards.merge(1, 1, Integer::sum);
            return ApiServer.ok(new JSONObject());
        }

        /** The rewards the army holds (custarmygrouprewardlist.do), each valid for a week. */
        synchronized String rewards(PkGiftEndpoints gifts, ApiServer.Request r) throws Exception {
            Army army = armies.get(r.data().optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            int expires = Integer.parseInt(java.time.LocalDate.now().plusDays(7).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Integer> e : army.rewards.entrySet()) {
                if (e.getValue() <= 0) continue;
                list.put(new JSONObject().put("id", e.getKey()).put("name", gifts.gifts.get(e.getKey()).name).put("pic_url", "")
                        .put("giftNum", e.getValue()).put("giftType", 1).put("expireTime", expires));
            }
            return ApiServer.ok(new JSONObject().put("CustArmyGroupRewardlist", list));
        }

        /** The leader or an admin hands one of the army's rewards to a member, into the member's bag (updatecustarmyrewardsentgift.do). */
        synchronized String grant(Store store, PkGiftEndpoints gifts, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "grantUid");
            int to = data.optInt("reciveUid");
            int gift = data.optInt("giftId");
            Army army = armies.get(data.optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (!army.members.contains(uid) || army.role(uid) == 0) return ApiServer.reply(-4, "只有团长和管理员可以发放奖励", null);
            if (!army.members.contains(to)) return ApiServer.reply(-8, "对方不是你军团的成员", null);
            if (army.rewards.getOrDefault(gift, 0) <= 0) return ApiServer.reply(-10, "军团没有这个奖励了", null);
            army.rewards.merge(gift, -1, Integer::sum);
            gifts.bag(to).merge(gift, 1, Integer::sum);
            return ApiServer.ok(new JSONObject());
        }

        /** The leader or an admin sets the announcement (announcement); the leader alone the name (updatename). */
        synchronized String update(Store store, ApiServer.Request r, String field) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "uid");
            Army army = armies.get(data.optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (!army.members.contains(uid) || army.role(uid) < (field.equals("name") ? 2 : 1)) return ApiServer.reply(-4, "你没有权限修改军团信息", null);
            if (field.equals("name")) {
                String name = data.optString("armyGroupName").trim();
                for (Army other : armies.values()) if (other != army && other.name.equals(name)) return ApiServer.reply(-3, "军团名称已存在", null);
                army.name = name;
            } else {
                army.announcement = data.optString("armyAnnouncement");
            }
            return ApiServer.ok(new JSONObject());
        }

        /** A page of a legion's members for a member, its leader and admins first (getArmyGroupMeberList.do). */
        synchronized String members(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "uid");
            Army army = armies.get(data.optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (!army.members.contains(uid)) return ApiServer.reply(-8, "你不是该军团成员", null);
            List<Integer> ranked = new ArrayList<>(army.members);
            ranked.sort((a, b) -> army.role(b) - army.role(a));
            long managers = ranked.stream().filter(m -> army.role(m) > 0).count();
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < ranked.size() && page.length() < data.optInt("recordnum", 20); i++) {
                Store.User user = store.users.get(ranked.get(i));
                page.put(new JSONObject().put("uid", user.uid).put("armyRole", army.role(user.uid)).put("nickName", user.nickname)
                        .put("avatar", user.avatar).put("gender", user.gender));
            }
            return ApiServer.ok(new JSONObject().put("memberList", page).put("custArmyGroupInfo", new JSONObject()
                    .put("armyGroupId", army.id).put("armyName", army.name).put("armyRole", army.role(uid))
                    .put("armyManagerTotalNum", managers).put("armyMemberTotalNum", army.members.size() - managers)
                    .put("totalPerson", army.members.size())));
        }

        /** armyRole 1 makes a member an admin, 0 a member again (the leader alone); 3 removes one of a lower role. */
        synchronized String setRole(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            int uid = caller(store, r, "disposeUid");
            int target = data.optInt("uids");
            int role = data.optInt("armyRole");
            Army army = armyOf(target);
            if (army == null || !army.members.contains(uid)) return ApiServer.reply(-8, "对方不是你军团的成员", null);
            if (role == 3 ? army.role(uid) <= army.role(target) : army.role(uid) < 2 || target == army.leader) {
                return ApiServer.reply(-4, "你没有权限这样做", null);
            }
            if (role == 3) {
                army.members.remove(Integer.valueOf(target));
                army.roles.remove(target);
            } else {
                army.roles.put(target, role == 1 ? 1 : 0);
            }
            return ApiServer.ok(new JSONObject());
        }

        /** searchtype 1: the armies whose name holds the text or whose id it is; 0: all armies. */
        synchronized String search(ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            String text = data.optString("searchtext").trim();
            List<Army> found = new ArrayList<>();
            for (Army army : armies.values()) {
                if (data.optInt("searchtype") == 0 || (!text.isEmpty() && (army.name.contains(text) || text.equals(String.valueOf(army.id))))) {
                    found.add(army);
                }
            }
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < found.size() && page.length() < data.optInt("recordnum", 20); i++) {
                page.put(new JSONObject().put("armyId", found.get(i).id).put("showArmyGroupId", found.get(i).id)
                        .put("armyName", found.get(i).name).put("armyIcon", "").put("badgeUrl", "").put("level", 1));
            }
            return ApiServer.ok(new JSONObject().put("result", page));
        }

        synchronized String apply(Store store, ApiServer.Request r) throws Exception {
            int uid = caller(store, r, "uid");
            Army army = armies.get(r.data().optInt("armyGroupId"));
            Store.User user = store.users.get(uid);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (armyOf(uid) != null) return ApiServer.reply(-2, "你已经在一个军团里了", null);
            for (JSONObject a : army.applications) {
                if (a.optInt("userUid") == uid && a.optInt("status") == 0) return ApiServer.reply(-3, "已经申请过了，请等待审核", null);
            }
            army.applications.add(new JSONObject().put("userUid", uid).put("userNickName", user.nickname).put("avatar", user.avatar)
                    .put("normalImage", "").put("type", 1).put("status", 0).put("applyDate", System.currentTimeMillis() / 1000)
                    .put("managerNickName", "").put("disposeDate", 0));
            // The mass list shows the request (type 1) with the applicant's room.
            army.masses.add(new JSONObject().put("type", 1).put("roomId", uid).put("armyGroupId", army.id)
                    .put("massDate", System.currentTimeMillis() / 1000).put("nickName", user.nickname).put("managerNickName", user.nickname)
                    .put("avatar", user.avatar).put("armyName", army.name));
            return ApiServer.ok(new JSONObject());
        }

        synchronized String applications(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Army army = armies.get(data.optInt("armyGroupId"));
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            if (army.leader != caller(store, r, "uid")) return ApiServer.reply(-4, "只有团长可以审核", null);
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < army.applications.size() && page.length() < data.optInt("recordnum", 20); i++) {
                page.put(army.applications.get(i));
            }
            return ApiServer.ok(new JSONObject().put("armyGroupMemberApplyList", page));
        }

        /** status 1 agrees (the applicant joins unless already in an army), 2 refuses. */
        synchronized String dispose(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Army army = armies.get(data.optInt("armyGroupId"));
            int status = data.optInt("status");
            if (army == null) return ApiServer.reply(-1, "没有这个军团", null);
            int leader = caller(store, r, "disposeUid");
            if (army.leader != leader) return ApiServer.reply(-4, "只有团长可以审核", null);
            if (status != 1 && status != 2) return ApiServer.reply(-5, "参数错误", null);
            for (JSONObject a : army.applications) {
                if (a.optInt("userUid") != data.optInt("uids") || a.optInt("status") != 0) continue;
                if (status == 1 && armyOf(a.optInt("userUid")) != null) return ApiServer.reply(-2, "对方已经在一个军团里了", null);
                if (status == 1) army.members.add(a.optInt("userUid"));
                a.put("status", status).put("disposeDate", System.currentTimeMillis() / 1000)
                        .put("managerNickName", store.users.get(leader).nickname);
                return ApiServer.ok(new JSONObject());
            }
            return ApiServer.reply(-6, "没有这个申请", null);
        }
    }

    /** The wands a wish may name: id (under 10 the guard wands, the picker's first wand tab, else the others), name. */
    static final Object[][] WISH_WANDS = {{1, "守护之星"}, {2, "守护之心"}, {11, "幸运碎片"}};

    /** Glory boards: subtype, title, unit of the value. */
    static final Object[][] GLORY_BOARDS = {{2, "人气榜", "粉丝"}, {3, "财富榜", "秀币"}};

    static String glory(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        int subtype = data.optInt("subtype");
        if (subtype == 0) {
            JSONArray funcs = new JSONArray();
            for (Object[] board : GLORY_BOARDS) {
                funcs.put(new JSONObject().put("type", 10).put("subtype", board[0]).put("template", 1)
                        .put("title", board[1]).put("image", ""));
            }
            funcs.put(new JSONObject().put("type", 10).put("subtype", 0).put("template", 4).put("title", "红人馆").put("image", ""));
            funcs.put(new JSONObject().put("type", 10).put("subtype", 1).put("template", 1).put("title", "PK榜").put("image", ""));
            return ApiServer.ok(new JSONObject().put("funcs", funcs));
        }
        Object[] board = null;
        for (Object[] b : GLORY_BOARDS) if ((Integer) b[0] == subtype) board = b;
        if (board == null) return ApiServer.reply(-1, "没有这个榜单", null);
        Map<Integer, Long> values = new java.util.HashMap<>();
        for (Store.User user : store.users.values()) {
            for (int followed : user.follows) if (subtype == 2) values.merge(followed, 1L, Long::sum);
        }
        if (subtype == 3) for (Store.GiftRecord gift : store.gifts) values.merge(gift.fromUid, gift.coins, Long::sum);
        List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(values.entrySet());
        ranked.removeIf(e -> e.getValue() <= 0 || !store.users.containsKey(e.getKey()));
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray glory = new JSONArray();
        for (int i = data.optInt("startindex"); i < ranked.size() && glory.length() < data.optInt("recordnum", 20); i++) {
            Store.User user = store.users.get(ranked.get(i).getKey());
            glory.put(new JSONObject().put("uid", user.uid).put("nickname", user.nickname).put("image", user.avatar)
                    .put("gender", user.gender).put("num", ranked.get(i).getValue()).put("unit", board[2])
                    .put("type", 10).put("subtype", subtype).put("birthday", 0));
        }
        return ApiServer.ok(new JSONObject().put("glory", glory));
    }

    /** The users told of the popularity board's leader in a glory popup, and which leader (uid) they were told of. */
    static final Map<Store.User, Integer> GLORY_TOLD = new java.util.WeakHashMap<>();

    /** The popularity board's leader: the most followed user, or null while nobody has followers. */
    static Store.User popularityLeader(Store store) {
        Map<Integer, Long> fans = new java.util.HashMap<>();
        for (Store.User user : store.users.values()) for (int followed : user.follows) fans.merge(followed, 1L, Long::sum);
        return fans.entrySet().stream().filter(e -> store.users.containsKey(e.getKey()))
                .max(Map.Entry.comparingByValue()).map(e -> store.users.get(e.getKey())).orElse(null);
    }

    /** Whether the user has glory news (serv_getnotif.php's get_friend): a leader of the popularity board they weren't told of. */
    public static synchronized boolean hasGloryNews(Store store, Store.User user) {
        Store.User leader = popularityLeader(store);
        return leader != null && !Integer.valueOf(leader.uid).equals(GLORY_TOLD.get(user));
    }

    /** The glory news (serv_get_specialnews.php, category 1): the popularity board's leader, told once to each user. */
    static synchronized String gloryNews(ApiServer server, ApiServer.Request r) throws Exception {
        Store.User user = r.user(server.store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        Store.User leader = popularityLeader(server.store);
        if (r.data().optInt("category") != 1 || leader == null) return ApiServer.reply(-1, "没有新的荣耀", null);
        GLORY_TOLD.put(user, leader.uid);
        String content = leader.nickname + "登上了" + GLORY_BOARDS[0][1] + "第一名";
        return ApiServer.ok(new JSONObject().put("pushid", leader.uid).put("show_type", 2)
                .put("bg_image", server.url() + "/glory/bg.png").put("title_image", server.url() + "/glory/title.png")
                .put("content", content).put("share_image", "").put("share_note", content).put("share_content", content)
                .put("user", new JSONArray().put(new JSONObject().put("fuid", leader.uid).put("nickname", leader.nickname)
                        .put("avatar", leader.avatar))));
    }

    /** The PK boards' categories: id, name, gender (1 male, 2 female). */
    static final Object[][] PK_CATEGORIES = {{1, "男神榜", 1}, {2, "女神榜", 2}};
    /** The areas a board may be narrowed to: id, name; a user is in the area that their page's location names. */
    static final Object[][] AREAS = {{1, "北京"}, {2, "上海"}, {3, "广州"}};

    static int areaOf(Store.User user) {
        String location = user == null ? "" : user.details.getOrDefault("location", "");
        for (Object[] area : AREAS) if (location.contains((String) area[1])) return (Integer) area[0];
        return 0;
    }

    /**
     * The single boards (serv_getsingleboard.php: the red persons' hall, the PK boards): a page of the
     * users of the gender asked for (1 male, 2 female) and, with an area_id, of that area, the most
     * followed first; with the boards' categories (the one asked for as the default) and the areas.
     */
    static String redPersons(Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Map<Integer, Long> fans = new java.util.HashMap<>();
        for (Store.User user : store.users.values()) for (int followed : user.follows) fans.merge(followed, 1L, Long::sum);
        List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(fans.entrySet());
        int gender = data.optInt("gender");
        int area = data.optInt("area_id");
        ranked.removeIf(e -> !store.users.containsKey(e.getKey()) || gender > 0 && store.users.get(e.getKey()).gender != gender
                || area > 0 && areaOf(store.users.get(e.getKey())) != area);
        JSONArray categoryLists = new JSONArray();
        int defaultCategory = (Integer) PK_CATEGORIES[gender == 1 ? 0 : 1][0];
        for (Object[] c : PK_CATEGORIES) {
            categoryLists.put(new JSONObject().put("category_id", c[0]).put("category_name", c[1]).put("gender", c[2]));
            if (c[0].equals(data.optInt("category"))) defaultCategory = (Integer) c[0];
        }
        JSONArray areaLists = new JSONArray();
        for (Object[] a : AREAS) areaLists.put(new JSONObject().put("area_id", a[0]).put("area_name", a[1]));
        JSONObject areas = new JSONObject().put("home_area", "(本地)").put("default_area", String.valueOf(areaOf(r.user(store))))
                .put("area_lists", areaLists);
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray persons = new JSONArray();
        for (int i = data.optInt("startindex"); i < ranked.size() && persons.length() < data.optInt("recordnum", 20); i++) {
            Store.User user = store.users.get(ranked.get(i).getKey());
            persons.put(new JSONObject().put("uid", user.uid).put("username", user.nickname).put("avatar", user.avatar)
                    .put("calculateValue", String.valueOf(ranked.get(i).getValue())).put("role", 0).put("vip", 0));
        }
        return ApiServer.ok(new JSONObject().put("board", new JSONArray().put(new JSONObject().put("persons", persons)))
                .put("categories", new JSONArray().put(new JSONObject().put("default_category", defaultCategory).put("category_lists", categoryLists)))
                .put("areas", new JSONArray().put(areas)));
    }

    /** The rooms the user entered, grouped by the day of the latest entry (newest first), each day's rooms newest first. */
    static String viewHistory(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        List<Map.Entry<Integer, Long>> entered = new ArrayList<>(user.roomsEntered.entrySet());
        entered.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray days = new JSONArray();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        for (Map.Entry<Integer, Long> e : entered) {
            String date = day.format(new java.util.Date(e.getValue()));
            if (days.length() == 0 || !days.getJSONObject(days.length() - 1).getString("date").equals(date)) {
                days.put(new JSONObject().put("date", date).put("rooms", new JSONArray()));
            }
            Store.Room room = store.rooms.get(e.getKey());
            Store.User anchor = store.users.get(room == null ? e.getKey() : room.anchorUid);
            days.getJSONObject(days.length() - 1).getJSONArray("rooms").put(new JSONObject().put("roomid", e.getKey())
                    .put("uid", String.valueOf(anchor == null ? e.getKey() : anchor.uid))
                    .put("nickname", anchor == null ? "" : anchor.nickname).put("avatar", anchor == null ? "" : anchor.avatar)
                    .put("gender", anchor == null ? "" : String.valueOf(anchor.gender)).put("liveStatus", room != null && room.live ? 1 : 0).put("member_num", room == null ? 0 : room.audience.size())
                    .put("relation", anchor == null ? 0 : user.relationTo(anchor)));
        }
        return ApiServer.ok(new JSONObject().put("entities", days));
    }

    /**
     * Activities: id, name, state as the detail screens read it (0 open for applying, 2 ended);
     * each person's page shows its voting stage (astatus 2).
     */
    static final Object[][] ACTIVITIES = {{1, "好声音大赛", 0}, {2, "街舞大赛", 2}};
    /** Vote products: id, name, price in coins (0: the day's free vote), votes. */
    static final Object[][] VOTE_PRODUCTS = {{100, "免费票", 0, 1}, {101, "鲜花", 100, 10}, {102, "皇冠", 1000, 120}};

    static final int AUCTION_START = 100;
    static final int[] AUCTION_RATES = {10, 50, 100};

    /** A gift auction: the price, the bidder holding it (0: none yet), and when it ends. */
    static final class Auction {
        int cost = AUCTION_START;
        int auctor;
        final long start = System.currentTimeMillis() / 1000;
        final long end = start + 24 * 3600;
    }

    /** The auction of gid for fuid (serv_getauctiongift.php): price, leading bidder, time left, raises. */
    static String auctionInfo(Map<String, Auction> auctions, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        if (r.user(store) == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        if (!store.users.containsKey(data.optInt("fuid"))) return ApiServer.reply(-1200, "没有这个拍卖", null);
        Auction a = auctions.computeIfAbsent(data.optInt("fuid") + "/" + data.optInt("gid"), k -> new Auction());
        synchronized (a) {
            long left = a.end - System.currentTimeMillis() / 1000;
            if (left <= 0) return ApiServer.reply(-1300, "拍卖已结束", null);
            Store.User auctor = store.users.get(a.auctor);
            JSONArray rates = new JSONArray();
            for (int rate : AUCTION_RATES) rates.put(new JSONObject().put("rate", String.valueOf(rate)));
            return ApiServer.ok(new JSONObject().put("cost", a.cost).put("duration", left).put("start_dt", a.start).put("end_dt", a.end)
                    .put("auctor", a.auctor).put("auctor_avatar", auctor == null ? "" : auctor.avatar)
                    .put("auctor_nickname", auctor == null ? "" : auctor.nickname).put("rate", rates));
        }
    }

    /**
     * A bid (serv_auctiongift.php): money, the price the bidder saw, and addrate, an offered raise.
     * -1400 the bidder already leads, -1500 the price has moved on, -1600 the auction ended, -300
     * too few coins.
     */
    static String auctionBid(Map<String, Auction> auctions, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        Auction a = auctions.get(data.optInt("fuid") + "/" + data.optInt("gid"));
        if (a == null) return ApiServer.reply(-1600, "拍卖已结束", null);
        synchronized (store) {
            if (a.end <= System.currentTimeMillis() / 1000) return ApiServer.reply(-1600, "拍卖已结束", null);
            if (a.auctor == user.uid) return ApiServer.reply(-1400, "您已是最高出价", null);
            if (data.optInt("money") != a.cost) return ApiServer.reply(-1500, "价格已变化，请重新出价", null);
            int raise = data.optInt("addrate");
            if (java.util.Arrays.stream(AUCTION_RATES).noneMatch(rate -> rate == raise)) return ApiServer.reply(-1, "加价无效", null);
            int price = a.cost + raise;
            if (user.money < price) return ApiServer.reply(-300, "余额不足，请充值", null);
            Store.User outbid = store.users.get(a.auctor);
            if (outbid != null) outbid.money += a.cost;
            user.money -= price;
            a.cost = price;
            a.auctor = user.uid;
        }
        return ApiServer.reply(0, "出价成功", new JSONObject());
    }

    /** The votes of each activity's persons, and who used their free vote of the day. */
    static final class Votes {
        final Map<String, Integer> counts = new ConcurrentHashMap<>();
        final java.util.Set<String> freeUsed = ConcurrentHashMap.newKeySet();
        /** The messages left on each person's page ("aid/fuid"), in the order they were left. */
        final Map<String, JSONArray> messages = new ConcurrentHashMap<>();
        /** Each person's declaration in an activity ("aid/uid"), set by the person. */
        final Map<String, String> declarations = new ConcurrentHashMap<>();
        /** Each activity's discussion, the latest note first; a note's mid grows with each note. */
        final Map<Integer, JSONArray> discussions = new ConcurrentHashMap<>();
        /** Who voted for each person, in the order of their votes. */
        final Map<Integer, List<Integer>> voters = new ConcurrentHashMap<>();
        /** The votes each voter gave each person ("fuid/voter"). */
        final Map<String, Integer> byVoter = new ConcurrentHashMap<>();

        static Object[] activity(int aid) {
            for (Object[] a : ACTIVITIES) if ((Integer) a[0] == aid) return a;
            return null;
        }

        static Object[] product(int id) {
            for (Object[] p : VOTE_PRODUCTS) if ((Integer) p[0] == id) return p;
            return null;
        }

        String person(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Object[] activity = activity(data.optInt("aid"));
            Store.User person = store.users.get(data.optInt("fuid"));
            if (activity == null || person == null) return ApiServer.reply(-1, "没有这个活动或参赛者", null);
            int count = counts.getOrDefault(activity[0] + "/" + person.uid, 0);
            // the videos the person sent to the activity (VideoEndpoints' older media upload)
            JSONArray medias = VideoEndpoints.activityMedia(store, (Integer) activity[0], person.uid);
            int rank = 1;
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                if (e.getKey().startsWith(activity[0] + "/") && e.getValue() > count) rank++;
            }
            return ApiServer.ok(new JSONObject().put("aname", activity[1]).put("astatus", 2).put("nickname", person.nickname)
                    .put("avatar", person.avatar).put("gender", person.gender).put("votenumdesc", String.valueOf(votersOf(store, person.uid).size()))
                    .put("rank", String.valueOf(rank)).put("messagenum", String.valueOf(left(activity, person).length())).put("declration", declarations.getOrDefault(activity[0] + "/" + person.uid, ""))
                    .put("album", new JSONArray()).put("medias", medias).put("has_video", medias.length() > 0 ? 1 : 0).put("voteUsers", voterRows(store, person.uid, 1))
                    .put("messages", left(activity, person)));
        }

        /** A person's voters: type 1 the latest first, else the most votes first. */
        JSONArray voterRows(Store store, int fuid, int type) throws Exception {
            List<Integer> uids = votersOf(store, fuid);
            if (type != 1) uids.sort((a, b) -> byVoter.getOrDefault(fuid + "/" + b, 0) - byVoter.getOrDefault(fuid + "/" + a, 0));
            JSONArray rows = new JSONArray();
            for (int uid : uids) {
                Store.User u = store.users.get(uid);
                rows.put(new JSONObject().put("uid", uid).put("username", u.nickname).put("avatar", u.avatar).put("gender", u.gender)
                        .put("voteNum", byVoter.getOrDefault(fuid + "/" + uid, 0)));
            }
            return rows;
        }

        /** A page of a person's voters (serv_getactvoters.php): type, startindex, recordnum. */
        String voterPage(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            JSONArray all = voterRows(store, data.optInt("fuid"), data.optInt("type"));
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < all.length() && page.length() < data.optInt("recordnum", 20); i++) page.put(all.get(i));
            return ApiServer.ok(new JSONObject().put("voters", page));
        }

        JSONArray left(Object[] activity, Store.User person) {
            return messages.getOrDefault(activity[0] + "/" + person.uid, new JSONArray());
        }

        /** A message on a person's page (serv_commentact.php), from the signed-in user to buid. */
        String leaveMessage(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] activity = activity(data.optInt("aid"));
            Store.User person = store.users.get(data.optInt("fuid"));
            if (activity == null || person == null) return ApiServer.reply(-1, "没有这个活动或参赛者", null);
            JSONArray list = messages.computeIfAbsent(activity[0] + "/" + person.uid, k -> new JSONArray());
            synchronized (list) {
                list.put(new JSONObject().put("mid", String.valueOf(list.length() + 1)).put("text", data.optString("note"))
                        .put("aUid", user.uid).put("aNickname", user.nickname).put("aAvatar", user.avatar)
                        .put("bUid", data.optInt("buid")).put("bNickname", data.optString("bnickname"))
                        .put("dateline", System.currentTimeMillis() / 1000));
            }
            return ApiServer.ok(new JSONObject());
        }

        /** The signed-in person's declaration in an activity (serv_updateactintro.php): note. */
        String declare(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] activity = activity(data.optInt("aid"));
            if (activity == null) return ApiServer.reply(-1, "没有这个活动", null);
            declarations.put(activity[0] + "/" + user.uid, data.optString("note"));
            return ApiServer.ok(new JSONObject());
        }

        /**
         * The activities list (serv_getactivities.php): type 1 the hot ones (the most persons
         * first), 2 the new ones (the latest first); status 1 going (joinflag: the caller is among
         * its persons), 2 ended; a page by startindex and recordnum.
         */
        String list(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            List<Object[]> all = new ArrayList<>(java.util.Arrays.asList(ACTIVITIES));
            if (data.optInt("type", 1) == 2) all.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
            else all.sort((a, b) -> persons(b).size() - persons(a).size());
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < all.size() && page.length() < data.optInt("recordnum", 20); i++) {
                Object[] a = all.get(i);
                page.put(new JSONObject().put("aid", a[0]).put("title", a[1]).put("status", (Integer) a[2] == 2 ? 2 : 1)
                        .put("joinflag", persons(a).contains(user.uid) ? 1 : 0).put("joinid", 0).put("jointype", 0)
                        .put("image", "").put("ruleurl", ""));
            }
            return ApiServer.ok(new JSONObject().put("activity", page));
        }

        /** An activity's persons: those who declared or got votes in it. */
        java.util.Set<Integer> persons(Object[] activity) {
            java.util.Set<Integer> uids = new java.util.LinkedHashSet<>();
            java.util.Set<String> keys = new java.util.LinkedHashSet<>(declarations.keySet());
            keys.addAll(counts.keySet());
            for (String key : keys) {
                if (key.startsWith(activity[0] + "/")) uids.add(Integer.parseInt(key.substring(key.indexOf('/') + 1)));
            }
            return uids;
        }

        /**
         * Applying to a coming activity (serv_applyact.php): aid, intro; the application is kept as
         * the user's declaration, so the activity's detail then counts the user as joined.
         */
        String apply(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] activity = activity(data.optInt("aid"));
            if (activity == null) return ApiServer.reply(-1, "没有这个活动", null);
            if ((Integer) activity[2] != 0) return ApiServer.reply(-1, "报名已结束", null);
            declarations.put(activity[0] + "/" + user.uid, data.optString("intro"));
            return ApiServer.reply(0, "报名成功", new JSONObject());
        }

        /**
         * An activity's detail (serv_getactdetail.php): its state, whether fuid joined, and a page
         * (startindex, recordnum) of its persons, those who declared or got votes, most voted first.
         */
        String detail(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Object[] activity = activity(data.optInt("aid"));
            if (activity == null) return ApiServer.reply(-1, "没有这个活动", null);
            List<Integer> persons = new ArrayList<>();
            java.util.Set<String> keys = new java.util.LinkedHashSet<>(declarations.keySet());
            keys.addAll(counts.keySet());
            for (String key : keys) {
                int uid = Integer.parseInt(key.substring(key.indexOf('/') + 1));
                if (key.startsWith(activity[0] + "/") && !persons.contains(uid) && store.users.containsKey(uid)) persons.add(uid);
            }
            persons.sort((a, b) -> counts.getOrDefault(activity[0] + "/" + b, 0) - counts.getOrDefault(activity[0] + "/" + a, 0));
            JSONArray partner = new JSONArray();
            for (int i = data.optInt("startindex"); i < persons.size() && partner.length() < data.optInt("recordnum"); i++) {
                Store.User u = store.users.get(persons.get(i));
                partner.put(new JSONObject().put("uid", u.uid).put("nickname", u.nickname).put("avatar", u.avatar).put("winner_image", u.avatar));
            }
            return ApiServer.ok(new JSONObject().put("aid", activity[0]).put("title", activity[1]).put("status", activity[2])
                    .put("joinflag", persons.contains(data.optInt("fuid")) ? 1 : 0).put("joinid", 1).put("image", "").put("ruleurl", "")
                    .put("partner", partner));
        }

        /** A note in an activity's discussion (serv_commenthall.php): act_id, note; join_flog 1 from its persons. */
        synchronized String discuss(Store store, ApiServer.Request r) throws Exception {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] activity = activity(r.data().optInt("act_id"));
            if (activity == null) return ApiServer.reply(-1, "没有这个活动", null);
            JSONArray old = discussions.getOrDefault(activity[0], new JSONArray());
            int joined = declarations.containsKey(activity[0] + "/" + user.uid) || counts.containsKey(activity[0] + "/" + user.uid) ? 1 : 0;
            JSONObject note = new JSONObject().put("act_id", activity[0]).put("mid", old.length() + 1).put("uid", user.uid)
                    .put("nickname", user.nickname).put("avatar", user.avatar).put("join_flag", joined).put("note", r.data().optString("note"));
            JSONArray list = new JSONArray().put(note);
            for (int i = 0; i < old.length(); i++) list.put(old.get(i));
            discussions.put((Integer) activity[0], list);
            return ApiServer.ok(new JSONObject().put("join_flog", String.valueOf(joined)).put("id", String.valueOf(old.length() + 1))
                    .put("dateline", String.valueOf(System.currentTimeMillis() / 1000)));
        }

        /** A page of an activity's discussion (serv_gethallactcomment.php): startindex 0 or the mid the page follows. */
        String discussion(ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            JSONArray all = discussions.getOrDefault(data.optInt("act_id"), new JSONArray());
            JSONArray page = new JSONArray();
            for (int i = 0; i < all.length() && page.length() < data.optInt("recordnum", 20); i++) {
                if (data.optInt("startindex") == 0 || all.getJSONObject(i).getInt("mid") < data.optInt("startindex")) page.put(all.get(i));
            }
            return ApiServer.ok(new JSONObject().put("comment", page));
        }

        /** A page of a person's messages (serv_getactcomment.php): startindex, recordnum. */
        String messagePage(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Object[] activity = activity(data.optInt("aid"));
            Store.User person = store.users.get(data.optInt("fuid"));
            JSONArray all = activity == null || person == null ? new JSONArray() : left(activity, person);
            JSONArray page = new JSONArray();
            for (int i = data.optInt("startindex"); i < all.length() && page.length() < data.optInt("recordnum", 20); i++) page.put(all.get(i));
            return ApiServer.ok(new JSONObject().put("msgnum", String.valueOf(all.length())).put("comment", page));
        }

        /** The vote list (type JSK of the system products): the day's free vote, then those bought. */
        static String products(Store.User user) throws Exception {
            JSONArray frees = new JSONArray();
            JSONArray products = new JSONArray();
            for (Object[] p : VOTE_PRODUCTS) {
                JSONObject product = new JSONObject().put("productId", p[0]).put("name", p[1]).put("money", String.valueOf(p[2]))
                        .put("vote_num", String.valueOf(p[3])).put("image", "").put("type", 1).put("description", p[1])
                        .put("button", (Integer) p[2] == 0 ? "投票" : p[2] + "秀币");
                ((Integer) p[2] == 0 ? frees : products).put(product);
            }
            return ApiServer.ok(new JSONObject().put("frees", frees).put("products", products).put("money", user.money)
                    .put("jsk_desc", "每天可免费投1票"));
        }

        synchronized String freeVote(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            if (!"vote".equals(data.optString("type"))) return ApiServer.reply(-1, "不支持的操作", null);
            Object[] activity = activity(data.optInt("objectid"));
            Object[] product = product(data.optInt("productid"));
            if (activity == null || !store.users.containsKey(data.optInt("fuid"))) return ApiServer.reply(-1, "没有这个活动或参赛者", null);
            if (product == null || (Integer) product[2] != 0) return ApiServer.reply(-1, "没有这个免费票", null);
            String day = activity[0] + "/" + user.uid + "/" + java.time.LocalDate.now();
            if (!freeUsed.add(day)) return ApiServer.reply(-2, "今天的免费票已用完", null);
            counts.merge(activity[0] + "/" + data.optInt("fuid"), (Integer) product[3], Integer::sum);
            voters.computeIfAbsent(data.optInt("fuid"), k -> new ArrayList<>()).add(user.uid);
            byVoter.merge(data.optInt("fuid") + "/" + user.uid, (Integer) product[3], Integer::sum);
            return ApiServer.ok(new JSONObject());
        }

        synchronized String paidVote(Store store, ApiServer.Request r) throws Exception {
            JSONObject data = r.data();
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            Object[] activity = activity(data.optInt("actid"));
            Object[] product = product(data.optInt("productid"));
            if (activity == null || product == null || (Integer) product[2] == 0 || !store.users.containsKey(data.optInt("fuid"))) {
                return ApiServer.reply(-1, "没有这个投票商品", null);
            }
            if (user.money < (Integer) product[2]) return ApiServer.reply(MoneyEndpoints.SHORT_BALANCE, "秀币不足，请先充值", null);
            counts.merge(activity[0] + "/" + data.optInt("fuid"), (Integer) product[3], Integer::sum);
            voters.computeIfAbsent(data.optInt("fuid"), k -> new ArrayList<>()).add(user.uid);
            byVoter.merge(data.optInt("fuid") + "/" + user.uid, (Integer) product[3], Integer::sum);
            user.money -= (Integer) product[2];
            return ApiServer.ok(new JSONObject().put("money", user.money));
        }
    }

    /** The hall tasks: id, title, reward in coins. */
    static final Object[][] TASKS = {{1, "关注一位主播", 100}, {2, "送出一个礼物", 200}, {3, "上传头像", 50}};

    /** A task's status for the user: 10 claimed, 0 done and not yet claimed, 1 in progress. */
    static int taskStatus(Store store, Map<Integer, java.util.Set<Integer>> claimed, Store.User user, int id) {
        if (claimed.getOrDefault(user.uid, java.util.Set.of()).contains(id)) return 10;
        boolean done;
        switch (id) {
            case 1:
                done = !user.follows.isEmpty();
                break;
            case 2:
                done = store.gifts.stream().anyMatch(g -> g.fromUid == user.uid);
                break;
            default:
                done = !user.avatar.isEmpty();
        }
        return done ? 0 : 1;
    }

    /** The hall tasks as TaskAwardActivity reads them, all under permanentTask. */
    static JSONObject taskAwards(Store store, Map<Integer, java.util.Set<Integer>> claimed, Store.User user) throws Exception {
        JSONArray tasks = new JSONArray();
        for (Object[] task : TASKS) {
            int status = taskStatus(store, claimed, user, (Integer) task[0]);
            tasks.put(new JSONObject().put("userTaskId", task[0]).put("taskDesc", task[1]).put("rewardDesc", task[2] + "秀币")
                    .put("taskStatus", status == 10 ? 2 : status == 0 ? 1 : 0).put("appJumpUrl", ""));
        }
        return new JSONObject().put("dailyTask", new JSONArray()).put("permanentTask", tasks);
    }

    private static final Map<Store, Map<Integer, Family>> FAMILIES = new java.util.WeakHashMap<>();
    private static final Map<Store, Votes> VOTES = new java.util.WeakHashMap<>();

    /** The users who voted for this one in the activities, the latest first, each once. */
    static synchronized List<Integer> votersOf(Store store, int uid) {
        List<Integer> latestFirst = new ArrayList<>();
        for (int voter : VOTES.get(store).voters.getOrDefault(uid, new ArrayList<>())) {
            latestFirst.remove((Integer) voter);
            latestFirst.add(0, voter);
        }
        return latestFirst;
    }

    /** The server's review of a family: 1 passed, 2 refused. */
    public static synchronized void review(Store store, int familyId, int status) {
        FAMILIES.get(store).get(familyId).status = status;
    }

    /** The members of a family (uid to class: 2 leader, 1 manager, 0 member), as the server keeps them. */
    public static synchronized Map<Integer, Integer> membersOf(Store store, int familyId) {
        Family family = FAMILIES.get(store).get(familyId);
        return family == null ? null : family.members;
    }

    /** The anchors' wish lists, per store. */
    private static final Map<Store, Map<Integer, JSONArray>> WISHES = new java.util.WeakHashMap<>();

    /** The anchor's wish list (null for none), which the rooms' info carries. */
    static JSONArray wishesOf(Store store, int anchorUid) {
        synchronized (FeaturesEndpoints.class) {
            return WISHES.containsKey(store) ? WISHES.get(store).get(anchorUid) : null;
        }
    }

    /**
     * Gifts sent to an anchor count toward the anchor's wish of that gift (type 0), up to its
     * number; the anchor's rooms hear the wish's progress (message 241: the gift, its count so far
     * and the sender).
     */
    static void wishGift(Store store, int senderUid, int anchorUid, int giftId, int count) throws Exception {
        JSONArray list = wishesOf(store, anchorUid);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject wish = list.getJSONObject(i);
            if (wish.optInt("type") == 0 && wish.optInt("id") == giftId) {
                wish.put("realNum", Math.min(wish.optInt("num"), wish.optInt("realNum") + count));
                List<Store.Room> rooms;
                synchronized (store) {
                    rooms = new ArrayList<>(store.rooms.values());
                }
                for (Store.Room room : rooms) {
                    if (room.anchorUid == anchorUid) ChatEndpoints.xmppOf(store).toRoom(String.valueOf(room.roomid), new JSONObject()
                            .put("type", 241).put("roomid", room.roomid).put("uid", senderUid).put("giftId", giftId)
                            .put("num", wish.optInt("realNum")).toString());
                }
            }
        }
    }

    /** Exposure packages sold for coins (category BAO): product id, name, price, exposures. */
    static final Object[][] EXPOSURE_PACKAGES = {{200, "曝光1次", 100, 1}, {201, "曝光10次", 900, 10}};
    /** The exposures each user bought, per store. */
    private static final Map<Store, Map<Integer, Integer>> EXPOSURES = new java.util.WeakHashMap<>();

    static Object[] exposurePackage(int id) {
        for (Object[] p : EXPOSURE_PACKAGES) if ((Integer) p[0] == id) return p;
        return null;
    }

    /** The exposure packages with their prices and the user's balance, as the exposure store reads them. */
    static String exposurePackages(Store.User user) throws Exception {
        JSONArray products = new JSONArray();
        for (Object[] p : EXPOSURE_PACKAGES) {
            products.put(new JSONObject().put("productId", p[0]).put("name", p[1]).put("money", String.valueOf(p[2]))
                    .put("type", 1).put("description", p[1]).put("image", ""));
        }
        return ApiServer.ok(new JSONObject().put("products", products).put("money", user.money));
    }

    /** serv_order.php for an exposure package: paid from the user's coins, the exposures kept for the user. */
    static String buyExposure(Store store, ApiServer.Request r, Object[] pack) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        synchronized (store) {
            if (user.money < (Integer) pack[2]) return ApiServer.reply(MoneyEndpoints.SHORT_BALANCE, "秀币不足，请先充值", null);
            user.money -= (Integer) pack[2];
            EXPOSURES.computeIfAbsent(store, k -> new ConcurrentHashMap<>()).merge(user.uid, (Integer) pack[3], Integer::sum);
        }
        return ApiServer.ok(new JSONObject().put("money", user.money));
    }

    /** The exposures a user has bought. */
    public static synchronized int exposuresOf(Store store, int uid) {
        return EXPOSURES.getOrDefault(store, Map.of()).getOrDefault(uid, 0);
    }

    private FeaturesEndpoints() {
    }

    /**
     * v2/analytics/files: each "uploadedFile" part is a zip of the tracker file, one JSON event a line;
     * taken with or without a session (the screens before log-in track too).
     */
    private static String analyticsFiles(Store store, ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        String body = new String(r.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (int at = body.indexOf("name=\"uploadedFile\""); at >= 0; at = body.indexOf("name=\"uploadedFile\"", at + 1)) {
            int start = body.indexOf("\r\n\r\n", at) + 4;
            int end = body.indexOf("\r\n" + boundary, start);
            try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(r.raw, start, end - start))) {
                while (zip.getNextEntry() != null) {
                    for (String line : new String(zip.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\r\n")) {
                        if (!line.trim().isEmpty()) store.analyticsEvents.add(sessionUid(new JSONObject(line), user));
                    }
                }
            }
        }
        return ApiServer.ok(new JSONObject());
    }

    /** An event keeps the uid of the session it came with, when there is one. */
    private static JSONObject sessionUid(JSONObject event, Store.User user) throws Exception {
        return user == null ? event : event.put("uid", user.uid);
    }

    static void register(ApiServer server) {
        Store store = server.store;
        Map<Integer, JSONArray> wishes = new ConcurrentHashMap<>();
        WISHES.put(store, wishes);
        // The analytics (app.analytics.EventTracker): the upload setting as the store holds it; a
        // single event posted, and the zipped tracker files uploaded (a JSON event a line), kept; all
        // three with or without a session, as the screens before log-in track events too.
        server.route("v2/analytics/setting", r ->
                ApiServer.ok(new JSONObject().put("entities", new JSONArray().put(new JSONObject(store.analyticsSetting)))));
        server.route("v2/analytics/logs", r -> {
            JSONObject data = r.data(), event = new JSONObject();
            for (String key : new String[]{"uid", "deviceId", "sessionId", "category", "type", "page", "action", "timestamp", "params"}) {
                event.putOpt(key, data.opt(key));
            }
            store.analyticsEvents.add(sessionUid(event, r.user(store)));
            return ApiServer.ok(new JSONObject());
        });
        server.route("v2/analytics/files", r -> analyticsFiles(store, r));
        // The card's reward ad: how many ad rewards the user was given today (the app reads totalCount).
        server.route("v2/users/advertAwardTimes", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            return ApiServer.ok(new JSONObject().put("totalCount", user.adAwards.stream().filter(t -> t >= today).count()));
        });
        server.route("v2/ywish", r -> wishList(store, wishes, r));
        server.route("v2/ywish/gift/list", r -> {
            JSONArray rank = new JSONArray();
            JSONArray wand = new JSONArray();
            for (Object[] w : WISH_WANDS) {
                ((Integer) w[0] < 10 ? wand : rank).put(new JSONObject().put("id", w[0]).put("name", w[1]).put("icon", ""));
            }
            return ApiServer.ok(new JSONObject().put("rankList", rank).put("wandList", wand).put("gameList", new JSONArray()));
        });
        Map<Integer, Family> families = new LinkedHashMap<>();
        FAMILIES.put(store, families);
        // a family's discussion goes to its members' chat connections
        ChatEndpoints.xmppOf(store).groups(address -> {
            Family family = address.matches("\\d{1,9}") ? families.get(Integer.parseInt(address) - 1000) : null;
            return family == null ? null : family.members.keySet().stream().map(String::valueOf).collect(Collectors.toList());
        });
        server.route("serv_editfamily.php", r -> editFamily(families, store, r));
        server.route("serv_getfamilyinfo.php", r -> familyInfo(families, store, r));
        server.route("serv_getfamilymembers.php", r -> familyMembers(families, store, r));
        server.route("serv_managefamilymembers.php", r -> manageMembers(families, store, r));
        server.route("serv_searchfamily.php", r -> searchFamilies(families, store, r));
        server.route("serv_getfamilyboard.php", r -> familyBoard(families, store, r));
        server.route("serv_joinfamily.php", r -> joinFamily(families, store, r));
        server.route("serv_getfamilyapplyinfo.php", r -> applications(families, store, r));
        server.route("serv_deletefamilyapplyinfo.php", r -> deleteApplications(families, store, r));
        // The hall tasks (TaskActivity): each is in progress (1) until the user has done it, then
        // its reward may be claimed (0), once (10), which adds its coins to the user's balance.
        Map<Integer, java.util.Set<Integer>> claimed = new ConcurrentHashMap<>();
        server.route("serv_gethalltask_detail.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            JSONArray tasks = new JSONArray();
            for (Object[] task : TASKS) {
                tasks.put(new JSONObject().put("task_id", task[0]).put("title", task[1]).put("descr", task[1])
                        .put("reward", task[2] + "秀币").put("task_type", "新手任务").put("help", task[1]).put("icon", "")
                        .put("status", taskStatus(store, claimed, user, (Integer) task[0])));
            }
            return ApiServer.ok(new JSONObject().put("tasks", tasks));
        });
        server.route("serv_rewardhalltask.php", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int id = r.data().optInt("task_id");
            Object[] task = null;
            for (Object[] t : TASKS) if ((Integer) t[0] == id) task = t;
            if (task == null) return ApiServer.reply(-1, "没有这个任务", null);
            synchronized (claimed) {
                int status = taskStatus(store, claimed, user, id);
                if (status == 10) return ApiServer.reply(-2, "奖励已领取", null);
                if (status != 0) return ApiServer.reply(-3, "任务还未完成", null);
                claimed.computeIfAbsent(user.uid, k -> ConcurrentHashMap.newKeySet()).add(id);
                user.money += (Integer) task[2];
            }
            return ApiServer.ok(new JSONObject().put("status_code", 0).put("title", task[1] + "完成")
                    .put("detail", "获得" + task[2] + "秀币").put("icon", "").put("detail_icon", ""));
        });
        // The same tasks for TaskAwardActivity: 0 not done, 1 its reward may be claimed, 2 claimed;
        // a claim answers the whole list again.
        server.route("lehaicoreservice/systemtask/findAllTask.do", r -> {
            Store.User user = r.user(store);
            return user == null ? ApiServer.reply(111, "登录已过期，请重新登录", null) : ApiServer.ok(taskAwards(store, claimed, user));
        });
        server.route("lehaicoreservice/systemtask/getTaskReward.do", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int id = r.data().optInt("userTaskId");
            Object[] task = null;
            for (Object[] t : TASKS) if ((Integer) t[0] == id) task = t;
            if (task == null) return ApiServer.reply(-1, "没有这个任务", null);
            synchronized (claimed) {
                int status = taskStatus(store, claimed, user, id);
                if (status == 10) return ApiServer.reply(-2, "奖励已领取", null);
                if (status != 0) return ApiServer.reply(-3, "任务还未完成", null);
                claimed.computeIfAbsent(user.uid, k -> ConcurrentHashMap.newKeySet()).add(id);
                user.money += (Integer) task[2];
            }
            return ApiServer.reply(0, "获得" + task[2] + "秀币", taskAwards(store, claimed, user));
        });
        // Activities' votes: a person's page in an activity, the vote products, a free vote a day
        // (serv_interact.php, type vote), votes bought with coins (serv_order.php with actid), messages left and declarations.
        Votes votes = new Votes();
        VOTES.put(store, votes);
        server.route("serv_getactuserinfo.php", r -> votes.person(store, r));
        server.route("serv_getactcomment.php", r -> votes.messagePage(store, r));
        server.route("serv_getactvoters.php", r -> votes.voterPage(store, r));
        server.route("serv_commentact.php", r -> votes.leaveMessage(store, r));
        server.route("serv_updateactintro.php", r -> votes.declare(store, r));
        server.route("serv_applyact.php", r -> votes.apply(store, r));
        server.route("serv_getactivities.php", r -> votes.list(store, r));
        // Gift auctions
        Map<String, Auction> auctions = new ConcurrentHashMap<>();
        server.route("serv_getauctiongift.php", r -> auctionInfo(auctions, store, r));
        server.route("serv_auctiongift.php", r -> auctionBid(auctions, store, r));
        // family/activities: an activity's detail screens
        server.route("serv_getactdetail.php", r -> votes.detail(store, r));
        server.route("serv_commenthall.php", r -> votes.discuss(store, r));
        server.route("serv_gethallactcomment.php", r -> votes.discussion(r));
        server.route("serv_interact.php", r -> "vote".equals(r.data().optString("type")) ? votes.freeVote(store, r) : AccountEndpoints.of(server).report(r));
        server.route("serv_order.php", r -> exposurePackage(r.data().optInt("productid")) != null
                ? buyExposure(store, r, exposurePackage(r.data().optInt("productid"))) : votes.paidVote(store, r));
        // Armies: created by a user in none, listed for joining, applied to, and the leader's approval.
        Armies armies = new Armies();
        server.route("armyservice/armygroupinfo/saveCustArmyGroupInfo.do", r -> armies.create(store, r));
        server.route("armyservice/armygroupinfo/getarmygrouplist.do", r -> armies.list(store, r));
        server.route("armyservice/armygroupmemberinfo/getarmygroupcontribution.do", r -> armies.contribution(store, r));
        server.route("armyservice/armygroupinfo/searcharmygroup.do", r -> armies.search(r));
        server.route("armyservice/custarmygrouprank/getarmyrank.do", r -> armies.home(store, r));
        server.route("armyservice/armyGropuActivity/getPostersByStatusAndType.do", r -> ApiServer.ok(new JSONObject().put("posters", new JSONArray())));
        server.route("armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", r -> armies.apply(store, r));
        server.route("armyservice/custarmygroupmemberapply/armyGroupMemberApply.do", r -> armies.applications(store, r));
        server.route("armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do", r -> armies.dispose(store, r));
        server.route("armyservice/custarmygroupsendmass/sendmass.do", r -> armies.sendMass(store, r));
        server.route("armyservice/armygroupinfo/getarmygroupjoin.do", r -> armies.page(store, r));
        server.route("armyservice/armygroupmemberinfo/getArmyGroupMeberList.do", r -> armies.members(store, r));
        server.route("armyservice/armygroupinfo/saveCustArmyGroupSignIn.do", r -> armies.signIn(store, r));
        server.route("armyservice/custarmygroupreward/custarmygrouprewardlist.do", r -> armies.rewards(PkGiftEndpoints.of(server), r));
        server.route("armyservice/custarmygroupreward/updatecustarmyrewardsentgift.do", r -> armies.grant(store, PkGiftEndpoints.of(server), r));
        server.route("armyservice/armygroupmemberinfo/updatearmygroupmemberarmyrole.do", r -> armies.setRole(store, r));
        server.route("armyservice/armygroupinfo/updateCustArmyGroupInfoAnnouncement.do", r -> armies.update(store, r, "announcement"));
        server.route("armyservice/armygroupinfo/updatename", r -> armies.update(store, r, "name"));
        server.route("armyservice/custarmygroupsendmass/getarmymasslist.do", r -> armies.masses(store, r));
        // The glory boards (type 10): subtype 0 lists the boards, another subtype a page of the
        // board's users, first the most followed (2) or the biggest spenders on gifts (3); the
        // red persons' hall lists the most followed too.
        server.route("serv_getsystags.php", r -> glory(store, r));
        server.route("serv_getsingleboard.php", r -> redPersons(store, r));
        server.route("serv_get_specialnews.php", r -> gloryNews(server, r));
        // The glory popup's background and title images that the news names: one plain colour each.
        server.route("glory/*", r -> {
            boolean title = r.path.endsWith("title.png");
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, title ? 60 : 390, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(title ? 0xFFD54F : 0xB71C1C));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            r.file = png.toByteArray();
            return "";
        });
        server.route("v2/homepage/viewHistorygroupbydate", r -> viewHistory(store, r));
        server.route("v2/homepage/viewHistory/del", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            user.roomsEntered.clear();
            return ApiServer.ok(new JSONObject());
        });
        // An invitation code names the inviter by user id; each user may enter one, once, not their own.
        Map<Integer, Integer> invitedBy = new ConcurrentHashMap<>();
        server.route("v2/users/code", r -> {
            Store.User user = r.user(store);
            if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
            int inviter = r.data().optInt("inviteCode", -1);
            if (inviter == user.uid || !store.users.containsKey(inviter)) return ApiServer.reply(-1, "邀请码不存在", null);
            if (invitedBy.putIfAbsent(user.uid, inviter) != null) return ApiServer.reply(-2, "已填写过邀请码", null);
            return ApiServer.reply(0, "邀请码填写成功", new JSONObject());
        });
        // The app's package for a forced update (UpdateAppActivity): only the published version is served.
        server.route("download/*", r -> {
            String version = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("^app-|\\.apk$", "");
            if (!version.equals(store.androidVersion)) throw new IllegalArgumentException("no package " + version);
            return "package " + version;
        });
        // The addresses the network diagnosis checks: this server's own, as the request reached it.
        server.route("test.json", r -> ApiServer.ok(new JSONObject().put("urls", new JSONArray().put("http://" + r.headers.get("host")))));
    }

    /** The family the user is in, or null. */
    static Family familyOf(Map<Integer, Family> families, int uid) {
        for (Family family : families.values()) {
            if (family.members.containsKey(uid)) return family;
        }
        return null;
    }

    static int classOf(Family family, Store.User user) {
        Integer memberClass = user == null ? null : family.members.get(user.uid);
        return memberClass == null ? -1 : memberClass;
    }

    static JSONArray persons(Store store, Family family, int start, int count) throws Exception {
        JSONArray persons = new JSONArray();
        int i = 0;
        for (Map.Entry<Integer, Integer> member : family.members.entrySet()) {
            if (i++ < start || persons.length() >= count) continue;
            Store.User user = store.users.get(member.getKey());
            persons.put(new JSONObject().put("uid", member.getKey()).put("member_class", member.getValue())
                    .put("nickname", user == null ? "" : user.nickname).put("avatar", user == null ? "" : user.avatar));
        }
        return persons;
    }

    static JSONObject familyJson(Store store, Family family, Store.User viewer) throws Exception {
        int owner = 0;
        for (Map.Entry<Integer, Integer> member : family.members.entrySet()) {
            if (member.getValue() == 2) owner = member.getKey();
        }
        Store.User ownerUser = store.users.get(owner);
        int myClass = classOf(family, viewer);
        return new JSONObject().put("family_id", family.id).put("family_name", family.name)
                .put("is_family_member", myClass >= 0 ? 1 : 0).put("my_class", Math.max(myClass, 0)).put("role", myClass == 2 ? 1 : 0)
                .put("member_count", family.members.size()).put("member_count_max", FAMILY_CAPACITY)
                .put("family_class", family.level).put("family_popularity", family.popularity)
                .put("family_introduction", family.introduction).put("family_notice", family.notice)
                .put("family_owner_id", owner).put("family_owner_name", ownerUser == null ? "" : ownerUser.nickname)
                .put("family_create_date", family.created).put("family_status", family.status)
                .put("family_property", String.valueOf(family.popularity))
                .put("persons", persons(store, family, 0, 6));
    }

    /** The fields of a multipart form (the family's images beside its "jsonstr"), read as form fields. */
    static void readMultipart(ApiServer.Request r) {
        if (r.params.containsKey("jsonstr") || r.body == null) return;
        Matcher m = Pattern.compile("name=\"jsonstr\"[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(r.body);
        if (m.find()) r.params.put("jsonstr", m.group(1));
    }

    /**
     * request_type 6: may the caller create a family (only while in none); 1: creates it with its
     * name and introduction; 5: the caller (in none) applies to join it, once; any other: the
     * leader's change of the name, introduction, notice, or the level (family_curr_class, the level
     * the upgrade starts from).
     */
    static synchronized String editFamily(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        readMultipart(r);
        JSONObject data = r.data();
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(1, "请先登录", null);
        int type = data.optInt("request_type", data.optInt("type"));
        if (type == 6 || type == 1) {
            if (familyOf(families, user.uid) != null) return ApiServer.reply(2, "你已经加入了家族", null);
            if (type == 6) return ApiServer.ok(new JSONObject());
            String name = data.optString("family_name").trim();
            if (name.isEmpty()) return ApiServer.reply(3, "家族名称不能为空", null);
            Family family = new Family();
            family.id = families.isEmpty() ? 1 : java.util.Collections.max(families.keySet()) + 1;
            family.name = name;
            family.introduction = data.optString("family_introduction");
            family.members.put(user.uid, 2);
            families.put(family.id, family);
            return ApiServer.ok(new JSONObject().put("family_id", family.id));
        }
        Family family = families.get(data.optInt("family_id"));
        if (family == null) return ApiServer.reply(4, "家族不存在", null);
        if (type == 5) {
            if (familyOf(families, user.uid) != null) return ApiServer.reply(2, "你已经加入了家族", null);
            if (family.applications.stream().anyMatch(a -> a.optInt("uid") == user.uid)) return ApiServer.reply(10, "已经申请过了，请等待审核", null);
            int id = family.applications.stream().mapToInt(a -> a.optInt("id")).max().orElse(0) + 1;
            family.applications.add(new JSONObject().put("id", id).put("uid", user.uid).put("nickname", user.nickname)
                    .put("avatar", user.avatar).put("note", user.nickname + "申请加入家族"));
            return ApiServer.ok(new JSONObject());
        }
        if (classOf(family, user) != 2) return ApiServer.reply(5, "只有族长可以修改家族资料", null);
        if (data.has("family_curr_class")) {
            if (data.optInt("family_curr_class") != family.level) return ApiServer.reply(6, "家族等级已变化，请刷新后重试", null);
            family.level++;
        }
        if (data.has("family_name")) family.name = data.optString("family_name");
        if (data.has("family_introduction")) family.introduction = data.optString("family_introduction");
        if (data.has("family_notice")) family.notice = data.optString("family_notice");
        return ApiServer.ok(new JSONObject().put("family_class", family.level).put("upgrade_desc", "LV" + family.level));
    }

    static synchronized String familyInfo(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        Family family = families.get(r.data().optInt("family_id"));
        if (family == null) return ApiServer.reply(4, "家族不存在", null);
        return ApiServer.ok(familyJson(store, family, r.user(store)));
    }

    static synchronized String familyMembers(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Family family = families.get(data.optInt("family_id"));
        if (family == null) return ApiServer.reply(4, "家族不存在", null);
        return ApiServer.ok(new JSONObject().put("my_class", Math.max(classOf(family, r.user(store)), 0))
                .put("persons", persons(store, family, data.optInt("startindex"), data.optInt("recordnum", 20))));
    }

    /**
     * type 3: the leader hands the family to the member fuid; type 5: the caller (fuid) leaves the
     * family; a leader can't leave while others stay.
     */
    static synchronized String manageMembers(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Store.User user = r.user(store);
        Family family = families.get(data.optInt("family_id"));
        if (user == null) return ApiServer.reply(1, "请先登录", null);
        if (family == null) return ApiServer.reply(4, "家族不存在", null);
        if (data.optInt("type") == 3) {
            if (classOf(family, user) != 2) return ApiServer.reply(5, "只有族长可以操作", null);
            if (!family.members.containsKey(data.optInt("fuid"))) return ApiServer.reply(8, "对方不是家族成员", null);
            family.members.put(user.uid, 0);
            family.members.put(data.optInt("fuid"), 2);
            return ApiServer.ok(new JSONObject());
        }
        if (data.optInt("type") != 5) return ApiServer.reply(7, "不支持的操作", null);
        if (data.optInt("fuid") != user.uid || classOf(family, user) < 0) return ApiServer.reply(8, "你不是家族成员", null);
        if (classOf(family, user) == 2 && family.members.size() > 1) return ApiServer.reply(9, "家族还有其他成员，族长请先转让家族", null);
        family.members.remove(user.uid);
        if (family.members.isEmpty()) families.remove(family.id);
        return ApiServer.ok(new JSONObject());
    }

    static String familyPage(Store store, List<Family> found, JSONObject data, Store.User viewer) throws Exception {
        JSONArray list = new JSONArray();
        int start = data.optInt("startindex");
        for (int i = start; i < found.size() && list.length() < data.optInt("recordnum", 20); i++) {
            list.put(familyJson(store, found.get(i), viewer));
        }
        return ApiServer.ok(new JSONObject().put("family", list));
    }

    static synchronized String searchFamilies(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        String keyword = data.optString("keyword").trim();
        List<Family> found = new ArrayList<>();
        for (Family family : families.values()) {
            if (!keyword.isEmpty() && (family.name.contains(keyword) || String.valueOf(family.id).equals(keyword))) found.add(family);
        }
        return familyPage(store, found, data, r.user(store));
    }

    /** The family board (serv_getfamilyboard.php): a page of the families, the most popular, then the biggest, first, as one board. */
    static synchronized String familyBoard(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        List<Family> ranked = new ArrayList<>(families.values());
        ranked.sort((a, b) -> b.popularity != a.popularity ? b.popularity - a.popularity : b.members.size() - a.members.size());
        JSONArray page = new JSONObject(familyPage(store, ranked, r.data(), r.user(store))).getJSONObject("data").getJSONArray("family");
        return ApiServer.ok(new JSONObject().put("board", new JSONArray().put(new JSONObject().put("families", page))));
    }

    /**
     * type 1: may the caller edit the introduction (the leader only); 2: the leader's new
     * introduction (note); 3: deletes the application with that id. Each answers the family's
     * detail, with its posters (familyposters; the store keeps none).
     */
    static synchronized String joinFamily(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Store.User user = r.user(store);
        Family family = families.get(data.optInt("family_id"));
        if (family == null) return ApiServer.reply(4, "家族不存在", null);
        if (classOf(family, user) != 2) return ApiServer.reply(5, "只有族长可以操作", null);
        switch (data.optInt("type")) {
            case 1:
                break;
            case 2:
                family.introduction = data.optString("note");
                break;
            case 3:
                family.applications.removeIf(a -> a.optInt("id") == data.optInt("id"));
                break;
            default:
                return ApiServer.reply(7, "不支持的操作", null);
        }
        return ApiServer.ok(familyJson(store, family, user).put("familyposters", new JSONArray()));
    }

    static synchronized String applications(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Family family = families.get(data.optInt("family_id"));
        if (family == null) return ApiServer.reply(4, "家族不存在", null);
        if (classOf(family, r.user(store)) < 1) return ApiServer.reply(5, "只有族长和管理员可以查看申请", null);
        JSONArray list = new JSONArray();
        for (int i = data.optInt("startindex"); i < family.applications.size() && list.length() < data.optInt("recordnum", 20); i++) {
            list.put(family.applications.get(i));
        }
        return ApiServer.ok(new JSONObject().put("applicant", list));
    }

    /** type 2 deletes all of the family's applications, any other the one with that id. */
    static synchronized String deleteApplications(Map<Integer, Family> families, Store store, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        Family family = families.get(data.optInt("family_id"));
        if (family == null) return ApiServer.reply(4, "家族不存在", null);
        if (classOf(family, r.user(store)) < 1) return ApiServer.reply(5, "只有族长和管理员可以删除申请", null);
        if (data.optInt("type") == 2) family.applications.clear();
        else family.applications.removeIf(a -> a.optInt("id") == data.optInt("id"));
        return ApiServer.ok(new JSONObject());
    }

    /** GET: the list of the room's anchor; POST: the caller's new list; DELETE: closes the caller's list. */
    static String wishList(Store store, Map<Integer, JSONArray> wishes, ApiServer.Request r) throws Exception {
        JSONObject data = r.data();
        if ("GET".equals(r.method)) {
            Store.Room room;
            synchronized (store) {
                room = store.rooms.get(data.optInt("roomId"));
            }
            if (room == null) return ApiServer.reply(1, "房间不存在", null);
            JSONArray list = wishes.get(room.anchorUid);
            return ApiServer.ok(new JSONObject().put("joinNum", 0).put("rankList", new JSONArray())
                    .put("wishList", list == null ? new JSONArray() : list));
        }
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(1, "请先登录", null);
        if ("DELETE".equals(r.method)) {
            wishes.remove(user.uid);
            return ApiServer.ok(new JSONObject());
        }
        JSONArray old = wishes.get(user.uid);
        JSONArray submitted = data.optJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = 0; submitted != null && i < submitted.length(); i++) {
            JSONObject wish = submitted.getJSONObject(i);
            // A wish keeps the progress it had in the earlier list; one that is already reached
            // can't go into a new list.
            int realNum = 0;
            for (int j = 0; old != null && j < old.length(); j++) {
                if (old.getJSONObject(j).optInt("id") == wish.optInt("id")) realNum = old.getJSONObject(j).optInt("realNum");
            }
            if (realNum >= wish.optInt("num")) return ApiServer.reply(WISH_ALREADY_REACHED, "心愿已达成，不可放入心愿单", null);
            list.put(new JSONObject(wish.toString()).put("realNum", realNum));
        }
        wishes.put(user.uid, list);
        return ApiServer.ok(new JSONObject().put("wishList", list));
    }
}
