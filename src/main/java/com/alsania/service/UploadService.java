/*
 * Uploads one media file per intent on the IntentService worker thread, then optionally asks the
 * server for share text for the chosen platforms. onHandleIntent builds the upload request from
 * the intent extras and hands it to DialogHelper with this service as listener. It then blocks in
 * wait until wakeWaiter sets uploadFinished. onResponse handles request codes 1005, 10096 and
 * 10124: it shows a toast with the outcome and broadcasts the new item. For a successful upload
 * with share targets, it submits a 10124 share request, and findShareText matches that reply
 * against the first target. The fields photoInfo, mediaInfo, mediaType, albumId and shareTargets
 * carry state from the intent into these callbacks.
 */
package com.alsania.service;

import app.requests.ResponseListener;
import app.requests.TaskRequest;
import app.requests.DialogHelper;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.valsatia.ui.R;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiConfig;

import app.util2.AppPrefs;

public class UploadService extends IntentService implements ResponseListener {
    public PhotoInfo photoInfo;
    public MediaInfo mediaInfo;
    /**
     * 1 for the AUDIO action and 2 for VIDEO. It is sent as the share request type and decides
     * which URL findShareText receives.
     */
    public int mediaType;
    // 需要同步分享的平台，为空表示不分享
    public ArrayList<Integer> shareTargets = new ArrayList<Integer>();
    public Handler handler = new Handler();
    /**
     * 0 selects the general refresh broadcast and the share request flow; any other album id
     * broadcasts the uploaded item itself.
     */
    public int albumId;
    public String note;
    public String photoPath;
    /**
     * Guarded by this object's monitor: onHandleIntent waits while it is false, and wakeWaiter
     * sets it to true.
     */
    private boolean uploadFinished;


    public UploadService() {
        super("upload_service");
    }

    @Override
    public void onResponse(Object... args) {
        // Unregisters first, matching the register call made before each addTask.
        DialogHelper.unregister(this);
        // args[0] holds the request code and args[1] the result map. A null map only wakes the
        // waiting thread.
        int requestCode = (Integer) args[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> resultHash = (HashMap<String, Object>) args[1];
        if (resultHash != null) {
            // A status code of 0 means success in every branch below.
            int statusCode = (Integer) resultHash.get(ApiConfig.statusCodeKey);
            String statusMessage = (String) resultHash.get(ApiConfig.messageKey);

            switch (requestCode) {
                // With albumId 0 this sends the general refresh broadcast and, if targets exist,
                // requests share text. Otherwise the photo goes out in an activity_notify
                // broadcast and is passed to shareWithArray with a null array.
                case 1005://上传图片请求码

                    if (statusCode == 0) {
                        Utils.showToastRes(this, R.string.str_operation_success);
                        photoInfo = (PhotoInfo) resultHash.get("photo");
                        if (albumId == 0) {
                            Intent intent = new Intent("com.valsatia.updata");
                            sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("activity_notify");
                            intent.putExtra("photo", photoInfo);
                            sendBroadcast(intent);
                        }
                        //如果不为0，表示有其他分享到平台
                        if (!shareTargets.isEmpty()) {
                            if (albumId != 0) {
                                if (photoInfo != null) {
                                    shareWithArray(photoInfo.getBigUrl(), null);
                                }
                            } else {
                                // Each known code becomes its server code plus a comma, and the
                                // last comma is then removed. For example, targets [1, 5] build
                                // "4,1," and send "4,1".
                                StringBuilder targetsString = new StringBuilder();
                                for (Integer target : shareTargets) {
                                    switch (target) {
                                        case 1:
                                            targetsString.append("4,");
                                            break;
                                        case 2:
                                            targetsString.append("5,");
                                            break;
                                        case 5:
                                            targetsString.append("1,");
                                            break;
                                        default:
                                    }
                                }
                                targetsString.deleteCharAt(targetsString.length() - 1);
                                // The share request uses the new photo's pid, and its 10124 reply
                                // comes back into this same method.
                                submitUpload(targetsString.toString(), photoInfo.getPid());
                            }
                        } else {
                            wakeWaiter();
                        }
                    } else {
                        Utils.showToastText(this, statusMessage);
                        wakeWaiter();
                    }
                    // Wakes the waiting onHandleIntent whatever the branch above did; a repeated
                    // wakeWaiter call only sets the flag again.
                    wakeWaiter();
                    break;

                // Follows the 1005 case, except that a non-zero albumId broadcasts the MediaInfo
                // on the activity action and skips sharing.
                case 10096://上传视频请求吗
                    if (statusCode == 0) {
                        Utils.showToastRes(this, R.string.str_operation_success);
                        mediaInfo = (MediaInfo) resultHash.get("MediaInfo");
                        if (albumId == 0) {
                            Intent intent = new Intent("com.valsatia.updata");
                            sendBroadcast(intent);
                            //如果不为0，表示有其他分享到平台
                            if (!shareTargets.isEmpty()) {
                                StringBuilder targetsString = new StringBuilder();
                                for (Integer target : shareTargets) {
                                    switch (target) {
                                        case 1:
                                            targetsString.append("4,");
                                            break;
                                        case 2:
                                            targetsString.append("5,");
                                            break;
                                        case 5:
                                            targetsString.append("1,");
                                            break;
                                        default:
                                    }
                                }
                                targetsString.deleteCharAt(targetsString.length() - 1);
                                submitUpload(targetsString.toString(), mediaInfo.getMid());

                            } else {
                                wakeWaiter();
                            }

                        } else {
                            Intent intent = new Intent("com.valsatia.updata.activity");
                            intent.putExtra("MediaInfo", mediaInfo);
                            sendBroadcast(intent);
                            wakeWaiter();
                        }
                    } else {
                        Utils.showToastText(this, statusMessage);
                        wakeWaiter();
                    }
                    wakeWaiter();
                    break;

                // The reply holds a shares array under share_data. mediaType picks the photo's big
                // URL or the video's image URL to go with it.
                case 10124:
                    if (statusCode == 0) {
                        HashMap<String, Object> shareData = (HashMap<String, Object>) resultHash.get("share_data");
                        JSONArray array = (JSONArray) shareData.get("shares");
                        if (mediaType == 1) {
                            shareWithArray(photoInfo.getBigUrl(), array);
                        } else {
                            shareWithArray(mediaInfo.getImageurl(), array);
                        }
                    }
                    break;

                default:
                    wakeWaiter();
            }
        } else {
            wakeWaiter();
        }
    }

    /**
     * Joins text_info and hidden_info, trimming textInfo from the front so the total reaches 140
     * while hiddenInfo stays whole. For example, lengths 100 and 60 overflow by 20, so textInfo
     * keeps its last 80 characters and the result is 140 long. If textInfo is no longer than the
     * overflow, it is left as is. A missing key reads as an empty string through optString.
     */
    public final String buildShareText(JSONObject object) {
        String text = "";
        String textInfo = object.optString("text_info");
        String hiddenInfo = object.optString("hidden_info");
        if (textInfo.length() + hiddenInfo.length() > 140) {
            if (textInfo.length() > (textInfo.length() + hiddenInfo.length()) - 140) {
                textInfo = textInfo.substring(textInfo.length() + hiddenInfo.length() - 140, textInfo.length());
            }
        }
        text = textInfo + hiddenInfo;
        return text;
    }

    /**
     * Builds the 10124 share request: type is mediaType, pid is the uploaded item's id, target is
     * the comma list, and both nicknames are the logged-in user name. It registers before addTask
     * so the reply reaches onResponse.
     */
    public final void submitUpload(String targetString, int id) {
        StringBuilder token = new StringBuilder();
        String userName = AppPrefs.loadLoginInfo(this).getUserName();
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("type", mediaType);
        map.put("subtype", 3);
        map.put("pid", id);
        map.put("target", targetString);
        map.put("token", token.toString());
        map.put("anickname", userName);
        map.put("bnickname", userName);
        map.put("act_name", "");
        TaskRequest taskRequest = new TaskRequest(10124, map);
        DialogHelper.register(this);
        DialogHelper.addTask(taskRequest, this);
    }

    public final void wakeWaiter() {
        // The flag is set under the monitor before notifyAll. A thread that checks uploadFinished
        // and then waits therefore cannot miss the wake-up.
        synchronized (this) {
            uploadFinished = true;
            notifyAll();
        }
    }


    public final void shareWithArray(String picUrl, JSONArray array) {
        findShareText(picUrl, array);
    }

    public final void findShareText(String picUrl, JSONArray array) {
        String shareText = null;
        // Only the first share target is matched.
        int target = shareTargets.get(0);
        if (albumId == 0) {
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    int channel = object.optInt("target");
                    int channelResult = 0;
                    // Server channels 1, 4 and 5 map back to local codes 5, 1 and 2, which
                    // reverses the mapping in onResponse. The first entry whose mapped code equals
                    // the target supplies the text.
                    switch (channel) {
                        case 1:
                            channelResult = 5;
                            break;
                        case 4:
                            channelResult = 1;
                            break;
                        case 5:
                            channelResult = 2;
                            break;
                        default:
                    }
                    if (channelResult == target) {
                        shareText = buildShareText(object);
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(shareText)) {
                return;
            }

        } else {
            return;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        String fileKey = "";
        String path = "";
        int type = 0;
        // The extras bundle must exist. Absent aid and duration read as 0, and an absent uid reads
        // as -1.
        albumId = intent.getExtras().getInt("aid");
        int userId = intent.getIntExtra("uid", -1);
        String tags = intent.getExtras().getString("tags");
        note = intent.getExtras().getString("note");
        photoPath = intent.getExtras().getString("phontPath");
        int duration = intent.getExtras().getInt("duration");
        if (intent.getExtras().containsKey("shareTo")) {
            shareTargets = (ArrayList<Integer>) intent.getExtras().getSerializable("shareTo");
        }
        // VIDEO selects request 10096 and mediaType 2, and AUDIO selects request 1005 and
        // mediaType 1. Any other action leaves type 0, and onResponse's default case answers that
        // by waking the waiter.
        if (action.equals("com.alsania.upload.VIDEO")) {
            fileKey = "mediopath";
            path = intent.getExtras().getString("mediopath");
            type = 10096;
            mediaType = 2;
        } else if (action.equals("com.alsania.upload.AUDIO")) {
            fileKey = "audiopath";
            type = 1005;
            path = intent.getExtras().getString("audiopath");
            mediaType = 1;
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("uid", userId);
        map.put("aid", albumId);
        map.put("tags", tags);
        map.put("note", note);
        map.put(fileKey, path);
        map.put("duration", duration);
        map.put("imagePath", photoPath);
        TaskRequest taskRequest = new TaskRequest(type, map);
        // Reset before addTask. Resetting afterwards could erase the wake-up from a reply that
        // arrives quickly.
        synchronized (this) {
            uploadFinished = false;
        }
        DialogHelper.register(this);
        DialogHelper.addTask(taskRequest, this);
        synchronized (this) {
            try {
                // The loop on the flag guards against spurious wake-ups. It keeps this intent, and
                // so the IntentService queue, from moving on until wakeWaiter runs.
                while (!uploadFinished) {
                    wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
