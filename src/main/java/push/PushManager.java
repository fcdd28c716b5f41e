/*
 * Picks one push service for the device, registers with it, and hands the registration id to a
 * caller's PushCallback. It can later pause, resume or unregister that service, and post the id
 * with user details to a server. register must be called first: it stores the Context and
 * callback, reads app keys from manifest metadata, picks a service and saves its numeric type
 * through PushPrefs. turnOff, turnOn and unregister read that saved type back, so they act on the
 * service register chose. The singleton's regId, pushType, loading and retryCount are shared by
 * SDK callbacks and the upload thread.
 */
package push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.melvirex.vivo.VivoPushHelperActivity;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import push2.LogUtils2;
import push2.PushPrefs;

import org.json.JSONObject;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

public class PushManager {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built manager.
     */
    public static volatile PushManager instance;
    /**
     * Set by register; loadMetaData reads it, so loadMetaData must not run before register.
     */
    public Context context;
    /**
     * Filled by onRegIdReceived, cleared to an empty string by unregister, and sent as regId by
     * uploadPushInfo.
     */
    public String regId;
    /**
     * App keys filled by loadMetaData; they stay empty until register runs.
     */
    public String xiaomiAppId = "";
    public String xiaomiAppKey = "";
    public String oppoAppSecret = "";
    public String oppoAppKey = "";
    public String huaweiAppId = "";
    public static int mode = 1;
    public static String skipTypeKey = "SKIPTYPE_KEY";
    public static String skipLinkKey = "skipLink";
    /** Sent as applicationType when the user is bound: the app's "platform" value in its requests. */
    public static int platformType = 4;
    public String registerPath = "v2/apps/save/reginfo";
    /**
     * Base joined with registerPath when uploadPushInfo gets an empty url.
     */
    public String serverUrl = "http://203.0.113.10:8123/";
    /**
     * Service code: 0 HmsMessaging, 1 MiPushClient, 2 vivo PushClient, 3 HeytapPushManager; -1
     * until register picks one.
     */
    public int pushType = -1;
    /**
     * True while an upload thread runs; uploadPushInfo drops any call made meanwhile.
     */
    public boolean loading = false;
    /**
     * Retries made by initVivo; reset in the vivo branches of turnOff, turnOn and unregister.
     */
    public int retryCount = 0;
    public PushCallback callback;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the HMS token on a new thread so the caller does not wait; an ApiException is only
     * logged.
     */
    public final void deleteHuaweiToken(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = huaweiAppId;
                    String tokenScope = "HCM";
                    HmsInstanceId.getInstance(context).deleteToken(appId, tokenScope);
                } catch (ApiException e) {
                    e.printStackTrace();
                    log("huawei deleteToken failed,e=" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Builds an explicit Intent for VivoPushHelperActivity with a fixed URI and only logs its
     * intent-scheme string; the Intent is never started.
     */
    public void logVivoIntent(Activity context) {
        final Intent intent = new Intent(context, VivoPushHelperActivity.class);
        intent.setData(Uri.parse("vpushscheme://com.vivo.pushtest/detail?" +
                ""));
        LogUtils2.logInfo("vivo push,intentUri=" + intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    /**
     * Reads five strings from the application's manifest meta-data and strips every "sj_" from
     * each, so "sj_abc" becomes "abc". Each key must be present, since getString's result is used
     * directly; only a missing package is caught.
     */
    public final void loadMetaData() {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            xiaomiAppId = applicationInfo.metaData.getString("XIAOMI_APPID").replace("sj_", "");
            xiaomiAppKey = applicationInfo.metaData.getString("XIAOMI_APPKEY").replace("sj_", "");
            oppoAppKey = applicationInfo.metaData.getString("OPPO_APPKEY").replace("sj_", "");
            oppoAppSecret = applicationInfo.metaData.getString("OPPO_APPSECRET").replace("sj_", "");
            huaweiAppId = applicationInfo.metaData.getString("HUAWEI_APPID").replace("sj_", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void register(Context context, PushCallback callback) {
        this.context = context;
        this.callback = callback;
        loadMetaData();
        // Services are tried in a fixed order: vivo PushClient support, then HeytapPushManager
        // support, then the manufacturer name. The first match wins.
        if (PushClient.getInstance(context).isSupport()) {
            pushType = 2;
            initVivo(context);
        } else if (HeytapPushManager.isSupportPush(this.context)) {
            pushType = 3;
            HeytapPushManager.init(context, true);
            HeytapPushManager.register(context, oppoAppKey, oppoAppSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int i, String s) {
                    // Code 0 is taken as success, with s as the id; any other code only logs s,
                    // and the callback is never called.
                    if (i == 0) {
                        String regId = s;
                        log("===oppoPush==regId=" + regId);
                        onRegIdReceived(regId);
                    } else {
                        log("oppoPush,error=" + s);
                    }
                }

                // The remaining callbacks are empty, so unregister, status, time and error reports
                // are ignored.
                @Override
                public void onUnRegister(int i) {

                }

                @Override
                public void onGetPushStatus(int i, int i1) {

                }

                @Override
                public void onSetPushTime(int i, String s) {

                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
            HeytapPushManager.requestNotificationPermission();
        } else {
            // Falls back to the manufacturer name, lowercased and matched with contains, so
            // "Xiaomi" matches. An empty name, or one matching neither brand, leaves pushType
            // unchanged.
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                manufacturer = manufacturer.toLowerCase();
                if (manufacturer.contains("xiaomi")) {
                    pushType = 1;
                    MiPushClient.registerPush(context, this.xiaomiAppId, this.xiaomiAppKey);// 小米
                    log("===xiaomi==regId=" + regId);
                    // This branch never sets regId, so the callback fires here only if regId
                    // already holds an id from an earlier onRegIdReceived.
                    if (!TextUtils.isEmpty(regId)) {
                        callback.onRegistered(regId);
                    }

                } else if (manufacturer.contains("huawei")) {
                    pushType = 0;
                    log("==huawei===regId=" + regId);
                    // Auto-init lets HMS fetch a token by itself; as above, the callback fires
                    // only for an id that is already stored.
                    HmsMessaging.getInstance(context).setAutoInitEnabled(true);
                    if (!TextUtils.isEmpty(regId)) {
                        callback.onRegistered(regId);
                    }
                }
            }
        }
        // Saved even when no service matched, so later turnOff, turnOn and unregister calls read
        // back the same code.
        PushPrefs.setDeviceType(context, pushType);
    }

    /**
     * Reads the stream as UTF-8 line by line, joins the lines with no separator and trims the
     * result, so lines "a" and " b " give "a b". Any exception returns an empty string and drops
     * partial text. The caller closes the stream.
     */
    public final String readText(InputStream is) {
        String text = "";
        try {
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder builder = new StringBuilder();
            String str = "";
            while ((str = buffReader.readLine()) != null) {
                builder.append(str);
            }
            text = builder.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public final void log(String log) {
        LogUtils2.logInfo(log);
    }

    /**
     * Pauses the service named by the stored code; an unknown code or -1 does nothing. HMS and
     * vivo report through listeners, and their results are only logged.
     */
    public void turnOff(Context context) {
        pushType = PushPrefs.getDeviceType(context);
        if (pushType == 0) {//华为
            HmsMessaging.getInstance(context).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        log("turnOffPush Complete");
                    } else {
                        log("turnOffPush failed: ret=" + task.getException().getMessage());
                    }
                }
            });
        } else if (pushType == 2) {//vivo
            retryCount = 0;
            log("vivo turnOffPush");
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    log("==vivi=turnOffPush state=" + i);
                }
            });
        } else if (pushType == 3) { // oppo
            HeytapPushManager.pausePush();
        } else if (pushType == 1) { // xiaomi
            MiPushClient.pausePush(context, null);
        }
    }

    /**
     * Mirror of turnOff: resumes the saved service with the matching turn-on or resume call.
     */
    public void turnOn(Context context) {
        pushType = PushPrefs.getDeviceType(context);
        if (pushType == 0) {//华为
            HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        log("turnOnPush Complete");
                    } else {
                        log("turnOnPush failed: ret=" + task.getException().getMessage());
                    }
                }
            });
        } else if (pushType == 2) {//vivo
            retryCount = 0;
            log("vivo turnOffPush");
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    log("==vivi=turnOnPush state=" + i);
                }
            });
        } else if (pushType == 3) { // oppo
            HeytapPushManager.resumePush();
        } else if (pushType == 1) { // xiaomi
            MiPushClient.resumePush(context, null);
        }
    }

    /**
     * Initializes the vivo client, then asks it to turn push on. A failure to initialize is
     * logged, and the turn-on is still attempted.
     */
    public final void initVivo(Context context) {
        try {
            PushClient.getInstance(context).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
            log("vivo push init failed,e=" + e.getMessage());
        }
        log("===retryVivoTurnPush=retry_count=" + retryCount);
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // State 0 is treated as success, so the id is read now and passed to
                // onRegIdReceived. Any other state runs checkManifest, whose exception is only
                // logged.
                if (state == 0) {
                    String regId = PushClient.getInstance(context).getRegId();
                    log("===vivo==regId=" + regId);
                    onRegIdReceived(regId);
                } else {
                    log("vivo push init failed,state=" + state);
                    try {
                        PushClient.getInstance(context).checkManifest();
                    } catch (VivoPushException e) {
                        e.printStackTrace();
                        log("vivo push init failed,e=" + e.getMessage());
                    }
                    // Only state 1003 retries, at once and with no delay. The count is checked
                    // before it grows, so retries run at counts 0 through 15, sixteen in all, and
                    // the failure that finds 16 stops.
                    if (state == 1003) {
                        if (retryCount > 15) {
                            return;
                        }
                        retryCount++;
                        initVivo(context);
                    }
                }
            }
        });
    }

    /**
     * Only stores the alias through PushPrefs; no push SDK is called here.
     */
    public void setAlias(Context context, String alias) {
        PushPrefs.setAlias(context, alias);
    }

    public void setBadgeNumber(Context context, int badge) {
        PushPrefs.setBadgeNumber(context, badge);
    }

    /** The small icon of the notifications that NotificationHelper posts. */
    public void setNotificationIcon(Context context, int icon) {
        PushPrefs.setLogo(context, icon);
    }

    /** The action of the Intent that tapping a notification sends. */
    public void setPackageName(Context context, String action) {
        PushPrefs.setAction(context, action);
    }

    /**
     * Stores the id before notifying, so anything the callback starts, such as an upload, sees the
     * new id.
     */
    public void onRegIdReceived(String regId) {
        this.regId = regId;
        if (callback != null) {
            callback.onRegistered(regId);
        }
    }

    /**
     * Clears regId first, so an upload after this sends an empty id, then undoes registration for
     * the saved service; vivo is only switched off, not unregistered.
     */
    public void unregister(Context context) {
        regId = "";
        pushType = PushPrefs.getDeviceType(context);
        if (pushType == 0) {//华为
            deleteHuaweiToken(context);
        } else if (pushType == 2) {//vivo
            retryCount = 0;
            log("vivo turnOffPush");
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    log("==vivi=turnOffPush state=" + i);
                }
            });
        } else if (pushType == 3) { // oppo
            HeytapPushManager.unRegister();
        } else if (pushType == 1) { // xiaomi
            MiPushClient.unregisterPush(context);
        }
    }

    /**
     * Same as uploadPushInfo: the request runs on its own thread and this returns at once.
     */
    public void bindUser(String url, String showId, int applicationType, String userId) {
        uploadPushInfo(url, showId, applicationType, userId);
    }

    /**
     * stopPush and resumePush are plain aliases of turnOff and turnOn.
     */
    public void stopPush(Context context) {
        turnOff(context);
    }

    public void resumePush(Context context) {
        turnOn(context);
    }

    /**
     * Posts the current pushType and regId with the given user details as JSON. Only one upload
     * runs at a time: a call made while loading is true returns, with nothing queued or retried.
     */
    public void uploadPushInfo(final String url, final String showId, final int applicationType, final String userId) {
        log("----uploadPushInfo---isLoading->>" + loading);
        if (loading) {
            return;
        }
        // Set on the caller's thread before the worker starts, so a second call right after sees
        // it.
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.net.HttpURLConnection conn = null;
                try {
                    String httpTitle;
                    // An empty url falls back to serverUrl. Otherwise one slash is kept between
                    // the base and registerPath, whether or not url ends with one.
                    if (TextUtils.isEmpty(url)) {
                        LogUtils2.logError("http_title  is empty");
                        httpTitle = serverUrl + registerPath;
                    } else {
                        if (url.endsWith("/")) {
                            httpTitle = url + registerPath;
                        } else {
                            httpTitle = url + "/" + registerPath;
                        }
                    }

                    URL url1 = new URL(httpTitle);
                    conn = (HttpURLConnection) url1.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    JSONObject object = new JSONObject();
                    // Values are read from the fields when the thread runs, so the body carries
                    // whatever pushType and regId hold at that moment.
                    object.put("deviceType", pushType);
                    object.put("regId", regId);
                    object.put("showid", showId);
                    object.put("userID", userId);
                    object.put("applicationType", applicationType);
                    String body = object.toString();
                    log("----uploadPushInfo---body->>" + body);
                    //得到输出流
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                    writer.write(body);
                    writer.close();
                    // Waits for the reply. Only HTTP 200 reads the body, which is just logged; any
                    // other status logs its code and message.
                    final int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        final String result = readText(is);
                        is.close();
                        log("----uploadPushInfo---result->>" + result);
                    } else {
                        log("---uploadPushInfo---fail->==" + responseCode + ",msg=" + conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    log("---uploadPushInfo---fail->==" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so loading is cleared even after a failure and a later
                    // upload can go ahead.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    loading = false;
                }

            }
        }).start();
    }
}
