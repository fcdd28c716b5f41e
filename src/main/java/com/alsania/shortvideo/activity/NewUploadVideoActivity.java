/*
 * Lets the user describe one picked photo or video and publish it. init takes the first entry of
 * the "photoList" extra, sets resourceType to 1 for video or 2 for image, shows its bitmap as a
 * cover, saves that bitmap as a JPEG temp file and prepares the VOD upload client. A tap on the
 * bottom bar fetches temporary STS credentials, then either uploads the video through the client
 * and registers it with the server, or hands the photo to UploadPhotoService and shows a timed
 * progress. The uploading flag, set by lockInputState and cleared by restoreInputState, blocks
 * preview, exit and repeated publishing while work is in flight.
 */
package com.alsania.shortvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.luck.picture.lib.entity.LocalMedia;
import com.alsania.R;
import com.alsania.shortvideo.adapter.TopicAdapter;
import com.alsania.shortvideo.bean.TopicData;
import com.alsania.shortvideo.bean.TopicInfo;
import com.alsania.shortvideo.service.UploadPhotoService;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util2.PhotoUtils;
import files.TempFiles;
import upload.VodUploader;
import vod.UploadConfig;
import vod.UploadRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.ResourceConfig;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

import network.BaseResponse;
import network.ResponseSubscriber;

import http.HttpClient2;

import app.crypto.StringUtils2;

public class NewUploadVideoActivity extends BaseActivity {
    private EditText descEditText;
    private TextView publishButton;
    private RelativeLayout bottomLayout;
    private LottieAnimationView loadingView;
    private String mediaPath;
    private String realPath;
    /**
     * Caps the description through the LengthFilter set in init and is shown as the counter's
     * denominator.
     */
    private final int maxLength = 30;
    private ArrayList<LocalMedia> mediaList;
    /**
     * Length of the description after spaces and newlines are stripped; onPublishClick needs it to
     * be at least 1.
     */
    private int textLength = 0;
    /**
     * Percentage that the upload callbacks write and uploadHandler reads when relabelling the
     * button; -1 marks a failed upload or a failed save.
     */
    private long uploadProgress = 1;
    /**
     * No code here assigns this, so the video upload request receives null as its cover path.
     */
    private String coverPath = null;
    /**
     * Read from the "enterType" extra with default 0; only the value 1 makes a successful video
     * save open WorksActivity before finishing.
     */
    private int enterType;//调转来源
    private VODSVideoUploadClient uploadClient;
    /**
     * 1 means video and 2 means image; it picks the upload path in requestUploadToken and is sent
     * to the server in saveVideoInfo.
     */
    private int resourceType;//资源类型 视频/图片
    /**
     * The four STS fields below are filled by requestUploadToken; uploadVideo refuses to start if
     * any of them is empty.
     */
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String expiration = "";
    /**
     * Latest cleaned description, sent as "text" to the server for videos and as "note" to the
     * photo service.
     */
    private String text = "";

    private TopicAdapter topicAdapter;
    /**
     * True from lockInputState until restoreInputState; while true, preview, back and publish taps
     * are ignored.
     */
    private boolean uploading;

    /**
     * Only the photo path creates this timer, through startCountdown.
     */
    private UploadCountdownTimer countdownTimer;

    /**
     * Ignored during an upload; passes the displayed media path and resourceType so the preview
     * knows how to show it.
     */
    private void openPreview(View view) {
        if (!uploading) {
            Intent intent = new Intent(this, WorksPreviewActivity.class);
            intent.putExtra("path", mediaPath);
            intent.putExtra("resourceType", resourceType);
            startActivity(intent);
        }
    }

    /**
     * An empty description only shows a hint, and taps during an upload do nothing; otherwise
     * requestUploadToken(false) fetches credentials and then starts a fresh upload.
     */
    private void onPublishClick(View view) {
        if (textLength >= 1) {
            if (!uploading) {
                Utils.showToast("开始上传");
                requestUploadToken(false);
            }
        } else {
            Utils.showToast("请填写1-30个字的作品描述");
        }
    }

    /**
     * 保存bitmap到本地
     */
    public static void saveBitmap(String path, Bitmap b) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
            b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * uploading is set before the adapter call, so the adapter receives false and topic selection
     * is frozen along with the text field.
     */
    private void lockInputState() {
        uploading = true;
        descEditText.setFocusable(false);
        if (topicAdapter != null) {
            topicAdapter.setSelectable(!uploading);
        }
    }

    private void restoreInputState() {
        uploading = false;
        descEditText.setFocusable(true);
        if (topicAdapter != null) {
            topicAdapter.setSelectable(!uploading);
        }
    }

    /**
     * With refresh false, credentials start a new upload chosen by resourceType; with refresh
     * true, sent only from onSTSTokenExpried, they go to the running client and no new upload
     * starts. Input is locked before the request, and a failed response unlocks it here.
     */
    private void requestUploadToken(boolean refresh) {
        lockInputState();
        HashMap<String, Object> hashMap = new HashMap<>();
        HttpClient2.get(String.format("v2/users/video/aliyun/token"), hashMap).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int retCode, String retMsg, BaseResponse res) {
                if (retCode == 0) {
                    accessKeyId = res.getString("accessKeyId");
                    accessKeySecret = res.getString("accessKeySecret");
                    expiration = res.getString("expiration");
                    securityToken = res.getString("securityToken");
                    // Refreshing hands the new credentials to the existing uploadClient so the
                    // transfer in progress can go on.
                    if (refresh) {
                        uploadClient.refreshSTSToken(accessKeyId, accessKeySecret, securityToken, expiration);
                    } else {
                        if (resourceType == 1) {
                            uploadVideo();
                        } else {
                            uploadPhoto();
                        }
                    }
                } else {
                    restoreInputState();
                    Utils.showToast(retMsg);
                }
            }
        });
    }

    /**
     * Runs after the VOD upload succeeds and registers the video with the server under operateCode
     * 1, with its VOD id, thumbnail URL, description and type. Success returns RESULT_OK with
     * uploadResult true and closes the screen; failure resets the UI the same way as handler
     * message 100.
     */
    private void saveVideoInfo(String videoId, String imgUrl) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("operateCode", 1);
        hashMap.put("aliyunVideoId", videoId);
        hashMap.put("thumbUrl", imgUrl);
        hashMap.put("text", text);
        hashMap.put("resourceType", resourceType);
        // topicId is sent only when topics were loaded, which happens only for videos, and the
        // user selected one.
        if (topicAdapter != null && topicAdapter.getSelectedTopic() != null) {
            hashMap.put("topicId", topicAdapter.getSelectedTopic().getId());
        }
        HttpClient2.post("v2/users/video/operate", hashMap).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int retCode, String retMsg, BaseResponse res) {
                if (retCode == 0) {
                    loadingView.cancelAnimation();
                    Intent intent = new Intent();
                    intent.putExtra("uploadResult", true);
                    setResult(Activity.RESULT_OK, intent);
                    Utils.showToast("作品上传成功");
                    // For enterType 1 the current user's works list opens before this screen
                    // finishes.
                    if (enterType == 1) {
                        Intent intent1 = new Intent(NewUploadVideoActivity.this, WorksActivity.class);
                        intent1.putExtra("uid", AppPrefs.loadLoginInfo(NewUploadVideoActivity.this).getUserId());
                        startActivity(intent1);
                    }
                    finish();
                } else {
                    // Marks the failure and restores the idle look: animation stopped and hidden,
                    // button labelled "发布" again, input unlocked.
                    uploadProgress = -1L;
                    loadingView.cancelAnimation();
                    loadingView.setVisibility(View.GONE);
                    publishButton.setText("发布");
                    bottomLayout.setBackgroundResource(R.drawable.bg_gradient5);
                    restoreInputState();
                    Utils.showToast(retMsg);
                }
            }
        });
    }

    /**
     * Upload callbacks only set fields and post messages here, so view changes run on the looper
     * of the thread that built this field, the main thread. 100 resets the UI after a failure, 111
     * carries the VOD id ("rid") and thumbnail URL and starts saveVideoInfo, and 112 refreshes the
     * progress label.
     */
    private Handler uploadHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 100:
                    Utils.showToast("上传失败，请稍后再试");
                    loadingView.cancelAnimation();
                    loadingView.setVisibility(View.GONE);
                    publishButton.setText("发布");
                    bottomLayout.setBackgroundResource(R.drawable.bg_gradient5);
                    restoreInputState();
                    break;
                case 111:
                    Bundle bundle = msg.getData();
                    String rid = bundle.getString("rid");
                    String imgUrl = bundle.getString("imageUrl");
                    saveVideoInfo(rid, imgUrl);
                    // uploadProgress was set to 100 just before this message was sent, so the
                    // label reads "发布中(100%)" while the server save runs.
                    publishButton.setText("发布中(" + uploadProgress + "%)");
                    break;
                case 112:
                    publishButton.setText("发布中(" + uploadProgress + "%)");
                    break;
            }
        }
    };
    /**
     * Called only for videos. When the response holds no topics, showTopics is skipped and
     * topicAdapter stays null, which every later use of it checks for.
     */
    private void loadTopics() {
        HashMap<String, Object> hashMap = new HashMap<>();
        HttpClient2.get("v2/users/video/topics", hashMap).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int retCode, String retMsg, BaseResponse res) {
                if (retCode == 0) {
                    TopicData topicData = (TopicData) res.parseAs(TopicData.class);
                    if (topicData != null && topicData.getTopicDefs() != null && !topicData.getTopicDefs().isEmpty()) {
                        showTopics(topicData.getTopicDefs());
                    }
                } else {
                    Utils.showToast(retMsg);
                }
            }
        });
    }
    @Override
    public void init() {
        TextView title = findViewById(R.id.tv_normal_title);
        title.setText("作品描述");
        //设置字体加粗
        title.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        title.getPaint().setStrokeWidth(1);
        Button exit = findViewById(R.id.btn_normal_back);
        descEditText = findViewById(R.id.edt_new_upload_video);
        TextView textView = findViewById(R.id.tv_upload_video_num);
        publishButton = findViewById(R.id.tv_upload_video);
        bottomLayout = findViewById(R.id.rl_bottom);
        // The grey background and grey text give an inactive look until a description is typed.
        bottomLayout.setBackgroundResource(R.drawable.shape_solid_bebebe_bg);
        publishButton.setText("发布");
        publishButton.setTextColor(Color.parseColor("#FF999999"));
        //设置字体加粗
        publishButton.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        publishButton.getPaint().setStrokeWidth(0.6f);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setAnimation("lottie/loading.json");
        loadingView.setVisibility(View.GONE);
        ImageView coverView = findViewById(R.id.iv_upload_video_cover);
        mediaList = getIntent().getParcelableArrayListExtra("photoList");
        enterType = getIntent().getIntExtra("enterType", 0);
        textView.setText("0/" + maxLength);
        // The length filter stops input beyond maxLength characters, so the counter below never
        // goes over 30.
        descEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces and newlines are removed by writing the cleaned text back. setText fires
                // this listener again with text that has none left, so the recursion stops after
                // one level, and the cursor moves to the end. Example: "ab c" becomes "abc",
                // textLength 3, counter "3/30".
                if (s.toString().contains("\n") || s.toString().contains(" ")) {
                    s = s.toString().replace("\n", "").toString().replace(" ", "");
                    descEditText.setText(s.toString());
                    descEditText.setSelection(s.toString().length());
                }
                textLength = s.length();
                if (maxLength - s.length() >= 0) {
                    textView.setText(s.length() + "/30");
                }
                text = s.toString();
                // At least one character switches the bar to its active colours; clearing the text
                // switches back.
                if (s.length() >= 1) {
                    publishButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                    bottomLayout.setBackgroundResource(R.drawable.bg_gradient5);
                } else {
                    publishButton.setTextColor(Color.parseColor("#FF999999"));
                    bottomLayout.setBackgroundResource(R.drawable.shape_solid_bebebe_bg);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Back is ignored while an upload runs.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uploading) {
                    finish();
                }
            }
        });
        //添加上传的作品（图片或视频）
        LocalMedia localMedia = mediaList.get(0);
        // The first picked item decides the mode: a MIME type containing "image" gives a photo
        // upload with the topic section hidden, and anything else is treated as a video, with
        // topics shown and loaded.
        View topicHolder = findViewById(R.id.topic_selector_holder);
        if (localMedia.getMimeType().contains("image")) {
            resourceType = 2;//上传图片
            topicHolder.setVisibility(View.GONE);
        } else {
            resourceType = 1;
            topicHolder.setVisibility(View.VISIBLE);
            loadTopics();
        }
        // The available path may be a content URI. Both upload methods build a File from realPath,
        // so a missing real path with "://" in the URI is resolved through PhotoUtils.
        mediaPath = localMedia.getAvailablePath();
        realPath = localMedia.getRealPath();
        if (realPath == null && mediaPath.contains("://")) {
            realPath = PhotoUtils.getPathFromUri(Uri.parse(mediaPath), this);
        }
        // The cover is 174 dp wide and its height keeps the source aspect ratio. Example: if
        // dp2px(174) is 522, a 1080×1920 bitmap gets 522*1920/1080 = 928 px of height, using
        // integer division.
        Glide.with(this).asBitmap()
                .load(mediaPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                        params.width = DensityUtils.dp2px(174);
                        params.height = DensityUtils.dp2px(174) * height / width;
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        coverView.setLayoutParams(params);

                        ImageViewUtils.showBitmap(coverView, resource);
                        // TempFiles.prepare runs before the bitmap is written to coverImagePath.
                        TempFiles.prepare();
                        saveBitmap(TempFiles.coverImagePath, resource);
                    }

                });

        coverView.setOnClickListener(view -> openPreview(view));
        bottomLayout.setOnClickListener(view -> onPublishClick(view));
        // The client retries nothing itself and records upload progress; its region comes from
        // ResourceConfig. The lifecycle methods below pause, resume and release it.
        VodUploader client = new VodUploader(getApplicationContext());
        uploadClient = client;
        client.setRetryEnabled(false);
        uploadClient.init();
        uploadClient.setRegion(ResourceConfig.getRegion());
        uploadClient.setRecordUploadProgressEnabled(true);
    }

    /**
     * Checks that the media file and the temp directory exist and that all four credentials are
     * set; each failed check shows a toast and unlocks input. It then shows the loading animation
     * at 0% and starts an upload that reports back only through the callbacks below.
     */
    private void uploadVideo() {
        File file = new File(realPath);
        if (!file.exists() || !new File(TempFiles.tempPath).exists()) {
            Utils.showToast("视频路径出错");
            restoreInputState();
            return;
        }
        if (StringUtils2.isEmpty(accessKeyId) || StringUtils2.isEmpty(accessKeySecret)
                || StringUtils2.isEmpty(securityToken) || StringUtils2.isEmpty(expiration)) {
            Utils.showToast("缺少上传参数");
            restoreInputState();
            return;
        }
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
        publishButton.setText("发布中(0%)");
        bottomLayout.setBackgroundResource(R.drawable.bg_gradient5);
        try {
            //设置上传基本配置
            UploadConfig config = new UploadConfig.UploadConfigBuilder()
                    .setRetryTimes(2)
                    .setConnectTimeout(15 * 1000)
                    .setReadTimeout(15 * 1000)
                    .build();

            SvideoInfo svideoInfo = new SvideoInfo();
            svideoInfo.setTitle(new File(mediaPath).getName());
            svideoInfo.setDesc(descEditText.getText().toString());//视频描述
            svideoInfo.setCateId(1);//视频分类
            svideoInfo.setUserData("{\"Type\":\"oss\",\"Domain\":\"oss-accelerate.aliyuncs.com\"}");
            // Uploads in 1048576-byte (1 MiB) parts with checkpointing on; the work directory
            // given is the cover image path.
            UploadRequest request = new UploadRequest.UploadRequestBuilder().setWorkDir(TempFiles.coverImagePath)
                    .setVideoPath(realPath)//绝对路径
                    .setAccessKeyId(accessKeyId)
                    .setAccessKeySecret(accessKeySecret)//sts 鉴权
                    .setSecurityToken(securityToken)//sts鉴权
                    .setCoverPath(coverPath)
                    .setExpiration(expiration)//sts 鉴权
                    .setCheckpointEnabled(true)
                    .setVideoInfo(svideoInfo)//配置上传点播需要
                    .setPartSize(1048576L)
                    .setConfig(config)//上传基本配置
                    .build();
            uploadClient.uploadWithVideoAndImg(request, new VODSVideoUploadCallback() {
                @Override
                public void onUploadSucceed(final String videoId, String imageUrl) {
                    uploadProgress = 100;
                    Message message = Message.obtain();
                    message.what = 111;
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("rid", videoId);
                    message.setData(bundle);
                    uploadHandler.sendMessage(message);
                }

                @Override
                public void onUploadFailed(String code, String message) {
                    // -1 marks the failure; message 100 does the UI reset on the handler's thread.
                    uploadProgress = -1L;
                    uploadHandler.sendEmptyMessage(100);
                }

                @Override
                public void onUploadProgress(long uploadedSize, long totalSize) {
                    // Multiplying before dividing keeps integer precision: 3,500,000 of 10,000,000
                    // bytes gives 350,000,000 / 10,000,000 = 35%.
                    uploadProgress = 100 * uploadedSize / totalSize;
                    uploadHandler.sendEmptyMessage(112);
                }

                @Override
                public void onUploadRetry(String code, String message) {

                }

                @Override
                public void onUploadRetryResume() {

                }

                @Override
                public void onSTSTokenExpried() {
                    // Expired credentials are renewed in place through requestUploadToken(true),
                    // and the upload keeps going.
                    requestUploadToken(true);
                }

            });
        } catch (Exception e) {
            // A failure while building or starting the request is reported the same way as an
            // upload failure.
            uploadHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Topics wrap into left-aligned rows. The adapter exists only after this runs, which is why
     * topicAdapter is null-checked elsewhere.
     */
    private void showTopics(List<TopicInfo> topicList) {
        findViewById(R.id.tv_topic_title).setVisibility(View.VISIBLE);
        RecyclerView topicRecycler = findViewById(R.id.recycler_topics);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        //方向 主轴为水平方向，起点在左端
        layoutManager.setFlexDirection(FlexDirection.ROW);
        //左对齐
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        topicRecycler.setLayoutManager(layoutManager);
        topicAdapter = new TopicAdapter(this, topicList);
        topicRecycler.setAdapter(topicAdapter);
        topicAdapter.setSelectable(true);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_upload_video);
        setLightMode();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uploadClient.release();
        uploadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        // The video transfer pauses and resumes together with the screen.
        super.onPause();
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

    /**
     * Starting percentage of the simulated photo progress: Math.random()*50+10 truncated gives 10
     * to 59.
     */
    private int mProgressOffset = 0;

    /**
     * Durations of zero or less are ignored. Any running timer is cancelled first, so only one
     * countdown at a time advances mProgressOffset.
     */
    private void startCountdown(int duration) {
        if (duration > 0) {
            cancelCountdown();
            mProgressOffset = (int) (Math.random() * 50 + 10);
            countdownTimer = new UploadCountdownTimer(duration * 1000, 1000);
            countdownTimer.start();
        }
    }

    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Simulated progress for the photo path, which gets no feedback from UploadPhotoService. Each
     * tick with at least one whole second left adds 6%; starting at 25, the button reads 31%, then
     * 37%. Success is reported when the timer ends, without waiting on the service.
     */
    private class UploadCountdownTimer extends CountDownTimer {
        public UploadCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining time to int through its string form; Integer.parseInt would
            // throw on a value beyond int range, so this relies on the countdowns being short.
            int millis = Integer.parseInt(String.valueOf(millisUntilFinished));
            int seconds = millis / 1000;
            if (seconds > 0) {
                mProgressOffset += 6;
                publishButton.setText("发布中(" + mProgressOffset + "%)");
            } else {
                loadingView.cancelAnimation();
                publishButton.setText("发布中(100%)");
            }
        }

        @Override
        public void onFinish() {
            // The activity result carries uploadResult true, as for a video saved in
            // saveVideoInfo, but this path never opens WorksActivity.
            loadingView.cancelAnimation();
            publishButton.setText("发布中(100%)");
            Intent intent = new Intent();
            intent.putExtra("uploadResult", true);
            Utils.showToast("作品上传成功");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Uses the same file and temp-directory checks as uploadVideo, then sends the photo with empty
     * tags and the current description.
     */
    private void uploadPhoto() {
        File file = new File(realPath);
        if (!file.exists() || !new File(TempFiles.tempPath).exists()) {
            Utils.showToast("图片路径出错");
            restoreInputState();
            return;
        }
        startPhotoService("", text, realPath);
    }

    private void startPhotoService(String tags, String text, String photoPath) {
        // The service receives the user id, tags, note and photo path, the path under the key
        // "phontPath" as written. Input stays locked; the 3-second countdown then finishes the
        // screen.
        Intent it = new Intent(this, UploadPhotoService.class);
        it.setAction("com.alsania.upload.PIC");
        Bundle extra = new Bundle();
        extra.putInt("uid", AppPrefs.loadLoginInfo(this).getUserId());
        extra.putString("tags", tags);
        extra.putString("note", text);
        extra.putString("phontPath", photoPath);
        it.putExtras(extra);
        startService(it);
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
        startCountdown(3);
    }
}
