/*
 * Hosts a share popup built from a serialized map in the launching intent, plus up to four bitmaps
 * read from the app cache directory. onCreate loads the map and images, then showDialog picks a
 * full or simple dialog using the "what" extra and wires one ButtonClickListener to it. A share
 * button starts a ShareImageThread, which downloads the map's "share_image" URL and posts a
 * ShareCaptureRunnable back through mainHandler. That runnable saves the composed picture to the
 * cache and records it through the static accessors. The close button or an avatar closes the
 * dialog and finishes the activity.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.io.File;
import java.util.HashMap;

import app.api.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;

import app.garvorio.ShareManager;

import app.util2.ShareDialogFactory;

import app.requests.DialogHelper;

public class GloryDialogActivity extends BaseActivity {
    /**
     * Filled from the "data" intent extra in onCreate and then extended with the cached bitmaps.
     * The dialog factory and the share thread also read it, so "users" must hold a JSON array
     * string.
     */
    public HashMap data;
    public PopupDialog dialog;
    public int mode;
    /**
     * Built when the activity is constructed on the main thread, so ShareImageThread posts through
     * it to get work back onto the UI thread.
     */
    public Handler mainHandler = new Handler();
    // Shows a message for result codes 1 and 2.
    public Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                Utils.showToast(GloryDialogActivity.this.getString(2131821098));
            } else if (what == 2) {
                Utils.showToast(GloryDialogActivity.this.getString(2131821097));
            }
        }
    };
    public ShareManager shareManager;
    /**
     * Set by ShareCaptureRunnable to the absolute path of the saved JPEG.
     */
    public String sharePath;

    /**
     * The avatar and close buttons finish the activity here; each share button only picks a target
     * code and then reaches startShareTask after the switch.
     */
    public class ButtonClickListener implements View.OnClickListener {
        public ButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Stays 0 for any id not listed; share buttons set 2 to 5, and that value becomes the
            // ShareImageThread type.
            int who = 0;
            switch (v.getId()) {
                case R.id.share_head1_pic:
                    try {
                        // Opens the profile card of the first entry in "users", passing its "fuid"
                        // as the "id" extra, then closes the dialog and this activity; a malformed
                        // string is only logged.
                        JSONArray array = new JSONArray((String) GloryDialogActivity.this.data.get("users"));
                        Intent intent = new Intent(GloryDialogActivity.this, CardActivity.class);
                        intent.putExtra("id", array.optJSONObject(0).optInt("fuid"));
                        GloryDialogActivity.this.startActivity(intent);
                        GloryDialogActivity.this.dialog.close();
                        GloryDialogActivity.this.finish();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case R.id.share_head2_pic:
                    try {
                        // Same as the first avatar, but for the entry at index 1.
                        JSONArray array = new JSONArray((String) GloryDialogActivity.this.data.get("users"));
                        Intent intent = new Intent(GloryDialogActivity.this, CardActivity.class);
                        intent.putExtra("id", array.optJSONObject(1).optInt("fuid"));
                        GloryDialogActivity.this.startActivity(intent);
                        GloryDialogActivity.this.dialog.close();
                        GloryDialogActivity.this.finish();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case R.id.btn_close_wechat_ui:
                    GloryDialogActivity.this.dialog.close();
                    GloryDialogActivity.this.finish();
                    break;
                case R.id.btn_share_wechat_friend:
                    who = 2;
                    break;
                case R.id.btn_share_qq:
                    who = 5;
                    break;
                case R.id.btn_share_qzone:
                    who = 4;
                    break;
                case R.id.btn_share_wechat:
                    who = 3;
                    break;
            }
            // Every id other than close and the two avatars starts a share, including an unlisted
            // id, which carries who 0.
            if (!(v.getId() == R.id.btn_close_wechat_ui || v.getId() == R.id.share_head1_pic || v.getId() == R.id.share_head2_pic)) {
                GloryDialogActivity.this.startShareTask(GloryDialogActivity.this.dialog.getContentView(), who);
            }
        }
    }

    /**
     * These static accessors let ShareImageThread and ShareCaptureRunnable, which hold only the
     * activity, reach its fields.
     */
    public static HashMap getData(GloryDialogActivity activity) {
        return activity.data;
    }

    public static String setSharePath(GloryDialogActivity activity, String path) {
        activity.sharePath = path;
        return path;
    }

    public static void applyImageTo(GloryDialogActivity activity, int who, Bitmap bitmap) {
        activity.applyImage(who, bitmap);
    }

    public static Handler getMainHandler(GloryDialogActivity activity) {
        return activity.mainHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Chooses the dialog in showDialog: 1 gives the full share dialog, any other value
        // (default 0) the simple one.
        this.mode = intent.getIntExtra("what", 0);
        // The launching intent must supply this map, because the puts below write into it
        // directly.
        this.data = (HashMap) intent.getSerializableExtra("data");
        // Each name is looked up as a file in getCacheDir(); a missing file yields null.
        Bitmap background = loadCachedBitmap("bg_image");
        Bitmap title = loadCachedBitmap("title_image");
        Bitmap image1 = loadCachedBitmap("image0");
        Bitmap image2 = loadCachedBitmap("image1");

        // The background, title and first image are stored even when null, while "image2" is only
        // put when its file decoded, so that key is absent otherwise.
        this.data.put("image_bg", background);
        this.data.put("image_title", title);
        this.data.put("image1", image1);
        if (image2 != null) {
            this.data.put("image2", image2);
        }
        showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back to this activity and are forwarded only once a ShareManager has
        // been set.
        if (this.shareManager != null) {
            this.shareManager.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
        HashMap dataMap = (HashMap) params[1];
        int operator = ((Integer) params[0]).intValue();
        if (dataMap != null) {
            Integer stateCode = (Integer) dataMap.get(ApiConfig.statusCodeKey);
            String message = (String) dataMap.get(ApiConfig.messageKey);
        }
        // Hides the loading indicator whatever the reply held.
        DialogHelper.dismissLoading(this);
    }

    public final Bitmap loadCachedBitmap(String fileName) {
        File file = new File(getCacheDir(), fileName);
        if (file.exists()) {
            // Decodes at full size; decodeFile returns null when the file is not a decodable
            // image.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    public final void applyImage(int who, Bitmap bitmap) {
    }

    public final void startShareTask(View recordView, int who) {
        // ShareCaptureRunnable dismisses this progress dialog on the main thread once the image
        // has downloaded.
        Utils.showProgressDialog(this);
        new ShareImageThread(this, recordView, who).start();
    }

    public final void showDialog() {
        if (this.mode == 1) {
            this.dialog = ShareDialogFactory.createShareDialog(this, new ButtonClickListener(), this.data);
        } else {
            this.dialog = ShareDialogFactory.createSimpleShareDialog(this, new ButtonClickListener(), this.data);
        }
        // If the factory returns null, the activity ends, since there is nothing to show.
        if (this.dialog == null) {
            finish();
        }
    }
}
