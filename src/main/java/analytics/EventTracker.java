/*
 * Collects analytics events, filters them against server-supplied rules, and appends each kept
 * event as one JSON line to a cache file on a dedicated worker thread. After the configured event
 * count, on a periodic timer, or on an explicit flush, it zips that file and uploads every pending
 * zip in one multipart POST. A zip is deleted only after the server reports success. Settings
 * fetched at construction can change the threshold, the interval and the rules. A separate path
 * posts a single event straight away without touching the file.
 */
package analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

import app.common.AppLog;
import app.common.AppPreferences;
import app.common.FileZipper;
import app.response.ServerConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventTracker {

    private final String filesPath = "v2/analytics/files";
    private final String logsPath = "v2/analytics/logs";
    private final String settingPath = "v2/analytics/setting";
    /**
     * Single shared buffer file in the app cache directory; each line holds one event serialized
     * by eventToJson.
     */
    private final String trackerFilePath = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "tracker.txt";
    /**
     * Holds zips waiting for upload. uploadZipFiles sends everything in it, so a zip whose upload
     * failed is sent again on the next pass.
     */
    private final String zipDirPath = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "zipFile";

    private static EventTracker instance;
    private Context context;
    private HandlerThread workerThread;
    private TrackerHandler handler;
    /**
     * Static so setUserId can change it even before the singleton exists; it is read each time an
     * event is stamped, so later events carry the new id.
     */
    private static int userId;
    private String idfa;
    /**
     * Random per tracker instance and stamped on every event, so events from one singleton
     * lifetime share it.
     */
    private String sessionId;
    private int eventCount = 0; // 从0开始计，达到 mThreshold 时就做一次上传
    private int threshold = 20; // 达到此数值，就上传文件
    private int uploadInterval = 5 * 60 * 1000; // 每300秒（5分钟）上传一次
    /**
     * Set by stopAndFlush; the next zipAndUpload then drops the handler, after which new events
     * are ignored.
     */
    private boolean closed;
    /**
     * Stays null until the server sends a non-empty rule list. The DeviceInfo fields are reused:
     * osName holds category, osVersion page, model action, rooted enabled.
     */
    private ArrayList<DeviceInfo> rules;

    /**
     * The worker thread must be started before the handler is built, because the handler needs its
     * looper. requestUpload queues an immediate upload pass, and that pass also arms the first
     * periodic timer.
     */
    public EventTracker() {
        context = ShowSelfApp.getContext();
        userId = AppPreferences.loadLoginInfo(context).getUserId();
        idfa = SystemInfo.getShareSystem().getIdfa();
        sessionId = UUID.randomUUID().toString();
        workerThread = new HandlerThread("saveToFile");
        workerThread.start();
        handler = new TrackerHandler(workerThread.getLooper());
        loadSetting(); //先看从服务器获取到配置
        requestUpload(); //再尝试检测是否需要上传
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public static void setUserId(int uid) {
        userId = uid;
    }

    public void stopAndFlush() { //手动指示上传
        closed = true;
        requestUpload();
    }

    /**
     * Stamping happens on the caller's thread, while writing happens on the worker thread. The
     * event is silently dropped when a rule disables it or when the handler has been cleared after
     * a close.
     */
    public void enqueueEvent(AnalyticsEvent event) {
        try {
            if (shouldRecord(event)) {
                event.setUid(userId);
                event.setDeviceId(idfa);
                event.setSessionId(sessionId);
                Message message = Message.obtain();
                message.obj = event;
                message.what = TRACKER_MSG_SAVE_EVENT;
                if (handler != null) {
                    handler.sendMessage(message);
                }
                AppLog.logError(TAG, "send event: " + event.toString());
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Fetches the tracker settings with the current access token; the reply is handled by
     * parseSetting through onSettingResponse.
     */
    private void loadSetting() {
        AppLog.logError(TAG, "getSetting()");
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("accessToken", AppPreferences.loadLoginInfo(context).getSessionId());
        String url = String.format(buildUrl(settingPath, map));
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, null, parser, context);
        request.executeGet(this::onSettingResponse);
    }

    private void onSettingResponse(BaseHttpRequest r, Object json) {
        parseSetting((JSONObject) json);
    }

    /**
     * Bypasses the buffer file and the worker thread, sending one form POST per event right away;
     * the reply is only logged.
     */
    public void uploadEvent(AnalyticsEvent event) {

        if (shouldRecord(event)) {
            event.setUid(userId);
            event.setDeviceId(idfa);
            event.setSessionId(sessionId);
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("accessToken", AppPreferences.loadLoginInfo(context).getSessionId());
            map.put("appName", "valsatia");
            map.put("appVersion", getPackageInfo3(context).versionName);
            String url = String.format(buildUrl(logsPath, map));
            ResponseParser parser = new ResponseParser(1);
            RequestParams params = new RequestParams();
            params.putString("accessToken", AppPreferences.loadLoginInfo(context).getSessionId());
            params.putString("appName", "valsatia");
            params.putString("deviceType", "Android");
            params.putString("appVersion", getPackageInfo3(context).versionName);
            params.putString("uid", String.valueOf(event.getUid()));
            params.putString("deviceId", event.getDeviceId());
            params.putString("sessionId", event.getSessionId());
            params.putString("category", event.resolveCategoryName());
            params.putString("type", event.getType());
            params.putString("page", event.resolvePageName());
            params.putString("action", event.resolveActionName());
            params.putString("timestamp", String.valueOf(event.getTimestamp()));
            params.putObject("params", new JSONObject(event.getParams()));
            BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, context);
            httpRequest.executeFormPost(EventTracker::onSendEventResponse);
        }
    }

    /**
     * Returns null when the package lookup throws.
     */
    private static PackageInfo getPackageInfo3(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            16384);
            return packageInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void onSendEventResponse(BaseHttpRequest r, Object json) {
        AppLog.logError(TAG, "sendVideo(): onRequestFinish--> json = " + json);
    }

    /**
     * Deletes the sent zips only when statuscode is 0; optInt also yields 0 when the key is
     * absent. Any other code leaves the zips for the next pass.
     */
    private void onUploadResponse(BaseHttpRequest request, Object json) {
        if (json != null) {
            AppLog.logError(TAG, "upload(): onRequestFinish--> json = " + json.toString());
            JSONObject object = (JSONObject) json;
            int statusCode = -1;
            statusCode = object.optInt("statuscode");
            if (statusCode == 0) {
                // The request's entries are the file entries added in uploadZipFiles, so this
                // removes exactly the zips that were sent.
                deleteUploadedFiles(request.getParams().getEntries());
            }
        }
    }

    /**
     * Reads data.entities[0] and applies any threshold, timeInterval and rules it carries;
     * anything malformed is caught and ignored, leaving the current settings.
     */
    private void parseSetting(JSONObject json) {
        try {
            AppLog.logError(TAG, "getSetting(): onRequestFinish--> json = " + json.toString());
            int statusCode = -1;
            statusCode = json.optInt("statuscode");
            if (statusCode == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray entities = data.optJSONArray("entities");
                    if (entities != null) {
                        // Only the first entity is read; an empty array makes getJSONObject throw,
                        // which is caught below.
                        JSONObject entity = entities.getJSONObject(0);
                        if (entity != null) {
                            int threshold = entity.optInt("threshold");
                            // A missing or non-positive threshold keeps the current one (20 by
                            // default).
                            if (threshold > 0) {
                                this.threshold = threshold;
                            }
                            int uploadInterval = entity.optInt("timeInterval");
                            // The server gives seconds, so a timeInterval of 600 becomes 600000
                            // ms; a missing value becomes 0 and is ignored.
                            uploadInterval = uploadInterval * 1000;
                            if (uploadInterval > 0) {
                                // Reschedules right away so the new interval applies now, instead
                                // of after the old delay runs out.
                                if (this.uploadInterval != uploadInterval && handler != null) {
                                    handler.removeMessages(TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY);
                                    handler.sendEmptyMessageDelayed(TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY, uploadInterval);
                                }
                                this.uploadInterval = uploadInterval;
                            }
                            JSONArray rulesJson = entity.optJSONArray("rules");
                            // A missing or empty rules array keeps the previous rules, while a
                            // non-empty one replaces them entirely.
                            if (rulesJson != null && rulesJson.length() > 0) {
                                rules = new ArrayList<>();
                                for (int i = 0; i < rulesJson.length(); i++) {
                                    JSONObject data2 = rulesJson.getJSONObject(i);
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setOsVersion(data2.optString("page"));
                                    deviceInfo.setModel(data2.optString("action"));
                                    deviceInfo.setOsName(data2.optString("category"));//很别扭，数据结构不对应
                                    deviceInfo.setRooted(data2.optBoolean("enabled"));
                                    deviceInfo.setVersionCode(data2.optInt("id"));
                                    deviceInfo.setNetworkType(data2.optInt("priority"));
                                    rules.add(deviceInfo);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * If JSON building fails, the exception text is returned and written as that event's line.
     */
    private String eventToJson(AnalyticsEvent event) {
        String info = null;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", event.getUid());
            json.put("deviceId", event.getDeviceId());
            json.put("sessionId", event.getSessionId());
            json.put("category", event.resolveCategoryName());
            json.put("type", event.getType());
            json.put("page", event.resolvePageName());
            json.put("action", event.resolveActionName());
            json.put("timestamp", event.getTimestamp());
            Map<String, Object> params = event.getParams();
            JSONObject jsonParams = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, Object> nameValuePair : params.entrySet()) {
                    jsonParams.put(nameValuePair.getKey(), nameValuePair.getValue());
                }
            }
            json.put("params", jsonParams);
            info = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            info = e.toString();
        }
        return info;
    }

    /**
     * Each entry's contentType field is used as the path of the file to delete.
     */
    private void deleteUploadedFiles(java.util.List<RequestParams.Entry> fileParams) {
        File file;
        AppLog.logError(TAG, "deleteUploadedFile(): fileParams.size() = " + ((fileParams == null) ? 0 : fileParams.size()));
        if (fileParams != null) {
            for (int i = 0; i < fileParams.size(); i++) {
                file = new File(fileParams.get(i).contentType);
                AppLog.logError(TAG, "deleteUploadedFile(): file.getAbsolutePath() = " + file.getAbsolutePath() + ", file.length() = " + file.length());
                file.delete();
            }
        }
    }

    /**
     * Produces base + "/" + method + "?" + key=value pairs joined by "&". For example, one
     * accessToken entry "abc" gives ".../v2/analytics/setting?accessToken=abc". The pair order
     * follows HashMap iteration.
     */
    private String buildUrl(String methodName, HashMap<Object, Object> entries) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ServerConfig.getBackupBaseUrl());
        buffer.append("/");
        if (null != methodName) {
            buffer.append(methodName);
            buffer.append("?");
        }
        Iterator i = entries.entrySet().iterator();
        int pos = 0;
        int size = entries.size();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            pos++;
            // Counting position against size keeps the "&" off the final pair.
            if (pos != size) {
                buffer.append(entry.getKey() + "=" + entry.getValue() + "&");
            } else {
                buffer.append(entry.getKey() + "=" + entry.getValue());
            }
        }
        return buffer.toString();
    }

    /**
     * Asks the worker thread to run one zip-and-upload pass.
     */
    private void requestUpload() {
        try {
            Message message = Message.obtain();
            message.what = TRACKER_MSG_NEED_TO_UPLOAD_EVENTS;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Opens in append mode and closes after every line, so each event is on disk before the next
     * message is handled.
     */
    private void appendLine(String content) {
        FileWriter writer = null;
        try {
            File file = new File(trackerFilePath);
            File path = file.getParentFile();
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(trackerFilePath, true);
            writer.write(content + "\r\n");
            // Counted only after a successful write, so failed writes do not push toward the
            // threshold.
            eventCount++;
        } catch (Exception ep) {
            ep.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only on the worker thread. It zips the current buffer, starts an asynchronous upload of
     * all pending zips, and then starts a fresh buffer.
     */
    private void zipAndUpload() {
        AppLog.logError(TAG, "zipAndUploadFile");
        zipTrackerFile();
        uploadZipFiles();
        // The counter and the file are reset together, so the threshold counts events written
        // since the last pass.
        eventCount = 0;
        File file = new File(trackerFilePath);
        if (file.exists()) {
            file.delete();
        }
        if (closed) {// 如果关掉了就用完就丢弃，不会再使用了
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        // Every pass, including threshold-triggered ones, pushes the next periodic pass a full
        // interval later.
        if (handler != null) {
            AppLog.logError(TAG, "zipAndUploadFile: mHandler.sendEmptyMessageDelayed(TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY, TRACKER_UPLOAD_EVENT_INTERVAL);");
            handler.removeMessages(TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY);
            handler.sendEmptyMessageDelayed(TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY, uploadInterval);
        }
    }

    /**
     * Does nothing for a missing or empty buffer. Otherwise it writes a new zip named by the
     * current millisecond time into zipDirPath.
     */
    private void zipTrackerFile() {
        File trackerFile = new File(trackerFilePath);
        File zipFile;
        File path;
        String fileName;
        if (trackerFile.exists() && trackerFile.length() > 0) {
            fileName = System.currentTimeMillis() + ".zip";
            zipFile = new File(zipDirPath + File.separator + fileName);
            path = zipFile.getParentFile();
            try {
                if (!path.exists()) {
                    path.mkdirs();
                }
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                zipFile.createNewFile();
                FileZipper.zip(trackerFile, zipFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first rule matching category, page and action (ignoring case) decides; its enabled flag
     * is returned. For example, a rule with category "video", page "home", action "play" and
     * enabled false drops exactly those events. With no match or no rules, the event is recorded.
     */
    private boolean shouldRecord(AnalyticsEvent event){
        if (rules != null){
            for(int i=0;i<rules.size(); i++){
                DeviceInfo info = rules.get(i);
                if (event.resolveCategoryName().equalsIgnoreCase(info.getOsName()) &&
                        event.resolvePageName().equalsIgnoreCase(info.getOsVersion()) &&
                        event.resolveActionName().equalsIgnoreCase(info.getModel())){
                    return info.isRooted();
                }
            }
        }
        return true;
    }

    /**
     * Sends all non-empty zips in zipDirPath as "uploadedFile" parts of one multipart POST;
     * onUploadResponse deletes them on success.
     */
    private void uploadZipFiles() {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("accessToken", AppPreferences.loadLoginInfo(context).getSessionId());
        String url = String.format(buildUrl(filesPath, map));
        ResponseParser parser = new ResponseParser(1);
        RequestParams params = new RequestParams();
        params.putString("appName", "valsatia");
        params.putString("deviceType", "Android");
        params.putString("appVersion", getPackageInfo3(context).versionName);
        File file = new File(zipDirPath);
        List<RequestParams.Entry> fileParams;
        AppLog.logError(TAG, "upload(): file.listFiles().length = " + ((file.listFiles() == null) ? 0 : file.listFiles().length));
        // A missing zip directory lists as null, so nothing is sent.
        if (file.listFiles() == null) {
            return;
        }
        for (File f : file.listFiles()) {
            AppLog.logError(TAG, "upload(): f.getAbsolutePath() = " + f.getAbsolutePath() + ", f.length() = " + f.length());
            if (f.length() > 0) {
                params.addEntry("uploadedFile", "application/octet-stream", f.getAbsolutePath(), "tracker.txt");
            }
        }
        fileParams = params.getEntries();
        // If every zip was empty or none exist, no request is made.
        if (fileParams == null || fileParams.size() == 0) {
            return;
        }

        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, context);
        httpRequest.executeMultipartPost(this::onUploadResponse);
    }

    private static final String TAG = "Tracker";
    private static final int TRACKER_MSG_SAVE_EVENT = 0;
    private static final int TRACKER_MSG_NEED_TO_UPLOAD_EVENTS = 1;
    private static final int TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY = 2;

    /**
     * Runs on workerThread, so file writes, zipping and counter updates happen one at a time in
     * message order.
     */
    class TrackerHandler extends Handler {

        public TrackerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // After a close clears the handler, messages still in flight are ignored.
            if (handler != null) {
                AppLog.logError(TAG, "handleMessage: msg.what = " + msg.what);
                switch (msg.what) {
                    case TRACKER_MSG_SAVE_EVENT:
                        AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                        String record = eventToJson(event);
                        appendLine(record);
                        AppLog.logError(TAG, "handleMessage: mCount = " + eventCount + ", mThreshold = " + threshold);
                        // Reaching the threshold, for example the 20th line written since the last
                        // pass, triggers an immediate upload pass.
                        if (eventCount >= threshold) {
                            zipAndUpload();
                        }
                        break;
                    case TRACKER_MSG_NEED_TO_UPLOAD_EVENTS:
                        zipAndUpload();
                        break;
                    case TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY:
                        zipAndUpload();
                        break;
                }
            }
        }
    }
}
