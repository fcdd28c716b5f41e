/*
 * Publishes the anchor's stream into a room and has the ZEGO stream mixer combine it with at most
 * one other anchor's stream into a single output pushed to a target URL, for PK sessions. Calls
 * must follow this order: construct, setupMixer to create the mixer, its config and the preview
 * view, then startPublish to log in, publish and send the first mix. RoomCallback then tracks
 * streams joining and leaving, updates the shared streamIds list and re-sends the mix through
 * updateMixLayout; setVolume also re-mixes. stopPublish sends an empty mix and releases the room.
 * The volatile running flag gates startPublish and makes RoomCallback ignore room events while not
 * publishing.
 */
package app.live2;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import glrender.GlRenderer;

import id.BeautyPrefs;
import id.HeadsetUtil;
import id.StringUtils2;

import config.AppConfig;

import app.chat2.FeatureFlags;
import liveroom.LiveRoomManager;

import app.live.LiveStreamPublisher;

import event.LayoutChangeEvent;

import app.stream.config.StreamConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PkStreamPublisher {
    private GlRenderer viewHandler;
    private ZegoLiveRoom liveRoom;
    private StreamConfig liveConfig;
    private LiveStreamPublisher.PublishErrorListener publishCallback;
    private RoomCallback roomCallback;
    /**
     * Written by startPublish, stopPublish and the login callback, and read by RoomCallback on SDK
     * callback threads.
     */
    private volatile boolean running = false;
    private ZegoStreamMixer streamMixer = null;
    private ZegoMixStreamConfig mixConfig = null;
    /**
     * Stream ids of the other anchors in the room, kept without duplicates by addStreams. A
     * CopyOnWriteArrayList, so removeStreams can remove entries while iterating without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<String> streamIds;
    private String publishStreamId;
    private String mixTaskId;
    private String publishTarget;
    private String roomId;
    /**
     * Loaded from preferences when the object is built; applied to the peer stream in the mix and
     * to local playback.
     */
    private int volume = BeautyPrefs.getOtherAnchorVolume();
    /**
     * Index 0 is the anchor's rectangle and index 1 the peer's; updateMixLayout reads these, so
     * startPublish must have been given layouts.
     */
    private ArrayList<VideoConfig> layouts = new ArrayList<>();
    /**
     * Defaults replaced by layouts[0] width and height in startPublish; used as the output size in
     * PK mode.
     */
    private int canvasWidth = 720;
    private int canvasHeight = 1280;
    /**
     * Holds at most one ImageView covering the preview when a peer stream leaves in PK mode; it is
     * removed when a stream joins or on stop.
     */
    private List<ImageView> placeholderViews = new ArrayList<>();
    private TextureView previewView;
    private final IZegoLivePublisherCallback2 publisherCallback;

    public PkStreamPublisher(GlRenderer viewHandler, ZegoLiveRoom liveRoom, IZegoLivePublisherCallback2 publisherCallback, LiveStreamPublisher.PublishErrorListener publishCallback) {
        streamIds = new CopyOnWriteArrayList<>();
        this.viewHandler = viewHandler;
        this.liveRoom = liveRoom;
        roomCallback = new RoomCallback();
        this.publishCallback = publishCallback;
        this.publisherCallback = publisherCallback;
        // Player events are not wanted here; the peer stream is played straight into the preview
        // view.
        liveRoom.setZegoLivePlayerCallback(null);//禁用播放器回调
    }

    /**
     * Linear scan per incoming id; with streamIds [a] and input [a, b], only b is appended, giving
     * [a, b].
     */
    private void addStreams(ZegoStreamInfo[] streamList) {
        boolean contains;
        for (ZegoStreamInfo streamInfo : streamList) {
            contains = false;
            for (String streamID : streamIds) {
                if (streamID.equals(streamInfo.streamID)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                streamIds.add(streamInfo.streamID);
            }
        }
    }

    /**
     * Removes the first match of each given id; ids not present are ignored.
     */
    private void removeStreams(ZegoStreamInfo[] streamList) {
        for (ZegoStreamInfo streamInfo : streamList) {
            for (String streamID : streamIds) {
                if (streamInfo.streamID.equals(streamID)) {
                    streamIds.remove(streamID);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the whole mix request from streamIds and layouts and sends it under mixTaskId, so
     * each call replaces the previous layout of the same task.
     */
    public void updateMixLayout() {
        int streamCount = streamIds.size();
        // One slot per peer plus slot 0 for the anchor; only 0 or 1 peers get filled below, so
        // with more peers the slots stay null and the output keeps the preset size.
        ZegoMixStreamInfo[] streamList = new ZegoMixStreamInfo[streamCount + 1];//主播流
        ZegoMixStreamInfo anchorStream;
        int outputWidth = StreamConfig.presetWidthSmall;
        int outputHeight = StreamConfig.presetHeightLarge;
        switch (streamCount) {
            case 0: {
                VideoConfig anchorPosition = layouts.get(0);
                anchorStream = new ZegoMixStreamInfo();
                anchorStream.streamID = publishStreamId;
                anchorStream.top = 0;
                anchorStream.left = 0;
                // Outside PK mode the anchor fills the preset size, e.g. rectangle 0,0 to
                // presetWidthSmall x presetHeightLarge with the output at that size; in PK mode it
                // takes its layout rectangle on the layouts[0] canvas.
                if (!AppConfig.getInstance().isPkMode()) {
                    anchorStream.right = outputWidth;
                    anchorStream.bottom = outputHeight;
                } else {
                    anchorStream.right = anchorPosition.cropBottom;
                    anchorStream.bottom = anchorPosition.cropRight;
                    outputWidth = canvasWidth;
                    outputHeight = canvasHeight;
                }
                streamList[0] = anchorStream;
                viewHandler.setRotation(0);
                break;
            }
            case 1: {
                VideoConfig anchorPosition = layouts.get(0);
                anchorStream = new ZegoMixStreamInfo();
                anchorStream.streamID = publishStreamId;
                // Rectangles are filled from the layout fields in this fixed pairing: top from
                // cropX, left from cropY, right from cropBottom and bottom from cropRight, the
                // same as for the peer below.
                anchorStream.top = anchorPosition.cropX;
                anchorStream.left = anchorPosition.cropY;
                anchorStream.right = anchorPosition.cropBottom;
                anchorStream.bottom = anchorPosition.cropRight;
                streamList[0] = anchorStream;
                VideoConfig pkPosition = layouts.get(1);
                ZegoMixStreamInfo pkStream = new ZegoMixStreamInfo();
                // The peer stream carries the saved or last set volume; the anchor stream leaves
                // the volume unset.
                pkStream.volume = volume;
                pkStream.streamID = streamIds.get(0);
                pkStream.top = pkPosition.cropX;
                pkStream.left = pkPosition.cropY;
                pkStream.right = pkPosition.cropBottom;
                pkStream.bottom = pkPosition.cropRight;
                streamList[1] = pkStream;
                viewHandler.setRotation(1);

                // Two-stream output always uses the canvas size taken from layouts[0].
                outputWidth = canvasWidth;
                outputHeight = canvasHeight;

                break;
            }
        }
        mixConfig.outputWidth = outputWidth;
        mixConfig.outputHeight = outputHeight;
        mixConfig.inputStreamList = streamList;
        // A single output that the mixer pushes to publishTarget as a URL.
        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = publishTarget;
        mixConfig.outputList = new ZegoMixStreamOutput[]{output};

        // 使用预置背景图
        if(AppConfig.getInstance().isPkMode()) {
            mixConfig.outputBackgroundImage = "preset-id://4286427962_live_xiuse-mix2.png";
        }

        // The callback reads streamIds when the mix completes, not when it was requested. On
        // success with exactly one peer, it posts the PK layout event, shows the preview and plays
        // that peer into it; with any other count, it posts full-screen and hides the preview. On
        // failure, it only hides the preview.
        streamMixer.setMixStreamExCallback((errorCode, s, zegoMixStreamResultEx) -> {
            if (errorCode == 0) {
                if (streamIds.size() == 1) {//pk模式
                    EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_PK_MODE,
                            1, Boolean.FALSE));
                    previewView.setVisibility(View.VISIBLE);
                    liveRoom.startPlayingStream(streamIds.get(0), previewView);
                    liveRoom.setViewMode(1, streamIds.get(0));
                } else {//正常模式
                    EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_FULL_SCREEN));
                    previewView.setVisibility(View.GONE);
                }
            } else {//直接复原
                previewView.setVisibility(View.GONE);
            }
        });
        streamMixer.mixStreamEx(mixConfig, mixTaskId);
    }

    /**
     * Must run before startPublish, updateMixLayout, setVolume or stopPublish, which all use
     * mixConfig, streamMixer or previewView. The preview stays hidden until a mix with one peer
     * succeeds.
     */
    public void setupMixer(StreamConfig liveConfig, TextureView streamView) {
        this.liveConfig = liveConfig;
        previewView = streamView;
        streamView.setVisibility(View.GONE);
        streamMixer = new ZegoStreamMixer();// 合流器
        mixConfig = new ZegoMixStreamConfig();
        mixConfig.channels = liveConfig.getChannels();// 1音频声道数
        mixConfig.outputBitrate = liveConfig.getVideoBitrate();// 2 码率
        mixConfig.outputFps = liveConfig.getFps();//3 FPS
        mixConfig.outputAudioBitrate = liveConfig.getAudioBitrate();//4 音频码率
        mixConfig.outputRateControlMode = 0; //5使用码率控制
        mixConfig.outputBackgroundColor = 0x2F335300; // 6背景色
        mixConfig.outputAudioConfig = 1; //7默认单声道
        mixConfig.withSoundLevel = false; //8 是否带音浪等级
    }

    /**
     * Does nothing without a peer, so the value is neither saved nor applied. Otherwise it saves
     * the value, sets local playback volume for the first peer and re-sends the mix so the pushed
     * output matches.
     */
    public void setVolume(int volume) {
        if (streamIds.size() > 0) {
            this.volume = volume;
            BeautyPrefs.setOtherAnchorVolume(volume);
            liveRoom.setPlayVolume(volume, streamIds.get(0));
            updateMixLayout();
        }
    }

    /**
     * @param mixStreamId      主播流id
     * @param mixStreamTaskId  混流任务id
     * @param mixStreamTarget  混流地址
     * @param mixRoomId        （主播所在的）房间id
     * @param layouts          layouts[0]为主播流，layouts[1]为PK流
     */
    public void startPublish(String mixStreamId, String mixStreamTaskId, String mixStreamTarget, String mixRoomId, ArrayList<VideoConfig> layouts) {
        // A second call while running is ignored; running is cleared only by a failed login or
        // stopPublish.
        if (running) {
            return;
        }
        running = true;

        //设置各个流的layout和输出画布大小
        if (layouts != null) {
            // Exactly two layouts are accepted; layouts[0] also supplies the canvas size, so the
            // anchor's layout sets the output resolution.
            if (layouts.size() != 2) {
                throw new RuntimeException("\u8f93\u5165\u6d41\u6570\u91cf\u914d\u7f6e\u5f02\u5e38");
            }
            this.layouts = layouts;
            int canvasWidth = layouts.get(0).width;
            int canvasHeight = layouts.get(0).height;
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            mixConfig.outputWidth = canvasWidth;
            mixConfig.outputHeight = canvasHeight;
        }

        //设置所需的id
        if (!StringUtils2.isEmpty(mixStreamId)) {
            publishStreamId = mixStreamId;
        }
        if (!StringUtils2.isEmpty(mixStreamTarget)) {
            publishTarget = mixStreamTarget;
        }
        if (!StringUtils2.isEmpty(mixRoomId)) {
            roomId = mixRoomId;
        }
        if (!StringUtils2.isEmpty(mixStreamTaskId)) {
            mixTaskId = mixStreamTaskId;
        }

        //音视频引擎配置
        liveRoom.setLatencyMode(2);
        if(HeadsetUtil.isAecEnabled()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            liveRoom.enableAEC(true); // 强制使用回声消除
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }
        liveRoom.setZegoRoomCallback(roomCallback);//房间回调
        liveRoom.setZegoLivePublisherCallback2(publisherCallback);//发流回调
        // The publish stream id serves as both user id and user name.
        ZegoLiveRoom.setUser(publishStreamId, publishStreamId);//用户
        /*---------------------视频编码----------------------*/
        if (FeatureFlags.useDefaultCodec) {
            liveRoom.setVideoCodecId(0, 0);
        }

        liveRoom.loginRoom(roomId, roomId, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int error, ZegoStreamInfo[] streamList) {
                /*--------------------------登录房间回调----------------------------*/
                if (error == 0) {//登录成功
                    // Publishes through the LiveRoomManager singleton's room with the stream id as
                    // both id and title, then reports the result before touching the mix.
                    boolean result = LiveRoomManager.getInstance().getLiveRoom().startPublishing(
                            publishStreamId, publishStreamId, 0, "android");
                    // Reports 0 on success and -105 if publishing fails to start. A failed login
                    // reports its error code.
                    publishCallback.onError(result ? 0 : -105);
                    // Streams already in the room at login become peers right away. The rotation
                    // set here is changed to 0 by updateMixLayout if no peer exists.
                    if (result) {//发流成功
                        viewHandler.setRotation(1);
                        addStreams(streamList);//添加流
                        updateMixLayout();//更新混流
                    }
                } else {
                    // Clearing the flag lets startPublish be retried after a failed login.
                    running = false;
                    publishCallback.onError(error);
                }
            }
        });


    }

    /**
     * Clearing running first makes RoomCallback ignore stream events that arrive during the
     * teardown below.
     */
    public void stopPublish() {
        if (running) {
            running = false;
            roomId = null;
        }

        if (placeholderViews.size() > 0) {
            ((ViewGroup) previewView.getParent()).removeView(placeholderViews.remove(0));
        }

        // The room callback is detached before streamIds is cleared, so no join event can
        // repopulate the list mid-stop.
        liveRoom.setZegoRoomCallback(null);
        viewHandler.setRotation(0);
        if (streamIds.size() >= 1) {
            liveRoom.stopPlayingStream(streamIds.get(0));
        }
        streamIds.clear();
        previewView.setVisibility(View.GONE);
        // An empty input list sent under the same task id replaces the running mix layout before
        // publishing stops.
        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];
        if (mixTaskId == null) {
            mixTaskId = "";
        }
        streamMixer.mixStreamEx(mixConfig, mixTaskId);
        // Like AnchorPublisher, stops on the injected room but releases the singleton manager.
        liveRoom.stopPublishing();
        LiveRoomManager.getInstance().release();
        viewHandler.setFrameListener(null);
    }

    /**
     * Only stream updates are handled; every other room event is ignored.
     */
    private class RoomCallback implements IZegoRoomCallback {

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String s) {
            if (!running) {
                return;
            }

            switch (type) {
                // When a placeholder is shown, the earlier peer is treated as gone: the
                // placeholder is removed, all current peers stop playing and are forgotten, and
                // the new streams become the peers.
                case 2001:// 新增流
                    if (placeholderViews.size() > 0) {
                        ((ViewGroup) previewView.getParent()).removeView(placeholderViews.remove(0));
                        for (String streamID : streamIds) {
                            liveRoom.stopPlayingStream(streamID);
                        }
                        streamIds.clear();
                    }
                    addStreams(streamList);
                    viewHandler.setRotation(1);
                    updateMixLayout();
                    break;
                // Each listed stream stops playing. In PK mode the ids stay in streamIds, so
                // updateMixLayout still takes the one-peer branch and sets rotation back to 1, and
                // a placeholder image covers the preview; otherwise the ids are removed and the
                // mix falls back to the anchor alone.
                case 2002:
                    for (ZegoStreamInfo stream : streamList) {
                        liveRoom.stopPlayingStream(stream.streamID);
                    }

                    if (running && AppConfig.getInstance().isPkMode()) {
                        previewView.setVisibility(View.GONE);

                        ImageView bgview = new ImageView(previewView.getContext());
                        bgview.setImageResource(AppConfig.getInstance().getHolderImageRes());
                        bgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Assumes the preview sits in a FrameLayout; copying size and left/top
                        // margins lets the placeholder cover the same area.
                        FrameLayout.LayoutParams rawparams = (FrameLayout.LayoutParams) previewView.getLayoutParams();
                        FrameLayout.LayoutParams newparams = new FrameLayout.LayoutParams(rawparams.width, rawparams.height);
                        newparams.leftMargin = rawparams.leftMargin;
                        newparams.topMargin = rawparams.topMargin;
                        // A new ImageView is built on every leave event, but only the first is
                        // added while no placeholder is shown.
                        if (placeholderViews.size() == 0) {
                            ((ViewGroup)previewView.getParent()).addView(bgview, newparams);
                            placeholderViews.add(bgview);
                        }
                    } else {
                        removeStreams(streamList);
                    }
                    viewHandler.setRotation(0);
                    updateMixLayout();
                    break;
            }
        }

        @Override
        public void onKickOut(int i, String s, String s1) {

        }

        @Override
        public void onDisconnect(int i, String s) {

        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onReconnect(int i, String s) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }
    }
}
