/*
 * Collects analytics events and batches them to a server. track stamps each event and queues it as
 * message 0 on a background HandlerThread, which writes it as one JSON line in a cache text file.
 * That file is zipped into a cache directory and every nonempty zip there is posted when the
 * appended count reaches threshold, on an immediate flush (message 1) or on a periodic timer
 * (message 2); zips are deleted only after a response with statuscode 0. Settings fetched at
 * construction can change threshold, upload interval and per-event enable rules. sendLog posts one
 * event directly instead, and stop flushes once more before tearing down the thread.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.api.ServerAddress;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestParams;
import app.util2.AppPrefs;
import app.util2.Logger;
import com.blankj.utilcode.util.ZipUtils;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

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

public class EventTracker {

    /**
     * Singleton, created on the first getInstance call.
     */
    public static EventTracker instance;

    /**
     * Relative endpoint paths passed to buildUrl: files receives zipped batches, logs receives
     * single events from sendLog, setting returns threshold, interval and rules.
     */
    public final String filesPath = "v2/analytics/files";

    public final String logsPath = "v2/analytics/logs";

    public final String settingPath = "v2/analytics/setting";

    /**
     * Buffer of pending events, one JSON object per CRLF-terminated line, kept in the application
     * cache directory.
     */
    public final String trackerFile = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "tracker.txt";

    /**
     * Directory of pending zip batches; each zip stays until an upload response with statuscode 0
     * deletes it.
     */
    public final String zipDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "zipFile";

    public TrackerHandler handler;

    public HandlerThread handlerThread;

    public Context context;

    /**
     * Lines appended since the last zipAndUploadFile, which resets it to 0 whether or not the
     * upload succeeds.
     */
    public int count = 0;

    /**
     * Line count that makes message 0 trigger an upload; replaced by a positive server threshold.
     */
    public int threshold = 20;

    /**
     * Delay in milliseconds between periodic upload messages; the server sends seconds, which
     * applySettings multiplies by 1000.
     */
    public int uploadInterval = 1000 * 60 * 5; // 默认5分钟

    /**
     * Per-event switches from the server; while null, every event is enabled.
     */
    public ArrayList<UploadInfo> rules;

    /**
     * Set by stop and checked in zipAndUploadFile to tear down the handler after the final flush.
     */
    public boolean stopped;

    /**
     * True when the last zipTrackerFile attempt produced no zip, so the raw file is kept for the
     * next attempt.
     */
    private boolean zipFailed;

    // 用户使用唯一id
    public static int userId;

    public String idfa;

    /**
     * Random id stamped on every event as its session id, so one session lasts as long as this
     * instance.
     */
    public String sessionUuid;

    /**
     * Runs on handlerThread, so file writes, zipping and upload requests happen off the caller's
     * thread, one message at a time, in queue order.
     */
    public class TrackerHandler extends Handler {
        public TrackerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // handler is set to null once stop has torn down the thread; any message still
            // dispatched after that is ignored.
            if (handler == null) return;
            Logger.error("Tracker", "handleMessage: msg.what = " + msg.what);
            switch (msg.what) {
                case 0:
                    // 写事件到本地文件
                    AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                    String json = toJson(event);
                    appendToFile(json);
                    Logger.error("Tracker", "handleMessage: mCount = " + count + ", mThreshold = " + threshold);
                    // With threshold 20, the twentieth line appended since the last upload
                    // triggers zipping and upload right here on the handler thread.
                    if (count >= threshold) {
                        // 上传事件文件
                        zipAndUploadFile();
                    }
                    break;
                case 1:
                    // 立即上传事件文件
                    zipAndUploadFile();
                    break;
                case 2:
                    // 定时上传事件文件
                    zipAndUploadFile();
                    break;
            }
        }
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Ids are captured before the thread starts; fetchSettings is asynchronous, so early events
     * use the default threshold 20 and no rules; requestFlush uploads any file or zips left from
     * an earlier run.
     */
    public EventTracker() {
        context = ShowSelfApp.getContext();
        userId = AppPrefs.loadLoginInfo(context).getUserId();
        idfa = SystemInfo.getShareSystem().getIdfa();
        sessionUuid = UUID.randomUUID().toString();
        handlerThread = new HandlerThread("saveToFile");
        handlerThread.start();
        handler = new TrackerHandler(handlerThread.getLooper());
        fetchSettings();
        requestFlush();
    }

    /**
     * The flush message queues behind any pending event writes, so those events are included in
     * the final upload before teardown.
     */
    public void stop() {
        stopped = true;
        requestFlush();
    }

    /**
     * Posts one event immediately as JSON to the logs endpoint, skipping the file and batching;
     * the access token, app name and version go both in the query string and in the body.
     */
    public void sendLog(AnalyticsEvent event) {
        if (isEventEnabled(event)) {
            event.setUserId(userId);
            event.setDeviceId(idfa);
            event.setSessionId(sessionUuid);
            HashMap<Object, Object> parameter = new HashMap<>();
            parameter.put("accessToken",AppPrefs.loadLoginInfo(context).getSessionId());
            parameter.put("appName", "valsatia");
            parameter.put("appVersion", getPackageInfo2(context).versionName);
            String url = String.format(buildUrl(logsPath, parameter));
            RequestConfig config = new RequestConfig(1);
            RequestParams params = new RequestParams();
            params.put("accessToken", AppPrefs.loadLoginInfo(context).getSessionId());
            params.put("appName", "valsatia");
            params.put("deviceType", "Android");
            params.put("appVersion", getPackageInfo2(context).versionName);
            params.put("uid", String.valueOf(event.getUserId()));
            params.put("deviceId", event.getDeviceId());
            params.put("sessionId", event.getSessionId());
            params.put("category", event.getCategory());
            params.put("type", event.getType());
            params.put("page", event.getPage());
            params.put("action", event.getAction());
            params.put("timestamp", String.valueOf(event.getTimestamp()));
            params.putJson("params", event.getJsonParams());
            new BaseHttpRequest(url, params, config, context).postJson(EventTracker::onEventSent);
        }
    }

    /**
     * Stamps the event and hands it to the handler thread as message 0; any exception is printed
     * and swallowed, so callers are not interrupted.
     */
    public void track(AnalyticsEvent event) {
        try {
            if (isEventEnabled(event)) {
                event.setUserId(userId);
                event.setDeviceId(idfa);
                event.setSessionId(sessionUuid);
                Message msg = Message.obtain();
                msg.obj = event;
                msg.what = 0;
                // After stop has finished, handler is null and the event is dropped.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                Logger.error("Tracker", "send event: " + event.toString());
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Builds one single-line JSON object; params map entries become a nested "params" object, left
     * empty when the map is null. On JSONException the exception text is returned instead and is
     * written to the file as that line.
     */
    public final String toJson(AnalyticsEvent event) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", event.getUserId());
            obj.put("deviceId", event.getDeviceId());
            obj.put("sessionId", event.getSessionId());
            obj.put("category", event.getCategory());
            obj.put("type", event.getType());
            obj.put("page", event.getPage());
            obj.put("action", event.getAction());
            obj.put("timestamp", event.getTimestamp());
            Map<String, Object> params = event.getParams();
            JSONObject paramsObj = new JSONObject();
            if (params != null) {
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    paramsObj.put(key, value);
                }
            }
            obj.put("params", paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return e.toString();
        }
        return obj.toString();
    }

    /**
     * Creates the cache directory and file when missing, then appends content plus CRLF; failures
     * are printed and the event is lost.
     */
    public final void appendToFile(String content) {
        FileWriter fw = null;
        try {
            File file = new File(trackerFile);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fw = new FileWriter(trackerFile, true);
            fw.write(content + "\r\n");
            // Incremented only after write returns without exception, so failed writes don't count
            // toward threshold.
            count++;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close ();
                } catch (IOException e) {
                    e.printStackTrace ();
                }
            }
        }
    }

    public final void requestFlush() {
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Asynchronous GET; the response reaches onSettingLoaded, which passes it to applySettings.
     */
    public final void fetchSettings() {
        Logger.error("Tracker", "getSetting()");
        HashMap<Object, Object> parameter = new HashMap<>();
        parameter.put("accessToken",AppPrefs.loadLoginInfo(context).getSessionId());
        String url = String.format(buildUrl(settingPath, parameter));
        RequestConfig config = new RequestConfig(1);
        new BaseHttpRequest(url, null, config, context).get(EventTracker.this::onSettingLoaded);
    }

    /**
     * Applied only for statuscode 0 and only from the first element of data.entities; a missing or
     * nonpositive threshold or timeInterval leaves the current value.
     */
    public final void applySettings(JSONObject json) {
        try {
            Logger.error("Tracker", "getSetting(): onRequestFinish--> json = " + json.toString());
            int statuscode = json.optInt("statuscode");
            if (statuscode == 0) {
                JSONObject jData = json.optJSONObject("data");
                if (jData != null) {
                    JSONArray jEntities = jData.optJSONArray("entities");
                    if (jEntities != null) {
                        // An empty entities array throws here, and the catch leaves all settings
                        // unchanged.
                        JSONObject jEntity = jEntities.getJSONObject(0);
                        if (jEntity != null) {
                            int threshold = jEntity.optInt("threshold");
                            if (threshold > 0) {
                                this.threshold = threshold;
                            }
                            // timeInterval 120 gives 120000 ms; when that differs from the current
                            // interval, the pending timer is replaced so the new delay counts from
                            // now.
                            int interval = jEntity.optInt("timeInterval") * 1000;
                            if (interval > 0) {
                                if (uploadInterval != interval && handler != null) {
                                    handler.removeMessages(2); // 如果已经下发了服务器的时间间隔，则先清除上一个定时
                                    handler.sendEmptyMessageDelayed(2, interval);
                                }
                                uploadInterval = interval;
                            }
                            JSONArray rules = jEntity.optJSONArray("rules");
                            // A nonempty array replaces the whole list, while an absent or empty
                            // one keeps the previous rules. Fields map page to message, action to
                            // stackTrace, category to tag, enabled to fatal (default false), id to
                            // attempts and priority to level.
                            if (rules != null && rules.length() > 0) {
                                this.rules = new ArrayList<>();
                                for (int i = 0; i < rules.length(); i++) {
                                    JSONObject rule = rules.getJSONObject(i);
                                    UploadInfo uploadInfo = new UploadInfo();
                                    uploadInfo.setMessage(rule.optString("page"));
                                    uploadInfo.setStackTrace(rule.optString("action"));
                                    uploadInfo.setTag(rule.optString("category"));
                                    uploadInfo.setFatal(rule.optBoolean("enabled", false));
                                    uploadInfo.setAttempts(rule.optInt("id", 0));
                                    uploadInfo.setLevel(rule.optInt("priority", 0));
                                    this.rules.add(uploadInfo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the raw file is zipped before it is deleted. The upload covers every zip in
     * zipDir, so zips from earlier uploads that were not confirmed are retried. After a successful
     * zip, events exist only as zips until the server confirms.
     */
    public final void zipAndUploadFile() {
        Logger.error("Tracker", "zipAndUploadFile");
        zipTrackerFile();
        uploadFiles();
        // Reset even when zipping or upload fails; with zipFailed the raw file still holds those
        // lines.
        count = 0;
        // 删除事件文件
        File file = new File(trackerFile);
        // With zipFailed the file stays, so later events append to it and the next zip includes
        // the old lines too.
        if (file.exists() && !zipFailed) {
            file.delete();
        }

        // 停止后就防止再次发消息
        if (stopped) {
            // Pending messages are removed and the thread quits after its queue drains; with
            // handler null, track, requestFlush and handleMessage do nothing afterwards.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
                handlerThread.quitSafely();
            }
        }

        // Each run reschedules the periodic upload, so the timer restarts after every threshold or
        // flush upload.
        if (handler != null) {
            Logger.error("Tracker", "zipAndUploadFile: " +
                    "mHandler.sendEmptyMessageDelayed(TRACKER_MSG_UPLOAD_EVENT_PERIODICALLY, TRACKER_UPLOAD_EVENT_INTERVAL);");
            handler.removeMessages(2); // 先清除上一个定时
            handler.sendEmptyMessageDelayed(2, uploadInterval);
        }
    }

    /**
     * Zips a nonempty tracker file into zipDir as the current millisecond time plus ".zip"; a
     * missing or empty file creates no zip and leaves zipFailed false.
     */
    public final void zipTrackerFile() {
        File file = new File(trackerFile);
        zipFailed = false;
        if (file.exists() && file.length() > 0) {
            String fileName = System.currentTimeMillis() + ".zip";
            File zipFile = new File(zipDir + File.separator + fileName);
            File parentFile = zipFile.getParentFile();
            try {
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                zipFile.createNewFile();
                // zipFailed is the negation of the success result ZipUtils.zipFile returns.
                zipFailed = !ZipUtils.zipFile(file, zipFile);
            } catch (IOException e) {
                zipFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers every nonempty file in zipDir into one multipart POST under the field uploadedFile,
     * each named tracker.txt; no request is made when none qualify. The response goes to
     * onUploadResponse.
     */
    public final void uploadFiles() {
        HashMap<Object,Object> parameter = new HashMap<>();
        parameter.put("accessToken", AppPrefs.loadLoginInfo(context).getSessionId());
        String url = String.format(buildUrl(filesPath,parameter));
        RequestConfig config = new RequestConfig(1);
        RequestParams params = new RequestParams();
        // 上传表单
        params.put("appName", "valsatia");
        params.put("deviceType", "Android");
        params.put("appVersion", getPackageInfo2(context).versionName);
        // 上传文件
        File file = new File(zipDir);
        Logger.error("Tracker", "upload(): file.listFiles().length = " + (file.listFiles() == null ? 0 : file.listFiles().length));
        // listFiles returns null when zipDir does not exist yet, as before the first zip.
        if (file.listFiles() == null) return;
        for (File f : file.listFiles()) {
            Logger.error("Tracker", "upload(): f.getAbsolutePath() = " + f.getAbsolutePath() + ", f.length() = " + f.length());
            if (f.length() > 0) {
                params.addFile("uploadedFile", "application/octet-stream", f.getAbsolutePath(), "tracker.txt");
            }
        }
        if (params.getFiles() != null && params.getFiles().size() != 0) {
            new BaseHttpRequest(url, params, config, context).postJsonBody(EventTracker.this::onUploadResponse);
        }
    }

    /**
     * The first rule whose category, page and action all match case-insensitively decides, through
     * its enabled flag stored as fatal; events with no matching rule are enabled. When rules are
     * set, a null category, page or action throws NullPointerException.
     */
    public final boolean isEventEnabled(AnalyticsEvent tracker) {
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                UploadInfo info = rules.get(i);
                if (tracker.getCategory().equalsIgnoreCase(info.getTag()) && tracker.getPage().equalsIgnoreCase(info.getMessage()) &&
                        tracker.getAction().equalsIgnoreCase(info.getStackTrace())) {
                    return info.isFatal();
                }
            }
        }
        return true;
    }

    private void onSettingLoaded(BaseHttpRequest request, Object result) {
        JSONObject json = (JSONObject) result;
        applySettings(json);
    }

    public static void onEventSent(BaseHttpRequest request, Object result) {
        Logger.error("Tracker", "sendVideo(): onRequestFinish--> json = " + result.toString());
    }

    /**
     * On statuscode 0 deletes exactly the files attached to this request, read back from its
     * params, so zips created after the request was built stay for the next upload.
     */
    private void onUploadResponse(BaseHttpRequest request, Object result) {
        if (result != null) {
            Logger.error("Tracker", "upload(): onRequestFinish--> json = " + result.toString());
            int statuscode = ((JSONObject) result).optInt("statuscode");
            if (statuscode == 0) {
                List<RequestParams.FileParam> fileParams = request.getParams().getFiles();
                deleteUploadedFiles(fileParams);
            }
        }
    }

    /**
     * Deletes each attached file by path; results of delete are not checked.
     */
    public final void deleteUploadedFiles(List<RequestParams.FileParam> fileParams) {
        Logger.error("Tracker", "deleteUploadedFile(): fileParams.size() = " + (fileParams == null ? 0 : fileParams.size()));
        if (fileParams != null) {
            for (int i = 0; i < fileParams.size(); i++) {
                RequestParams.FileParam fileParam = fileParams.get(i);
                File f = new File(fileParam.filePath);
                Logger.error("Tracker", "deleteUploadedFile(): file.getAbsolutePath() = " + f.getAbsolutePath() + ", file.length() = " + f.length());
                f.delete();
            }
        }
    }

    /**
     * Joins the backup server URL, "/", path, "?" and key=value pairs separated by "&", unencoded,
     * in HashMap order; a setting path with only accessToken gives
     * base/v2/analytics/setting?accessToken=token.
     */
    public final String buildUrl(String path, HashMap<Object, Object> parameter) {
        StringBuffer temp = new StringBuffer();
        temp.append(ServerAddress.getBackupUrl());
        temp.append("/");
        if (path != null) {
            temp.append(path);
            temp.append("?");
        }
        Iterator<HashMap.Entry<Object, Object>> keykey = parameter.entrySet().iterator();
        int num = 0;
        int size = parameter.size();
        while (keykey.hasNext()) {
            HashMap.Entry<Object, Object> entry = keykey.next();
            num++;
            // num counts entries so the last pair gets no trailing "&".
            if (num != size) {
                temp.append(entry.getKey() + "=" + entry.getValue() + "&");
            } else {
                temp.append(entry.getKey() + "=" + entry.getValue());
            }
        }
        return temp.toString();
    }

    /**
     * Returns null when the lookup throws; callers read versionName from it directly.
     */
    public static PackageInfo getPackageInfo2(Context context){
        PackageInfo pi=null;
        try {
            PackageManager pm=context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  pi;
    }

    /**
     * Affects only events stamped later; events already queued keep the id they were given in
     * track.
     */
    public static void setUserId(int userId) {
        EventTracker.userId = userId;
    }

}
