/*
 * Lets the user write a description for a picked local video, shows a frame of it as a cover, and
 * publishes it in two stages. Tapping publish first fetches temporary upload credentials from the
 * server, then starts a VOD client upload of the video and cover. Upload callbacks never touch
 * views: they store the progress and post message codes (100 failure, 112 progress, 111 success)
 * to the handler, which updates the button. On success the handler calls submitVideo, which
 * registers the uploaded video id, cover URL and description with the backend and then opens the
 * user's video list. The upload client follows the lifecycle: paused in onPause, resumed in
 * onResume, released in onDestroy.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.config.ResourceConfig;

import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import app.util2.Logger;

import app.util2.PhotoUtils;
import files.TempFiles;

import network.BaseResponse;
import network.ResponseSubscriber;

import upload.VodUploader;

import http.HttpClient2;

import app.crypto.StringUtils2;

import vod.UploadConfig;
import vod.UploadRequest;

/**
 * 视频发布页面
 **/
public class UploadVideoActivity extends BaseActivity {
    public LottieAnimationView loadingView;
    public RelativeLayout publishLayout;
    public TextView publishText;
    /**
     * Sets both the input length filter and the counter's denominator; onTextChanged writes the
     * literal "/30", so the two must change together.
     */
    public int maxLength = 30;
    public EditText descriptionEdit;
    /**
     * Length of the description after spaces and newlines are stripped; onPublishClick requires at
     * least 4.
     */
    public int textLength = 0;
    /**
     * Percentage written by the upload callbacks and read by the handler when it renders the
     * button label; 100 on success, -1 on failure.
     */
    public long uploadProgress = 1;
    public VODSVideoUploadClient uploadClient;
    public String coverPath = null;
    /**
     * Filesystem path of the video, used by startUpload for the existence check and the upload
     * itself; it may be resolved from a content URI in init.
     */
    public String absolutePath;
    public String videoPath;
    /**
     * The four credential fields are filled by requestUploadToken; while any is empty, startUpload
     * refuses to begin.
     */
    public String accessKeyId = "";
    public String accessKeySecret = "";
    public String securityToken = "";
    public String expiration = "";
    /**
     * Created by showDialog just before the upload starts; null-checked on failure paths because a
     * failure can occur before any dialog exists.
     */
    public PopupDialog dialog;
    /**
     * Read from the "photoList" intent extra; only the first entry is used.
     */
    public ArrayList<LocalMedia> mediaList;
    /**
     * Latest cleaned description, sent as "text" by submitVideo.
     */
    public String videoText = "";

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so every
     * view change below runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resets everything the upload changed: stops the spinner, restores the label and
                // normal background so the user can tap again, and closes the dialog.
                case 100:
                    //上传失败
                    Utils.showToast("上传失败，请稍后再试");
                    loadingView.cancelAnimation();
                    loadingView.setVisibility(View.GONE);
                    publishText.setText("发布");
                    publishLayout.setBackgroundResource(R.drawable.publish_button_normal);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 112:
                    //上传中
                    publishText.setText("发布中(" + String.valueOf(uploadProgress) + "%)");
                    break;
                case 111:
                    //上传成功
                    Bundle bundle = msg.getData();
                    String videoId = bundle.getString("videoId");
                    String imageUrl = bundle.getString("imageUrl");
                    // A finished file upload does not yet publish the video; submitVideo registers
                    // it, and the label shows 100% while that request runs.
                    submitVideo(videoId, imageUrl);
                    publishText.setText("发布中(" + String.valueOf(uploadProgress) + "%)");
                    break;
            }
        }
    };

    /**
     * 预览
     *
     * @param view 点击事件
     */
    private void openPreview(View view) {
        Intent intent = new Intent(UploadVideoActivity.this, WorksPreviewActivity.class);
        // Passes videoPath, which may be a URI string, not the resolved absolutePath.
        intent.putExtra("path", videoPath);
        startActivity(intent);
    }


    @Override
    public void init() {
        // Runs from onCreate after setContentView, so each findViewById resolves against the
        // activity_upload layout.
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("视频描述");
        titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        titleView.getPaint().setStrokeWidth(1F);
        Button cancelButton = (Button) findViewById(R.id.btn_back);
        descriptionEdit = (EditText) findViewById(R.id.edt_publish_description);
        TextView lengthView = (TextView) findViewById(R.id.tv_length);
        publishText = (TextView) findViewById(R.id.tv_publish);
        publishLayout = (RelativeLayout) findViewById(R.id.rl_publish);
        // The button starts grey until the description reaches 4 characters; the click still
        // fires, and onPublishClick re-checks the length.
        publishLayout.setBackgroundResource(R.drawable.publish_button_disable);
        publishText.setText("发布");
        publishText.setTextColor(Color.parseColor("#FF999999"));
        publishText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        publishText.getPaint().setStrokeWidth(0.6F);
        loadingView = (LottieAnimationView) findViewById(R.id.loading_view);
        loadingView.setAnimation("lottie/loading.json");
        loadingView.setVisibility(View.GONE);
        ImageView coverView = (ImageView) findViewById(R.id.iv_preview);
        mediaList = getIntent().getParcelableArrayListExtra("photoList");
        lengthView.setText("0/" + maxLength);
        descriptionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips newlines and spaces; setText re-enters this callback with the cleaned
                // text, where the check fails, so it does not loop. E.g. "ab c" becomes "abc",
                // length 3, and the cursor moves to the end.
                if (s.toString().contains("\n") || s.toString().contains(" ")) {
                    s = s.toString().replace("\n", "").toString().replace(" ", "");
                    descriptionEdit.setText(s.toString());
                    descriptionEdit.setSelection(s.toString().length());
                }
                textLength = s.length();
                // Keeps the counter from being updated past the maximum.
                if (maxLength - s.length() >= 0) {
                    String text = String.valueOf(s.length()) + "/30";
                    lengthView.setText(text);
                }
                videoText = s.toString();
                // The 4-character threshold matches the one in onPublishClick.
                if (s.length() >= 4) {
                    publishText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    publishLayout.setBackgroundResource(R.drawable.publish_button_normal);
                } else {
                    publishText.setTextColor(Color.parseColor("#FF999999"));
                    publishLayout.setBackgroundResource(R.drawable.publish_button_disable);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Assumes the intent supplied a non-empty list; a null or empty list throws here.
        LocalMedia localMedia = mediaList.get(0);
        videoPath = localMedia.getAvailablePath();
        absolutePath = localMedia.getRealPath();
        // When no real path is known and the available path is a URI (contains "://"), the file
        // path is resolved from that URI.
        if (absolutePath == null && videoPath.contains("://")) {
            absolutePath = PhotoUtils.getPathFromUri(Uri.parse(videoPath), this);
        }
        // Glide decodes a bitmap from the video path; it is used as the on-screen preview and
        // saved as the cover image.
        Glide.with(this).asBitmap().load(videoPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) coverView.getLayoutParams();
                layoutParams.width = DensityUtils.dpToPx(174.0F);
                // Keeps the aspect ratio with integer math, multiplying before dividing: for a
                // 720x1280 frame with 174dp giving 522 px, height is 522 * 1280 / 720 = 928.
                layoutParams.height = DensityUtils.dpToPx(174.0F) * h / w;
                layoutParams.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
                coverView.setLayoutParams(layoutParams);
                ImageViewUtils.setBitmapSafe(coverView, resource);
                // Creates the temp directories before writing, so the cover file's parent exists.
                TempFiles.createDirs();
                saveBitmap(TempFiles.coverDir, resource);
            }
        });
        coverView.setOnClickListener(view -> openPreview(view));
        publishLayout.setOnClickListener(view -> onPublishClick(view));
        // The client is set up once per activity: retries off, init, the configured region, and
        // progress recording on; init runs before the region is set.
        VodUploader uploader = new VodUploader(getApplicationContext());
        uploadClient = uploader;
        uploader.setRetryEnabled(false);
        uploadClient.init();
        uploadClient.setRegion(ResourceConfig.getShortVideoAliyunRegionId());
        uploadClient.setRecordUploadProgressEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setLightMode();
        init();
    }

    /**
     * 发布视频
     *
     * @param view 点击事件
     */
    private void onPublishClick(View view) {
        // With a long enough description, credentials are fetched with refresh=false; the dialog
        // and upload start only after they arrive.
        if (textLength >= 4) {
            Utils.showToast("视频开始上传");
            requestUploadToken(false);
        } else {
            Utils.showToast("请填写4-30字的视频描述");
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * 存储图像
     */
    public static void saveBitmap(String filePath, Bitmap bm) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(filePath));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求上传凭证
     */
    public final void requestUploadToken(boolean refresh) {
        HashMap<String, Object> params = new HashMap<>();
        String url = String.format("v2/users/video/aliyun/token");
        HttpClient2.get(url, params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int stateCode, String message, BaseResponse responseBase) {
                if (stateCode == 0) {
                    accessKeyId = responseBase.getString("accessKeyId");
                    accessKeySecret = responseBase.getString("accessKeySecret");
                    expiration = responseBase.getString("expiration");
                    securityToken = responseBase.getString("securityToken");
                    if (refresh) {
                        // Hands the new credentials to the running upload instead of restarting
                        // it.
                        uploadClient.refreshSTSToken(accessKeyId, accessKeySecret, securityToken, expiration);
                    } else {
                        showDialog();
                        startUpload();
                    }
                    Logger.debug("xxxxxxxxxxxxxxxx", "s");
                } else {
                    Utils.showToast(message);
                    if (refresh) {
                        handler.sendEmptyMessage(100);
                    }
                }
            }
        });
    }

    /**
     * 发布视频
     *
     * @param videoId
     * @param url
     */
    public final void submitVideo(String videoId, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operateCode", 1);
        params.put("aliyunVideoId", videoId);
        params.put("thumbUrl", url);
        params.put("text", videoText);
        String cancelUrl = String.format("v2/users/video/operate");
        HttpClient2.post(cancelUrl, params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int stateCode, String message, BaseResponse responseBase) {
                if (stateCode == 0) {
                    loadingView.cancelAnimation();
                    Intent intent = new Intent(UploadVideoActivity.this, MyVideoActivity.class);
                    startActivity(intent);
                    Utils.showToast("视频上传成功");
                    finish();
                } else {
                    Utils.showToast(message);
                    handler.sendEmptyMessage(100);
                }
            }
        });
    }

    /**
     * 开始上传文件
     */
    public final void startUpload() {
        Logger.debug("xxxxxxxxxxxxxxxxxmAbsolutePath=", absolutePath);
        File file = new File(absolutePath);
        File cover = new File(TempFiles.tempPath);
        if (!file.exists() || !cover.exists()) {
            Utils.showToast("视频路径出错");
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        if (StringUtils2.isEmpty(accessKeyId) || StringUtils2.isEmpty(accessKeySecret) ||
                StringUtils2.isEmpty(securityToken) || StringUtils2.isEmpty(expiration)) {
            Utils.showToast("缺少上传参数");
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // Puts the button into its progress state at 0% before any callback arrives.
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
        publishText.setText("发布中(" + String.valueOf(0) + "%)");
        publishLayout.setBackgroundResource(2131233477);
        try {
            // Up to 2 retries, with 15-second connect and read timeouts.
            UploadConfig config = new UploadConfig.UploadConfigBuilder()
                    .setRetryTimes(2)
                    .setConnectTimeout(15000)
                    .setReadTimeout(15000)
                    .build();
            // 构造文件信息(上传成功后点播存储的媒体文件信息)
            SvideoInfo svideoInfo = new SvideoInfo();
            svideoInfo.setTitle(new File(videoPath).getName());
            svideoInfo.setDesc(descriptionEdit.getText().toString());
            svideoInfo.setCateId(1);
            //设置UserData
            String jsonUserData = "{\"Type\":\"oss\",\"Domain\":\"oss-accelerate.aliyuncs.com\"}";
            svideoInfo.setUserData(jsonUserData);
            // Parts are 1 MiB (1,048,576 bytes), so a 10 MiB video goes up in 10 parts; the cover
            // directory is given as the work directory.
            UploadRequest.UploadRequestBuilder uploadRequestBuilder = new UploadRequest.UploadRequestBuilder()
                    .setWorkDir(TempFiles.coverDir)
                    .setVideoPath(absolutePath)
                    .setAccessKeyId(accessKeyId)
                    .setAccessKeySecret(accessKeySecret)
                    .setSecurityToken(securityToken)
                    .setCoverPath(coverPath)
                    .setExpiration(expiration)
                    .setCheckpointEnabled(true)
                    .setVideoInfo(svideoInfo)
                    .setPartSize(1 * 1024 * 1024L)
                    .setConfig(config);
            UploadRequest mRequest = uploadRequestBuilder.build();
            // Callbacks only store state and post to the handler, keeping view updates on the
            // handler's thread.
            uploadClient.uploadWithVideoAndImg(mRequest, new VODSVideoUploadCallback() {
                @Override
                public void onUploadSucceed(String videoId, String imageUrl) {
                    Logger.debug("vvvvvvvvvvvvvvvvvv", "onUploadSucceed" + "videoId:" + videoId + "imageUrl" + imageUrl);
                    uploadProgress = 100;
                    Message msg = Message.obtain();
                    msg.what = 111;
                    Bundle data = new Bundle();
                    data.putString("imageUrl", imageUrl);
                    data.putString("videoId", videoId);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

                @Override
                public void onUploadFailed(String code, String message) {
                    Logger.debug("vvvvvvvvvvvvvvvvvv", "onUploadFailed" + "code" + code + "message" + message);
                    uploadProgress = -1;
                    //上传失败
                    handler.sendEmptyMessage(100);
                }

                @Override
                public void onUploadProgress(long uploadedSize, long totalSize) {
                    // Integer percent: 5,242,880 of 10,485,760 bytes gives 50.
                    long frogress = (uploadedSize * 100 / totalSize);
                    Logger.debug("vvvvvvvvvvvvvvvvvv", "onUploadProgress" + " - " + frogress + "%");
                    uploadProgress = frogress;
                    handler.sendEmptyMessage(112);
                }

                @Override
                public void onSTSTokenExpried() {
                    // Fetches fresh credentials with refresh=true, so refreshSTSToken feeds them
                    // into the running upload.
                    Logger.debug("vvvvvvvvvvvvvvvvvv", "onSTSTokenExpried");
                    //重新获取上传凭证
                    requestUploadToken(true);
                }

                @Override
                public void onUploadRetry(String code, String message) {
                    // Retry notifications are only logged and do not change the UI.
                    Logger.debug("vvvvvvvvvvvvvvvvvv", "onUploadRetry" + "code" + code + "message" + message);
                }

                @Override
                public void onUploadRetryResume() {
                    Logger.debug("vvvvvvvvvvvvvvvvvv", "onUploadRetryResume");
                }
            });
        } catch (Exception e) {
            //上传失败
            Logger.debug("vvvvvvvvvvvvvvvvvv", String.valueOf(e.getMessage()));
            // Any exception while building the request or starting the upload takes the same
            // failure path as onUploadFailed.
            handler.sendEmptyMessage(100);
        }
    }


    /**
     * 显示对话框
     */
    public final void showDialog() {
        // The dialog is set not cancelable and ignores outside touches, so only the code paths
        // above dismiss it.
        dialog = new PopupDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.animation_upload, null);
        dialog.show(this, view, 1.0F, Gravity.CENTER, -1, -1, 2131887230, 2131887273);
    }

    @Override
    public void onDestroy() {
        // Releases the client, then drops queued messages so a pending 100, 111 or 112 cannot
        // touch views or call submitVideo after destruction.
        super.onDestroy();
        uploadClient.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the upload while the screen is in the background; onResume resumes it.
        uploadClient.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uploadClient.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
