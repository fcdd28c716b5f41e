/*
 * Drives a live anchor's camera push: the view wraps the inherited renderer and a LivingListeners
 * mixer, asks the room's server for its link state and starts the matching push mode. The
 * constructor builds the mixer and registers for EventBus beauty and layout events, and initLive
 * must then run; it stores the stream params here and in the shared AppConfig and StreamGlobals,
 * opens the camera and sets up the mixer. A status reply flows from getLiveRoomState through
 * postRequest to handleLiveRoomStatus, which picks one start method by linkMicType, and stream
 * results go back through onStreamStatus to the mix api. A second path, used by an older page,
 * drives a LiveStreamPublisher with this view's preview as its GL host, and releaseStreamer undoes
 * the first setup.
 */
package com.media.laifeng.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.beauty.panel.AppSdk;
import app.beauty.panel.MapCallback;
import app.model.LabelHolder;
import app.model.ResourceItem;
import app.notice.AppHelper;
import app.pk.VideoResolution;

import com.google.gson.Gson;

import streamer.StreamStyle;

import live.LiveManager;

import streamer.QualityListener;
import streamer.ResponseCallback;
import streamer.SpeakerCallback;
import callback.StartCallback;
import streamer.StreamerMixApi;
import streamer.StreamerRequest;

import streamer.LayoutConfig;
import live.LiveStreamParams;
import streamer.RequestMethod;
import model.SpeakerInfo;
import streamer.StreamEventInfo;
import live.VideoConfig;

import util.Logger;
import util.StringUtils;

import camera.CameraManager;
import camera.StreamCallback;

import event.MakeupEvent;

import com.alsania.show.fragment.JinshanPushFragment.RoundOutlineProvider;
import id.ScreenUtils;
import display.StreamGlobals;

import lifecycle.AppStateListener;

import capture.CameraParams;
import capture.CaptureConfig;

import render.texture.VertexQuad;

import game.DdzPkInfo;

import effect.EffectItem;

import mixer.LivingListeners;

import config.AppConfig;
import sdk.LiveFlags;
import sdk.PushSchemeType;
import stream.StreamType;

import app.beauty.BeautyItem;
import app.data.StyleEntry;
import app.live.LiveStreamPublisher;
import app.live2.PushType;
import app.render.ImageRenderer;
import app.stream.config.StreamConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import glrender.GlRenderer;
import mixstream.MixStreamListener;
import render.StreamResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CameraLivingView extends CameraView implements LivingListeners.LivingEventListener {
    /**
     * When true, the next good status reply only swaps the push URL in on the UI thread and clears
     * this flag, starting no mode; set through setChangeStream.
     */
    public boolean changeStream;
    /**
     * Given to the renderer in initLive; a stop reported by the renderer is passed on to the mix
     * api.
     */
    public final StreamCallback statusListener = new StreamStatusListener();
    /**
     * Params from initLive; getLiveRoomState does nothing while this is null, and its room id
     * builds the request paths.
     */
    public LiveStreamParams streamConfig;
    /**
     * Video size and fps from the params; setPublishVideoLevel reads its fps, so it needs initLive
     * to have run first.
     */
    public VideoConfig config;
    /**
     * Built in the constructor from the inherited renderer, so it exists before any other method
     * here runs; every push mode goes through it.
     */
    public LivingListeners streamerMixer;
    /**
     * Bad status replies in a row; reset to 0 by a good reply and compared with the config's retry
     * limit in retryLiveRoomState.
     */
    public int retryCount = 0;
    /**
     * Host callbacks for requests, stream prefixes, layouts and results; several paths skip their
     * work while it is null.
     */
    public StreamerMixApi streamerMixApi;
    /**
     * Set by restoreStreaming and cleared by restartStreaming; while set, a good status reply only
     * records the push URL and starts nothing.
     */
    public boolean refreshing;
    /**
     * Set before a status request is sent and cleared by its reply, so a retry sends again;
     * getLiveRoomState does nothing while it is true.
     */
    public boolean pkStatusRequested = false;
    /**
     * Handed to the mixer when an audio house opens.
     */
    public StartCallback loginCylaRaCallback;
    /**
     * Non-null while registered with LiveManager, which keeps initLive from adding a second
     * listener.
     */
    private AppStateListener appStateListener;

    // ============ 构造方法 ============

    public CameraLivingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraLivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStreamer();
    }

    private void initStreamer() {
        streamerMixer = new LivingListeners(this.renderer, this);
        registerEventBus();
        // Marks the next good stream result as a start; onStreamStatus passes it on once and then
        // clears it.
        LiveFlags.pendingStart = true;
        // Writes the default self and other rects into the shared VideoConfig statics before any
        // layout work.
        initLayoutRects();
    }

    // ============ 直播间状态 ============

    /**
     * 获取直播间状态（PK/链麦等）
     */
    private void getLiveRoomState() {
        if (streamConfig == null) {
            Logger.info("getLiveRoomState return,because mStreamerMixApiConfig =null");
            return;
        }
        if (pkStatusRequested) return;
        pkStatusRequested = true;
        StreamerRequest request = new StreamerRequest();
        request.setMethod(RequestMethod.JAVA_GET);
        // The path carries the room id, so room 123 gives yrooms/123/pk/status.
        request.setPath(String.format("yrooms/%s/pk/status", streamConfig.getRoomId()));
        postRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(String obj) {
                pkStatusRequested = false;
                try {
                    JSONObject jobj = new JSONObject(obj);
                    handleLiveRoomStatus(jobj);
                } catch (Exception e) {
                    Logger.info("getLiveRoomState=" + e.getMessage());
                }
            }
        });
    }

    /**
     * A reply counts as good only with statuscode 0, a data object and a non-empty pushMediaUrl;
     * anything else goes to retryLiveRoomState, and a good one stores the URL and starts at most
     * one push mode.
     */
    public void handleLiveRoomStatus(JSONObject jobj) {
        Logger.info("JinshanPush--jobj=" + jobj.toString());
        int code = jobj.optInt("statuscode");
        JSONObject data = jobj.optJSONObject("data");
        if (code != 0 || data == null) {
            retryLiveRoomState();
            return;
        }
        String pushUrl = data.optString("pushMediaUrl");
        if (TextUtils.isEmpty(pushUrl)) {
            retryLiveRoomState();
            return;
        }
        // The URL is written into the current global params before they are replaced by
        // streamConfig below, so it is kept even when refreshing stops here.
        AppConfig.streamParams.setPushUrl(pushUrl);
        // A good reply ends the failure streak, so the next bad reply counts from zero again.
        retryCount = 0;
        pkStatusRequested = false;
        if (refreshing) {
            return;
        }
        try {
            // From here the instance params become the global params again, now carrying the new
            // URL.
            streamConfig.setPushUrl(pushUrl);
            AppConfig.streamParams = streamConfig;
            // With changeStream set, the context must be an Activity; the URL is applied on the UI
            // thread and the flag cleared there, and no mode is started. A non-Activity context
            // throws and lands in the catch below.
            if (changeStream) {
                ((Activity) getContext()).runOnUiThread(() -> applyPushUrl(pushUrl));
                return;
            }

            // 1. 音频小房间
            if (AppConfig.streamParams.isAudioHouse()) {
                // An audio house wins over any linkMicType in the reply.
                startAudioHouse();
                return;
            }

            // 2. PK模式
            if (data.optString("linkMicType").equals("PK")
                    && data.getJSONArray("roomIds").length() > 0
                    && data.optInt("id") > 0) {
                // Reached only when linkMicType is PK, roomIds is non-empty and id is above 0;
                // every room id is copied as a string.
                JSONArray roomIdArray = data.getJSONArray("roomIds");
                ArrayList<String> roomIds = new ArrayList<String>();
                if (roomIdArray != null && roomIdArray.length() > 0) {
                    for (int i = 0; i < roomIdArray.length(); i++) {
                        roomIds.add(roomIdArray.getString(i));
                    }
                }
                String defaultInStreamId = data.optString("id");
                String inStreamId = "";
                // inCm 1 with a non-empty refCmId picks refCmId; otherwise id is used, e.g. inCm 0
                // and id 55 give 55.
                if (data.optInt("inCm") == 1 && !TextUtils.isEmpty(data.optString("refCmId"))) {
                    inStreamId = data.optString("refCmId");
                } else {
                    inStreamId = defaultInStreamId;
                }
                startPkMode(inStreamId, roomIds);
            }
            // 连麦模式
            else if (data.optString("linkMicType").equals("LINK_MIC")
                    && data.getJSONArray("roomIds").length() > 0
                    && data.optString("pushMediaUrl") != null) {
                JSONArray roomIdArray = data.getJSONArray("roomIds");
                if (roomIdArray != null && roomIdArray.length() > 0) {
                    ArrayList<String> roomIds = new ArrayList<String>();
                    // Only the first room id is kept for a link mic, however many the reply lists.
                    roomIds.add("" + roomIdArray.get(0));
                    String defaultInStreamId = data.optString("id");
                    String inStreamId = "";
                    if (data.optInt("inCm") == 1 && !TextUtils.isEmpty(data.optString("refCmId"))) {
                        inStreamId = data.optString("refCmId");
                    } else {
                        inStreamId = defaultInStreamId;
                    }
                    startLinkMicMode(inStreamId, roomIds);
                }
            }
            // 3. VideoPk
            else if (data.optString("linkMicType").equals("VideoPk") && data.optString("videoPkId") != null) {
                int duration = data.optInt("remainSeconds");
                // The channel is the LipHuang prefix plus videoPkId, and it goes into a JSON text
                // with remainSeconds as duration and isChangeGameType false.
                String channelPrefix = streamerMixApi.getStreamPrefix(StreamType.SJPushStreamType_LipHuang) + data.optString("videoPkId");
                String content = "{\"channel\":" + channelPrefix + ",\"duration\":" + duration + ",\"isChangeGameType\":false}";
                pushChannelJson(AppConfig.streamParams.getRoomId(), AppConfig.streamParams.getUserId(), new JSONObject(content));
            }
            // 4. 游戏PK
            else if (data.optString("linkMicType").equals("GamePk") &&
                    data.optInt("remainSeconds") > 2 && data.optString("videoPkId") != null) {
                int duration = data.optInt("remainSeconds");
                // Unlike VideoPk, the channel here is videoPkId with no prefix. A GamePk with
                // remainSeconds of 2 or less skips this branch, and since no later branch matches
                // GamePk, the default audio link starts.
                String channel = data.optString("videoPkId");
                String content = "{\"channel\":" + channel + ",\"duration\":" + duration + ",\"isChangeGameType\":false}";
                pushChannelJson(AppConfig.streamParams.getRoomId(), AppConfig.streamParams.getUserId(), new JSONObject(content));
            }
            // 5. 视频聊天
            else if (data.optString("linkMicType").equals("VideoChat") &&
                    data.optInt("remainSeconds") > 2 && !TextUtils.isEmpty(data.optString("videoPkId"))) {
                // VideoChat also needs more than 2 seconds left and a non-empty videoPkId, else it
                // falls through to the default.
                startVideoChat(data.optString("videoPkId"), data.optString("userId"));
            }
            // 6. 语音聊天
            else if (data.optString("linkMicType").equals("AudioChat") ||
                    data.optString("linkMicType").equals("AUDIO_CHAT")) {
                // Both spellings of the type land here; a non-blank videoPkId starts an audio chat
                // on it, while a blank one starts the audio link instead.
                if (!StringUtils.isBlank(data.optString("videoPkId"))) {
                    String channelId = data.optString("videoPkId");
                    channelId = (TextUtils.isEmpty(channelId) ? data.optString("id") : channelId);
                    startAudioChat(channelId, data.optString("userId"));
                } else {
                    startAudioLinkMode();
                }
            }
            // 7. 斗地主
            else if (data.optString("linkMicType").equals("DDZ") &&
                    data.optInt("remainSeconds") > 2 && !StringUtils.isBlank(data.optString("videoPkId"))) {
                // The whole data object is mapped onto DdzPkInfo, marked with type 10400 and
                // isChangeGameType false, and pushed back out as JSON.
                Gson gson = new Gson();
                String jsonString = data.toString();
                if (TextUtils.isEmpty(jsonString)) return;
                DdzPkInfo ddzPkInfo = gson.fromJson(jsonString, DdzPkInfo.class);
                ddzPkInfo.setChannel(ddzPkInfo.getChannel());
                ddzPkInfo.setDuration(ddzPkInfo.getDuration());
                ddzPkInfo.setChangeGameType(false);
                ddzPkInfo.setRoomId(ddzPkInfo.getRoomId());
                ddzPkInfo.setType(10400);
                pushChannelJson(AppConfig.streamParams.getRoomId(), AppConfig.streamParams.getUserId(), new JSONObject(gson.toJson(ddzPkInfo)));
            }
            // 8. 推塔PK
            else if (data.optString("linkMicType").equals("PushTowerPk") && !StringUtils.isBlank(data.optString("videoPkId"))) {
                // The push tower channel is built inside startTuiTa from videoPkId.
                startTuiTa(data.optString("videoPkId"));
            }
            // 9. 默认
            else {
                // Any other type, including an empty one, falls back to the audio link.
                startAudioLinkMode();
            }
        } catch (Exception e) {
            // A JSON or cast error during dispatch is only printed; no retry or status code
            // follows.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread; clearing changeStream after the swap lets the next good reply start
     * modes again.
     */
    private void applyPushUrl(String pushUrl) {
        updatePushUrl(pushUrl);
        changeStream = false;
    }

    /**
     * With a limit of 3, the first three bad replies each resend and raise retryCount to 3, and
     * the fourth reports -109 through onStreamStatus instead of resending.
     */
    public final void retryLiveRoomState() {
        if (retryCount < streamConfig.getRetryLimit()) {
            ++retryCount;
            getLiveRoomState();
        } else {
            onStreamStatus(-109);
        }
    }

    // ============ PK模式 ============

    /**
     * 启动PK模式
     */
    public void startPkMode(String pkId, ArrayList<String> streamIds) {
        // Output mode 2 and a zero-radius outline are set before linking, even when no link
        // follows.
        setOutputParams(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider(0.0F));
        }
        if (streamerMixApi != null) {
            // The mix api derives the stream count from how many stream ids there are.
            AppConfig.streamParams.setStreamCount(streamerMixApi.getStreamCount(streamIds.size()));
            // An empty pkId leaves the output mode and count set but starts no link.
            if (!TextUtils.isEmpty(pkId)) {
                String prefix = streamerMixApi.getStreamPrefix(StreamType.SJPushStreamType_AnchorVideoLink);
                // The channel is the video-link prefix followed by pkId.
                String channel = prefix + pkId;
                LayoutConfig layout = streamerMixApi.getLayoutConfig(streamIds);
                streamerMixer.startLink(channel, streamIds, layout, pkId, getSelfView(), getOtherAnchorPKView(), true);
            }
        }
    }

    public void stopLinkMode() {
        streamerMixer.stopLink();
    }

    // ============ 连麦模式 ============

    /**
     * 启动连麦模式
     */
    public void startLinkMicMode(String roomId, ArrayList<String> streamIds) {
        // Same as the PK path but with the link-mic prefix and no stream count update; roomId here
        // is the in-stream id chosen in handleLiveRoomStatus.
        setOutputParams(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider(AppHelper.dpToPx(0.0F)));
        }
        if (streamerMixApi != null && !TextUtils.isEmpty(roomId)) {
            String prefix = streamerMixApi.getStreamPrefix(StreamType.SJPushStreamType_AnchorVideoLinkMIC);
            String channel = prefix + roomId;
            LayoutConfig layout = streamerMixApi.getLayoutConfig(streamIds);
            streamerMixer.startLink(channel, streamIds, layout, roomId, getSelfView(), getOtherAnchorPKView(), true);
        }
    }

    /**
     * 启动音频连麦
     */
    public final void startAudioLinkMode() {
        // Passes true, as the other mixer start calls in this class do.
        streamerMixer.startAudioLink(true);
    }

    // ============ 语音房 ============

    /**
     * 启动音频房间
     */
    public void startAudioHouse() {
        // Needs streamerMixApi set; the channel is the audio-house prefix plus the global room id,
        // and the mixer's speaker changes are passed back to the mix api.
        String prefix = streamerMixApi.getStreamPrefix(StreamType.SJPushStreamType_AudioHouse);
        String channel = prefix + AppConfig.streamParams.getRoomId();
        streamerMixer.openAudioHouse(channel, loginCylaRaCallback, new SpeakerCallback() {
            @Override
            public void onSpeaker(SpeakerInfo speaker, boolean isAutoLaunch) {
                streamerMixApi.onSpeakerChanged(speaker, isAutoLaunch);
            }
        });
    }

    // ============ 视频聊天 ============

    /**
     * 启动视频聊天
     */
    public void startVideoChat(String videoPkId, String userId) {
        // audioChat false marks a video chat; the self and other containers are handed to the
        // mixer before the chat starts.
        AppConfig.audioChat = false;
        streamerMixer.setViews(getSelfView(), getOtherAnchorPKView());
        String prefix = streamerMixApi.getStreamPrefix(StreamType.SJPushStreamType_AnchorUserVideoLink);
        String channel = prefix + videoPkId;
        streamerMixer.startChat(channel, userId, videoPkId, true);
    }

    public void startAudioChat(String videoPkId, String userId) {
        // Marks the chat as audio and starts it on the audio-link channel without handing over any
        // views.
        AppConfig.audioChat = true;
        String prefix = streamerMixApi.getStreamPrefix(StreamType.SJPushStreamType_AnchorUserAudioLink);
        String channel = prefix + videoPkId;
        streamerMixer.startChat(channel, userId, videoPkId, true);
    }

    // ============ 连麦/PK通用 ============

    /**
     * 准备连麦/PK布局
     * 使用圆角轮廓
     */
    public void prepareLinkLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A 10dp rounded outline, unlike the zero radius the PK and push tower paths set.
            setOutlineProvider(new RoundOutlineProvider(AppHelper.dpToPx(10.0F)));
        }
        streamerMixer.prepareLayout();
    }

    // ============ 推塔PK ============

    /**
     * 启动推塔PK模式
     */
    public void startTuiTa(String roomId) {
        setOutputParams(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider(0.0F));
        }
        String prefix = streamerMixApi.getStreamPrefix(StreamType.SJPushStreamType_TuiTa);
        String channel = prefix + roomId;
        // The mixer gets this view plus the global room and user ids along with the channel.
        streamerMixer.startTuiTaPush(this, AppConfig.streamParams.getRoomId(), AppConfig.streamParams.getUserId(), channel, true);
    }

    // ============ 流控制 ============

    /**
     * 重启推流
     * 重新获取直播间状态
     */
    public void restartStreaming() {
        // Clearing refreshing first lets the status reply start a push mode again.
        refreshing = false;
        getLiveRoomState();
    }

    public void stopPublishing() {
        streamerMixer.stopPublish();
    }

    public void restoreStreaming() {
        // Set before restoring so that a status reply arriving meanwhile only records the URL.
        refreshing = true;
        streamerMixer.restore();
    }

    public void pauseStreaming() {
        streamerMixer.pause();
    }

    public void resumeStreaming() {
        streamerMixer.resume();
    }

    // ============ URL配置 ============

    /**
     * 更新推流URL
     * 使用新的推流地址
     */
    public void updatePushUrl(String url) {
        streamerMixer.setPushUrl(url);
    }

    public void setMixLayer(int layerIndex, boolean enable) {
        streamerMixer.setMixLayer(layerIndex, enable);
    }

    /**
     * 设置自己视频窗口矩形区域
     * 定义自己视频在流布局中的位置和大小
     */
    public void setSelfViewRect(int left, int top, int right, int bottom) {
        // These are static fields, so the rect is shared by every instance; rectChanged tells the
        // reader that new values are waiting.
        VideoConfig.selfLeft = left;
        VideoConfig.selfTop = top;
        VideoConfig.selfRight = right;
        VideoConfig.selfBottom = bottom;
        VideoConfig.rectChanged = true;
    }

    /**
     * 设置对方视频窗口矩形区域
     * 定义对方视频在流布局中的位置和大小
     */
    public void setOtherViewRect(int left, int top, int right, int bottom) {
        VideoConfig.otherLeft = left;
        VideoConfig.otherTop = top;
        VideoConfig.otherRight = right;
        VideoConfig.otherBottom = bottom;
        VideoConfig.rectChanged = true;
    }

    /**
     * 初始化布局矩形区域
     * 根据屏幕尺寸动态计算视频窗口位置
     */
    public final void initLayoutRects() {
        // Example on a 1080px-wide screen at density 3: self rect left 810, top 120, right 840,
        // bottom 165.
        int selfLeft = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(90.0F);
        int selfTop = ScreenUtils.dpToPx(40.0F);
        int selfRight = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(80.0F);
        int selfBottom = ScreenUtils.dpToPx(55.0F);
        // The other rect sits 20dp further right and 10dp higher; at density 3 on a 1080px screen
        // that is left 870, top 90, right 900, bottom 135.
        int otherLeft = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(70.0F);
        int otherTop = ScreenUtils.dpToPx(30.0F);
        int otherRight = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(60.0F);
        int otherBottom = ScreenUtils.dpToPx(45.0F);
        setSelfViewRect(selfLeft, selfTop, selfRight, selfBottom);
        setOtherViewRect(otherLeft, otherTop, otherRight, otherBottom);
    }

    public void setShowMosaic(boolean isShowMosaic) {
        this.renderer.setShowMosaic(isShowMosaic);
    }

    /**
     * The mixer is built in the constructor, so the api reaches it at once.
     */
    public void setSJStreamerMixApi(StreamerMixApi streamerMixerApi2) {
        this.streamerMixApi = streamerMixerApi2;
        if (streamerMixer != null) {
            streamerMixer.setStreamerMixApi(streamerMixerApi2);
        }
    }

    // ============ 外部控制 ============

    public void switchCameraFacing() {
        CameraManager.getInstance().switchCamera();
    }

    public void releaseCamera() {
        // Preview is stopped before the camera is released.
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().release();
    }

    public void setPublishVideoLevel(VideoResolution resolution) {
        int width = 1080;
        int height = 1920;
        // Value 1 gives 540x960, 2 gives 720x1280 and any other value keeps 1080x1920; fps comes
        // from config, so initLive must have run.
        switch (resolution.getValue()) {
            case 1:
                width = 540;
                height = 960;
                break;
            case 2:
                width = 720;
                height = 1280;
                break;
            default:
                break;
        }
        setVideoConfig(width, height, this.config.getFps());
        streamerMixer.setResolution(resolution);
        // The renderer is refreshed after both the capture size and the mixer resolution change.
        renderer.refresh();
    }

    public final void setVideoConfig(int width, int height, int fps) {
        // Builds a capture config from size and fps alone and hands it to the renderer.
        CaptureConfig config = new CaptureConfig.Builder().size(width, height).fps(fps).build();
        renderer.applyCaptureConfig(config);
        Logger.debug("setVideoConfig,width=" + width + ",height=" + height + ",fps=" + fps);
    }

    /**
     * Order matters here: params and globals first, then a streamer reset and camera open, then
     * capture size, the status listener and the mixer setup.
     */
    public void initLive(@NonNull Context context, LiveStreamParams params) {
        this.streamConfig = params;
        AppConfig.running = true;
        this.config = params.getVideoConfig();
        AppConfig.streamParams = params;
        // RTC is chosen by comparing scheme names, so only SJPushSchemeType_RTC sets rtcScheme.
        StreamGlobals.rtcScheme = params.getScheme().name().equals(PushSchemeType.SJPushSchemeType_RTC.name());
        StreamGlobals.streamName = params.getStreamName();
        StreamGlobals.streamType = params.getStreamType();
        LiveManager.getInstance().getStreamer().reset();
        initCameraConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider(AppHelper.dpToPx(10.0F)));
            // Clips the preview to the 10dp rounded outline.
            setClipToOutline(true);
        }
        setVideoConfig(this.config.getWidth(), this.config.getHeight(), this.config.getFps());
        this.renderer.setStatusListener(statusListener);
        streamerMixer.setup(this.config);
        // The listener is added once and removed by releaseStreamer. Foreground restarts the status
        // request, and background marks pendingStart and restores. Changes are ignored after
        // releaseStreamer clears running, or while LiveFlags.listening is false.
        if (appStateListener != null) return;
        LiveManager.getInstance().addAppStateListener(appStateListener = new AppStateListener() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                if (!AppConfig.running) {
                    Logger.debug("后台前台切换时，非主播端拦截");
                    return;
                }

                if (!LiveFlags.listening) {
                    return;
                }
                if (foreground) {
                    restartStreaming();
                } else {
                    LiveFlags.pendingStart = true;
                    restoreStreaming();
                }
            }
        });
    }

    public final void registerEventBus() {
        // Called from the constructor, so each view receives makeup events until releaseStreamer
        // unregisters it.
        EventBus.getDefault().register(this);
    }


    public final void initCameraConfig() {
        // Opens the shared camera front-facing in portrait; switchCameraFacing can flip it later.
        CameraParams.Builder paramsBuilder = new CameraParams.Builder();
        paramsBuilder
                .orientation(CameraParams.Orientation.PORTRAIT)
                .facing(CameraParams.Facing.FRONT);
        CameraParams params = paramsBuilder.build();
        CameraManager.getInstance().open(params);
    }

    public void setBeautyParams(EffectItem beauty) {
        this.renderer.setBeautyEffect(beauty);
    }

    public void setBeautyStyle(String style) {
        this.renderer.setBeautyStyle(style);
    }

    public void setStickerParams(ResourceItem sticker) {
        this.renderer.setStickerEffect(sticker);
    }

    public void setBeautyFilterName(String filter) {
        this.renderer.setFilterName(filter);
    }

    public void setBeautyFilterValue(float progress) {
        this.renderer.setFilterValue(progress);
    }

    public final void setBeautyMakeupValue(String type, String path, float progress) {
        renderer.setMakeupValue(type, path, progress);
    }

    public final boolean removeBeautyMakeup(String[] paths) {
        return renderer.removeMakeup(paths);
    }

    public final boolean addBeautyMakeup(String[] paths) {
        return renderer.addMakeup(paths);
    }

    /**
     * running is cleared first so a late foreground change is ignored, and the listener is removed
     * and nulled so a later initLive can add a new one; then the mixer, renderer, event bus and
     * beauty SDK are shut down.
     */
    public void releaseStreamer() {
        AppConfig.running = false;
        LiveManager.getInstance().removeAppStateListener(appStateListener);
        appStateListener = null;
        removeCallbacks(null);
        streamerMixer.release();
        this.renderer.release();
        unregisterEventBus();
        AppSdk.getInstance().shutdown();
    }

    public void startCapture() {
        this.renderer.startPreview();
    }

    public void stopCapture() {
        this.renderer.stopPreview();
    }

    public final void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; each event carries its values in getArgs by position, e.g.
     * BEAUTY_MAKEUP as type, path and progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(MakeupEvent event) {
        switch (event.getType()) {
            case BEAUTY_CHANGE:
                setBeautyParams((EffectItem) event.getArgs()[0]);
                break;

            case BEAUTY_RESET:
                // A beauty reset stops the renderer's RTC audio.
                stopRtcAudio();
                break;
            case BEAUTY_FILTER_NAME:
                setBeautyFilterName((String) event.getArgs()[0]);
                setBeautyFilterValue((float) event.getArgs()[1]);
                break;
            case BEAUTY_FILTER_VALUE:
                setBeautyFilterValue((float) event.getArgs()[0]);
                break;
            case BEAUTY_MAKEUP:
                setBeautyMakeupValue((String) event.getArgs()[0], (String) event.getArgs()[1], (float) event.getArgs()[2]);
                break;
            case REMOVE_BEAUTY_MAKEUP:
                // The single path is wrapped in a one-element array for the renderer.
                String[] args_r = new String[]{(String) event.getArgs()[0]};
                removeBeautyMakeup(args_r);
                break;
            case ADD_BEAUTY_MAKEUP:
                String[] args_a = new String[]{(String) event.getArgs()[0]};
                addBeautyMakeup(args_a);
                break;

            case CHANGE_LAYOUT_TO_PK_MODE:
                // Layout changes go to the mix api with the event's args unchanged; streamerMixApi
                // must be set.
                streamerMixApi.onStreamEvent(new StreamEventInfo(StreamEventInfo.EventType.CHANGE_LAYOUT_TO_PK_MODE, event.getArgs()));
                break;

            case CHANGE_LAYOUT_TO_FULL_SCREEN:
                streamerMixApi.onStreamEvent(new StreamEventInfo(StreamEventInfo.EventType.CHANGE_LAYOUT_TO_FULL_SCREEN, event.getArgs()));
                break;
            case CHANGE_LAYOUT_TO_MULTI_PK_MODE:
                streamerMixApi.onStreamEvent(new StreamEventInfo(StreamEventInfo.EventType.CHANGE_LAYOUT_TO_MULTI_PK_MODE, event.getArgs()));
                break;
        }
    }


    public void setBackgroundUrl(String backgroundUrl) {
        this.renderer.setBackground(backgroundUrl);
    }

    public void setChangeStream(boolean changeStream) {
        this.changeStream = changeStream;
    }

    public void stopRtcAudio() {
        this.renderer.stopRtc();
    }

    public void setGameRtcType(int gameRtcType) {
        this.renderer.setGameRtcType(gameRtcType);
    }

    public void setQualityListener(QualityListener l) {
        streamerMixer.setQualityListener(l);
    }

    @Override
    public void onStreamStatus(int code) {
        // Maps the mixer's stream type to a StreamType: 1 and 3 give the video link, 8 splits on
        // video or voice chat, -1 gives null, and any other value such as 0 or 7 counts as a
        // single anchor.
        int streamType = streamerMixer.getStreamType();
        StreamType type;
        if (streamType != -1) {
            switch (streamType) {
                case 1:
                case 3:
                    type = StreamType.SJPushStreamType_AnchorVideoLink;
                    break;
                case 2:
                    type = StreamType.SJPushStreamType_CatDogWarRender;
                    break;
                case 4:
                    type = StreamType.SJPushStreamType_AnchorUserAudioLink;
                    break;
                case 5:
                    type = StreamType.SJPushStreamType_TuiTa;
                    break;
                case 6:
                    type = StreamType.SJPushStreamType_AudioHouse;
                    break;
                case 8:
                    type = streamerMixer.isVideoChat() ? StreamType.SJPushStreamType_VideoChat : StreamType.SJPushStreamType_VoiceChat;
                    break;
                default:
                    type = StreamType.SJPushStreamType_SingleAnchor;
                    break;
            }
        } else {
            type = null;
        }
        if (streamerMixApi != null) {
            // Code 0 is success; pendingStart is reported only with a success and then cleared, so
            // after start the first success says true and later ones false, until going to the
            // background sets it again.
            boolean state = code == 0;
            streamerMixApi.onStreamResult(state, type, code, state ? LiveFlags.pendingStart : false);
            if (state && LiveFlags.pendingStart) {
                LiveFlags.pendingStart = false;
            }

        }
    }

    public byte[] getAudioData() {
        return streamerMixer.getAudioData();
    }

    public void setAudioMute(boolean isUseRtcAudioCapture, int rtcState) {
        renderer.muteAudio(isUseRtcAudioCapture, rtcState);
    }

    public void setWaterMarkView(VertexQuad waterMarkView) {
        renderer.setWaterMark(waterMarkView);
    }

    public void setLoginCylaRaCallback(StartCallback callback) {
        this.loginCylaRaCallback = callback;
    }

    /**
     * The mix api is told it is not enabled while the panel is open. On result, the map is copied and posted
     * to anchorBeautyParam, and the response is ignored.
     */
    public void openBeautyPanel(Activity activity, int scheme) {
        // The stream style's text, when there is one, is shown in the panel.
        LabelHolder holder = new LabelHolder();
        if (streamerMixApi != null) {
            StreamStyle style = streamerMixApi.getStreamStyle();
            if (style != null) {
                holder.text = style.text;
            }
            streamerMixApi.onEnableChanged(false);
        }

        AppSdk.getInstance().start(activity, scheme, holder, new MapCallback() {
            @Override
            public void onResult(Map<String, Object> params) {
                if (streamerMixApi != null) {
                    streamerMixApi.onEnableChanged(true);
                    StreamerRequest request = new StreamerRequest();
                    request.setMethod(RequestMethod.JAVA_POST);
                    Map<String, Object> paramsNew = new HashMap<>();
                    for (String key : params.keySet()) {
                        paramsNew.put(key, params.get(key));
                    }
                    request.setParams(paramsNew);
                    // The room id comes from streamConfig, so initLive must have run.
                    request.setPath(String.format("yrooms/%s/anchorBeautyParam", streamConfig.getRoomId()));
                    postRequest(request, new ResponseCallback() {
                        @Override
                        public void onResponse(String obj) {

                        }
                    });
                }
            }
        });
    }

    /**
     * With no mix api the request is dropped and the callback never runs.
     */
    public final void postRequest(StreamerRequest request, ResponseCallback callback) {
        if (streamerMixApi != null) {
            streamerMixApi.onRequest(request, callback);
        }
    }

    public final void pushChannelJson(String roomId, String userId, JSONObject json) {
        streamerMixer.pushChannel(json, userId, true);
    }

    public void resetAudioEffect() {
        renderer.resetAudio();
    }

    public void setMuted(boolean isMuted) {
        streamerMixer.setMuted(isMuted);
    }

    public void setCaptureVolume(int volume) {
        streamerMixer.setCaptureVolume(volume);
    }

    public void setFrontMirror(boolean isMirror) {
        renderer.setFrontMirror(isMirror);
    }

    /**
     * The value goes to the mixer's output mode as given; every caller in this class passes 2.
     */
    public void setOutputParams(int fps) {
        if (streamerMixer != null) {
            streamerMixer.setOutputMode(fps);
        }
    }

    /**
     * A stop from the renderer tells the mix api to stop streaming.
     */
    public class StreamStatusListener implements StreamCallback {

        @Override
        public void onStreamerStopped() {
            if (streamerMixApi != null) {
                streamerMixApi.stopStreaming();
            }
        }

        @Override
        public void onPushError(int errCode) {
        }
    }
    // ============ 旧版主播页 (app.room.LiveRoomFragment) ============

    /**
     * The older anchor page's push start listener: onInitDone() once the publisher is set up,
     * onPublishError(code) on a publish error, onPushStarted(type) when a push of that scene has been started.
     */
    public interface LivingStartListener {
        void onInitDone();

        void onPublishError(int code);

        void onPushStarted(PushType pushType);
    }

    /**
     * Set by the page; each callback is skipped while it is null.
     */
    private LivingStartListener livingStartListener;
    /** Made by initPublisher(); the older page pushes through it, with this view's preview as its host. */
    private LiveStreamPublisher publisher;
    /** The picture overlays (watermarks, subtitle) by their text name. */
    public final Map<String, ImageRenderer> overlays = new LinkedHashMap<>();

    public void setLivingStartListener(LivingStartListener listener) {
        this.livingStartListener = listener;
    }

    /** Sets up the publisher on this view's preview with the page's stream config. */
    public void initPublisher(StreamConfig config, TextureView previewView) {
        // The publisher is made once and reused by later calls; its error callback reads the start
        // listener at error time and forwards the code.
        if (publisher == null) {
            publisher = new LiveStreamPublisher(new PreviewHost(), code -> {
                if (livingStartListener != null) {
                    livingStartListener.onPublishError(code);
                }
            });
        }
        publisher.startPreview(config, previewView);
        // the engine tells its init is done afterwards, once the page has set its start listener
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (livingStartListener != null) {
                livingStartListener.onInitDone();
            }
        });
    }

    /** The plain push of the room to pushUrl. */
    public void startLiveRoom(String roomId, String pushUrl) {
        // Needs initPublisher first; the listener hears PUSH_TYPE_SELF right after the call
        // returns.
        publisher.startLiveRoom(roomId, pushUrl, true);
        startedPush(PushType.PUSH_TYPE_SELF);
    }

    /** A two-anchor PK: the room's stream mixed with the remote channels into channelId. */
    public void startPkPublish(String roomId, String channelId, String remoteChannelIds, String pushUrl,
                  ArrayList<app.live2.VideoConfig> regions) {
        // Reports PUSH_TYPE_NORMAL_PK once the publisher call returns.
        publisher.startCameraPublish(roomId, channelId, remoteChannelIds, pushUrl, true, regions);
        startedPush(PushType.PUSH_TYPE_NORMAL_PK);
    }

    /** A multi-anchor PK, the others' pictures shown in container. */
    public void startMultiPkPublish(String roomId, String channelId, String remoteChannelIds, String pushUrl,
                  FrameLayout container, ArrayList<app.live2.VideoConfig> regions) {
        // This view goes in as the host, with container for the remote pictures.
        publisher.startLiveWithView(roomId, channelId, remoteChannelIds, pushUrl, this, container, true, regions);
        startedPush(PushType.PUSH_TYPE_MULTIPLE_PK);
    }

    private void startedPush(PushType type) {
        if (livingStartListener != null) {
            livingStartListener.onPushStarted(type);
        }
    }

    /** Ends the two-anchor PK; the plain push goes on. */
    public void stopPkPublish() {
        publisher.stopCameraPublish(false);
    }

    /** Ends the multi-anchor PK; the plain push goes on. */
    public void stopMultiPkPublish() {
        publisher.stopGameLive(false);
    }

    public void changeStreamUrl(String pushUrl) {
        publisher.changeStreamUrl(pushUrl);
    }

    public void setMixStreamListener(MixStreamListener listener) {
        publisher.sendCommand(listener);
    }

    public void stopPublisher() {
        publisher.stopAll();
    }

    public void pauseLiveRoom() {
        publisher.pauseLiveRoom();
    }

    public void resumeLiveRoom() {
        publisher.resumeLiveRoom();
    }

    public void setMicEnabled(boolean micEnabled) {
        publisher.setMicEnabled(micEnabled);
    }

    public void setRemoteVolume(int volume) {
        publisher.setRemoteVolume(volume);
    }

    /** Torch on if off, off if on. */
    public void toggleTorch() {
        // Does nothing when the camera isn't open; any flash mode other than torch, including
        // none, turns the torch on.
        Camera camera = CameraManager.getInstance().getCamera();
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())
                    ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
        }
    }

    public void setFrontCameraMirror(boolean mirror) {
        setFrontMirror(mirror);
    }

    public void setFilterName(String filter) {
        setBeautyFilterName(filter);
    }

    public void setBeauty(BeautyItem item) {
        // Builds an EffectItem from the item's node, name and value.
        setBeautyParams(new EffectItem(item.getNode(), item.getName(), item.getValue()));
    }

    /** Beauty back to none. */
    public void clearBeauty() {
        setBeautyParams(null);
    }

    /** A face prop (sticker) on the picture. */
    public void setFaceProp(StyleEntry entry) {
        setStickerParams(new ResourceItem(entry.getLabel(), entry.getValues(), 0, entry.getType()));
    }

    /** The violation cover on (with its image) or off, and the pushed sound with it. */
    public void showViolationCover(boolean show, int imageRes) {
        // The show flag and image resource go to setAudioMute as its two arguments.
        setAudioMute(show, imageRes);
    }

    public void addOverlay(ImageRenderer overlay) {
        // A name already present replaces the old overlay in its place; new names go to the end.
        overlays.put(overlay.getTextName(), overlay);
    }

    public void removeOverlay(String name) {
        overlays.remove(name);
    }

    /** This view's preview as the publishers' GL host. */
    private class PreviewHost implements GlRenderer {
        /**
         * Values the publisher sets are kept here and read back by the getters; only preview start
         * and stop reach the view.
         */
        FrameCallback frameCallback;
        int rotation;
        int aspectMode;
        boolean singleStream;
        int gameCode;
        String gameMessage;
        List<ZegoStreamInfo> streams;

        @Override
        public void setFrameListener(FrameCallback callback) {
            frameCallback = callback;
        }

        @Override
        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        @Override
        public void startPreview() {
            startCapture();
        }

        @Override
        public void stopPreview() {
            stopCapture();
        }

        @Override
        public void setStreamSource(StreamResolver resolver, List<ZegoStreamInfo> streams) {
            this.streams = streams;
        }

        @Override
        public int getAspectMode() {
            return aspectMode;
        }

        @Override
        public void setAspectMode(int mode) {
            aspectMode = mode;
        }

        @Override
        public boolean isGameRunning() {
            // A game counts as running while a non-empty stream list is set.
            return streams != null && !streams.isEmpty();
        }

        @Override
        public void setGameCode(int gameCode, String errorMessage) {
            this.gameCode = gameCode;
            this.gameMessage = errorMessage;
        }

        @Override
        public void setSingleStreamMode(boolean singleStream) {
            this.singleStream = singleStream;
        }
    }
}
