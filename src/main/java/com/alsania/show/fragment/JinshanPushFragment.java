/*
 * Hosts a full-screen CameraLivingView and drives the anchor's live push from it. onCreate
 * registers on the EventBus and reads the quality argument, which initCameraView later needs.
 * initView then builds the camera view, adds watermarks, registers the phone listener and installs
 * the StreamerMixApi callbacks. Bus events (StreamEvent, MakeupEvent, PkVoiceEvent) are turned
 * into calls on cameraView, while streamer callbacks come back through the handler, which posts
 * RoomUiEvents or sets activity flags. Fields such as canStartStream, rtcStarted, violationState,
 * muted and countDownIndex carry state between these paths, and onDestroy releases everything that
 * was set up.
 */
package com.alsania.show.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import app.config.DialogUtils;
import app.model.ResourceItem;
import app.util2.ActionCallback;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.Logger;

import app.nordara.StreamInfo;

import com.media.laifeng.ui.CameraLivingView;
import com.alsania.domain.SubtitleInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.MuteStatusEvent;
import event.RoomUiEvent;
import event.StreamEvent;

import streamer.StreamStyle;

import live.LiveManager;

import streamer.ResponseCallback;
import streamer.StreamerMixApi;
import streamer.StreamerRequest;

import event.MakeupEvent;

import streamer.LayoutConfig;
import streamer.LayoutItem;
import live.LiveStreamParams;
import streamer.RequestMethod;
import model.SpeakState;
import model.SpeakerInfo;
import streamer.StreamEventInfo;

import id.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.BaseResponse;
import network.ResponseSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import render.texture.BitmapSprite;
import render.texture.ImageScaler;

import power.WakeLockUtils;

import voice.PkVoiceEvent;

import http.HttpClient2;

import stream.StreamType;

public class JinshanPushFragment extends BaseFragment {
    /**
     * Set in onCreate before super.onCreate, so it is ready when setView inflates the layout and
     * when initCameraView starts the live view.
     */
    private Context appContext;
    private TelraFenActivity showActivity;
    private CameraLivingView cameraView;
    /**
     * Last violation type accepted by handleAnchorViolation. It is 0 when there is no violation
     * and is reset to 0 by the 1000000 message. A value of 1 selects the forbidden mic icon, and
     * values 3, 4 and 5 block a later type 1.
     */
    private int violationState;
    private String quality;
    private AudioManager audioManager;
    /**
     * Set to true only for violation types 1 and 5, and cleared by the 1000000 message, which then
     * posts the unmute status once.
     */
    private boolean muted;
    /**
     * Cleared on the first onResume, so audio focus is requested once per fragment instance.
     */
    private boolean firstResume = true;
    private AudioFocusListener audioFocusListener;
    private PhoneStateListenerImpl phoneStateListener;
    private TelephonyCallbackImpl telephonyCallback;
    // 匹配倒数图片
    private int countDownIndex;
    /**
     * Shown in array order from index 0, one entry per showCountDown call.
     */
    private final int[] countDownImages = {R.drawable.count_down_bg3, R.drawable.count_down_bg2, R.drawable.count_down_bg1};
    // 倒数控件
    private ImageView countDownIcon;
    // 倒数布局
    private LinearLayout countDownLayout;
    /**
     * Created lazily on the first showCountDown and shared by every countdown animator.
     */
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;
    private final int unsetValue = -1;
    /**
     * Written only by onStreamResult. START_STREAM with isInit reads it to choose between
     * replaying the success message and a restart.
     */
    private boolean canStartStream = false;// 推流是否已成功开启

    /**
     * A no-argument Handler, bound to the looper of the thread that constructs the fragment.
     * Streamer callbacks post here by message code instead of touching the UI themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Used only by the default branch's toast. It is empty when no obj was attached.
            String msgStr = msg.obj != null ? msg.obj.toString() : "";
            switch (msg.what) {
                case 9997:
                    break;
                case 1:// 开流成功
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_START_OF));
                    break;
                case 2:// 推流初始化完成
                    // Marks on the host activity that the streamer reported onInitDone.
                    showActivity.streamerInitDone = true;
                    break;
                // Sent delayed by handleAnchorViolation after offTime seconds. It restores audio
                // with the same icon rule that was used when muting.
                case 1000000://主播违规禁言倒数结束解
                    cameraView.setAudioMute(false, violationState == 1 ? R.drawable
                            .mic_unmuted_forbidden : R.drawable.mic_unmuted);
                    if (muted) {
                        muted = false;//启麦
                        EventBus.getDefault().post(new MuteStatusEvent(MuteStatusEvent.MuteOperation.ANCHOR_VIOLATIONS_MUTE_STATUS, false, false));
                    }
                    violationState = 0;
                    Logger.error("anchorStopPush---", "COUNT_DOWN_OVER");
                    break;
                // showCountDown re-posts this code one second after each image, until all three
                // images have been shown.
                case 1001:// 显示倒数动画
                    showCountDown();
                    break;
                // Any other code shows its obj text as a toast.
                default:
                    Utils.showToast(msgStr);
                    break;
            }
        }
    };
    /**
     * Set from IS_PK_FAILED_STATE events. While true, useAnchorFaceUnityProp refuses to apply
     * props.
     */
    private boolean pkFailed;
    /**
     * Guards startRtc and stopRtc so that repeated start or stop events reach cameraView only once
     * per transition.
     */
    private boolean rtcStarted;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Outline provider that gives the preview rounded corners with a fixed radius in pixels.
     */
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        private float radius;

        public RoundOutlineProvider(float radius) {
            super();
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outInline) {
            // getGlobalVisibleRect returns screen coordinates, so only its size is kept and moved
            // to the origin for the view-local outline. For example, a visible rect
            // (0,100)-(1080,2020) becomes (0,0)-(1080,1920).
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
            outInline.setRoundRect(selfRect, radius);
        }
    }

    /**
     * Stores quality in the arguments Bundle, and onCreate reads it back with getArguments().
     */
    public static JinshanPushFragment newInstance(String quality) {
        JinshanPushFragment fragment = new JinshanPushFragment();
        Bundle args = new Bundle();
        args.putString("quality", quality);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View setView() {
        // Inflates with appContext, which onCreate set before this runs.
        return View.inflate(appContext, R.layout.anchor_jinshan, null);
    }

    @Override
    public void initView() {
        // The host must be a TelraFenActivity. cameraView has to exist before initListener
        // installs its streamer callbacks and phone listeners.
        showActivity = (TelraFenActivity) getBaseActivity();
        initCameraView();
        initListener();
    }

    @Override
    public void updateMsgNum() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
        // Paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
        quality = getArguments().getString("quality");
    }

    @Override
    public void onDestroy() {
        // Teardown undoes setup: audio focus is abandoned with the stored listener, the wake lock
        // is dropped, the camera and streamer are released, and the phone listener is removed.
        // Pending handler messages, such as the delayed mic restore and the countdown, are cleared
        // before the handler is nulled.
        super.onDestroy();
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }
        WakeLockUtils.setWakeLock(false);
        cameraView.releaseCamera();
        cameraView.releaseStreamer();
        executor.shutdownNow();
        unregisterPhoneListener();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(StreamEvent event) {
        StreamEvent.StreamParam rtcStreamParam = event.getParam();
        switch (event.getType()) {
            case START_STREAM:
                // args[0] is isInit. If isInit is true and the stream is already on, only the
                // success message is replayed and no restart happens. If isInit is true and the
                // stream is not on yet, the countdown starts and then the stream restarts. If
                // isInit is false, the view is marked as changing stream before the restart.
                boolean isInit = (boolean) event.getArgs()[0];
                if (isInit) {
                    if (canStartStream) {
                        handler.obtainMessage(1,
                                "start stream succ").sendToTarget();
                        return;
                    } else {
                        showCountDown();
                    }
                } else {
                    cameraView.setChangeStream(true);
                }
                cameraView.restartStreaming();
                break;
            case START_RTC:
            case START_MULTI_RTC:
                // args[0] is the link token and args[1] the list of PK stream ids.
                startRtc((String) event.getArgs()[0], (ArrayList<String>) event.getArgs()[1]);
                break;
            case STOP_RTC:
            case STOP_MULTI_RTC:
                stopRtc();
                break;
            case SET_MUTE_AUDIO:
                // SET_MUTE_AUDIO takes its flag from the event's param, while RESET_MIC_STATUS
                // takes it from args[0].
                cameraView.setMuted(rtcStreamParam.getEnabled());
                break;
            case RESET_MIC_STATUS:
                cameraView.setMuted((boolean) event.getArgs()[0]);
                break;
            case SET_CAMERA_MIRROR:
                cameraView.setFrontMirror(rtcStreamParam.getEnabled());
                break;
            case TOGGLE_TORCH:
                cameraView.toggleTorch();
                break;
            case SWITCH_CAMERA:
                cameraView.switchCameraFacing();
                break;
            case SHOW_BEAUTY_DIALOG:
                cameraView.openBeautyPanel(showActivity, 0);
                break;
            case SHOW_MAGIC_PROP:
                rtcStreamParam.getArgs();
                break;
            case IS_PK_FAILED_STATE:
                pkFailed = (boolean) event.getArgs()[0];
                break;
            case USE_FACE_UNITY_PROP:
                // args[0] is the prop and args[1] its duration in milliseconds;
                // downloadArAnimation reports the duration in whole seconds.
                ResourceItem item = (ResourceItem) event.getArgs()[0];
                int duration = (int) event.getArgs()[1];
                cameraView.setStickerParams(item);
                downloadArAnimation(showActivity.getRoomId(), item.getUrl(), duration);
                break;
            case ERASE_FACE_UNITY_PROP:
                cameraView.setBackgroundUrl((String) event.getArgs()[0]);
                break;
            case USE_FACE_UNITY_PROP_BY_ANCHOR:
                // Unlike USE_FACE_UNITY_PROP, this path goes through the pkFailed check and saves
                // the prop in preferences.
                item = (ResourceItem) event.getArgs()[0];
                useAnchorFaceUnityProp(item);
                break;
            case ANCHOR_VIOLATIONS:
            case ANCHOR_DEVOURE_GIFT:
                Object[] resultArgs = event.getArgs();
                // args[0] is the violation type and args[1] the mute time in seconds. A zero or
                // negative value in either one ignores the event.
                int type = (int) resultArgs[0];
                int offTime = (int) resultArgs[1];
                if (type > 0 && offTime > 0) {
                    handleAnchorViolation(type, offTime);
                }
                break;
            case UPDATE_MARGIN_TOP:
                Boolean isShow = (Boolean) event.getArgs()[0];
                // The value replaces the current top margin. It is 20dp when shown and 0 when
                // hidden.
                int marginTop = isShow ? DensityUtils.dp2px(20f) : 0;
                // Assumes the preview's parent is a FrameLayout, since the layout params are cast
                // to FrameLayout.LayoutParams.
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                flp.topMargin = marginTop;
                cameraView.setLayoutParams(flp);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkVoiceSettingEvent(PkVoiceEvent pkVoiceEvent) {
        // Reacts only to the key "IS_VOLUNE_TYPE" and passes its int value to setMixLayer.
        if (pkVoiceEvent != null && pkVoiceEvent.key.equals("IS_VOLUNE_TYPE")) {
            int isVolumeType = pkVoiceEvent.value;
            cameraView.setMixLayer(isVolumeType, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(MakeupEvent event) {
        String key;
        Map<String, Object> map;
        switch (event.getType()) {
            case IF_H5_DIALOG_RESUME:
                // Stops capture; onResume starts it again.
                cameraView.stopCapture();
                break;
            case SHOW_RESET_DIALOG:
                // The dialog result goes to resetBeauty, which posts RESET_BEAUTY only when the
                // user confirms.
                DialogUtils.showConfirm(getContext(), JinshanPushFragment::resetBeauty);
                break;
            case BEAUTY_DIALOG_DISMISS:
                // With no network the changed beauty values are not uploaded at all.
                if (!Utils.isNetworkConnected(ShowSelfApp.getContext())) return;
                String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%s/anchorBeautyParam",
                        showActivity.getRoomId()), 1);
                RequestParams params = new RequestParams();
                // args[0] is a map of beauty parameters, copied entry by entry into the request.
                // It is posted with a null listener, so the result is not handled.
                map = (Map<String, Object>) event.getArgs()[0];
                for (String str : map.keySet()) {
                    key = str;
                    params.putObject(key, map.get(key));
                }
                RequestConfig config = new RequestConfig(1);
                BaseHttpRequest request = new BaseHttpRequest(url, params, config,
                        ShowSelfApp.getContext());
                request.postJson2(null);
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the reset confirmation dialog. A false result does nothing.
     */
    private static void resetBeauty(boolean isReset) {
        if (isReset) {
            EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.RESET_BEAUTY));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null)
            cameraView.stopCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.startCapture();
        // Obtained lazily on the first resume and reused on later ones.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // Audio focus is requested only on the first resume. The listener is kept in a field, so
        // onDestroy can abandon focus with it.
        if (firstResume) {
            firstResume = false;
            audioFocusListener = new AudioFocusListener();
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 显示字幕
     */
    public void showSubtitle(SubtitleInfo subtitle) {
        try {
            Bitmap subBmp = Utils.createSubtitleBitmap(subtitle);
            ImageScaler imageScaler = new ImageScaler(subBmp, subtitle.width,
                    subtitle.height);
            BitmapSprite titleSprite = new BitmapSprite();
            titleSprite.setName("subtitle");
            titleSprite.setScaler(imageScaler);
            cameraView.setWaterMarkView(titleSprite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏字幕
     */
    public void hideSubtitle() {
        try {
            cameraView.setBeautyStyle("subtitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards touch events from the host so the camera can focus where the user taps.
     */
    public void dispatchTouch(MotionEvent event) {
        cameraView.handleTouchFocus(event);
    }

    /**
     * Keeps the screen on, sizes the preview to the full screen and starts the live view with
     * quality, room id and login user. It also rounds the corners by 10dp, disables LiveManager
     * and adds watermarks. Both quality from onCreate and showActivity from initView must already
     * be set.
     */
    private void initCameraView() {
        // 保持屏幕常亮
        WakeLockUtils.setWakeLock(true);
        cameraView = (CameraLivingView) findViewById(R.id.preview);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        params.topMargin = 0;
        cameraView.setLayoutParams(params);
        LiveStreamParams streamParams = new LiveStreamParams();
        streamParams.setQuality(quality);
        streamParams.setRoomId("" + showActivity.getRoomId());
        streamParams.setUserId(AppPrefs.getLoginInfo().getUserId() + "");
        streamParams.setUserName(AppPrefs.getLoginInfo().getUserName());
        cameraView.initLive(appContext, streamParams);
        cameraView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
        // Clipping to the outline is what makes RoundOutlineProvider's rounded rect take effect.
        cameraView.setClipToOutline(true);
        LiveManager.getInstance().setEnabled(false);
        // 添加几个水印
        addWaterMarks();
    }

    /**
     * 显示倒数动画
     */
    public void showCountDown() {
        if (countDownIcon == null) {
            countDownIcon = (ImageView) findViewById(R.id.iv_count_down);
            countDownLayout = (LinearLayout) findViewById(R.id.ll_count_down);
        }

        if (scaleXHolder == null) {
            scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 4f, 0.5f, 1f);
            scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 4f, 0.5f, 1f);
        }

        if (countDownIndex < 3) {
            countDownLayout.setVisibility(View.VISIBLE);
            countDownIcon.setBackgroundResource(countDownImages[countDownIndex]);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(countDownIcon, scaleXHolder, scaleYHolder);
            animator.setDuration(400).start();
            countDownIndex++;
            handler.sendEmptyMessageDelayed(1001, 1000);
        } else {
            countDownLayout.setVisibility(View.GONE);
        }
    }

    // 推流失败错误码
    private int errorCode = 0;

    /**
     * Shows the push-failure dialog only while the activity is alive. The button callback ignores
     * isConfirm: it marks exit as requested, posts SEND_STOP_OF and finishes the activity.
     */
    private void showErrorAndExit() {
        if (showActivity != null && !showActivity.isFinishing()) {
            String msg = null;
            if (errorCode == 0) {
                msg = showActivity.getResources().getString(R.string.live_error_connect);
            } else {
                msg = "直播异常，请检查网络环境 错误码:" + errorCode;
            }
            Utils.showCustomDialog(showActivity, null,
                    msg,
                    null, 0, getString(R.string.OK), showActivity.getResources().getColor(R.color.text_primary),
                    new ActionCallback() {

                        @Override
                        public void onResult(boolean isConfirm) {
                            showActivity.setExitRequested(true);
                            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_STOP_OF));
                            showActivity.finish();
                        }

                    }, false);
        }
    }

    // 监听电话状态，设置推流回调
    private void initListener() {
        // 监听电话状态
        registerPhoneListener();
        // Callbacks from the streamer. UI effects go through the handler, and server requests are
        // proxied through the app's HTTP layer.
        cameraView.setSJStreamerMixApi(new StreamerMixApi() {

            @Override
            public void onStreamEvent(StreamEventInfo streamEvent) {
            }

            @Override
            public void onStateChanged(boolean isReconnect) {
            }

            @Override
            public void onSpeakerChanged(SpeakerInfo speaker, boolean isMine) {
                // 转发说话状态
                EventBus.getDefault().post(new StreamInfo(speaker.state == SpeakState.SPEAKING,
                        speaker.streamId));
            }

            @Override
            public void onInitDone() {
                // Dropped once the activity is no longer valid; otherwise it becomes handler
                // message 2.
                if (!Utils.isActivityValid(showActivity)) return;
                handler.obtainMessage(2, "KSYVIDEO_INIT_DONE").sendToTarget();
            }

            @Override
            public void onStreamResult(boolean isOn, StreamType streamType, int code, boolean isMixMode) {
                if (!Utils.isActivityValid(showActivity)) return;
                //开流成功
                if (isOn) {
                    // Stored before the message, so a later START_STREAM with isInit sees the
                    // stream as on.
                    canStartStream = true;
                    handler.obtainMessage(1, "start stream succ")
                            .sendToTarget();
                } else { //开流失败
                    errorCode = code;
                    canStartStream = false;
                    //此处应该通知UI提示，并结束直播
                    showErrorAndExit();
                }
            }

            @Override
            public void onRequest(StreamerRequest request, final ResponseCallback callback) {
                //请求server信息
                if (request.getMethod().name().equals(RequestMethod.JAVA_GET.name())) {
                    RequestParams params = new RequestParams();
                    RequestConfig requestConfig1 = new RequestConfig(1);
                    String url = BaseHttpRequest.getSetting("v2/" + request.getPath(), 1);
                    BaseHttpRequest request1 = new BaseHttpRequest(url, params,
                            requestConfig1, appContext);
                    request1.get(new RequestListener() {
                        @Override
                        public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
                            callback.onResponse(response.toString());
                        }
                    });
                } else if (request.getMethod().name().equals(RequestMethod.JAVA_POST.name())) {
                    if (!Utils.isNetworkConnected(ShowSelfApp.getContext())) return;
                    String url = BaseHttpRequest.getSetting("v2/" + request.getPath(), 1);
                    RequestParams params = new RequestParams();
                    Map<String, Object> map = request.getParams();
                    for (String str : map.keySet()) {
                        String key = str;
                        params.putObject(key, map.get(key));
                    }
                    RequestConfig config = new RequestConfig(1);
                    BaseHttpRequest request1 = new BaseHttpRequest(url, params, config,
                            ShowSelfApp.getContext());
                    request1.postJson2(new RequestListener() {

                        @Override
                        public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
                            callback.onResponse(response.toString());
                        }
                    });
                } else {
                    if (request.getMethod().name().equals(RequestMethod.SEND_SIMPLE_POST_BYTES.name())) {
                        HttpClient2.request(request.getPath(),
                                request.getBody(), request.getHeaders(), null).enqueue(new ResponseSubscriber() {
                            @Override
                            public void onResponseFinish(int errorCode, String errorMsg, BaseResponse response) {
                                callback.onResponse(response.logId);
                            }
                        });
                    }
                }
            }

            @Override
            public LayoutConfig getLayoutConfig(ArrayList<String> pkStreams) {
                // 按PK流数量拼出合流窗口布局
                LayoutConfig layoutConfig = null;
                if (pkStreams != null) {
                    // Four PK streams: the canvas is full width and half height, the local stream
                    // fills the left half, and the four PK streams form a 2×2 grid in the right
                    // half. With a 1080×1920 screen the canvas is 1080×960, self is x 0–540, y
                    // 0–960, and each PK tile is 270×480, for example pkItem1 at x 540–810, y
                    // 0–480.
                    if (pkStreams.size() == 4) {
                        layoutConfig = new LayoutConfig();
                        layoutConfig.width = ScreenUtils.getScreenWidth();
                        layoutConfig.height = ScreenUtils.getScreenHeight() / 2;
                        layoutConfig.items = new ArrayList<>();
                        LayoutItem self = new LayoutItem();
                        // The local stream is identified by the room id as a string.
                        self.streamId = showActivity.getRoomId() + "";
                        self.left = 0;
                        self.right = ScreenUtils.getScreenWidth() / 2;
                        self.top = 0;
                        self.bottom = ScreenUtils.getScreenHeight() / 2;

                        LayoutItem pkItem1 = new LayoutItem();
                        pkItem1.streamId = pkStreams.get(0);
                        pkItem1.left = ScreenUtils.getScreenWidth() / 2;
                        pkItem1.right = ScreenUtils.getScreenWidth() * 3 / 4;
                        pkItem1.top = 0;
                        pkItem1.bottom = ScreenUtils.getScreenHeight() / 4;

                        LayoutItem pkItem2 = new LayoutItem();
                        pkItem2.streamId = pkStreams.get(1);
                        pkItem2.left = ScreenUtils.getScreenWidth() * 3 / 4;
                        pkItem2.right = ScreenUtils.getScreenWidth();
                        pkItem2.top = 0;
                        pkItem2.bottom = ScreenUtils.getScreenHeight() / 4;

                        LayoutItem pkItem3 = new LayoutItem();
                        pkItem3.streamId = pkStreams.get(2);
                        pkItem3.left = ScreenUtils.getScreenWidth() / 2;
                        pkItem3.right = ScreenUtils.getScreenWidth() * 3 / 4;
                        pkItem3.top = ScreenUtils.getScreenHeight() / 4;
                        pkItem3.bottom = ScreenUtils.getScreenHeight() / 2;

                        LayoutItem pkItem4 = new LayoutItem();
                        pkItem4.streamId = pkStreams.get(3);
                        pkItem4.left = ScreenUtils.getScreenWidth() * 3 / 4;
                        pkItem4.right = ScreenUtils.getScreenWidth();
                        pkItem4.top = ScreenUtils.getScreenHeight() / 4;
                        pkItem4.bottom = ScreenUtils.getScreenHeight() / 2;

                        layoutConfig.items.add(self);
                        layoutConfig.items.add(pkItem1);
                        layoutConfig.items.add(pkItem2);
                        layoutConfig.items.add(pkItem3);
                        layoutConfig.items.add(pkItem4);
                    }

                    // Five PK streams: same canvas, split into a 3×2 grid of width/3 by height/4
                    // tiles, with self at top-left and the PK streams filling the rest in row
                    // order. On 1080×1920 each tile is 360×480. Any other count, or a null list,
                    // returns null.
                    if (pkStreams.size() == 5) {
                        layoutConfig = new LayoutConfig();
                        layoutConfig.width = ScreenUtils.getScreenWidth();
                        layoutConfig.height = ScreenUtils.getScreenHeight() / 2;
                        layoutConfig.items = new ArrayList<>();
                        LayoutItem self = new LayoutItem();
                        self.streamId = showActivity.getRoomId() + "";
                        self.left = 0;
                        self.right = ScreenUtils.getScreenWidth() / 3;
                        self.top = 0;
                        self.bottom = ScreenUtils.getScreenHeight() / 4;

                        LayoutItem pkItem1 = new LayoutItem();
                        pkItem1.streamId = pkStreams.get(0);
                        pkItem1.left = ScreenUtils.getScreenWidth() / 3;
                        pkItem1.right = ScreenUtils.getScreenWidth() * 2 / 3;
                        pkItem1.top = 0;
                        pkItem1.bottom = ScreenUtils.getScreenHeight() / 4;

                        LayoutItem pkItem2 = new LayoutItem();
                        pkItem2.streamId = pkStreams.get(1);
                        pkItem2.left = ScreenUtils.getScreenWidth() * 2 / 3;
                        pkItem2.right = ScreenUtils.getScreenWidth();
                        pkItem2.top = 0;
                        pkItem2.bottom = ScreenUtils.getScreenHeight() / 4;

                        LayoutItem pkItem3 = new LayoutItem();
                        pkItem3.streamId = pkStreams.get(2);
                        pkItem3.left = 0;
                        pkItem3.right = ScreenUtils.getScreenWidth() / 3;
                        pkItem3.top = ScreenUtils.getScreenHeight() / 4;
                        pkItem3.bottom = ScreenUtils.getScreenHeight() / 2;

                        LayoutItem pkItem4 = new LayoutItem();
                        pkItem4.streamId = pkStreams.get(3);
                        pkItem4.left = ScreenUtils.getScreenWidth() / 3;
                        pkItem4.right = ScreenUtils.getScreenWidth() * 2 / 3;
                        pkItem4.top = ScreenUtils.getScreenHeight() / 4;
                        pkItem4.bottom = ScreenUtils.getScreenHeight() / 2;

                        LayoutItem pkItem5 = new LayoutItem();
                        pkItem5.streamId = pkStreams.get(4);
                        pkItem5.left = ScreenUtils.getScreenWidth() * 2 / 3;
                        pkItem5.right = ScreenUtils.getScreenWidth();
                        pkItem5.top = ScreenUtils.getScreenHeight() / 4;
                        pkItem5.bottom = ScreenUtils.getScreenHeight() / 2;

                        layoutConfig.items.add(self);
                        layoutConfig.items.add(pkItem1);
                        layoutConfig.items.add(pkItem2);
                        layoutConfig.items.add(pkItem3);
                        layoutConfig.items.add(pkItem4);
                        layoutConfig.items.add(pkItem5);
                    }
                }
                return layoutConfig;
            }

            @Override
            public StreamStyle getStreamStyle() {
                StreamStyle streamStyle = new StreamStyle();
                // The same style colour is returned for every stream.
                streamStyle.color = "#FE4C99";
                return streamStyle;
            }

            // Every stream type not listed keeps the "valsatia_" prefix.
            @Override
            public String getStreamPrefix(StreamType streamType) {
                String prefix = "valsatia_";
                switch (streamType) {
                    case SJPushStreamType_AudioHouse:
                        prefix = "audio_chat_";
                        break;
                    case SJPushStreamType_AnchorVideoLink:
                        prefix = "valsatia_pk_";
                    break;
                }
                return prefix;
            }

            @Override
            public String getCustomPrefix(int uid) {
                return "";
            }

        });
    }

    /**
     * 开启PK连麦模式
     *
     * @param token      连麦token
     * @param pkStreams  PK的主播信息
     */
    public void startRtc(String token, ArrayList<String> pkStreams) {
        if (!rtcStarted) {
            cameraView.startPkMode(token, pkStreams);
            rtcStarted = true;
        }
    }

    /**
     * 停止Pk连麦模式
     */
    public void stopRtc() {
        // Only acts when PK mode was started, then lays the view out for linking again and allows
        // the next start.
        if (rtcStarted) {
            cameraView.prepareLinkLayout();
            rtcStarted = false;
        }
    }

    // 上报使用的AR动画
    public void downloadArAnimation(int roomId, String bundleUrl, int duration) {
        // Offline, or with an empty bundleUrl, nothing is sent. The bundle name is the last path
        // segment, for example "props/a.bundle" gives "a.bundle". The duration is sent in whole
        // seconds by integer division, so 15000 gives 15 and 1500 gives 1. The response is
        // ignored.
        if (!Utils.isNetworkConnected(ShowSelfApp.getContext()))
            return;
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%s/arAnimation",
                roomId), 1);
        if (!TextUtils.isEmpty(bundleUrl)) {
            String[] split = bundleUrl.split("/");
            RequestParams params = new RequestParams();
            params.putString("bundle", split[split.length - 1]);
            params.putInt("duration", duration / 1000);
            RequestConfig config = new RequestConfig(1);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, config, showActivity);
            baseHttpRequest.postJson2(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
                }
            });
        }
    }

    /**
     * After a failed PK only a toast is shown. Otherwise the prop is applied, and a type 0 prop
     * clears the saved prop URL while any other type saves it.
     */
    private void useAnchorFaceUnityProp(ResourceItem item) {
        if (!pkFailed) {
            cameraView.setStickerParams(item);
            if (item.getType() == 0) {
                AppPrefs.savePropUrl(null);
            } else {
                AppPrefs.savePropUrl(item);
            }
        } else {
            Utils.showToastById(R.string.prop_pk);
        }
    }

    // 主播违规后主动静音直播，倒数结束后启麦
    private void handleAnchorViolation(int type, int offTime) {
        // Once state 3, 4 or 5 is active, a new type 1 is ignored. Types 1 and 5 mark muted and
        // post the mute status, with the forbidden flag true only for type 1. Every accepted type
        // then sets the muted mic icon and reschedules the 1000000 restore. removeMessages makes a
        // new violation restart the timer instead of stacking, so offTime 30 restores after 30000
        // ms from the latest event.
        if ((violationState == 3
                || violationState == 4
                || violationState == 5) && type == 1)
            return;
        violationState = type;
        try {
            switch (violationState) {
                case 1:
                case 5:
                    cameraView.setMuted(false);
                    muted = true;
                    EventBus.getDefault().post(new MuteStatusEvent(MuteStatusEvent.MuteOperation.ANCHOR_VIOLATIONS_MUTE_STATUS,
                            true, violationState == 1));
                    Logger.error("anchorStopPush---", "5");
                    break;
                case 4:
                    Logger.error("anchorStopPush---", "4");
                    break;
                case 3:
                    Logger.error("anchorStopPush---", "3");
                    break;
            }
            int shutUpResId = violationState == 1 ? R.drawable.mic_unmuted_forbidden : R.drawable.mic_unmuted;
            cameraView.setAudioMute(true, shutUpResId);
            handler.removeMessages(1000000);
            handler.sendEmptyMessageDelayed(1000000, offTime * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 31 a TelephonyCallback is used, and only if READ_PHONE_STATE is granted; otherwise
     * no call listener is registered. Older versions use the legacy listen API. The chosen object
     * is kept in a field for unregisterPhoneListener.
     */
    private void registerPhoneListener() {
        TelephonyManager tm = (TelephonyManager) showActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                telephonyCallback = new TelephonyCallbackImpl();
                tm.registerTelephonyCallback(getBaseActivity().getMainExecutor(), telephonyCallback);
            }
        } else {
            phoneStateListener = new PhoneStateListenerImpl();
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private class TelephonyCallbackImpl extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 空闲状态
                    if (cameraView != null) {
                        cameraView.resumeStreaming();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 响铃状态
                    if (cameraView != null) {
                        cameraView.pauseStreaming();
                    }
                    break;
            }
        }
    }
    /**
     * Pre-API-31 counterpart with the same ringing and idle handling.
     */
    private class PhoneStateListenerImpl extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 空闲状态
                    if (cameraView != null) {
                        cameraView.resumeStreaming();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 响铃状态
                    if (cameraView != null) {
                        cameraView.pauseStreaming();
                    }
                    break;
            }
        }
    }

    private void unregisterPhoneListener() {
        // Removes whichever listener registerPhoneListener stored for this API level and clears
        // its field. Nothing happens if none was registered.
        TelephonyManager tm = (TelephonyManager) showActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (telephonyCallback != null) {
                tm.unregisterTelephonyCallback(telephonyCallback);
                telephonyCallback = null;
            }
        } else {
            if (phoneStateListener != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
            }
        }
    }

    // 系统音频焦点变化监听
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    // 长时间获取焦点
                    if (cameraView != null) {
                        cameraView.resumeStreaming();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // 长时间失去焦点, 需要手动调用获取焦点
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 暂时失去焦点
                    if (cameraView != null) {
                        cameraView.pauseStreaming();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 短暂失去焦点，不做处理
                    break;
            }
        }
    }

    /**
     * Adds three things in order: the asset image sprite at 30×18.75dp, a 60×55dp sprite built for
     * the room, and the rect for the self view. Every step is inside one try, so an exception in
     * any step skips the rest.
     */
    private void addWaterMarks() {

        try {
            // 添加图片水印
            AssetManager assetManager = appContext.getAssets();
            InputStream ims = null;
            try {
                ims = assetManager.open("push_water_img.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap imgBmp = BitmapFactory.decodeStream(ims);
            if (ims != null) {
                ims.close();
            }
            ImageScaler imgScaler = new ImageScaler(imgBmp, DensityUtils.dp2px(30), DensityUtils.dp2px(18.75f));
            BitmapSprite imgSprite = new BitmapSprite();
            imgSprite.setName("waterMarkImg");
            imgSprite.setScaler(imgScaler);
            cameraView.setWaterMarkView(imgSprite);
            int waterImgWidth = DensityUtils.dp2px(60);
            int waterImgHeight = DensityUtils.dp2px(55);

            // 直播时间
            Bitmap captainImg = Utils.createWatermarkBitmap(showActivity.getRoomId(), -1, waterImgWidth, waterImgHeight);
            ImageScaler captainScaler = new ImageScaler(captainImg, waterImgWidth, waterImgHeight);
            BitmapSprite captainSprite = new BitmapSprite();
            captainSprite.setName("waterTime");
            captainSprite.setScaler(captainScaler);
            cameraView.setWaterMarkView(captainSprite);

            // 设置水印图标开始位置
            int watermarkX = Utils.getScreenWidth() - DensityUtils.dp2px(35);
            int watermarkY = DensityUtils.dp2px(43);
            int watermarkWidth = DensityUtils.dp2px(44);
            int watermarkHeight = Utils.getScreenWidth() - DensityUtils.dp2px(30) - DensityUtils.dp2px(60);
            cameraView.setSelfViewRect(watermarkX, watermarkY, watermarkHeight, watermarkWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
