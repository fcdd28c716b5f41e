/*
 * Collects error lines into a daily text file in the app cache and uploads that file to the
 * server. Callers use the shared instance: init starts a background HandlerThread whose
 * LogWriterHandler does all file writes in order, logRecord queues a formatted ErrorRecord, and
 * logMessage queues a raw line followed by an upload. The current file path lives in logFilePath
 * and is persisted in AppPreferences, so the same file is reused across launches until it is
 * rotated after three days without a handled upload or after the server answers an upload with a
 * message.
 */
package analytics;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.common.AppLog;
import app.common.AppPreferences;
import app.common.StateListener;
import app.response.ServerConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class ErrorLogger {
    private Context context;
    private LogWriterHandler handler;
    private HandlerThread logThread;
    /**
     * Relative endpoint that buildUploadUrl appends to the backup base URL.
     */
    private final String uploadPath = "v2/sys/uploadErrorLog";
    /**
     * Empty until init runs; appendToLogFile and uploadLogFile both read it, so init must come
     * first.
     */
    private String logFilePath = "";
    /**
     * Evaluated when the instance is constructed, so ShowSelfApp must already exist at the first
     * getInstance call; buildDailyLogPath places files in this same folder.
     */
    private final String logDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "logFile";


    public ErrorLogger() {

    }

    /**
     * Deletes every file directly inside the log folder without recursing; it is called just
     * before a new daily file is chosen, so only that file remains afterwards.
     */
    private void deleteOldLogs() {
        File file = new File(logDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                AppLog.logDebug("ooooooooooooooo1", f.getAbsolutePath());
                if (f.exists()) {
                    f.delete();
                }
            }
        }

    }

    /**
     * Joins the formatted current time, code, page, detail and action with single spaces; a null
     * field prints as "null". Example: code 500, page "Home", detail "timeout", action "load"
     * gives "<time> 500 Home timeout load".
     */
    private String formatRecord(ErrorRecord record) {
        StringBuilder builder = new StringBuilder();
        builder.append(record.formatNow());
        builder.append(" ");
        builder.append(record.getCode());
        builder.append(" ");
        builder.append(record.getPage());
        builder.append(" ");
        builder.append(record.getDetail());
        builder.append(" ");
        builder.append(record.getAction());

        return builder.toString();
    }

    static private ErrorLogger instance;

    /**
     * Creates one shared instance on the first call and returns that same instance afterwards.
     */
    public static ErrorLogger getInstance() {
        if (null == instance) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    /**
     * Runs on logThread, so file appends and the start of an upload happen in message order and
     * off the caller's thread.
     */
    class LogWriterHandler extends Handler {
        public LogWriterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 0 carries an ErrorRecord to format and append; what 1 carries a ready string
            // that is appended before the upload starts, so the uploaded file includes it.
            if (msg.what == 0) {
                ErrorRecord record = (ErrorRecord) msg.obj;
                String logData = formatRecord(record);
                AppLog.logDebug("ooooooooooooooooo", logFilePath);
                appendToLogFile(logData);
            } else if (msg.what == 1) {
                String msgStr = (String) msg.obj;
                appendToLogFile(msgStr);
                uploadLogFile();
            }
        }
    }

    /**
     * Names the file by the calendar day in GMT+08:00 whatever the device time zone, as yyyyMMdd
     * followed by "errorAnalysisLog.txt" in the logFile cache folder, so calls on the same day
     * give the same path.
     */
    private String buildDailyLogPath() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String date1 = format.format(date);

        return ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() +
                File.separator + "logFile" + File.separator + date1 + "errorAnalysisLog.txt";
    }

    /**
     * Creates the folder and file when needed, then opens in append mode and adds one line ending
     * in CRLF. Any failure is printed and swallowed, so the caller never learns a line was lost;
     * the writer is closed in finally either way.
     */
    private void appendToLogFile(String logData) {
        FileWriter writer = null;
        try {
            File file = new File(logFilePath);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();

            }
            writer = new FileWriter(logFilePath, true);
            writer.write(logData + "\r\n");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化的时候调用
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        this.logThread = new HandlerThread("saveToFile");
        logThread.start();
        handler = new LogWriterHandler(logThread.getLooper());
        // First launch: record now as the last upload time so the three-day window starts here.
        if (AppPreferences.getLastUploadLogTime() == 0) {
            AppPreferences.saveLastUploadLogTime(System.currentTimeMillis());
        }
        long now = System.currentTimeMillis();
        long startTime = AppPreferences.getLastUploadLogTime();
        long timeDis = (now - startTime) / 1000;
        // More than 259200 seconds (three days) since the last recorded upload clears the folder
        // and starts a file for today. Example: a last upload four days ago gives timeDis 345600,
        // so rotation happens.
        if (startTime != 0 && timeDis > 3 * 24 * 60 * 60) {
            deleteOldLogs();
            logFilePath = buildDailyLogPath();
            AppPreferences.saveLogName(logFilePath);
        } else {
            // Otherwise keep appending to the persisted file, building a daily path only when none
            // was saved.
            logFilePath = AppPreferences.getLogName();
            if (TextUtils.isEmpty(logFilePath)) {
                logFilePath = buildDailyLogPath();
                AppPreferences.saveLogName(logFilePath);
            }

        }
    }

    public void logMessage(String msg, Activity activity) {
        // Stores the activity as context; the upload callback shows its dialog only when context
        // is an Activity, and the clipboard lookup uses this context too.
        this.context = activity;
        try {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = msg;
            // Before init, handler is null and the message is silently dropped; the same holds in
            // logRecord.
            if (handler != null) {
                handler.sendMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logRecord(ErrorRecord record) {
        try {
            Message message = Message.obtain();
            message.obj = record;
            message.what = 0;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showErrorDialog(final Activity activity, final String message) {
        // Shows the server text through Utils.startTask; the listener copies that same text to the
        // system clipboard when the state changes.
        Utils.startTask(activity, null, message, null, activity.getResources()
                        .getColor(2131099796), activity.getString(2131820997),
                activity.getResources().getColor(2131099798), new StateListener() {

                    @Override
                    public void onStateChanged(boolean state) {
                        // 将文本内容放到系统剪贴板里。
                        ClipboardManager cm = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("text",
                                message));
                    }
                }, false);
    }

    /**
     * Builds base + "/" + url + "?" followed by key=value pairs joined with "&"; the counter
     * leaves the last pair without a trailing "&". Example: url "v2/sys/uploadErrorLog" and
     * {accessToken=t} gives "<base>/v2/sys/uploadErrorLog?accessToken=t". A null url adds no "?",
     * and an empty map leaves nothing after the "?".
     */
    public String buildUploadUrl(String url, HashMap<Object, Object> result) {
        StringBuffer buffer = new StringBuffer();
        String base = ServerConfig.getBackupBaseUrl();
        buffer.append(base).append("/");
        if (url != null) {
            buffer.append(url);
            buffer.append("?");
        }
        int i = 0;
        int size = result.size();
        Iterator<Map.Entry<Object, Object>> iterator = result.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            ++i;
            if (i != size) {
                buffer.append(entry.getKey() + "=" + entry.getValue() + "&");
            } else {
                buffer.append(entry.getKey() + "=" + entry.getValue());
            }
        }
        return buffer.toString();

    }

    public void uploadLogFile() {
        HashMap<Object, Object> result = new HashMap<>();
        // Reads the session id from saved login info through the current context and sends it as
        // the accessToken query parameter.
        result.put("accessToken", AppPreferences.loadLoginInfo(context).getSessionId());
        String downloadUrl = String.format(buildUploadUrl(uploadPath, result));
        ResponseParser parser = new ResponseParser(1);
        RequestParams params = new RequestParams();
        File file = new File(logFilePath);
        // A missing or empty file has length 0, so nothing is sent.
        if (file.length() <= 0) {
            return;
        }
        AppLog.logDebug("xxxxxxx09", file.length() + "");
        // Sends the whole current file as multipart field "log" under a fixed file name.
        params.addEntry("log", "application/octet-stream", file.getAbsolutePath(), "errorAnalysisLog.txt");
        BaseHttpRequest request = new BaseHttpRequest(downloadUrl, params, parser, context);
        request.executeMultipartPostWithLog(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                String msg = "";
                if (data instanceof JSONObject) {
                    JSONObject result = (JSONObject) data;
                    int errorCode = result.optInt("statuscode");
                    // Only statuscode 0 with a non-empty data.str, while context is an Activity,
                    // counts as handled: the dialog is shown, old logs are deleted, a new daily
                    // file is chosen and the upload time is reset. Any other reply leaves the file
                    // in place, so it keeps growing and is sent again on the next upload.
                    if (errorCode == 0) {
                        JSONObject object = result.optJSONObject("data");
                        if (object != null) {
                            msg = object.optString("str");
                            if (!TextUtils.isEmpty(msg)) {
                                if (context instanceof Activity) {
                                    showErrorDialog((Activity) context, msg);
                                    deleteOldLogs();
                                    logFilePath = buildDailyLogPath();
                                    AppPreferences.saveLogName(logFilePath);
                                    AppPreferences.saveLastUploadLogTime(System.currentTimeMillis());
                                    AppLog.logDebug("oooooooooooooooooo", msg);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

}
