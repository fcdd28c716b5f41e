/*
 * Collects error records into a text file in the app cache and uploads that file to the server.
 * Callers reach the manager through getInstance and must call init once; init starts the worker
 * thread and picks the file path. queueRecord then appends a formatted record, and queueUpload
 * appends a raw line and uploads the file. Both queue methods only post messages, and LogHandler
 * runs writeLog and uploadLogFile one at a time on the worker thread. The file name and last
 * upload time are kept in AppPrefs, and a new file is started when three days pass without an
 * upload or after an upload returns a message to show.
 */
package app.analytics;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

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

import app.api.ServerAddress;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.ActionCallback;
import app.util2.AppPrefs;
import app.util2.Logger;

import org.json.JSONObject;

public class ErrorLogManager {
    public Context context;
    /**
     * Null until init runs, and the queue methods check it, so anything queued before init is
     * dropped.
     */
    public LogHandler handler;
    public HandlerThread workerThread;
    public static ErrorLogManager instance;
    public final String uploadPath ="v2/sys/uploadErrorLog";//接收日志上传的接口地址
    /**
     * Empty until init sets it; writeLog and uploadLogFile both read it, so they depend on init
     * having run.
     */
    public String logFilePath = "";//日志保存路径
    /**
     * Computed when the instance is built, from ShowSelfApp's cache directory. generateLogFilePath
     * builds its paths inside this same folder, so deleteLogFiles clears the files it creates.
     */
    public final String logDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "logFile";//日志保存目录

    public static ErrorLogManager getInstance() {
        if (instance == null) {
            instance = new ErrorLogManager();
        }
        return instance;
    }

    /**
     * 初始化函数
     * 用于初始化错误日志管理器，包括设置上下文、创建工作线程、初始化消息处理器，
     * 并根据日志文件的状态决定是否创建新的日志文件路径
     *
     * @param context 应用程序上下文，用于获取文件路径等系统服务
     */
    public void init(Context context) {
        this.context = context; // 保存应用程序上下文

        // 创建并启动用于保存日志的工作线程
        workerThread = new HandlerThread("saveToFile");
        // The thread must be started before getLooper is called, because the handler below needs
        // that looper.
        workerThread.start();

        // 创建日志处理器，用于处理日志保存的消息
        handler = new LogHandler(workerThread.getLooper());

        // 第一次加载会将上次上传时间保存
        if (AppPrefs.getLastUploadLogTime() == 0) {
            // Seeding the time on first run starts the three-day window now, so the check below
            // does not reset the log straight away.
            AppPrefs.saveLastUploadLogTime(System.currentTimeMillis());
        }

        // 计算距离上次上传日志的时间差，如果离上次日志上传时间大于3天，
        // 则删除日志文件夹下的所有文件，并创建新的日志文件
        long nowtime = System.currentTimeMillis();
        long lasttime = AppPrefs.getLastUploadLogTime();
        // Difference in seconds, compared with 60*60*24*3 = 259200 (three days). For example, a
        // last upload four days ago gives 345600, which deletes the old files and starts a new
        // path.
        long difftime = (nowtime - lasttime) / 1000;
        if (lasttime != 0 && difftime > (60 * 60 * 24 * 3)) {
            deleteLogFiles();
            logFilePath = generateLogFilePath();
            AppPrefs.saveLogName(logFilePath);
        } else {
            // 如果未达到删除日志文件的条件，尝试从偏好中加载日志文件名
            // 如果日志文件名为空，则创建新的日志文件路径
            logFilePath = AppPrefs.getLogName();
            // An empty saved name means no file has been chosen yet, so a dated path is made and
            // stored for later launches.
            if (TextUtils.isEmpty(logFilePath)) {
                logFilePath = generateLogFilePath();
                AppPrefs.saveLogName(logFilePath);
            }
        }
    }


    // 删除文件夹中原来的日志文件
    public final void deleteLogFiles(){
        // Removes the entries directly inside logDir but keeps the folder itself. writeLog
        // recreates the folder and file on the next write if they are gone.
        File logFileDir = new File(logDir);
        if (logFileDir.exists() && logFileDir.isDirectory()) {
            for(File file:logFileDir.listFiles()){
                Logger.debug("ooooooooooooooo1", file.getAbsolutePath());
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

    //生成以当天日期命名的日志文件路径
    public final String generateLogFilePath(){
        // The date is formatted in a fixed GMT+08:00 zone, not the device zone, giving eight
        // yyyyMMdd digits followed by errorAnalysisLog.txt. Two calls on the same day return the
        // same path, so a reset within a day reuses the deleted file's name.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        format.setTimeZone(timeZone);
        String time = format.format(date);
        String logPath =ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() +
                File.separator + "logFile" + File.separator +
                time + "errorAnalysisLog.txt";
        return logPath;
    }

    public void queueRecord(ErrorRecord record) {
        try {
            // Only posts a what=0 message from the caller's thread; the record is formatted and
            // written later on the worker thread.
            Message message = Message.obtain();
            message.obj = record;
            message.what = 0;
            if (handler != null) handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将错误日志队列入队并触发上传，传递Activity用于显示错误弹窗
     *
     * @param str 错误日志字符串
     * @param context 当前Activity上下文
     */
    public void queueUpload(String str,Activity context) {
        // Stores this Activity so that uploadLogFile can later show its dialog. The handler reads
        // the field when it runs, so the Activity of the latest caller is the one used.
        this.context = context;
        try {
            Message message = Message.obtain();
            message.obj = str;
            message.what = 1;
            if (handler != null) handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 日志格式：时间 错误码 错误标签 栈信息 实际错误
    public final String formatRecord(ErrorRecord record) {
        // Fields are joined with single spaces. A null field prints as "null", and a stack trace
        // spread over several lines keeps its own line breaks inside the entry.
        return record.getFormattedTime()
                + " " + record.getErrorCode()
                + " " + record.getTag()
                + " " + record.getStackTrace()
                + " " + record.getMessage();
    }

    //日志写入函数
    public final void writeLog(String log) {
        FileWriter writer = null;
        try {
            File file = new File(logFilePath);
            File parent = file.getParentFile();

            // Creates the cache subfolder on the first write, or again after it has been removed.
            if (!parent.exists()) {
                parent.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            // 使用 FileWriter 追加写入
            writer = new FileWriter(logFilePath, true); // true for 'Append'
            writer.write(log + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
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


    // 构建接收日志文件的请求链接
    //参1：后端提供的API地址字段
    //参2：accessToken字段
    public String buildUploadUrl(String apiName, HashMap<Object, Object> userInfos) {
        // Produces the backup base URL, then "/", then apiName, then "?", then key=value pairs
        // joined by "&". For example, {accessToken=abc} ends in "?accessToken=abc". Values are
        // appended without URL encoding, and the pairs follow HashMap iteration order.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ServerAddress.getBackupUrl()).append("/");
        if (apiName != null) {
            buffer.append(apiName).append("?");
        }

        Iterator<Map.Entry<Object, Object>> iterator = userInfos.entrySet().iterator();

        int i = 0;
        int size = userInfos.size();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            // Counting entries finds the last one, so no trailing "&" is written after it.
            if (++i != size) {
                buffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            } else {
                buffer.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return buffer.toString();
    }

    //上传日志文件到后端
    public void uploadLogFile() {
        HashMap<Object, Object> accessMap = new HashMap<>();
        accessMap.put("accessToken", AppPrefs.loadLoginInfo(context).getSessionId());
        String url = String.format(buildUploadUrl(uploadPath, accessMap));//构造上传地址
        RequestConfig config = new RequestConfig(1);
        RequestParams params = new RequestParams();
        File errorAnalysisLog = new File(logFilePath);
        // A file that does not exist also reports length 0, so nothing is sent until at least one
        // line has been written.
        if(errorAnalysisLog.length()<=0) return;//如果没有可上传数据不执行上传
        Logger.debug("xxxxxxx09",""+errorAnalysisLog.length());
        params.addFile("log","application/octet-stream", errorAnalysisLog.getAbsolutePath(), "errorAnalysisLog.txt");
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, config, context);
        // Only a JSON response with statuscode 0 and a data object whose "str" is not empty, while
        // context is an Activity, leads to the dialog and the log reset. Any other response leaves
        // the file in place, and it keeps growing.
        httpRequest.postMultipart(new RequestListener() {
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if(response instanceof JSONObject){
                    String errorInfo =null;
                    JSONObject jsonResponse = (JSONObject) response;
                    int status = jsonResponse.optInt("statuscode");//判断请求返回状态
                    if(status == 0 && jsonResponse.optJSONObject("data") != null){
                        errorInfo = jsonResponse.optJSONObject("data").optString("str");//获取展示的错误提示
                        if (!TextUtils.isEmpty(errorInfo) && context instanceof Activity) {
                            showCopyDialog((Activity) context, errorInfo);
                            //弹窗后删除旧的备份文件重新创建文件
                            deleteLogFiles();
                            logFilePath = generateLogFilePath();
                            AppPrefs.saveLogName(logFilePath);
                            AppPrefs.saveLastUploadLogTime(System.currentTimeMillis());//保存本次日志上传时间
                            Logger.debug("oooooooooooooooooo", errorInfo);
                        }
                    }
                }
            }
        });
    }

    // 展示异常界面
    public final void showCopyDialog(final Activity context, final String text) {
        // The dialog shows the server's text. Its callback copies that text to the clipboard
        // whatever boolean it receives, and it gets the clipboard service through the manager's
        // stored context.
        Utils.showDialog(context, null, text, null, context.getResources().getColor(2131099799), context.getString(2131821303), context.getResources().getColor(2131099801), new ActionCallback() {
            @Override
            public void onResult(boolean z) {
                ClipboardManager cmb = (ClipboardManager) ErrorLogManager.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("text", text);
                cmb.setPrimaryClip(cd);
            }
        }, false);
    }


    /**
     * Runs on workerThread's looper and handles messages in posting order. what 0 appends a
     * formatted ErrorRecord; what 1 appends a raw string and then uploads.
     */
    public class LogHandler extends Handler {
        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    ErrorRecord record = (ErrorRecord) message.obj;
                    String log = formatRecord(record);
                    Logger.debug("ooooooooooooooooo", logFilePath);
                    writeLog(log);
                    break;
                }

                case 1: {
                    String log = (String) message.obj;
                    writeLog(log);
                    // Writing first makes sure the line just queued is inside the file being
                    // uploaded.
                    uploadLogFile();
                    break;
                }
            }
        }
    }
}
