/*
 * Queues face-effect props from download URLs and plays them one at a time. loadProp hashes the
 * URL to a key and, when no .bundle file exists for that key, downloads and unzips the archive
 * first. enqueueProp then reads the display time from the prop's .json file and adds a JSON
 * description to pendingProps. playNext takes the head of the queue, posts a USE_FACE_UNITY_PROP
 * event from the GL thread, and uses the handler to reopen the ready gate once the prop's time has
 * run out. Nothing plays until playNext is called, and each call plays at most one prop.
 */
package app.telrafen;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppConstants;
import app.common.AppLog;
import app.common.AppPreferences;
import app.common.HashUtils;
import app.data.StyleEntry;
import event.StreamEvent;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceUnityPropLoader {
    /**
     * Built with Handler's no-argument constructor, so delayed work runs on the looper of the
     * thread that created this loader; release() sets it to null.
     */
    private Handler handler;
    private TelraFenActivity activity;
    /**
     * Filled by loadProp and download callbacks and drained from the head by playNext; the
     * synchronized wrapper makes each single add or remove atomic.
     */
    private List<JSONObject> pendingProps;
    /**
     * Gate that lets only one prop play at a time: playNext sets it false, and only the delayed
     * runnable in playNext sets it true again.
     */
    private volatile boolean ready;


    public FaceUnityPropLoader(TelraFenActivity activity) {
       pendingProps = Collections.synchronizedList(new ArrayList<JSONObject>());
       ready = true;
        this.activity= activity;
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    private void enqueueProp(String key, final int faceUnitType, final int faceUnitMaxFace,
                           final int count, final boolean isPkFailedState) {
        // Either path can be null when the prop folder or the matching file is missing;
        // JSONObject.put with a null value leaves the key out, so playNext then reads
        // faceUnityPath as an empty string, and a null .json path gives a face time of 0.
        final String fullUrl = findBundleFile(key);
        final String prop = findJsonFile(key);
        int faceTime = readFaceTime(prop);
        JSONObject object = new JSONObject();
        try {
            object.put("isPkFailedState",isPkFailedState);
            object.put("faceUnityPath", fullUrl);
            object.put("faceUnitType", faceUnitType);
            object.put("faceUnitMaxFace", faceUnitMaxFace);
            // Stored in milliseconds because playNext passes it straight to postDelayed; a "time"
            // of 5 in the .json becomes 5000.
            object.put("faceTime", faceTime * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same JSONObject is added count times, so one prop plays count times in a row, and a
        // count of 0 or less queues nothing; PK-failed copies all go in at index 0, ahead of
        // everything already waiting.
        for (int i = 0; i < count; i++) {
            //这个是用来判断是不是PK失败的状态,并且插队第一个
            if(isPkFailedState){
                pendingProps.add(0, object);
            }else{
                pendingProps.add(object);
            }
        }
    }

    private void downloadProp(final String downloadUrl, final int faceUnitType, final int faceUnitMaxFace,
                           final int count, final boolean isPkFailedState) {

        // The hashed URL names the download and is the folder key that findBundleFile and
        // findJsonFile search, so the same URL always maps to the same cached prop.
        final String key = HashUtils.hash(downloadUrl);
        FileDownloader downloader = new FileDownloader(downloadUrl, ".zip", key,
                AppConstants.faceunityDir, new FileDownloader.DownloadListener2() {

            @Override
            public void onComplete(String path) {
                // The downloaded file goes to Utils.unzipFile before enqueueProp looks up the
                // bundle and .json by key, so queuing waits for the whole download.
                Utils.unzipFile(new File(path));
                enqueueProp(key,faceUnitType,faceUnitMaxFace,count,isPkFailedState);
            }

            @Override
            public void onProgress(long total, int progress) {

            }
        });
        downloader.start();
    }

    /**
     * Scans the prop folder for a file ending in .json; if several match, the last one listFiles
     * returns wins, and null comes back when the folder is missing or holds none.
     */
    private String findJsonFile(String key) {
        String jsonPath = null;
        File file = new File(AppConstants.cacheDir + "magicDrop" + File.separator
                + "Faceunity" + File.separator + key);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File jsonFile : files) {
                    if (jsonFile.getAbsolutePath().endsWith("" + ".json")) {
                        jsonPath = jsonFile.getAbsolutePath();
                    }
                }
            }
        }
        return jsonPath;
    }

    /**
     * Same scan as findJsonFile but for a .bundle file, whose path is what ends up in
     * faceUnityPath.
     */
    private String findBundleFile(String key) {
        String propBundle = null;
        File file = new File(AppConstants.cacheDir + "magicDrop" + File.separator
                + "Faceunity" + File.separator + key);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File fileBundle : files) {
                    if (fileBundle.getAbsolutePath().endsWith("" + ".bundle")) {
                        propBundle = fileBundle.getAbsolutePath();
                    }
                }
            }
        }
        return propBundle;
    }

    /**
     * Parses the whole file as JSON and reads its integer "time" field, which enqueueProp
     * multiplies by 1000; a missing file, empty text or bad JSON all leave the result 0.
     */
    private int readFaceTime(String faceTime) {
        JSONObject jsonObject = null;
        int time = 0;
        try {
            jsonObject = new JSONObject(readFileText(faceTime));
            time = jsonObject.optInt("time");
            AppLog.logDebug("faceTime",jsonObject.toString()+time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Joins lines with no separator, which JSON tolerates; any read error is printed and the text
     * read so far is returned, so a missing or null path gives an empty string.
     */
    private String readFileText(String filePath) {
        String jsonStr = "";
        FileInputStream fileInput = null;
        BufferedReader bufferedReader = null;
        try {
            fileInput = new FileInputStream(filePath);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInput));
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                jsonStr += str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

    /**
     * A prop counts as downloaded only when a .bundle file is found for the key; a folder holding
     * just a .json still triggers a fresh download.
     */
    private boolean isPropDownloaded(String key) {
        String propPath = findBundleFile(key);
        if (propPath != null) {
            File file = new File(propPath);
            return file.exists();
        }
        return false;
    }
    /**
     * Entry point for callers: queues count plays of the prop at downloadUrl, downloading it first
     * if needed, but never starts playback itself.
     */
    public void loadProp(String downloadUrl, int faceUnitType, int faceUnitMaxFace,
                            int count,boolean isPkFailedState) {
        final String key = HashUtils.hash(downloadUrl);
        if (isPropDownloaded(key)) {
            enqueueProp(key, faceUnitType, faceUnitMaxFace, count,isPkFailedState);
        } else {
            downloadProp(downloadUrl, faceUnitType, faceUnitMaxFace, count,isPkFailedState);
        }
    }
    /**
     * Drops all pending delayed callbacks, including the one that would reopen the ready gate, so
     * after release() playNext plays nothing more.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    public void playNext() {
        // Cheap early exit before the lock; the lock only guards the check-and-set of ready, so
        // two callers cannot both start a prop.
        if(pendingProps ==null || pendingProps.isEmpty()){
            return;
        }
        synchronized (this) {
            if(!ready){
                return;
            }
            ready = false;
        }
        // The head is removed on the calling thread, before the GL thread runs, so the entry is
        // consumed even though playback happens later.
        final JSONObject prop = pendingProps.remove(0);
        // Events are posted from the GL thread via the activity; the delayed runnable below still
        // runs on the handler's own thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (prop != null) {
                    ready =false;
                    final boolean isPkFailedState = prop.optBoolean("isPkFailedState");
                    final int faceTime = prop.optInt("faceTime");
                    String faceUnityPath = prop.optString("faceUnityPath");
                    final int faceUnitType = prop.optInt("faceUnitType");
                    final int maxFace = prop.optInt("faceUnitMaxFace");
                    StyleEntry faceUnityStyle = new StyleEntry("", faceUnityPath, maxFace, faceUnitType, true);
                    // faceTime in milliseconds travels with the event; an entry with no .json has
                    // a faceTime of 0, so its gate reopens on the handler's next turn.
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP, faceUnityStyle,faceTime));
                    // If release() already ran, no timer is set and ready stays false.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reopening the gate only allows the next playNext call to
                                // proceed; this runnable does not start the next prop itself.
                                ready= true;
                                // A prop queued in the PK-failed state ends that state with an
                                // IS_PK_FAILED_STATE false event once its time is up.
                                if (isPkFailedState) {
                                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.IS_PK_FAILED_STATE, false));
                                }

                                // When nothing else is waiting, the display falls back to the prop
                                // URL saved in AppPreferences, reusing this prop's maxFace and
                                // type, or to a style named "none" when no URL is saved.
                                if(pendingProps.size()==0){
                                  String myProp=  AppPreferences.getPropUrl();
                                  if(myProp != null && !TextUtils.isEmpty(myProp)){
                                      StyleEntry mPropUrl = new StyleEntry("", myProp, maxFace, faceUnitType, true);
                                      EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP_BY_ANCHOR, mPropUrl));
                                      }else{
                                      StyleEntry closeProp = new StyleEntry("none", "none", 1, 0, true);
                                      EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP_BY_ANCHOR, closeProp));
                                  }
                                }
                            }
                        }, faceTime);
                    }
                }
            }
        });
    }

}
