/*
 * Runs the anchor's camera stream for a live room: it builds the stream settings from the
 * "quality" argument, lays out the camera and preview views, and asks the server for the room's PK
 * status to get a push address. When that address arrives and onResume has set streamReady, a
 * background task starts either a plain live stream or a PK link; a PK link is announced as
 * StreamEvents that the main-thread subscriber methods turn into startRtc or startMultiRtc. Engine
 * callbacks, countdown steps and violation timeouts all go through messageHandler, whose message
 * codes drive status retries, room UI events and the error dialog. Phone-call and audio-focus
 * listeners pause and resume the stream, and onDestroy stops the timer, the engine, the executor
 * and every listener.
 */
package app.room;

import event.RoomUiEvent;

import com.alsania.ui.R;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.media.laifeng.ui.CameraLivingView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.SubtitleInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppLog;
import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.util2.ActionCallback;
import app.threading.Logger2;
import app.data.StyleEntry;
import app.live.PlayRequest;
import app.live2.PushType;
import app.live2.VideoConfig;
import app.render.ImageRenderer;
import app.render.TextureCropper;
import app.stream.config.StreamConfig;
import app.beauty.BeautyItem;
import config.AppConfig;
import app.config.DialogUtils;
import event.AnchorMuteEvent;
import event.PkStatusEvent;
import event.StreamEvent;
import event.ViewEvent;
import fragment.BaseDataBindingFragment;
import id.ScreenUtils;
import event.LayoutChangeEvent;
import mixstream.MixStreamListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a TelraFenActivity, because getRoomId(), streamerInitDone and setExitRequested
 * are used on it throughout.
 */
public class LiveRoomFragment extends BaseDataBindingFragment {
    /**
     * A single worker thread runs the polling task that handlePkStatusResponse submits, so the
     * live view waits off the main thread until streamReady is set. onDestroy shuts it down, and
     * handlePkStatusResponse checks isShutdown before submitting.
     */
    ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * 网络失败重试
     */
    private final int RETRY_MAX = 10;

    /**
     * True from a successful startMultiRtc until stopMultiRtc. It blocks a second multi-party
     * start and decides whether stopMultiRtc has anything to tear down.
     */
    private boolean pkStarted;
    /**
     * Set from IS_PK_FAILED_STATE events. While it is true, applyAnchorFaceUnity refuses prop
     * changes and shows a toast.
     */
    private boolean pkFailed;
    /**
     * Allows only one PK status GET in flight at a time. The response callback clears it before
     * handling the response, so a retry started from that handler can send a new request.
     */
    private boolean requestingPkStatus = false;
    /**
     * Failed status lookups since the last success. retryPkStatus compares it with RETRY_MAX, and
     * messages 1 and 2 reset it to 0.
     */
    private int retryCount = 0;
    /**
     * Last error type from onPublishError. A value of 0 makes showStreamErrorDialog use the
     * generic resource text instead of a message that carries the code.
     */
    private int errorCode = 0;
    /**
     * Volatile because onResume writes it on the main thread while the executor task polls it
     * every 3 seconds.
     */
    private volatile boolean streamReady = false;
    /**
     * The pushMediaUrl from the last successful status response. While it is empty, startRtc and
     * startMultiRtc only request the status.
     */
    private String pushUrl;
    /**
     * Stays -1 until a push URL matches one of the substrings tested in handlePkStatusResponse.
     * The value is passed into the generated watermark bitmap.
     */
    private int pushType = -1;
    /**
     * Comma-joined invited room ids from the mix-stream listener. updateInvitedOnline sends them
     * and then clears this to "", which the timer treats as nothing pending.
     */
    private String pendingRoomIds;
    /**
     * Channel id of the PK link that is running now; "" means none. Starting the same channel
     * again is skipped until stopRtc or stopMultiRtc clears it.
     */
    private String lastPkRoomId = "";

    /**
     * 上游活动
     */
    private TelraFenActivity activity;
    /**
     * Runs only while a multi-party PK is active: startPkTimer creates it, and cancelPkTimer,
     * stopMultiRtc and onDestroy cancel it.
     */
    private Timer pkStatusTimer;

    /**
     * Passed to startMultiPkPublish as the container for the multi-party layout. Its top margin
     * follows the scaled height plus any margin set by UPDATE_MARGIN_TOP.
     */
    private FrameLayout topContainer;
    private ImageView countDownIcon;
    private LinearLayout countDownLayout;
    /**
     * Frames for the three countdown steps, indexed by countDownStep 0, 1 and 2 in that order.
     */
    private int[] countDownImages = new int[]{R.drawable.live_ignore_set_nor, R.drawable.live_ignore_env_nor,
            R.drawable.live_ignore_time_nor};
    /**
     * Built once on the first showCountDown and reused by every later step's animator.
     */
    private PropertyValuesHolder scaleYHolder;
    private PropertyValuesHolder scaleXHolder;
    /**
     * Only ever incremented. Once it reaches 3, later showCountDown calls just hide the countdown,
     * so the sequence plays once per fragment instance.
     */
    private int countDownStep;
    /**
     * 推流引擎失败标志
     */
    private boolean streamFailed = false;
    /**
     * Set by onPushStarted and cleared by onPublishError. START_STREAM reads it to skip the
     * countdown when the stream is already running.
     */
    private boolean streamStarted = false;

    /**
     * Application context taken in onCreate. It is used to inflate the root view and for status
     * requests, so neither holds on to the activity.
     */
    private Context appContext;
    /**
     * Makes onResume request audio focus only on the first resume. Later resumes reuse the same
     * focus listener.
     */
    private boolean needAudioFocus = true;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;

    /**
     * The string is stored under "quality" and parsed into the StreamConfig in onCreate, so the
     * fragment should be created only through this factory.
     */
    public static LiveRoomFragment newInstance(String str) {
        LiveRoomFragment fragment = new LiveRoomFragment();
        Bundle args = new Bundle();
        args.putString("quality", str);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The camera and publishing view. Almost every stream operation in this fragment goes through
     * it, and most call sites assume setupViews has already assigned it.
     */
    private CameraLivingView livingView;
    private StreamConfig streamConfig;
    private TextureView previewView;
    /**
     * Rebuilt on every startRtc. It holds the two-party output regions handed to startPkPublish.
     */
    private ArrayList<VideoConfig> duoRegions;
    /**
     * Filled once by initMultiRegions and reused for every multi-party start.
     */
    private ArrayList<VideoConfig> multiRegions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate through getActivity(), so the fragment must already be
        // attached here.
        appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
        // Registration makes the @Subscribe methods below receive events on the main thread.
        // onDestroy unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        streamConfig = new StreamConfig();
        // The parsed config must exist before setupViews passes it to initPublisher.
        streamConfig.parseConfig(getArguments().getString("quality"));
    }

    @Override
    protected View createRootView() {
        // Inflated with the application context rather than the activity.
        return View.inflate(appContext, R.layout.fragment_live, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so its task cannot post updateInvitedOnline while the
        // engine is being torn down.
        cancelPkTimer();
        // Publishing stops before the streamer is released. Any exception here, including a null
        // livingView, is swallowed so that the rest of the teardown still runs.
        try {
            livingView.stopPublisher();
            livingView.releaseStreamer();
        } catch (Exception e) {

        }
        // shutdownNow interrupts the polling task's Thread.sleep. The InterruptedException lands
        // in its catch, which ends the loop.
        singleExecutor.shutdownNow();
        unregisterPhoneStateListener();
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }
        // Clearing pending messages cancels countdown steps and violation timers. Nulling the
        // handler makes the engine callbacks skip posting, and onPublishError falls back to
        // showing the dialog directly.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private CallStateCallback telephonyCallback;
    private LegacyCallStateListener legacyPhoneListener;

    /**
     * On API 31 and above, the callback is registered only if READ_PHONE_STATE is granted and runs
     * on the main executor. Below API 31, the legacy listener is registered with no permission
     * check.
     */
    private void registerPhoneStateListener() {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // API 31及以上：使用TelephonyCallback
            if (ContextCompat.checkSelfPermission(getTaskActivity(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyCallback = new CallStateCallback();
                manager.registerTelephonyCallback(
                        getTaskActivity().getMainExecutor(), // 主线程执行器
                        telephonyCallback);
            }
        } else {
            // API 30及以下：使用PhoneStateListener
            legacyPhoneListener = new LegacyCallStateListener();
            manager.listen(legacyPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Mirrors the registration for each API level. Each listener field is nulled after removal, so
     * a second call finds nothing and does nothing.
     */
    private void unregisterPhoneStateListener() {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (telephonyCallback != null) {
                manager.unregisterTelephonyCallback(telephonyCallback);
                telephonyCallback = null;
            }
        } else {
            if (legacyPhoneListener != null) {
                manager.listen(legacyPhoneListener, PhoneStateListener.LISTEN_NONE);
                legacyPhoneListener = null;
            }
        }
    }

    @Override
    protected void initViews() {
        // The host must be an TelraFenActivity, or this cast throws. Views are set up before
        // listeners because the listeners use livingView.
        activity = (TelraFenActivity) getTaskActivity();
        // Sizes and configures the views first; initListener then installs callbacks on the
        // initialised livingView.
        setupViews();
        initListener();
    }

    private void setupViews() {
        // Starts with no extra top margin; UPDATE_MARGIN_TOP events change it later.
        AppConfig.getInstance().setTopMargin(0);
        Logger2.setEnabled(true);
        livingView = (CameraLivingView) findViewById2(R.id.cameraLivingView);
        previewView = (TextureView) findViewById2(R.id.textureView);

        FrameLayout.LayoutParams surfaceParams =
                (FrameLayout.LayoutParams) previewView.getLayoutParams();
        // The preview takes the right half of the screen below the scaled height. For example,
        // with a screen width of 1080 px it is 540 px wide with a 540 px left margin.
        surfaceParams.topMargin = ScreenUtils.getScaledHeight();
        surfaceParams.width = Utils.getScreenWidth() / 2;
        surfaceParams.height = Utils.getPreviewHeight();
        surfaceParams.leftMargin = Utils.getScreenWidth() / 2;
        previewView.setLayoutParams(surfaceParams);

        // 直播窗口
        FrameLayout.LayoutParams livingParams =
                (FrameLayout.LayoutParams) livingView.getLayoutParams();
        // The camera view fills the screen width at a 16:9 height until a PK layout event changes
        // it.
        livingParams.width = ScreenUtils.getScreenWidth();
        livingParams.height = ScreenUtils.getHeightFor16By9();
        livingView.setLayoutParams(livingParams);
        // initPublisher needs the parsed streamConfig and the sized preview; the camera config is
        // initialised after the publisher.
        livingView.initPublisher(streamConfig, previewView);
        livingView.initCameraConfig();
        // Rounds the view with 10 dp corners clipped to its outline. PK layouts switch to 0 dp,
        // and the full-screen layout restores 10 dp.
        livingView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
        livingView.setClipToOutline(true);
        // pushType is still -1 at this point. handlePkStatusResponse calls addWatermarks again
        // once the push URL has set it.
        addWatermarks();
        topContainer = (FrameLayout) findViewById2(R.id.top_container);
        // The top container is offset by the same scaled height as the preview.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getScaledHeight();
    }

    /**
     * 推流引擎监听
     */
    private void initListener() {
        // Phone-state listening starts together with the engine callbacks, and onDestroy removes
        // it.
        registerPhoneStateListener();
        // Each callback returns early once the activity is no longer alive. Otherwise it hands its
        // result to messageHandler: 2 for init done, 9999 for a publish error and 1 for push
        // started.
        livingView.setLivingStartListener(new CameraLivingView.LivingStartListener() {
            @Override
            public void onInitDone() {
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                if (messageHandler != null) {
                    messageHandler.obtainMessage(2, "KSYVIDEO_INIT_DONE").sendToTarget();
                }
            }

            @Override
            public void onPublishError(int type) {
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                // The error type is kept for the dialog text, and streamStarted is cleared so a
                // later START_STREAM runs the countdown again.
                errorCode = type;
                streamStarted = false;
                if (messageHandler != null) {
                    // Message 9999 goes to retryPkStatus, which fetches a push address again or
                    // shows the dialog after RETRY_MAX tries.
                    messageHandler.obtainMessage(9999, "").sendToTarget();
                } else {
                    showStreamErrorDialog();
                }
            }

            @Override
            public void onPushStarted(PushType pushType) {
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                streamStarted = true;
                if (messageHandler != null) {
                    messageHandler.obtainMessage(1, "start stream succ").sendToTarget();
                }
            }
        });
        // The engine reports the invited room ids here. They are only stored; the PK timer sends
        // them to the server later.
        livingView.setMixStreamListener(new MixStreamListener() {
            @Override
            public void update(ArrayList<String> invitedRoomIds) {
                if (invitedRoomIds != null) {
                    setInvitedRoomIds(invitedRoomIds);
                }
            }
        });

    }

    /**
     * Builds three regions once, each with width presetHeightMedium and height presetWidthMedium.
     * The crop bounds use H = presetHeightMedium for Y and W = presetWidthMedium for X. The first
     * region crops the top half at full width, the second the bottom-left quarter and the third
     * the bottom-right quarter. With H = 1280 and W = 720, that gives (0,0)-(720,640),
     * (0,640)-(360,1280) and (360,640)-(720,1280).
     */
    private void initMultiRegions() {
        if (multiRegions.isEmpty()) {
            VideoConfig r1 = new VideoConfig();
            r1.width = StreamConfig.presetHeightMedium;
            r1.height = StreamConfig.presetWidthMedium;
            r1.cropY = 0;
            r1.cropX = 0;
            r1.cropBottom = StreamConfig.presetHeightMedium / 2;
            r1.cropRight = StreamConfig.presetWidthMedium;


            VideoConfig r3 = new VideoConfig();
            r3.width = StreamConfig.presetHeightMedium;
            r3.height = StreamConfig.presetWidthMedium;
            r3.cropY = StreamConfig.presetHeightMedium / 2;
            r3.cropX = 0;
            r3.cropBottom = StreamConfig.presetHeightMedium;
            r3.cropRight = StreamConfig.presetWidthMedium / 2;

            VideoConfig r4 = new VideoConfig();
            r4.width = StreamConfig.presetHeightMedium;
            r4.height = StreamConfig.presetWidthMedium;
            r4.cropY = StreamConfig.presetHeightMedium / 2;
            r4.cropX = StreamConfig.presetWidthMedium / 2;
            r4.cropBottom = StreamConfig.presetHeightMedium;
            r4.cropRight = StreamConfig.presetWidthMedium;

            multiRegions.add(r1);
            multiRegions.add(r3);
            multiRegions.add(r4);
        }
    }

    /**
     * Builds two regions with the same sizes: one crops the top half and the other the bottom
     * half, each at full width W. With H = 1280 and W = 720, that gives (0,0)-(720,640) and
     * (0,640)-(720,1280).
     */
    private void initDuoRegions() {
        duoRegions = new ArrayList<>();
        VideoConfig r1 = new VideoConfig();
        r1.width = StreamConfig.presetHeightMedium;
        r1.height = StreamConfig.presetWidthMedium;
        r1.cropY = 0;
        r1.cropX = 0;
        r1.cropBottom = StreamConfig.presetHeightMedium / 2;
        r1.cropRight = StreamConfig.presetWidthMedium;

        VideoConfig r2 = new VideoConfig();
        r2.width = StreamConfig.presetHeightMedium;
        r2.height = StreamConfig.presetWidthMedium;
        r2.cropY = StreamConfig.presetHeightMedium / 2;
        r2.cropX = 0;
        r2.cropBottom = StreamConfig.presetHeightMedium;
        r2.cropRight = StreamConfig.presetWidthMedium;
        duoRegions.add(r1);
        duoRegions.add(r2);
    }

    /**
     * Posts RESET_BEAUTY only when the confirm dialog reports true; a false result does nothing.
     */
    private static void resetBeauty(boolean flag) {
        if (flag) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.RESET_BEAUTY));
        }
    }

    /**
     * Forwards touches from the host to the camera view for tap-to-focus. It needs setupViews to
     * have run.
     */
    public void dispatchTouch(MotionEvent motionEvent) {
        livingView.handleTouchFocus(motionEvent);
    }

    /**
     * While a type 3, 4 or 5 cover is showing, a new type 1 event is dropped; any other event
     * replaces the current type. Types 1 and 5 mute the mic and post a mute event, while types 3
     * and 4 only log. Every accepted event shows the cover and restarts the timeout. For example,
     * a duration of 30 removes any pending 1000000 message and schedules a new one after 30000 ms.
     */
    private void handleAnchorViolation(int violations, int durationSeconds) {
        if ((violationType == 3 || violationType == 4 || violationType == 5) &&
                violations == 1) {
            return;
        }
        violationType = violations;
        try {
            if (violations == 1 || violations == 5) {
                livingView.setMicEnabled(false);
                anchorViolationMute = true;
                // The last flag is true only for type 1, because violationType was just set to the
                // incoming value.
                org.greenrobot.eventbus.EventBus.getDefault().post(new AnchorMuteEvent(AnchorMuteEvent.AnchorMuteEventType.ANCHOR_VIOLATIONS_MUTE_STATUS,
                        true, violationType == 1));
                AppLog.logError("anchorStopPush---", "5");
            } else if (violations == 3) {
                AppLog.logError("anchorStopPush---", "3");
            } else if (violations == 4) {
                AppLog.logError("anchorStopPush---", "4");
            }
            // Type 1 gets its own cover drawable; every other type shares the second one.
            livingView.showViolationCover(true, violationType == 1 ? R.drawable.ic_xjafzz :
                    R.drawable.ic_xag);

            messageHandler.removeMessages(1000000);
            messageHandler.sendEmptyMessageDelayed(1000000,
                    durationSeconds * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when offline or when input is empty. Otherwise it posts the last path segment
     * of input as "bundle" and duration / 1000 as "duration", using integer division: 5000 gives 5
     * and 999 gives 0. The response is ignored.
     */
    public void applyArEffect(int roomId, String input, int duration) {
        if (!Utils.isNetworkAvailable(ShowSelfApp.getContext())) {
            return;
        }
        String httpUrl = BaseHttpRequest.convertText(String.format("v2/yrooms/%s/arAnimation",
                        roomId),
                1);
        if (!TextUtils.isEmpty(input)) {
            // Only the last segment is sent: "a/b/c.bundle" gives "c.bundle", and a string without
            // "/" is sent whole.
            String[] split = input.split("/");
            RequestParams params = new RequestParams();
            params.putString("bundle", split[split.length - 1]);
            params.putInt("duration", duration / 1000);
            ResponseParser responseParser = new ResponseParser(1);
            BaseHttpRequest request = new BaseHttpRequest(httpUrl, params, responseParser, activity);
            request.executeJsonPost(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {

                }
            });
        }
    }

    /**
     * True only while a type 1 or 5 violation keeps the mic muted. Message 1000000 clears it and
     * posts the matching unmute event.
     */
    private boolean anchorViolationMute = false;
    /**
     * 0 means no violation cover is active. handleAnchorViolation sets it and message 1000000
     * resets it to 0.
     */
    private int violationType = 0;

    /**
     * Synchronized with setInvitedRoomIds on this fragment, so the list cannot be replaced between
     * sending it and clearing it. The ids are cleared right after the request is issued, whatever
     * the response.
     */
    private synchronized void updateInvitedOnline() {
        if (!TextUtils.isEmpty(pendingRoomIds)) {
            RequestParams requestParams = new RequestParams();
            requestParams.putString("roomIds", pendingRoomIds);
            String httpUrl = BaseHttpRequest.convertText("v2/ygames/pkgame/invited/online/update", 1);
            ResponseParser responseParser = new ResponseParser(1);
            BaseHttpRequest request = new BaseHttpRequest(httpUrl, requestParams, responseParser, activity);
            request.executeJsonPost(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                }
            });
            pendingRoomIds = "";
        }
    }

    /**
     * Joins the ids with commas and no trailing separator, so ["101","205"] becomes "101,205". An
     * empty list gives "", which updateInvitedOnline skips.
     */
    private synchronized void setInvitedRoomIds(ArrayList<String> invitedRoomIds) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < invitedRoomIds.size(); i++) {
            ids.append(invitedRoomIds.get(i));
            if (i != invitedRoomIds.size() - 1) {
                ids.append(",");
            }
        }
        this.pendingRoomIds = ids.toString();
    }

    /**
     * Renders the subtitle into a bitmap and adds it as an overlay named "subtitle", the name
     * hideSubtitle uses to remove it. Failures are printed and the stream continues without the
     * subtitle.
     */
    public void showSubtitle(SubtitleInfo info) {
        try {
            Bitmap bitmap = Utils.createSubtitleBitmap(info);
            TextureCropper crop = new TextureCropper(bitmap, info.width, info.height);
            ImageRenderer imageRenderer = new ImageRenderer();
            imageRenderer.setTextName("subtitle");
            imageRenderer.setCrop(crop);
            livingView.addOverlay(imageRenderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSubtitle() {
        try {
            livingView.removeOverlay("subtitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call shows the next of three frames with a 400 ms scale animation (0.5, 4, 0.5, 1). It
     * then schedules message 1001 one second later, which calls back into this method. After three
     * steps the layout is hidden.
     */
    public void showCountDown() {
        // Views are looked up lazily on the first call and cached in the fields.
        if (countDownIcon == null) {
            countDownIcon = (ImageView) findViewById2(R.id.iv_countdown);
            countDownLayout = (LinearLayout) findViewById2(R.id.ll_countdown);
        }
        if (scaleXHolder == null) {
            scaleXHolder =
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 4f, 0.5f, 1f);
            scaleYHolder =
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 4f, 0.5f, 1f);
        }

        if (countDownStep < 3) {
            countDownLayout.setVisibility(View.VISIBLE);
            countDownIcon.setBackgroundResource(countDownImages[countDownStep]);
            ObjectAnimator animator =
                    ObjectAnimator.ofPropertyValuesHolder(countDownIcon, scaleXHolder
                            , scaleYHolder);
            animator.setDuration(400).start();
            countDownStep++;
            messageHandler.sendEmptyMessageDelayed(1001, 1000);
        } else {
            countDownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any previous timer is cancelled first, so only one runs. The task starts after 1 s and
     * repeats every 3 s on the timer thread. It hops to the UI thread only when invited ids are
     * pending.
     */
    private void startPkTimer() {
        cancelPkTimer();
        pkStatusTimer = new Timer();
        pkStatusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(pendingRoomIds)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateInvitedOnline();
                        }
                    });
                }
            }
        }, 1000, 3000);
    }

    private void cancelPkTimer() {
        if (pkStatusTimer != null) {
            pkStatusTimer.cancel();
            pkStatusTimer = null;
        }
    }

    /**
     * Rounds the view's outline. Its size comes from the view's globally visible rectangle and it
     * is anchored at the view's top-left, so a partly hidden view gets an outline only as large as
     * its visible part.
     */
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        float mCornerRadius;

        public RoundOutlineProvider(float cornerRadius) {
            mCornerRadius = cornerRadius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            int selfWidth = rect.right - rect.left;
            int selfHeight = rect.bottom - rect.top;
            Rect selfRect =
                    new Rect(leftMargin, topMargin, selfWidth, selfHeight);
            outline.setRoundRect(selfRect, mCornerRadius);
        }
    }

    /**
     * Without a push URL it only requests the PK status, whose response path can start the link
     * again. An empty channel is ignored, and the current channel is not restarted. The two-party
     * regions are rebuilt and setOutputParams(2) runs before publishing.
     */
    public void startRtc(String channelId, String remoteChannelIds) {
        if (StringUtils.isEmpty(pushUrl)) {
            requestPkStatus();
            return;
        }

        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        initDuoRegions();
        if (TextUtils.isEmpty(lastPkRoomId) || !channelId.equals(lastPkRoomId)) {
            lastPkRoomId = channelId;
            livingView.setOutputParams(2);
            livingView.startPkPublish(activity.getRoomId() + "", channelId, remoteChannelIds, pushUrl,
                    duoRegions);
        }
    }

    /**
     * Clearing lastPkRoomId lets the same channel be started again later.
     */
    public void stopRtc() {
        lastPkRoomId = "";
        livingView.stopPkPublish();
    }

    /**
     * Works like startRtc, but also refuses while pkStarted is true. It switches the view to
     * square corners, uses the three-region layout and starts the timer that reports invited
     * rooms.
     */
    public void startMultiRtc(String channelId, String remoteChannelIds) {
        if (StringUtils.isEmpty(pushUrl)) {
            requestPkStatus();
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        if (!pkStarted && (TextUtils.isEmpty(lastPkRoomId) || !channelId.equals(lastPkRoomId))) {
            lastPkRoomId = channelId;
            initMultiRegions();
            livingView.setOutputParams(2);
            livingView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(0)));
            livingView.startMultiPkPublish(activity.getRoomId() + "", channelId, remoteChannelIds, pushUrl,
                    topContainer, multiRegions);
            pkStarted = true;
            startPkTimer();
        }
    }

    /**
     * Acts only if a multi-party link is running. It restores 10 dp corners, stops publishing and
     * the timer, and always clears lastPkRoomId.
     */
    public void stopMultiRtc() {
        lastPkRoomId = "";
        if (pkStarted) {
            livingView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
            livingView.stopMultiPkPublish();
            pkStarted = false;
            cancelPkTimer();
        }
    }

    /**
     * A response counts as success only when it is a JSONObject with statuscode 0, a data object
     * and a non-empty pushMediaUrl; anything else goes to retryPkStatus. The first substring that
     * matches sets pushType, and the watermarks are redrawn with it. A worker task then waits for
     * streamReady. If the stream had failed, it swaps the URL on the UI thread. Otherwise it
     * starts a PK when linkMicType is "PK", remainSeconds is above 2 and id is above 0, or else a
     * plain live room.
     */
    protected void handlePkStatusResponse(Object response) {

        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            if (json.optInt("statuscode") == 0 && json.optJSONObject("data") != null) {
                pushUrl = json.optJSONObject("data").optString("pushMediaUrl");
                if (!TextUtils.isEmpty(pushUrl)) {
                    if (pushUrl.contains("jspush")) {
                        pushType = 1;
                    } else if (pushUrl.contains("zmypush")) {
                        pushType = 3;
                    } else if (pushUrl.contains("alpush")) {
                        pushType = 2;
                    }
                    addWatermarks();
                    // Skipped after onDestroy, when the handler is null or the executor has been
                    // shut down.
                    if (messageHandler != null && !singleExecutor.isShutdown()) {
                        singleExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                boolean flag = true;
                                while (flag) {
                                    try {
                                        if (streamReady) {
                                            // streamFailed comes from a START_STREAM event with
                                            // false. In that case the existing stream only gets
                                            // the new URL, and the flag is cleared on the UI
                                            // thread.
                                            if (streamFailed) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        livingView.changeStreamUrl(pushUrl);
                                                        streamFailed = false;
                                                    }
                                                });
                                                return;
                                            } else {
                                                if (json.optJSONObject("data").optString(
                                                        "linkMicType").equals("PK")
                                                        && json.optJSONObject("data").optInt(
                                                        "remainSeconds") > 2
                                                        && json.optJSONObject("data").optInt(
                                                        "id") > 0) {
                                                    // startPkRtc runs on this worker thread and only
                                                    // posts events, which the main-thread subscribers
                                                    // handle.
                                                    startPkRtc(json);
                                                } else {
                                                    livingView.startLiveRoom(activity.getRoomId() + "", pushUrl);
                                                }
                                                flag = false;
                                            }
                                        } else {
                                            // Polls every 3 seconds until onResume sets
                                            // streamReady.
                                            Thread.sleep(3000);
                                        }
                                    } catch (Exception e) {
                                        // Any exception, including the interrupt from shutdownNow,
                                        // ends the loop.
                                        flag = false;
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    retryPkStatus();
                }

            } else {
                retryPkStatus();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(StreamEvent event) {
        StreamEvent.StreamParam extra = event.getParam();
        switch (event.getType()) {
            case START_MULTI_RTC:
                startMultiRtc(((String) event.getArgs()[0]), ((String) event.getArgs()[1]));
                break;
            case STOP_MULTI_RTC:
                stopMultiRtc();
                break;
            case START_RTC:
                startRtc((String) event.getArgs()[0], (String) event.getArgs()[1]);
                break;
            case STOP_RTC:
                stopRtc();
                break;
            case START_STREAM:
                // true asks to start streaming. If the stream is already running, message 1 is
                // re-sent and no status request is made; otherwise the countdown starts and then
                // the status is requested. false marks the stream as failed, so the next status
                // response swaps the URL instead of starting a new stream.
                if ((boolean) event.getArgs()[0]) {
                    streamFailed = false;
                    if (streamStarted) {
                        messageHandler.obtainMessage(1, "start stream succ").sendToTarget();
                        return;
                    } else {
                        showCountDown();
                    }
                } else {
                    streamFailed = true;
                }
                requestPkStatus();
                break;
            case SET_CAMERA_MIRROR:
                livingView.setFrontCameraMirror(extra.getEnabled());
                break;
            case RESET_MIC_STATUS:
                livingView.setMicEnabled((Boolean) event.getArgs()[0]);
                break;
            case SET_MUTE_AUDIO:
                livingView.setMicEnabled(!extra.getEnabled());
                break;
            case TOGGLE_TORCH:
                livingView.toggleTorch();
                break;
            case SWITCH_CAMERA:
                livingView.switchCameraFacing();
                break;
            case SHOW_MAGIC_PROP:
                extra.getEnabled();
                break;
            case IS_PK_FAILED_STATE:
                // Stored for applyAnchorFaceUnity, which refuses prop changes while it is true.
                pkFailed = (boolean) event.getArgs()[0];
                break;
            case USE_FACE_UNITY_PROP:
                // The prop is applied locally, and its label and args[1] are reported to the
                // server. applyArEffect treats args[1] as milliseconds.
                StyleEntry arFilter = (StyleEntry) event.getArgs()[0];
                int labelId = (int) event.getArgs()[1];
                livingView.setFaceProp(arFilter);
                applyArEffect(activity.getRoomId(), arFilter.getLabel(),
                        labelId);
                break;
            case ERASE_FACE_UNITY_PROP:
                livingView.setBackgroundUrl((String) event.getArgs()[0]);
                break;
            case USE_FACE_UNITY_PROP_BY_ANCHOR:
                StyleEntry propModel = (StyleEntry) event.getArgs()[0];
                applyAnchorFaceUnity(propModel);
                break;

            // Only type 1 changes the layout: half the screen width at the PK top margin and PK
            // view height.
            case CHANGE_LAYOUT_TO_PK_MODE:
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) livingView.getLayoutParams();
                int mType = (int) event.getArgs()[0];
                if (mType == 1) {
                    lp.topMargin = Utils.getPkTopMargin();
                    lp.width = Utils.getScreenWidth() / 2;
                    lp.height = Utils.getPkViewHeight();
                    livingView.setLayoutParams(lp);
                }
                break;
            case CHANGE_LAYOUT_TO_FULL_SCREEN:
                FrameLayout.LayoutParams lpp = (FrameLayout.LayoutParams) livingView.getLayoutParams();
                lpp.topMargin = 0;
                // -1 is MATCH_PARENT, so the view fills its parent in both directions.
                lpp.width = -1;
                lpp.height = -1;
                livingView.setLayoutParams(lpp);
                break;

            // Both event types share this handling, and it runs only when both the type and the
            // duration in seconds are positive.
            case ANCHOR_VIOLATIONS:
            case ANCHOR_DEVOURE_GIFT:
                Object[] args1 = event.getArgs();
                int violations = (int) args1[0];
                int duration = (int) args1[1];
                if (violations > 0 && duration > 0) {
                    handleAnchorViolation(violations, duration);
                }
                break;
            case UPDATE_MARGIN_TOP:
                // Adds 20 dp above both the top container and the camera view. true gives
                // scaledHeight + 20 dp and false gives scaledHeight, and the same margin is stored
                // in AppConfig.
                boolean hasMarginTop = (boolean) event.getArgs()[0];
                int margin = 0;
                if (hasMarginTop) {
                    margin = DensityUtils.dp2px(20);
                }
                AppConfig.getInstance().setTopMargin(margin);
                FrameLayout.LayoutParams topCover = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
                topCover.topMargin = ScreenUtils.getScaledHeight() + margin;
                topContainer.setLayoutParams(topCover);
                FrameLayout.LayoutParams localStream = (FrameLayout.LayoutParams) livingView.getLayoutParams();
                localStream.topMargin = ScreenUtils.getScaledHeight() + margin;
                livingView.setLayoutParams(localStream);
                break;

        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkVoiceSettingEvent(PlayRequest playRequest) {
        if (playRequest != null && playRequest.label.equals("IS_VOLUNE_TYPE")) {
            int priority = playRequest.priority;
            livingView.setRemoteVolume(priority);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(LayoutChangeEvent layoutChangeEvent) {
        switch (layoutChangeEvent.getType()) {
            case BEAUTY_CHANGE:
                BeautyItem beautyItem = (BeautyItem) layoutChangeEvent.getArgs()[0];
                livingView.setBeauty(beautyItem);
                break;
            case IF_H5_DIALOG_RESUME:
                livingView.startCapture();
                break;
            case BEAUTY_RESET:
                livingView.clearBeauty();
                break;
            case BEAUTY_FILTER_NAME:
                livingView.setFilterName((String) layoutChangeEvent.getArgs()[0]);
                livingView.setBeautyFilterValue((float) layoutChangeEvent.getArgs()[1]);
                break;
            case BEAUTY_FILTER_VALUE:
                livingView.setBeautyFilterValue((float) layoutChangeEvent.getArgs()[0]);
                break;
            case CHANGE_LAYOUT_TO_PK_MODE:
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) livingView.getLayoutParams();
                int type = (int) layoutChangeEvent.getArgs()[0];
                boolean oldScreenMode = (boolean) layoutChangeEvent.getArgs()[1];
                // args[1] true restores the full-width 16:9 layout at the top. Otherwise type 1
                // moves to half width below the scaled height with square corners.
                if (oldScreenMode) {
                    lp.topMargin = 0;
                    lp.width = ScreenUtils.getScreenWidth();
                    lp.height = ScreenUtils.getHeightFor16By9();
                    livingView.setLayoutParams(lp);
                } else {
                    if (type == 1) {
                        lp.topMargin = ScreenUtils.getScaledHeight();
                        lp.width = ScreenUtils.getScreenWidth() / 2;
                        lp.height = Utils.getPkViewHeight();
                        livingView.setLayoutParams(lp);
                        livingView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(0)));
                    }
                }
                break;
            case CHANGE_LAYOUT_TO_FULL_SCREEN:
                FrameLayout.LayoutParams lpf = (FrameLayout.LayoutParams) livingView.getLayoutParams();
                lpf.topMargin = 0;
                lpf.width = ScreenUtils.getScreenWidth();
                lpf.height = ScreenUtils.getHeightFor16By9();
                livingView.setLayoutParams(lpf);
                livingView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
                // Posted so the watermarks are added after the view has been laid out with its new
                // size.
                livingView.post(()->addWatermarks());
                break;
            case SHOW_RESET_DIALOG:
                // resetBeauty posts the reset only when the dialog reports confirmation.
                DialogUtils.showConfirmDialog(getContext(), flag -> {
                    resetBeauty(flag);
                });
                break;
            case BEAUTY_DIALOG_DISMISS:
                // When offline, the settings are not sent.
                if (!Utils.isNetworkAvailable(ShowSelfApp.getContext())) {
                    return;
                }
                String httpUrl = BaseHttpRequest.convertText(String.format("v2/yrooms/%s/anchorBeautyParam"
                        ,
                        activity.getRoomId()), 1);
                RequestParams params = new RequestParams();
                // Each map entry becomes one request parameter. No callback is passed, so the
                // result is not checked.
                Map<String, Integer> beautyParams = (Map<String, Integer>) layoutChangeEvent.getArgs()[0];
                for (String key : beautyParams.keySet()) {
                    params.putObject(key, beautyParams.get(key));
                }
                ResponseParser responseParser = new ResponseParser(1);
                BaseHttpRequest request = new BaseHttpRequest(httpUrl, params, responseParser
                        , ShowSelfApp.getContext());
                request.executeJsonPost(null);
                break;
            default:
                break;
        }
    }

    /**
     * Posts UPDATE_PK_STATUS true first. pkType 0 starts a two-party link named with cmId. Any
     * other pkType sets PK mode unless it is 4, and a single room gives a two-party link named
     * with id. Several rooms give a multi-party link whose channel has the own room first and the
     * others sorted ascending, joined by "_". For own room 300 and ["500","300","120"], that is
     * "300_120_500".
     */
    private void startPkRtc(JSONObject json) {
        try {
            JSONArray roomIdsArray = json.optJSONObject("data").getJSONArray("roomIds");
            // The default channel is "own_first", built from the first listed room. It is kept for
            // the multi-party case when no other room id remains.
            String remoteRoomID = "" + roomIdsArray.get(0);
            String channelId = activity.getRoomId() + "_" + remoteRoomID;
            org.greenrobot.eventbus.EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS,
                    true));
            if (json.optJSONObject("data").optInt("pkType") == 0) {
                AppConfig.getInstance().setPkMode(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_RTC,
                        "valsatia_pk_" + json.optJSONObject("data").optInt("cmId"), channelId));
            } else {
                AppConfig.getInstance().setPkMode((json.optJSONObject("data").optInt("pkType") != 4));
                if (roomIdsArray.length() == 1) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_RTC,
                            "valsatia_pk_" + json.optJSONObject("data").optInt("id"), channelId));
                } else {

                    int roomId = activity.getRoomId();
                    StringBuilder builder = new StringBuilder();
                    List<Integer> roomIds = new ArrayList<>();
                    int size = roomIdsArray.length();
                    for (int i = 0; i < size; i++) {
                        // Each element is cast to String and parsed, and the own room is skipped.
                        // A non-string or non-numeric element throws, and the catch below abandons
                        // the start.
                        int id = Integer.parseInt((String) roomIdsArray.get(i));
                        if (id != roomId) {
                            roomIds.add(id);
                        }
                    }
                    if (roomIds.size() > 0) {
                        Collections.sort(roomIds);
                        roomIds.add(0, roomId);

                        for (int i = 0; i < roomIds.size(); i++) {
                            builder.append(roomIds.get(i));
                            if (i != roomIds.size() - 1) {
                                builder.append("_");
                            }
                        }

                        channelId = builder.toString().trim();
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_MULTI_RTC,
                            "valsatia_pk_" + json.optJSONObject("data").optInt("id"), channelId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refused with a toast while a PK failure is flagged. Otherwise the prop is applied, and type
     * 0 clears the saved prop while any other type is saved.
     */
    private void applyAnchorFaceUnity(StyleEntry arFilter) {
        if (!pkFailed) {
            livingView.setFaceProp(arFilter);
            if (arFilter.getType() == 0) {
                AppPreferences.savePropUrl(null);
            } else {
                AppPreferences.savePropUrl(arFilter);
            }
        } else {
            Utils.showToastById(R.string.have_pk_can_not_change_layout);
        }
    }

    /**
     * Adds two overlays: the asset image scaled into 40x13 dp as "waterMarkImg", and a 60x55 dp
     * bitmap generated from the room id and pushType as "waterTime". Any failure is printed, and
     * the overlays not yet added are skipped.
     */
    private void addWatermarks() {
        try {
            Bitmap bitmap;
            // try-with-resources closes the asset stream even if decoding throws.
            try (InputStream in = activity.getAssets().open("push_water_img.png")) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            TextureCropper crop = new TextureCropper(bitmap, DensityUtils.dp2px(40),
                    DensityUtils.dp2px(13));
            ImageRenderer imageRenderer = new ImageRenderer();
            imageRenderer.setTextName("waterMarkImg");
            imageRenderer.setCrop(crop);
            livingView.addOverlay(imageRenderer);

            int width = DensityUtils.dp2px(60);
            int height = DensityUtils.dp2px(55);
            Bitmap bitmap1 = Utils.createWatermarkBitmap(activity.getRoomId(),
                    pushType, width, height);
            TextureCropper crop1 = new TextureCropper(bitmap1, width, height);
            ImageRenderer imageRenderer1 = new ImageRenderer();
            imageRenderer1.setTextName("waterTime");
            imageRenderer1.setCrop(crop1);
            livingView.addOverlay(imageRenderer1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio focus gain resumes the live room and a transient loss pauses it. A permanent loss and
     * a can-duck loss are ignored.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (livingView != null) {
                        livingView.resumeLiveRoom();
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    // 某个APP想临时使用焦点，你应该暂停当前播放
                    if (livingView != null) {
                        livingView.pauseLiveRoom();
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Capture starts before streamReady is set, so the waiting worker task starts the push
        // only after the camera is running.
        livingView.startCapture();
        streamReady = true;
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE);
        }
        // Focus is requested for the music stream only on the first resume. onDestroy abandons it
        // through the same listener.
        if (needAudioFocus) {
            needAudioFocus = false;
            audioFocusListener = new AudioFocusListener();
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Allows up to RETRY_MAX (10) retries: at retryCount 9 it becomes 10 and sends one more
     * request, and at 10 the error dialog appears. Messages 1 and 2 reset the count.
     */
    protected void retryPkStatus() {
        if (retryCount < RETRY_MAX) {
            retryCount++;
            requestPkStatus();
        } else {
            showStreamErrorDialog();
        }
    }

    /**
     * Sends a GET for the room's PK status. A call made while one is pending does nothing, and the
     * response always reaches handlePkStatusResponse after the flag is cleared.
     */
    private void requestPkStatus() {
        if (!requestingPkStatus) {
            requestingPkStatus = true;
            RequestParams params = new RequestParams();
            ResponseParser parser = new ResponseParser(1);
            String url =
                    BaseHttpRequest.convertText(String.format("v2/yrooms/%s/pk/status", activity.getRoomId()), 1);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
                    appContext);
            request.executeGet(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    requestingPkStatus = false;
                    handlePkStatusResponse(response);
                }
            });
        }
    }

    /**
     * 获取播放地址失败再次重连
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            String info = obj != null ? obj.toString() : "";
            // Routes by message code: 1 is sent on push start, 2 on engine init, 1001 by the
            // countdown, 1000000 by the violation timeout and 9999 on a publish error.
            switch (msg.what) {
                case 9997:
                    break;
                case 1:
                    // A successful push resets the retry budget and tells the room UI the stream
                    // has started.
                    retryCount = 0;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_START_OF));
                    break;
                case 2:
                    // Marks the engine ready on the host activity and resets the retry budget.
                    activity.streamerInitDone = true;
                    retryCount = 0;
                    break;

                case 1001:
                    showCountDown();
                    break;
                case 1000000:
                    // The violation timeout hides the cover and posts an unmute event only if a
                    // violation had muted the mic. It then resets violationType, so type 1 events
                    // are accepted again.
                    livingView.showViolationCover(false,
                            violationType == 1 ? R.drawable.ic_xjafzz :
                                    R.drawable.ic_xag);
                    if (anchorViolationMute) {
                        anchorViolationMute = false;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AnchorMuteEvent(AnchorMuteEvent.AnchorMuteEventType.ANCHOR_VIOLATIONS_MUTE_STATUS, false, false));
                    }
                    violationType = 0;
                    AppLog.logError("anchorStopPush---", "COUNT_DOWN_OVER");
                    break;
                case 9999:
                    retryPkStatus();
                    break;
                default:
                    // Any other code shows the message object's text as a toast, or "" when it has
                    // no object.
                    Utils.showToast(info);
                    break;
            }
        }
    };

    /**
     * The listener used below API 31; it is registered and removed in registerPhoneStateListener
     * and unregisterPhoneStateListener.
     */
    private class LegacyCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // Ringing calls pauseLiveRoom() and idle calls resumeLiveRoom(). Off-hook is ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (livingView != null)
                        livingView.resumeLiveRoom();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (livingView != null)
                        livingView.pauseLiveRoom();
                    break;
            }
        }
    }

    /**
     * The API 31+ counterpart of LegacyCallStateListener, with the same mapping: ringing pauses
     * the live room and idle resumes it. It runs on the main executor given at registration.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private class CallStateCallback extends TelephonyCallback implements
            TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (livingView != null)
                        livingView.resumeLiveRoom();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (livingView != null)
                        livingView.pauseLiveRoom();
                    break;
            }
        }
    }

    /**
     * Shown only while the activity is not finishing. Confirming marks the exit as requested,
     * posts SEND_STOP_OF and finishes the activity, so this dialog ends the broadcast.
     */
    private void showStreamErrorDialog() {
        if (activity != null && !activity.isFinishing()) {
            // An errorCode of 0 uses the generic resource string; otherwise the code is appended
            // to a fixed message.
            String content = errorCode == 0 ?
                    activity.getResources().getString(R.string.broadcast_abnormality) :
                    "直播异常，请检查网络环境 错误码:" + errorCode;
            String leftText = getString(R.string.user_room_confirm);
            int leftBtnTextColor = activity.getResources().getColor(R.color.text_999999);
            Utils.showCustomDialog(activity, null, content, null, 0, leftText, leftBtnTextColor,
                    new ActionCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            activity.setExitRequested(true);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_STOP_OF));
                            activity.finish();
                        }
                    }, false);
        }
    }

    @Override
    public void onFirstVisible() {
    }


}
