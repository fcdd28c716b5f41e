/*
 * Static helpers used around exporting and uploading logs: a rapid-click guard, a network check,
 * and SharedPreferences storage for the last upload time and for per-date log names. They also
 * cover one shared loading dialog, a confirm dialog, toasts and zipping a log folder. The loading
 * dialog lives in a single static field, so showLoading replaces any visible one and clearDialog
 * dismisses it. Zipping walks the folder recursively and writes each file as an entry under the
 * folder's name.
 */
package log.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.Toast;

import app.dialog.ConfirmCallback;
import app.dialog.ConfirmDialog;

import com.sjmedia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sjbase.SJBaseApplication;

import config.Config;

public class LogUploader {

    // 上一次点击时间
    public static long lastClickTime;
    // 连续两次点击间隔毫秒数，如果大于这个则不认为重复，小于这个竟按两次，可以根据情况调整
    public final static long SPACE_TIME = 400;
    public static ProgressDialog loadingDialog;


    /**
     * lastClickTime is shared by all callers and starts at 0, so the first call is never rapid.
     * Every call stores its own time. After one click, calls 300 and 600 ms later both count as
     * rapid, because each gap is 300 ms, which is under SPACE_TIME.
     */
    public static boolean isRapidClick() {
        boolean flag = false;
        // 获取执行此新方法时的时间
        long curClickTime = System.currentTimeMillis();
        // 计算两次执行的时间
        long timeInterval = curClickTime - lastClickTime;
        if (timeInterval < SPACE_TIME) {
            flag = true;
        }
        // 用本次的点击时间去代替上次的点击时间
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Description 【检测网络是否可用】
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as available.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Description 【获取上次的上传时间】
     */
    public static long getLastUploadTime() {
        SharedPreferences sharedPreferences = SJBaseApplication.getContext().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE);
        // Returns 0 when no upload time has been saved.
        return sharedPreferences.getLong("", 0);
    }

    /**
     * Description 【保存上次的上传时间】
     */
    public static void saveLastUploadTime(long time) {
        SharedPreferences sharedPreferences = SJBaseApplication.getContext().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("", time);
        edit.apply();
    }

    /**
     * Description 【保存导出的log名称】
     */
    public static void saveLogName(String date, String logName) {
        SharedPreferences sharedPreferences = SJBaseApplication.getContext().getSharedPreferences("logName", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("logName_" + date, logName);
        edit.apply();
    }

    /**
     * Description 【获取导出的log名称】
     */
    public static String getLogName(String date) {
        SharedPreferences sharedPreferences = SJBaseApplication.getContext().getSharedPreferences("logName", Context.MODE_PRIVATE);
        // Each date has its own key, logName_ followed by the date. A date that was never saved
        // returns an empty string.
        return sharedPreferences.getString("logName_" + date, "");
    }

    /**
     * Description 【showLoading】
     */
    public static void showLoading(Context context) {
        // Exceptions are swallowed, so a failed show can leave loadingDialog pointing at a dialog
        // that is not showing.
        try {
            // Only one loading dialog is kept, and a visible earlier one is dismissed before it is
            // replaced.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new ProgressDialog(context);
            // 非 Activity 上下文时改用系统窗口类型
            if (!(context instanceof Activity)) {
                // Without an Activity, the dialog needs a system window type. The later setType
                // call is the one that stays.
                loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
                loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            loadingDialog.setMessage(getResourceString(R.string.loading));
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Description 【确认框】
     */
    public static void uploadLog(Context context, String title, String message, String leftButtonText,
                                 int leftButtonColorBoolean, String rightButtonText, int rightButtonColorBoolean,
                                 ConfirmCallback confirmCallback, boolean isDiag) {
        // Only builds and shows a ConfirmDialog. ConfirmDialog and confirmCallback decide what
        // either button does, and any exception is swallowed.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, confirmCallback, isDiag);
            confirmDialog.show(title, message, leftButtonText, leftButtonColorBoolean, rightButtonText, rightButtonColorBoolean);
        } catch (Exception e) {
        }
    }

    /**
     * Description 【clearDialog】
     */
    public static void clearDialog() {
        // A dialog that is not showing is left in loadingDialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Description 【showToastRes】
     */
    public static void showToastRes(int message) {
        // Both toast helpers use the application context, so no Activity is needed, but
        // Toast.makeText must run on a thread with a Looper.
        Toast.makeText(SJBaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(String message) {
        Toast.makeText(SJBaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Description 【zip】
     */
    public static String zipFolder(String folderPath, String zipFilePath) throws IOException {
        ZipOutputStream zos = null;

        try {
            // The returned path is this adjusted one, so logs becomes logs.zip.
            if (!zipFilePath.endsWith(".zip")) zipFilePath += ".zip";
            File folderToZip = new File(folderPath);
            File zipFile = new File(zipFilePath);
            if (!zipFile.exists()) {
                File parentFile = zipFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // A single file is stored at the archive root under its own name. For a folder, each
            // direct child goes under the folder's name, so /a/logs holding x.txt and sub/y.txt
            // gives logs/x.txt and logs/sub/y.txt.
            if (folderToZip.isFile()) {
                addFileToZip(zos, folderToZip, "");
            } else {
                File[] files = folderToZip.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // The keyword filter applies only to direct children, and files inside
                    // subfolders are added without it.
                    if (!Config.zipAllFiles && file.getName().contains(Config.excludedFileKeyword)) continue;
                    addFileToZip(zos, file, folderToZip.getName() + "/");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 压缩完成后返回 zip 路径
        return zipFilePath;
    }

    public static void addFileToZip(ZipOutputStream zos, File file, String parentFileName) throws IOException {
        FileInputStream fis = null;
        try {
            // A directory adds its own name to the prefix and recurses. An empty directory adds no
            // entry, because only files get entries.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    addFileToZip(zos, files[i], parentFileName + file.getName() + "/");
                }
            } else {
                // Copies the file in 4096-byte chunks into one entry named prefix plus file name,
                // then closes that entry before the next one starts.
                byte[] buffer = new byte[4096];
                int bytesRead;
                fis = new FileInputStream(file);
                zos.putNextEntry(new ZipEntry(parentFileName + file.getName()));
                while ((bytesRead = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, bytesRead);
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getResourceString(int resId) {
        return SJBaseApplication.getContext().getString(resId);
    }

}
