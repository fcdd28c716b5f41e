/*
 * Part of the stand-in API server (see ApiServer): the short-video endpoints at the paths that the
 * short-video screens build with HttpClient2 (upload credentials, works, topics, praise, comments,
 * interactions, each also pushed to the work's owner on the chat connection and told by the interactions account), and the VOD upload service that the upload SDK stand-in (upload.VodUploader)
 * sends the cover image and the video to. Answers are {status: {code, message}, data}. Also the
 * older media upload (serv_uploadmedia.php: a multipart post of a video or a recording, its cover,
 * and its fields), answered in the old {status: {statuscode, message}} form, with those media's
 * praise and delete and their fields for the old player (reached through AccountEndpoints).
 */
package apiserver;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoEndpoints {
    private static final Map<ApiServer, VideoEndpoints> ALL = new java.util.WeakHashMap<>();
    /** Video works one user may publish in seven days; then only photos. */
    static final int WEEKLY_VIDEO_LIMIT = 10;
    static final int LIMIT_REACHED = -851011;

    static final class Credential {
        int uid;
        String securityToken;
        long expiresAt;
    }

    static final class Upload {
        int uid;
        String id;
        String title;
        int size;
        String md5;
    }

    static final class Work {
        int rid;
        int uid;
        int resourceType;
        String videoUrl = "";
        String thumbUrl = "";
        String text = "";
        int topicId;
        long created;
        int top;
        /** The server's review: 0 waiting, 1 processing, 2 passed, 3 refused. */
        int status = 2;
        final Set<Integer> praisedBy = ConcurrentHashMap.newKeySet();
    }

    static final class Comment {
        long id;
        int rid;
        int uid;
        long referId;
        String text;
        long created;
        final Set<Integer> praisedBy = ConcurrentHashMap.newKeySet();
    }

    static final class Interaction {
        long id;
        int toUid;
        int fromUid;
        int type;
        /** As the comments tab reads it: 1 a comment on the work, 2 a reply to a comment. */
        int action;
        int rid;
        long commentId;
        String text = "";
        /** In seconds, as the adapters read it. */
        long dateline;
    }

    private final Store store;
    private final ApiServer server;
    final Map<String, Credential> credentials = new ConcurrentHashMap<>();
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    final Map<Integer, Work> works = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final List<Interaction> interactions = new ArrayList<>();
    /** The topics that works can be filed under. */
    final Map<Integer, String> topics = new LinkedHashMap<>();
    /** The media sent through the older upload: mid, uid, aid, type (1 recording, 2 video), tags, note, duration, size, imageurl, videourl. */
    public final List<JSONObject> media = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Who praised each of those media, by its mid. */
    public final Map<Integer, Set<Integer>> mediaPraisers = new ConcurrentHashMap<>();
    private int nextRid = 1;
    private long nextId = 1;

    private VideoEndpoints(ApiServer server) {
        store = server.store;
        this.server = server;
        topics.put(1, "日常");
        topics.put(2, "才艺");
        topics.put(3, "颜值");
    }

    /** The short-video state of a server. */
    public static synchronized VideoEndpoints of(ApiServer server) {
        return ALL.get(server);
    }

    /** The server's review of a work (see Work.status). */
    public synchronized void review(int rid, int status) {
        works.get(rid).status = status;
    }

    /** The media a user sent through the older upload, oldest first. */
    public List<JSONObject> media(int uid) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : media) if (m.optInt("uid") == uid) mine.add(m);
        return mine;
    }

    private JSONObject storedMedia(int mid) {
        for (JSONObject m : media) if (m.optInt("mid") == mid) return m;
        return null;
    }

    /**
     * serv_interact.php's praisemedia and deletemedia on a media of the older upload (objectid its
     * mid): a praise counts once per user; only the media's owner deletes it.
     */
    String interactMedia(Store.User user, JSONObject d) throws Exception {
        int mid = d.optInt("objectid");
        JSONObject m = storedMedia(mid);
        if (m == null) return ApiServer.reply(-1, "作品不存在", null);
        if ("praisemedia".equals(d.optString("type"))) {
            if (!mediaPraisers.computeIfAbsent(mid, k -> ConcurrentHashMap.newKeySet()).add(user.uid)) return ApiServer.reply(-1, "已经赞过了", null);
            return ApiServer.reply(0, "点赞成功", new JSONObject());
        }
        if (m.optInt("uid") != user.uid) return ApiServer.reply(-1, "只能删除自己的作品", null);
        media.remove(m);
        mediaPraisers.remove(mid);
        return ApiServer.reply(0, "删除成功", new JSONObject());
    }

    /**
     * A stored media as the old player reads it with its comments (MediaInfo): title (its note),
     * cover, video, owner, praises, and its relation to the viewer (2 the viewer follows the owner,
     * 3 both follow each other, else 1 the viewer praised it, else 0); null for no such media.
     */
    JSONObject describeMedia(int mid, Store.User viewer) throws Exception {
        JSONObject m = storedMedia(mid);
        Store.User owner = m == null ? null : store.users.get(m.optInt("uid"));
        if (owner == null) return null;
        Set<Integer> praisers = mediaPraisers.getOrDefault(mid, java.util.Collections.emptySet());
        boolean follows = viewer != null && viewer.follows.contains(owner.uid);
        int relation = follows ? (owner.follows.contains(viewer.uid) ? 3 : 2) : (viewer != null && praisers.contains(viewer.uid) ? 1 : 0);
        return new JSONObject().put("mid", mid).put("title", m.optString("note")).put("imageurl", m.optString("imageurl"))
                .put("videourl", m.optString("videourl")).put("uid", owner.uid).put("nickname", owner.nickname)
                .put("avatar", owner.avatar).put("gender", owner.gender).put("relation", relation).put("praisenum", praisers.size());
    }

    /** The media a user sent to an activity, as an activity's person page lists them: id and cover. */
    static synchronized JSONArray activityMedia(Store store, int aid, int uid) throws Exception {
        JSONArray list = new JSONArray();
        for (VideoEndpoints v : ALL.values()) {
            if (v.store != store) continue;
            for (JSONObject m : v.media) {
                if (m.optInt("aid") == aid && m.optInt("uid") == uid) list.put(new JSONObject().put("mid", m.get("mid")).put("imageurl", m.get("imageurl")));
            }
        }
        return list;
    }

    static synchronized void register(ApiServer server) {
        VideoEndpoints v = new VideoEndpoints(server);
        ALL.put(server, v);
        server.route("serv_uploadmedia.php", v::uploadMedia);
        server.route("v2/users/video/aliyun/token", v::token)
                .route("vod/image", r -> v.receive(r, false))
                .route("vod/video", r -> v.receive(r, true))
                .route("v2/users/video/check/create", v::checkCreate)
                .route("v2/users/video/operate", v::operate)
                .route("v2/users/video/users/*", v::userWorks)
                .route("v2/users/video/anchor/videos", v::myWorks)
                .route("v2/users/video/talktoyou/candidate", v::cardCandidates)
                .route("v2/image/uploadCover/*", v::uploadCover)
                .route("v2/users/checkphoto/*", v::checkCover)
                .route("v2/users/video/talktoyou/operate", v::cardOperate)
                .route("v2/users/video/topics", v::topics)
                .route("v2/users/video/scroll/videos", v::scrollVideos)
                .route("v2/users/video/praise/operate", v::praise)
                .route("v2/users/video/comment/operate", v::comment)
                .route("v2/users/video/*", v::videoComments)
                .route("v2/users/video/interactions", v::interactions)
                .route("v2/users/video/interactions/*", v::deleteInteraction)
                .route("v2/users/following/*", v::follow);
    }

    /** A video page's follow button: the signed-in user follows the user named by the path. */
    private String follow(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        int uid = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1));
        if (!store.users.containsKey(uid)) return answer(-1, "用户不存在", null);
        if (user.follows.add(uid)) ChatEndpoints.notice(store, uid, user.uid, "关注了你");
        return answer(0, "", null);
    }

    /** HttpClient2's converter reads the code under statuscode. */
    static String answer(int code, String message, Object data) throws Exception {
        JSONObject status = new JSONObject().put("code", code).put("statuscode", code).put("message", message);
        return new JSONObject().put("status", status).put("data", data == null ? new JSONObject() : data).toString();
    }

    private static String notSignedIn() throws Exception {
        return answer(111, "请先登录", null);
    }

    private String token(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        Credential c = new Credential();
        c.uid = user.uid;
        c.securityToken = UUID.randomUUID().toString();
        c.expiresAt = System.currentTimeMillis() + 3600_000L;
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        credentials.put(keyId, c);
        return answer(0, "", new JSONObject().put("accessKeyId", keyId)
                .put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""))
                .put("securityToken", c.securityToken)
                .put("expiration", java.time.Instant.ofEpochMilli(c.expiresAt).toString()));
    }

    /** The VOD service: a file sent as base64 text, with the credentials of an upload token. */
    private String receive(ApiServer.Request r, boolean video) throws Exception {
        Credential c = credentials.get(String.valueOf(r.param("accessKeyId")));
        if (c == null || !c.securityToken.equals(r.param("securityToken"))) {
            return new JSONObject().put("code", "InvalidAccessKeyId").put("message", "unknown credentials").toString();
        }
        if (c.expiresAt < System.currentTimeMillis()) {
            return new JSONObject().put("code", "SecurityTokenExpired").put("message", "token expired").toString();
        }
        byte[] bytes = Base64.decode(r.body, Base64.DEFAULT);
        Upload u = new Upload();
        u.uid = c.uid;
        u.id = UUID.randomUUID().toString().replace("-", "");
        u.title = r.param("title") != null ? r.param("title") : r.param("fileName");
        u.size = bytes.length;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02x", b));
        u.md5 = md5.toString();
        uploads.put(u.id, u);
        return video ? new JSONObject().put("videoId", u.id).toString()
                : new JSONObject().put("imageUrl", fileUrl(u.id)).toString();
    }

    /**
     * serv_uploadmedia.php: the media file ("media") with its fields (aid, type, tags, note,
     * duration) and, for a video, its cover ("image"); the answer names the new media and its cover.
     */
    private synchronized String uploadMedia(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return ApiServer.reply(111, "登录已过期，请重新登录", null);
        int size = partSize(r, "media");
        if (size <= 0) return ApiServer.reply(-1, "没有媒体文件", null);
        JSONObject d = r.data();
        int mid = (int) nextId++;
        String cover = partSize(r, "image") > 0 ? server.url() + "/media/" + mid + ".jpg" : "";
        JSONObject m = new JSONObject().put("mid", mid).put("uid", user.uid).put("aid", d.optInt("aid"))
                .put("type", d.optInt("type")).put("tags", d.optString("tags")).put("note", d.optString("note"))
                .put("duration", d.optInt("duration")).put("size", size).put("imageurl", cover)
                .put("videourl", server.url() + "/media/" + mid + (d.optInt("type") == 1 ? ".mp3" : ".mp4"));
        media.add(m);
        return ApiServer.ok(new JSONObject().put("mid", mid).put("imageurl", cover));
    }

    /** The length of a multipart post's file part, or -1 when it has none. */
    private static int partSize(ApiServer.Request r, String name) {
        String body = new String(r.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) return -1;
        int start = body.indexOf("\r\n\r\n", at) + 4;
        String boundary = body.substring(0, body.indexOf("\r\n"));
        int end = body.indexOf("\r\n" + boundary, start);
        return end < 0 ? -1 : end - start;
    }

    private String fileUrl(String id) {
        return server.url() + "/vod/files/" + id;
    }

    private int videosThisWeek(int uid) {
        long weekAgo = System.currentTimeMillis() - 7 * 24 * 3600_000L;
        int n = 0;
        for (Work w : works.values()) {
            if (w.uid == uid && w.resourceType == 1 && w.created > weekAgo) n++;
        }
        return n;
    }

    private synchronized String checkCreate(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        if (videosThisWeek(user.uid) >= WEEKLY_VIDEO_LIMIT) {
            return answer(LIMIT_REACHED, "本周视频作品发布数量已达上限", null);
        }
        return answer(0, "", null);
    }

    private synchronized String operate(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        JSONObject d = r.data();
        switch (d.optInt("operateCode")) {
            case 1: {
                int type = d.optInt("resourceType", 1);
                Work w = new Work();
                if (type == 1) {
                    Upload u = uploads.get(d.optString("aliyunVideoId"));
                    if (u == null || u.uid != user.uid) return answer(-1, "视频不存在", null);
                    if (videosThisWeek(user.uid) >= WEEKLY_VIDEO_LIMIT) {
                        return answer(LIMIT_REACHED, "本周视频作品发布数量已达上限", null);
                    }
                    w.videoUrl = fileUrl(u.id);
                }
                w.rid = nextRid++;
                w.uid = user.uid;
                w.resourceType = type;
                w.thumbUrl = d.optString("thumbUrl");
                w.text = d.optString("text");
                w.topicId = topics.containsKey(d.optInt("topicId")) ? d.optInt("topicId") : 0;
                w.created = System.currentTimeMillis();
                works.put(w.rid, w);
                return answer(0, "", new JSONObject().put("rid", w.rid));
            }
            case 4: {
                JSONArray ids = d.optJSONArray("videoIds");
                if (ids == null) ids = new JSONArray(d.optString("videoIds", "[]"));
                int removed = 0;
                for (int i = 0; i < ids.length(); i++) {
                    Work w = works.get(ids.optInt(i));
                    if (w != null && w.uid == user.uid) {
                        works.remove(w.rid);
                        comments.values().removeIf(c -> c.rid == w.rid);
                        removed++;
                    }
                }
                return removed == 0 ? answer(-1, "作品不存在", null) : answer(0, "", new JSONObject().put("count", removed));
            }
            case 5:
            case 6: {
                Work w = works.get(d.optInt("videoId"));
                if (w == null || w.uid != user.uid) return answer(-1, "作品不存在", null);
                w.top = d.optInt("operateCode") == 5 ? 1 : 0;
                return answer(0, "", null);
            }
            default:
                return answer(-1, "不支持的操作", null);
        }
    }

    private JSONObject workJson(Work w, Store.User viewer) throws Exception {
        Store.User owner = store.users.get(w.uid);
        int commentCount = 0;
        for (Comment c : comments.values()) if (c.rid == w.rid) commentCount++;
        return new JSONObject().put("id", w.rid).put("uid", w.uid).put("fileType", w.resourceType)
                .put("videoUrl", w.videoUrl).put("thumbUrl", w.thumbUrl).put("photoUrl", w.thumbUrl)
                .put("text", w.text).put("topicId", w.topicId).put("topicName", topics.getOrDefault(w.topicId, ""))
                .put("topStatus", w.top).put("status", w.status)
                .put("createDateline", (int) (w.created / 1000)).put("publishDateline", (int) (w.created / 1000))
                .put("praiseCount", w.praisedBy.size())
                .put("hasPraised", viewer != null && w.praisedBy.contains(viewer.uid) ? 1 : 0)
                .put("commentCount", commentCount)
                .put("nickName", owner == null ? "" : owner.nickname).put("avatar", owner == null ? "" : owner.avatar)
                .put("followStatus", viewer != null && viewer.follows.contains(w.uid) ? 1 : 0);
    }

    /** v2/users/video/users/{uid}/works: newest first, pinned works before the rest. */
    private synchronized String userWorks(ApiServer.Request r) throws Exception {
        String[] parts = r.path.split("/");
        if (parts.length != 6 || !parts[5].equals("works")) return answer(-1, "没有这个接口", null);
        int uid = Integer.parseInt(parts[4]);
        Store.User viewer = r.user(store);
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) if (w.uid == uid) list.add(w);
        list.sort((a, b) -> a.top != b.top ? b.top - a.top : Long.compare(b.created, a.created));
        JSONObject d = r.data();
        int start = Math.max(0, d.optInt("start")), count = d.optInt("count", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) page.put(workJson(list.get(i), viewer));
        int next = start + count < list.size() ? start + count : 0;
        return answer(0, "", new JSONObject().put("nextIndex", next).put("totalCount", list.size())
                .put("publishVideoEnable", viewer != null && viewer.uid == uid ? 1 : 0)
                .put("videos", page));
    }

    /** v2/users/video/anchor/videos: the signed-in user's own works, newest first; hasNext is where the next page starts, 0 at the end. */
    private synchronized String myWorks(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) if (w.uid == user.uid) list.add(0, w);
        JSONObject d = r.data();
        int start = Math.max(0, d.optInt("start")), count = d.optInt("count", 10);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) page.put(workJson(list.get(i), user));
        return answer(0, "", new JSONObject().put("hasNext", start + count < list.size() ? start + count : 0).put("videos", page));
    }

    /** Each anchor's cover picture, waiting for review (checkStatus 0) until an operator checks it. */
    final Map<Integer, String> covers = new ConcurrentHashMap<>();
    private int nextCover = 1;

    /** v2/image/uploadCover/{uid}: a multipart post of the signed-in user's new cover image. */
    private synchronized String uploadCover(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null || !r.path.endsWith("/" + user.uid)) return ApiServer.reply(111, "请先登录", null);
        if (!r.body.contains("name=\"image\"")) return ApiServer.reply(1, "没有图片", null);
        covers.put(user.uid, "http://" + r.headers.get("host") + "/covers/" + nextCover++ + ".jpg");
        return ApiServer.reply(0, "上传成功，等待审核", new JSONObject().put("picUrl", covers.get(user.uid)));
    }

    /** v2/users/checkphoto/{uid}: the user's avatar, cover and its review status (0 waiting). */
    private String checkCover(ApiServer.Request r) throws Exception {
        Store.User user = store.users.get(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
        if (user == null) return ApiServer.reply(-1, "没有这个用户", null);
        return ApiServer.ok(new JSONObject().put("pAvatar", user.avatar).put("picUrl", covers.getOrDefault(user.uid, ""))
                .put("checkStatus", 0).put("nopassReason", ""));
    }

    /** Each user's "talk to you" card: the rids of its works in card order, and its text. */
    final Map<Integer, List<Integer>> cards = new ConcurrentHashMap<>();
    final Map<Integer, String> cardTexts = new ConcurrentHashMap<>();

    /**
     * v2/users/video/talktoyou/candidate: the card's status and text, and a page of works: with a
     * card and edit 0 the card's own works, else all the user's works, each with its place on the
     * card (talkToYouIndex, 0 when not on it).
     */
    private synchronized String cardCandidates(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        JSONObject d = r.data();
        List<Integer> card = cards.getOrDefault(user.uid, new ArrayList<>());
        List<Work> list = new ArrayList<>();
        if (!card.isEmpty() && d.optInt("edit") == 0) {
            for (int rid : card) if (works.containsKey(rid)) list.add(works.get(rid));
        } else {
            for (Work w : works.values()) if (w.uid == user.uid) list.add(0, w);
        }
        int start = Math.max(0, d.optInt("start")), count = d.optInt("count", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) {
            page.put(workJson(list.get(i), user).put("talkToYouIndex", card.indexOf(list.get(i).rid) + 1));
        }
        return answer(0, "", new JSONObject().put("talkToYouStatus", card.isEmpty() ? 0 : 1)
                .put("talkToYouText", cardTexts.getOrDefault(user.uid, "")).put("totalCount", list.size())
                .put("nextIndex", start + count < list.size() ? start + count : 0).put("videos", page));
    }

    /** v2/users/video/talktoyou/operate: CREATE sets the card to the user's works of videoIds with text, DELETE removes it. */
    private synchronized String cardOperate(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        JSONObject d = r.data();
        if ("DELETE".equals(d.optString("operate"))) {
            return cards.remove(user.uid) == null ? answer(-1, "对你说未开启", null) : answer(0, "", null);
        }
        if (!"CREATE".equals(d.optString("operate"))) return answer(-1, "不支持的操作", null);
        JSONArray ids = d.optJSONArray("videoIds");
        if (ids == null) ids = new JSONArray(d.optString("videoIds", "[]"));
        List<Integer> card = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Work w = works.get(ids.optInt(i));
            if (w == null || w.uid != user.uid) return answer(-1, "作品不存在", null);
            card.add(w.rid);
        }
        if (card.isEmpty() || card.size() > 4) return answer(-1, "请选择1到4个作品", null);
        cards.put(user.uid, card);
        cardTexts.put(user.uid, d.optString("text"));
        return answer(0, "", null);
    }

    /** Where each viewer's feed (uid/type/topic) goes on: the next page starts there. */
    final Map<String, Integer> feedCursors = new ConcurrentHashMap<>();

    /**
     * The video feed (v2/users/video/scroll/videos), newest first: type 1 every video, 2 the
     * videos of the users that the viewer follows, 3 a topic's videos. Each request gives the
     * next count of them, none past the end; a refresh, or the request after the end, starts
     * again from the newest.
     */
    private synchronized String scrollVideos(ApiServer.Request r) throws Exception {
        Store.User viewer = r.user(store);
        if (viewer == null) return notSignedIn();
        JSONObject d = r.data();
        int type = d.optInt("type", 1), topicId = d.optInt("topicId"), count = Math.max(1, d.optInt("count", 10));
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) {
            if (w.resourceType == 1 && (type != 2 || viewer.follows.contains(w.uid)) && (type != 3 || w.topicId == topicId)) list.add(w);
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        String key = viewer.uid + "/" + type + "/" + topicId;
        int start = d.optBoolean("refresh") ? 0 : feedCursors.getOrDefault(key, 0);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) page.put(workJson(list.get(i), viewer));
        feedCursors.put(key, start >= list.size() ? 0 : start + page.length());
        return answer(0, "", new JSONObject().put("videos", page)
                .put("publishEnable", videosThisWeek(viewer.uid) < WEEKLY_VIDEO_LIMIT ? 1 : 0));
    }

    private String topics(ApiServer.Request r) throws Exception {
        JSONArray defs = new JSONArray();
        for (Map.Entry<Integer, String> t : topics.entrySet()) {
            defs.put(new JSONObject().put("id", t.getKey()).put("name", t.getValue()));
        }
        return answer(0, "", new JSONObject().put("topicDefs", defs));
    }

    private Interaction notify(int toUid, int fromUid, int type, int action, int rid, long commentId, String text) throws Exception {
        Interaction i = new Interaction();
        i.id = nextId++;
        i.toUid = toUid;
        i.fromUid = fromUid;
        i.type = type;
        i.action = action;
        i.rid = rid;
        i.commentId = commentId;
        i.text = text;
        i.dateline = System.currentTimeMillis() / 1000;
        if (toUid != fromUid) {
            ChatEndpoints.notice(store, toUid, fromUid, commentId == 0 ? "赞了你的作品" : (action == 1 ? "评论了你: " : "回复了你: ") + text);
            interactions.add(i);
            // the owner hears of it on the chat connection (message type 1030), as its interactions list gives it
            ChatEndpoints.xmppOf(store).toUser(String.valueOf(toUid), new JSONObject().put("type", 1030)
                    .put("extraInfo", interactionJson(i).put("type", type)).toString());
        }
        return i;
    }

    /** typeCode 1 a work, 2 a comment; operateCode 1 praise, 4 take it back. */
    private synchronized String praise(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        JSONObject d = r.data();
        boolean on = d.optInt("operateCode") == 1;
        if (d.optInt("typeCode") == 2) {
            Comment c = comments.get(d.optLong("commentId"));
            if (c == null) return answer(-1, "评论不存在", null);
            if (on) c.praisedBy.add(user.uid);
            else c.praisedBy.remove(user.uid);
            return answer(0, "", new JSONObject().put("praiseCount", c.praisedBy.size()));
        }
        Work w = works.get(d.optInt("videoId"));
        if (w == null) return answer(-1, "作品不存在", null);
        if (on && w.praisedBy.add(user.uid)) notify(w.uid, user.uid, 1, 1, w.rid, 0, "");
        if (!on) w.praisedBy.remove(user.uid);
        return answer(0, "", new JSONObject().put("praiseCount", w.praisedBy.size()));
    }

    private JSONObject commentJson(Comment c, Store.User viewer) throws Exception {
        Store.User author = store.users.get(c.uid);
        Comment refer = comments.get(c.referId);
        Store.User referUser = refer == null ? null : store.users.get(refer.uid);
        Work w = works.get(c.rid);
        int replies = 0;
        for (Comment o : comments.values()) if (o.referId == c.id) replies++;
        return new JSONObject().put("id", c.id).put("videoId", c.rid).put("originId", refer == null ? c.id : refer.id)
                .put("text", c.text).put("uid", c.uid).put("createDateline", c.created / 1000)
                .put("nickName", author == null ? "" : author.nickname).put("avatar", author == null ? "" : author.avatar)
                .put("location", author == null ? "" : author.details.getOrDefault("location", ""))
                .put("praiseCount", c.praisedBy.size())
                .put("hasPraised", viewer != null && c.praisedBy.contains(viewer.uid) ? 1 : 0)
                .put("commentCount", replies).put("isAuthor", w != null && w.uid == c.uid ? 1 : 0)
                .put("referId", c.referId).put("referUid", refer == null ? 0 : refer.uid)
                .put("referNickName", referUser == null ? "" : referUser.nickname);
    }

    /** operateCode 1 adds a comment (a reply when commentId is given), 4 deletes one. */
    private synchronized String comment(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        JSONObject d = r.data();
        Work w = works.get(d.optInt("videoId"));
        if (w == null) return answer(-1, "作品不存在", null);
        if (d.optInt("operateCode") == 4) {
            Comment c = comments.get(d.optLong("commentId"));
            if (c == null || c.rid != w.rid || (c.uid != user.uid && w.uid != user.uid)) {
                return answer(-1, "评论不存在", null);
            }
            comments.values().removeIf(o -> o.id == c.id || o.referId == c.id);
            return answer(0, "", null);
        }
        String text = d.optString("text").trim();
        if (text.isEmpty()) return answer(-1, "评论内容不能为空", null);
        Comment c = new Comment();
        c.id = nextId++;
        c.rid = w.rid;
        c.uid = user.uid;
        c.text = text;
        c.created = System.currentTimeMillis();
        Comment refer = comments.get(d.optLong("commentId"));
        if (refer != null && refer.rid == w.rid) c.referId = refer.id;
        comments.put(c.id, c);
        notify(refer != null ? refer.uid : w.uid, user.uid, 2, refer != null ? 2 : 1, w.rid, c.id, text);
        return answer(0, "", new JSONObject().put("entities", new JSONArray().put(commentJson(c, user))));
    }

    /** v2/users/video/{rid} (the work), v2/users/video/{rid}/comments and v2/users/video/{rid}/comments/{commentId}. */
    private synchronized String videoComments(ApiServer.Request r) throws Exception {
        String[] parts = r.path.split("/");
        if (parts.length == 4 && parts[3].matches("[0-9]+")) { // v2/users/video/{rid}: the work itself
            Work w = works.get(Integer.parseInt(parts[3]));
            if (w == null) return answer(-1, "作品不存在", null);
            return answer(0, "", new JSONObject().put("videos", new JSONArray().put(workJson(w, r.user(store)))));
        }
        if (parts.length < 5 || !parts[4].equals("comments")) return answer(-1, "没有这个接口", null);
        int rid = Integer.parseInt(parts[3]);
        Store.User viewer = r.user(store);
        JSONObject d = r.data();
        int start = Math.max(0, d.optInt("start")), count = d.optInt("count", 20);
        long parent = parts.length > 5 ? Long.parseLong(parts[5]) : 0;
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (c.rid == rid && c.referId == parent) list.add(c);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) {
            Comment c = list.get(i);
            if (parent != 0) {
                page.put(commentJson(c, viewer));
                continue;
            }
            JSONArray replies = new JSONArray();
            for (Comment o : comments.values()) if (o.referId == c.id) replies.put(commentJson(o, viewer));
            page.put(new JSONObject().put("originComment", commentJson(c, viewer)).put("referComments", replies));
        }
        int next = start + count < list.size() ? start + count : 0;
        return answer(0, "", new JSONObject().put("hasNext", next).put(parent != 0 ? "referComments" : "originComments", page));
    }

    /** The likes (type 1) or comments (type 2) that others left on the user's works, newest first. */
    private synchronized String interactions(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        JSONObject d = r.data();
        int type = d.optInt("type", 1);
        List<Interaction> list = new ArrayList<>();
        for (int i = interactions.size() - 1; i >= 0; i--) {
            Interaction it = interactions.get(i);
            if (it.toUid == user.uid && it.type == type && works.containsKey(it.rid)) list.add(it);
        }
        int start = Math.max(0, d.optInt("start")), count = d.optInt("count", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) {
            page.put(interactionJson(list.get(i)));
        }
        int next = start + count < list.size() ? start + count : 0;
        return answer(0, "", new JSONObject().put("hasNext", next).put("interactionInfos", page));
    }

    /** v2/users/video/interactions/{id} (a DELETE): takes one of the likes or comments that others left on the user's works off their list. */
    private synchronized String deleteInteraction(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        long id = Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1));
        if (!interactions.removeIf(it -> it.id == id && it.toUid == user.uid)) return answer(-1, "消息不存在", null);
        return answer(0, "", null);
    }

    private JSONObject interactionJson(Interaction it) throws Exception {
        Store.User from = store.users.get(it.fromUid);
        return new JSONObject().put("id", it.id).put("uid", it.fromUid).put("videoId", it.rid)
                .put("nickName", from == null ? "" : from.nickname).put("avatar", from == null ? "" : from.avatar)
                .put("text", it.text).put("thumbUrl", works.get(it.rid).thumbUrl).put("action", it.action)
                .put("dateline", it.dateline).put("commentId", it.commentId).put("status", 1)
                .put("isAuthor", works.get(it.rid).uid == it.fromUid ? 1 : 0);
    }
}
