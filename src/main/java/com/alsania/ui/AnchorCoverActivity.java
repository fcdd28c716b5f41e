/*
 * Shows the signed-in user's avatar, cover photo and the cover's review status, and lets the user
 * replace the cover from the camera or the gallery. loadCheckStatus fetches the record and passes
 * it to loadCover, updateStatusText and the reject-reason view. The upload text opens a bottom
 * picker dialog whose buttons first request a permission, then start the camera (request code 15)
 * or the album (14). onActivityResult compresses the chosen image into photoFile and calls
 * submitCover, and the task result comes back through refresh. On success, refresh reloads the
 * status with clearCache true so the new local file is drawn at once; the submitting flag blocks a
 * second upload and the picker while one runs.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.requests.TaskRequest;

import com.android.volley.toolbox.ImageLoader;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;
import com.sobot.chat.R;

import app.file.FileCallback;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import app.util2.AvatarLoadListener;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import app.util2.PhotoUtils;

/**
 * 封面照验证
 */
public class AnchorCoverActivity extends BaseActivity implements View.OnClickListener {

    public ImageView avatarImage;
    public ImageView coverImage;
    public TextView  statusText;
    public TextView  rejectReasonText;
    public TextView  uploadText;
    public Button    backButton;
    public TextView  titleText;

    public Dialog           pickerDialog;
    public int              screenWidth;
    /**
     * Latest compressed image to upload; set inside the onActivityResult callbacks and read by
     * submitCover, and by loadCover when it is told to use the local copy.
     */
    public File             photoFile;
    /**
     * Created by whichever permission request runs first and then shared by both, so this one
     * instance receives onRequestPermissionsResult.
     */
    public PermissionHelper permissionHelper;
    /**
     * True from submitCover until refresh receives the task result; while set, submitCover returns
     * at once and tapping the upload text does nothing.
     */
    public boolean          submitting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494042);
        setLightMode();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Must follow setContentView, since init looks up its views in that layout.
        init();
    }

    @Override
    public void init() {
        backButton = findViewById(2131296598);
        backButton.setOnClickListener(this);
        titleText = findViewById(2131300586);
        titleText.setText("封面照验证");
        avatarImage = findViewById(2131297415);
        coverImage = findViewById(2131297544);
        statusText = findViewById(2131301030);
        rejectReasonText = findViewById(2131301029);
        rejectReasonText.setVisibility(View.GONE);
        uploadText = findViewById(2131300244);
        uploadText.setOnClickListener(this);

        // 加载数据
        loadCheckStatus(false);
    }

    /**
     * Fetches the cover-check record for the logged-in user and updates the page. clearCache is
     * passed to loadCover, so after an upload the local photoFile is shown instead of the server
     * URL, and it also triggers the PhotoUtils cleanup once the response has been handled.
     */
    public final void loadCheckStatus(final boolean clearCache) {
        RequestParams params = new RequestParams();
        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(this);
        // %d takes the user id, so user 1024 gives the path v2/users/checkphoto/1024, which is
        // then passed to getSetting.
        String url = BaseHttpRequest.getSetting(String.format("v2/users/checkphoto/%d", loginInfo.getUserId()), 1);
        RequestConfig config = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, this);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // Runs for every response, so the progress that refresh shows before a reload is
                // closed whatever the result.
                Utils.dismissProgress(AnchorCoverActivity.this);
                if (response instanceof JSONObject) {
                    JSONObject json = (JSONObject) response;
                    String msg = json.optString(ApiConfig.messageKey);
                    int errorCode = json.optInt(ApiConfig.statusCodeKey);
                    // Only status code 0 is handled as success here; any other code shows the
                    // server message as a toast.
                    if (errorCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String avatarUrl = data.optString("pAvatar");
                            ImageLoader loader = ImageLoader.getInstance(AnchorCoverActivity.this);
                            final int radius = DensityUtils.dp2px(10.0F);
                            AvatarLoadListener listener = new AvatarLoadListener(avatarImage,
                                    avatarImage.getMeasuredWidth(), radius,
                                    true);
                            loader.displayImage(avatarUrl, avatarImage, listener);

                            String picUrl = data.optString("picUrl");
                            loadCover(clearCache, picUrl);

                            // An empty picUrl means no cover exists, so the status is forced to
                            // -1. That value matches no case in updateStatusText, which then shows
                            // only the label. Example: checkStatus 1 with picUrl "" shows the
                            // label alone and hides any reject reason.
                            int status = data.optInt("checkStatus");
                            if (TextUtils.isEmpty(picUrl)) {
                                status = -1;
                            }
                            updateStatusText(status);

                            String rejectReason = data.optString("nopassReason");
                            // The reason is shown only for status 1; for 0, 2 or the forced -1 it
                            // stays hidden even if the server sent one.
                            if (status == 1 && !TextUtils.isEmpty(rejectReason)) {
                                rejectReasonText.setText(rejectReason);
                                rejectReasonText.setVisibility(View.VISIBLE);
                            } else {
                                rejectReasonText.setVisibility(View.GONE);
                            }
                        } else {
                            // Without a data object, both images get the same fallback drawable.
                            avatarImage.setImageResource(2131231639);
                            coverImage.setImageResource(2131231639);
                        }
                    } else {
                        Utils.showToastText(msg);
                    }

                    // Cleanup runs after loadCover has already used photoFile, and it also runs
                    // when the status code is an error.
                    if (clearCache) {
                        PhotoUtils.clearMyPhotos();
                        PhotoUtils.clearPhotoDirs();
                    }

                }
            }
        });
    }

    /**
     * 拍照权限申请
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(AnchorCoverActivity.this);
        }

        // The explanation is shown only when the camera permissions are not yet held; the request
        // below runs either way, and its callback decides what happens next.
        if (!PermissionUtil.hasPermissions(AnchorCoverActivity.this, PermissionHelper.getCameraPermissions())) {
            permissionHelper.showExplanation(AnchorCoverActivity.this, getString(2131821195),
                    getString(2131821194));
        }

        permissionHelper.requestPermissions(
                PermissionHelper.getCameraPermissions(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 15 is the request code that onActivityResult matches for a camera
                        // result.
                        Utils.openCamera(AnchorCoverActivity.this, 15);
                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        // On denial only a message naming the denied permission is shown, and the
                        // camera is not opened.
                        String permissionTitle = getString(2131822317);
                        new MessageDialog(AnchorCoverActivity.this).show(permissionTitle, deniedPermission);
                    }
                }
        );
    }

    /**
     * 存储存取权限申请
     */
    public final void requestGalleryPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(AnchorCoverActivity.this);
        }

        // Same pattern as the camera request, but for the storage permissions.
        if (!PermissionUtil.hasPermissions(AnchorCoverActivity.this, PermissionHelper.getStoragePermissions())) {
            permissionHelper.showExplanation(AnchorCoverActivity.this, getString(2131822346), getString(2131822345));
        }

        permissionHelper.requestPermissions(
                PermissionHelper.getStoragePermissions(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 14 is the request code that onActivityResult matches for a gallery pick,
                        // where the returned Uri is resolved to a file path.
                        Utils.openAlbum(AnchorCoverActivity.this, 14);
                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        String permissionTitle = getString(2131822317);
                        new MessageDialog(AnchorCoverActivity.this).show(permissionTitle, deniedPermission);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // These ids belong to the back button, the picker dialog's buttons and the upload text.
        // The dialog cases use pickerDialog, which showPickerDialog sets before it attaches these
        // listeners.
        switch (v.getId()) {
            case 2131296598:
                finish();
                break;
            case R.id.btn_cancel:
                pickerDialog.dismiss();
                break;
            case 2131296607:
                requestPermissions();
                // The dialog closes right after the permission request starts; the camera itself
                // opens later, from the callback.
                pickerDialog.dismiss();
                break;
            case 2131296639:
                requestGalleryPermissions();
                pickerDialog.dismiss();
                break;
            case 2131300244:
                // While an upload is running, the tap is ignored.
                if (!submitting) {
                    showPickerDialog();
                }
                break;
        }
    }

    /**
     * Builds a new dialog on each call and stores it in pickerDialog so onClick can dismiss it;
     * every button routes back to this activity's onClick.
     */
    public final void showPickerDialog() {
        pickerDialog = new SafeDialog(this, 2131887249);
        View dialogView = LayoutInflater.from(this).inflate(2131492986, null);
        Button btn_taskphotos = (Button) dialogView.findViewById(2131296607);
        Button btn_selectphoto = (Button) dialogView.findViewById(2131296639);
        Button btn_anchor_attestation = (Button) dialogView.findViewById(2131296637);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        pickerDialog.setContentView(dialogView);
        // Full width and content height, pinned to the bottom of the screen; a tap outside the
        // dialog closes it.
        pickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        pickerDialog.getWindow().setWindowAnimations(2131887232);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();

        btn_taskphotos.setOnClickListener(this);
        btn_selectphoto.setOnClickListener(this);
        btn_anchor_attestation.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Each branch ends in submitCover. photoFile is set inside the compression callback, so the
     * upload uses the compressed file and not the original.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从图库选取
        if (resultCode == RESULT_OK && requestCode == 14) {
            Uri uri = data.getData();
            // A null Uri shows an error toast, and nothing is uploaded.
            if (uri != null) {
                String fileName = PhotoUtils.resolvePath(this, uri);
                Utils.compressImage(this, fileName, new FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        photoFile = file;
                        submitCover();
                    }
                });
            } else {
                Utils.showToastRes(2131822208);
            }
        }
        // 从相机获取
        if (resultCode == RESULT_OK && requestCode == 15) {
            // The camera result is not read from data; the path comes from
            // PhotoUtils.currentPhotoPath.
            String fileName = PhotoUtils.currentPhotoPath;
            Utils.compressImage(this, fileName, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    photoFile = file;
                    submitCover();
                }
            });
        }

        // compressAndSavePhoto gets the croptemp path under myPhoto in the storage root, with -1.
        // If it throws, the stack trace is printed and no upload starts.
        if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                photoFile = PhotoUtils
                        .compressAndSavePhoto(this, Utils.getStorageRoot() + "/myPhoto/croptemp", -1);
                submitCover();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is created by requestPermissions or requestGalleryPermissions before
        // any request is made, and it receives the result here.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Queues the upload as task 20113 with the file path and avatar_type 1; the result comes back
     * through refresh. Returns at once if an upload is already running or no file has been
     * prepared.
     */
    public final void submitCover() {
        if (submitting || photoFile == null) {
            return;
        }
        // Set before the task is queued, so a second compression callback cannot start a duplicate
        // upload.
        submitting = true;
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("imagePath", photoFile.getPath());
        hashMap.put("avatar_type", 1);
        addTask(new TaskRequest(20113, hashMap), AnchorCoverActivity.this);
        Utils.showProgress(AnchorCoverActivity.this);
    }

    /**
     * Receives task results, with params[0] as the request code and params[1] as the response map.
     * submitting and the progress are cleared before the null check, so even a missing response
     * unblocks the picker.
     */
    @Override
    public void refresh(Object... params) {
        submitting = false;
        Utils.dismissProgress(AnchorCoverActivity.this);
        int requestCode = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> object = (HashMap<Object, Object>) params[1];
        if (object == null) {
            return;
        }
        // Unboxed directly from the map, so the response must hold ApiConfig.statusCodeKey as an
        // Integer.
        int statusCode = (int) object.get(ApiConfig.statusCodeKey);
        String message = (String) object.get(ApiConfig.messageKey);
        if (requestCode == 20113) {
            // On success the status is reloaded with clearCache true, so the new local file is
            // shown; loadCheckStatus's listener dismisses the progress shown here.
            if (statusCode == ApiConfig.errorCodeC) {
                Utils.showToast(AnchorCoverActivity.this, message);
                // 重新拉取头像
                loadCheckStatus(true);
                Utils.showProgress(AnchorCoverActivity.this);

            }
            else {
                Utils.showToast(AnchorCoverActivity.this,
                        getString(2131821203) + message);
            }
        }
    }

    /**
     * Any code other than 0, 1 or 2, including the -1 set for a missing cover, leaves both ids at
     * -1 and shows the label alone.
     */
    public final void updateStatusText(int checkStatus) {
        int checkStatusTextId = -1;
        int textColor = -1;
        switch (checkStatus) {
            case 0: // 待审核
                checkStatusTextId = 2131821173;
                textColor = 2131099726;
                break;
            case 1: // 审核不通过
                checkStatusTextId = 2131821172;
                textColor = 2131099725;
                break;
            case 2: // 通过
                checkStatusTextId = 2131821174;
                textColor = 2131099727;
                break;
        }

        // The two spaces separate the label from the status, and the colour span starts at
        // label.length(), so only the status word is coloured. Example: a 4-character label gives
        // a 6-character prefix, and the span covers index 6 to the end.
        final String label = getString(2131821171) + "  ";
        if (checkStatusTextId != -1 && textColor != -1) {
            String checkStatusText = getString(checkStatusTextId);
            String finalText = label + checkStatusText;
            SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(textColor));
            builder.setSpan(colorSpan, label.length(), builder.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            statusText.setText(builder);
        } else {
            statusText.setText(label);
        }
    }

    /**
     * Draws the cover from the local photoFile when needCache is true, and otherwise from url. If
     * the file is missing, cannot be decoded, or rounding returns null, success stays false and
     * the URL is loaded instead.
     */
    public final void loadCover(boolean needCache, String url) {
        boolean success = false;
        if (needCache && photoFile != null) {
            String filePath = photoFile.getAbsolutePath();
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    int radius = DensityUtils.dp2px(10.0F);
                    // Rounds the image to coverImage's current width with a 10 dp corner radius,
                    // the same radius used for the URL path below.
                    bitmap = Utils.roundBitmap(bitmap, coverImage.getWidth(), radius, true);
                    if (bitmap != null) {
                        ImageViewUtils.setBitmapSafe(coverImage, bitmap);
                        success = true;
                    }
                }
            }
        }

        if (!success) {
            final int radius = DensityUtils.dp2px(10.0F);
            AvatarLoadListener listener = new AvatarLoadListener(coverImage,
                    coverImage.getMeasuredWidth(), radius,
                    true);
            ImageLoader.getInstance(this).displayImage(url, coverImage, listener);
        }
    }

}
