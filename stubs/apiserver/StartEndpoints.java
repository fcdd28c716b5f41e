/*
 * Part of the stand-in API server (see ApiServer): what the start screen asks for before it opens
 * the home screen, for the signed-in user of the request's session: the app version's review state
 * (vest package), the IM signature, the chat server's token and the white-user state; and the
 * version check of the settings page with the package download, and the photo upload. Signatures
 * and tokens are made per user on first request and kept; versions under review and white users
 * are sets that start empty.
 */
package apiserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StartEndpoints {
    /** App versions ("package_version") that the store is reviewing: they get the vest home page. */
    public final Set<String> versionsInReview = ConcurrentHashMap.newKeySet();
    /** Users the government white list holds. */
    public final Set<Integer> whiteUsers = ConcurrentHashMap.newKeySet();
    /** Users whose account was registered and has not yet finished its first start. */
    public final Set<Integer> newRegistrations = ConcurrentHashMap.newKeySet();
    /** Photos uploaded (UploadService), by user: each the photo answer the app reads. */
    public final Map<Integer, java.util.List<JSONObject>> photos = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger nextPhoto = new java.util.concurrent.atomic.AtomicInteger(1);
    private final Map<Integer, String> imSignatures = new ConcurrentHashMap<>();
    private final Map<Integer, String> chatTokens = new ConcurrentHashMap<>();

    private final Store store;

    private StartEndpoints(Store store) {
        this.store = store;
    }

    private static final Map<ApiServer, StartEndpoints> ON = new java.util.WeakHashMap<>();

    /** The start answers of a server that registered them. */
    public static synchronized StartEndpoints of(ApiServer server) {
        return ON.get(server);
    }

    static synchronized void register(ApiServer server) {
        StartEndpoints start = new StartEndpoints(server.store);
        ON.put(server, start);
        // the launcher icon that the app shows (LauncherIconUtils reads it as it leaves the home screen)
        server.store.resources.computeIfAbsent("constants", k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(Map.of("key", "app.icon", "value", "default"));
        server.store.resourceVersion++;
        server.route("v2/users/seasoning/android", start::vestPackage)
                .route("v2/users/social/chat/user/sig", start::chatSignature)
                .route("v2/homepage/isGovernmentWhiteUser", start::whiteUser)
                .route("v2/homepage/versionInfo", start::versionInfo)
                .route("download/android/*", start::appPackage)
                .route("v2/image/uploadPhoto/*", start::uploadPhoto)
                .route("v2/users/*", start::userPath);
    }

    /**
     * Answer in the form that HttpClient2 reads (status {code, message}, data); the code is also
     * under statuscode, where BaseHttpRequest's parsers read it.
     */
    private static String answer(int code, String message, JSONObject data) throws Exception {
        JSONObject status = new JSONObject().put("code", code).put("statuscode", code).put("message", message);
        return new JSONObject().put("status", status).put("data", data == null ? new JSONObject() : data).toString();
    }

    private static String notSignedIn() throws Exception {
        return answer(-100, "请先登录", null);
    }

    String vestPackage(ApiServer.Request r) throws Exception {
        String ver = r.data().optString("ver", "");
        int viewStatus = versionsInReview.contains(ver) ? 2 : 1;
        return answer(0, "", new JSONObject().put("viewStatus", viewStatus).put("rowAnchorNum", 2));
    }

    String chatSignature(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        String sig = imSignatures.computeIfAbsent(user.uid, uid -> UUID.randomUUID().toString().replace("-", ""));
        return answer(0, "", new JSONObject().put("imUserSig", sig).put("userId", user.uid));
    }

    String whiteUser(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        boolean newReg = newRegistrations.remove(user.uid);
        return answer(0, "", new JSONObject().put("success", whiteUsers.contains(user.uid)).put("newReg", newReg));
    }

    /**
     * The settings page's version check: the newest published version (Store.androidVersion),
     * whether it is newer than the request's version_str, and where its package downloads.
     */
    String versionInfo(ApiServer.Request r) throws Exception {
        String current = r.data().optString("version_str");
        String latest = store.androidVersion;
        boolean newer = latest != null && NetWebEndpoints.compareVersions(latest, current) > 0;
        String url = newer ? "http://" + r.headers.get("host") + "/download/android/" + latest : "";
        return answer(0, "", new JSONObject().put("currentVersion", current).put("latestVersion", newer ? latest : current)
                .put("downloadUrl", url).put("needUpdate", newer));
    }

    /** download/android/{version}: the published package of that version (its bytes stand for the APK); none for another. */
    String appPackage(ApiServer.Request r) throws Exception {
        String version = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!version.equals(store.androidVersion)) throw new java.io.FileNotFoundException("no package " + version);
        return "APK " + version;
    }

    /**
     * v2/image/uploadPhoto/{uid}: a multipart post of the image and a "data" part (note, tags,
     * duration); the signed-in user's new photo, kept under the user, is the answer.
     */
    String uploadPhoto(ApiServer.Request r) throws Exception {
        Store.User user = r.user(store);
        if (user == null) return notSignedIn();
        if (!r.body.contains("name=\"image\"")) return answer(1, "没有图片", null);
        JSONObject data = new JSONObject();
        int at = r.body.indexOf("name=\"data\"");
        if (at >= 0) {
            String part = r.body.substring(r.body.indexOf("\r\n\r\n", at) + 4);
            data = new JSONObject(part.substring(0, part.indexOf("\r\n"))).optJSONObject("data");
        }
        int pid = nextPhoto.getAndIncrement();
        String url = "http://" + r.headers.get("host") + "/photos/" + pid + ".jpg";
        JSONObject photo = new JSONObject().put("pid", pid).put("uid", user.uid).put("nickName", user.nickname)
                .put("url", url).put("bigUrl", url).put("note", data.optString("note")).put("tags", data.optString("tags"))
                .put("duration", data.optInt("duration"));
        photos.computeIfAbsent(user.uid, uid -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(photo);
        return answer(0, "", photo);
    }

    /**
     * v2/users/{uid}/openfiretoken: the signed-in user's token for the chat server (a user's
     * achievements, v2/users/{uid}/achievement, are NetWebEndpoints' route).
     */
    String userPath(ApiServer.Request r) throws Exception {
        String[] parts = r.path.split("/");
        if (parts.length != 4 || !parts[3].equals("openfiretoken")) {
            return answer(404, "没有这个接口: " + r.path, null);
        }
        Store.User user = r.user(store);
        if (user == null || !parts[2].equals(String.valueOf(user.uid))) return notSignedIn();
        String token = chatTokens.computeIfAbsent(user.uid, uid -> xmppserver.XmppServer.tokenFor("im" + uid));
        return answer(0, "", new JSONObject().put("str", token));
    }
}
