/*
 * Publishes a live stream in one of five modes (live room, camera, game, screen and secondary),
 * each run by its own controller over one shared live room engine. startPreview must run first to
 * store the StreamConfig. Each start method records the stream id and URL, then calls
 * applyPublishConfig to stop the previous mode when asked, set ratios and AV configs on the two
 * capture channels, and route renderer frames, before starting its controller. Stopping a mode
 * without the test flag falls back to live room publishing, and engine events drive a delayed
 * network check and a reconnect counter that report through PublishErrorListener.
 */
package app.live;

import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.media.laifeng.ui.CameraLivingView;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import glrender.GlRenderer;
import mixstream.MixStreamListener;
import app.live2.AnchorPublisher;
import app.live2.MixStreamPublisher;
import app.live2.PkStreamPublisher;
import app.live2.VideoConfig;
import liveroom.LiveRoomManager;
import app.stream.config.StreamConfig;
import video.capture.TextureCaptureDevice;
import video.capture.TextureCaptureFactory;
import id.HeadsetUtil;
import id.StringUtils2;
import config.AppConfig;
import event.LayoutChangeEvent;
import org.greenrobot.eventbus.EventBus;
import errors.ErrorUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 推流
 **/
public class LiveStreamPublisher {
    /**
     * Created on the constructing thread's looper; it only runs the delayed network check.
     */
    private final Handler handler = new Handler();
    private final NetworkCheckTask networkCheckTask = new NetworkCheckTask();
    private final GlRenderer host;
    private final PublishErrorListener errorCallback;
    private final ZegoLiveRoom liveRoom;
    private final app.live2.LiveRoomManager screenController;
    private final MixStreamPublisher gameController;
    private final PkStreamPublisher mediaController;
    private final live.mix.MixStreamPublisher secondaryController;
    /**
     * Registered as external capture for channels 0 and 1; frames reach them from the renderer
     * callback set in applyPublishConfig.
     */
    private final TextureCaptureFactory primaryCapture;
    private final TextureCaptureFactory secondaryCapture;
    /**
     * Must be set by startPreview before any start method, because applyPublishConfig reads it
     * without a null check.
     */
    private StreamConfig publishConfig;
    private final AnchorPublisher liveRoomController;
    private String streamId;
    private String streamUrl;
    private final int typeLiveRoom = 0;
    private final int typeCamera = typeLiveRoom + 1;
    private final int typeGame = typeCamera + 1;
    private final int typeScreen = typeGame + 1;
    private final int typeSecondary = typeScreen + 1;
    /**
     * True until a start method or changeStreamUrl runs, and true again after too many reconnect
     * events; while true, reconnect events are not counted.
     */
    private boolean paused = true;
    private int reconnectCount = 0;
    /**
     * Stays -1 until the first applyPublishConfig completes.
     */
    private int pushType = -1;
    private boolean gameMode=false;

    /**
     * Registers both capture factories, enables mic and camera at full capture volume, and gives
     * one PublisherCallback to each controller except screenController, so an encoder error from
     * any of them restarts whatever mode is current.
     */
    public LiveStreamPublisher(GlRenderer host, PublishErrorListener errorCallback) {
        this.host = host;
        this.errorCallback = errorCallback;
        primaryCapture = new TextureCaptureFactory();
        ZegoExternalVideoCapture.setVideoCaptureFactory(primaryCapture, 0);
        secondaryCapture = new TextureCaptureFactory();
        ZegoExternalVideoCapture.setVideoCaptureFactory(secondaryCapture, 1);
        liveRoom = LiveRoomManager.getInstance().getLiveRoom();
        liveRoom.enableMic(true);
        liveRoom.enableCamera(true);
        liveRoom.setCaptureVolume(100);
        liveRoom.setZegoLiveEventCallback(new LiveEventCallback());
        PublisherCallback publisherCallback = new PublisherCallback();
        liveRoomController = new AnchorPublisher(host, liveRoom, publisherCallback, errorCallback);
        mediaController = new PkStreamPublisher(host, liveRoom, publisherCallback, errorCallback);
        gameController = new MixStreamPublisher(host, liveRoom, publisherCallback, errorCallback);
        screenController = new app.live2.LiveRoomManager(host, liveRoom, errorCallback);
        secondaryController = new live.mix.MixStreamPublisher(host, liveRoom, publisherCallback, errorCallback);

    }

    /**
     * forceRestart stops only the running mode; every stop except the live room's, passed false,
     * restarts live room publishing, which re-enters this method with forceRestart false before
     * this call finishes.
     */
    private void applyPublishConfig(int newPushType, boolean forceRestart) {
        if (pushType == typeLiveRoom && forceRestart) {
            stopLiveRoom();
        } else if (pushType == typeCamera && forceRestart) {
            stopCameraPublish(false);
        } else if (pushType == typeScreen && forceRestart) {
            stopGameLive(false);
        } else if (pushType == typeGame && forceRestart) {
            Log.i("mZegoApi","----game-resetPublish-newPushType>>"+newPushType);
            stopPublishGame(false);
        }else if(pushType == typeSecondary && forceRestart) {
            stopScreenPublish(false);
        }

        // Audio bitrate, channel count and keyframe interval apply engine-wide; the secondary
        // channel config is built the same way for every mode.
        liveRoom.setAudioBitrate(publishConfig.getAudioBitrate());
        liveRoom.setAudioChannelCount(publishConfig.getChannels());
        liveRoom.setVideoKeyFrameInterval(publishConfig.getKeyFrameInterval());

        ZegoAvConfig secondary_config = new ZegoAvConfig(publishConfig.getBitrateLevel());
        secondary_config.setVideoFPS(publishConfig.getFps());
        secondary_config.setVideoBitrate(publishConfig.getMaxVideoBitrate());

        ZegoAvConfig primary_config;
        // Camera, screen and secondary modes push 9:16 from a latency-mode preset capped by the
        // max bitrate limit.
        if (newPushType == typeCamera || newPushType == typeScreen || newPushType == typeSecondary) {
            primaryCapture.setOutputRatio(TextureCaptureDevice.OutputRatio.PUSH_9_16);
            primary_config = new ZegoAvConfig(publishConfig.getLatencyMode());
            primary_config.setVideoBitrate(publishConfig.getMaxBitrateLimit());
        } else if (newPushType == typeGame) {
            // 游戏推流，按画面模式设置主、副采集比例
            if (host.getAspectMode() == 1) {
                // Aspect mode 1 pairs PUSH_4_3 with PUSH_2_3, values other than 0 and 1 pair
                // PUSH_9_8 with PUSH_4_5_8, and mode 0 sets only the primary, leaving the
                // secondary ratio unchanged.
                primaryCapture.setOutputRatio(TextureCaptureDevice.OutputRatio.PUSH_4_3);
                secondaryCapture.setOutputRatio(TextureCaptureDevice.OutputRatio.PUSH_2_3);
            } else if (host.getAspectMode() == 0) {
                primaryCapture.setOutputRatio(TextureCaptureDevice.OutputRatio.PUSH_9_16);
            } else {
                primaryCapture.setOutputRatio(TextureCaptureDevice.OutputRatio.PUSH_9_8);
                secondaryCapture.setOutputRatio(TextureCaptureDevice.OutputRatio.PUSH_4_5_8);
            }
            // Nonzero aspect modes use explicit sizes: primary landscape height by portrait width,
            // secondary portrait height by preview height while a game runs, otherwise preview
            // width.
            if (host.getAspectMode() != 0) {
                primary_config = new ZegoAvConfig(publishConfig.getBitrateLevel());
                primary_config.setVideoBitrate(publishConfig.getMaxVideoBitrate());
                primary_config.setVideoCaptureResolution(publishConfig.getLandscapeHeight(), publishConfig.getPortraitWidth());
                primary_config.setVideoEncodeResolution(publishConfig.getLandscapeHeight(), publishConfig.getPortraitWidth());

                secondary_config.setVideoCaptureResolution(publishConfig.getPortraitHeight(),
                        host.isGameRunning() ? publishConfig.getPreviewHeight() : publishConfig.getPreviewWidth());
                secondary_config.setVideoEncodeResolution(publishConfig.getPortraitHeight(),
                        host.isGameRunning() ? publishConfig.getPreviewHeight() : publishConfig.getPreviewWidth());
            } else {
                primary_config = new ZegoAvConfig(publishConfig.getAvPreset());
                primary_config.setVideoBitrate(publishConfig.getVideoBitrate());
            }
        } else {
            // 默认配置 - 使用竖屏比例
            primaryCapture.setOutputRatio(TextureCaptureDevice.OutputRatio.PUSH_9_16);
            // Only the live room mode reaches this branch.
            primary_config = new ZegoAvConfig(publishConfig.getAvPreset());
            primary_config.setVideoBitrate(publishConfig.getVideoBitrate());
        }
        // FPS is set after the branch so every mode gets it; channel 0 takes the primary config
        // and channel 1 the secondary, matching the capture factory indexes.
        primary_config.setVideoFPS(publishConfig.getFps());
        liveRoom.setAVConfig(primary_config, 0);
        liveRoom.setAVConfig(secondary_config, 1);


        // Replaces the renderer's frame listener on every call; pushType is read per frame, so the
        // secondary channel is fed only while game mode is current.
        host.setFrameListener(new GlRenderer.FrameCallback() {
            @Override
            public void onStreamFrame(final int tex) {
                if (pushType == typeGame && secondaryCapture != null) {
                    secondaryCapture.renderFrame(tex);
                }
            }

            @Override
            public void onFrameReady(final int tex) {
                if (primaryCapture != null) {
                    primaryCapture.renderFrame(tex);
                }
            }
        });

        // Assigned last so the stop branch above still sees the previous mode.
        pushType = newPushType;
    }

    /**
     * Null ids leave the stored stream id in place, since the start methods overwrite only with
     * non-empty values; the game branch reads this.streamUrl, which is assigned here first.
     */
    private void restartWithUrl(String targetUrl) {
        streamUrl = targetUrl;
        if (pushType == typeLiveRoom) {
            stopLiveRoom();
            startLiveRoom(null, streamUrl,false);
        } else if (pushType == typeCamera) {
            stopCameraPublish(false);
            startCameraPublish(null, null, null, streamUrl,false,null);
        } else if (pushType == typeScreen) {
            stopGameLive(false);
            startLiveWithView(null, null, null, streamUrl, null, null,false,null);
        } else if (pushType == typeGame) {
            Log.i("mZegoApi","----game-restartPublish-target>>"+targetUrl);
            stopPublishGame(false);
            startGamePublish(null, null, null,false);
        } else if (pushType == typeSecondary) {
            stopScreenPublish(false);
            startScreenPublish(null, null, null, streamUrl,false);
        }
    }

    /**
     * Stores the config that applyPublishConfig reads and passes it to all four controllers.
     */
    public void startPreview(StreamConfig config, TextureView target) {
        publishConfig = config;
        mediaController.setupMixer(config, target);
        gameController.initMixer(config);
        screenController.setAudioParams(config);
        secondaryController.configure(config);
    }

    /**
     * Other modes ignore the call.
     */
    public void setRemoteVolume(int volume) {
        if (pushType == typeCamera) {
            mediaController.setVolume(volume);
        } else if (pushType == typeScreen) {
            gameController.setVolume(volume);
        }
    }

    /**
     * Example: gameInfo with onlyYouxi 0, code 5 and channel "c", and forceRestart true, passes 5
     * and its error message to the host and links "c"; if game mode is already current,
     * forceRestart drops to false. With no code, or null gameInfo, the host's game code resets to
     * 0; null gameInfo also leaves link null and gameMode unchanged.
     */
    public void startGamePublish(String newStreamId, JSONObject gameInfo, String streamUrl,boolean forceRestart) {
        paused = false;
        String link = null;
        boolean shouldReset = true;
        if(!StringUtils2.isEmpty(newStreamId)) {
            this.streamId=newStreamId;
        }

        if(!StringUtils2.isEmpty(streamUrl)) {
            this.streamUrl=streamUrl;
        }

        if (gameInfo != null) {
            int onlyYouxi = gameInfo.optInt("onlyYouxi");
            if (onlyYouxi != 1) {
                gameMode = false;
                int gameCode;
                if (forceRestart && (gameCode = gameInfo.optInt("code", -1)) != -1) {
                    host.setGameCode(gameCode, ErrorUtils.getErrorMessage(gameInfo, this.streamId));
                    shouldReset = false;
                }
                link = gameInfo.optString("channel");
            } else {
                // Links to "liveroom_" plus the stream id and sets the host's aspect mode to 0
                // before applyPublishConfig reads the aspect mode.
                gameMode = true;
                link = "liveroom_" + this.streamId;
                setEngineMode(0);
            }
            host.setSingleStreamMode(gameMode);
        }

        if (!shouldReset) {
            // 有游戏代码时，若已在游戏推流则不重启
            if (pushType == typeGame) forceRestart = false;
        } else {
            host.setGameCode(0, null);
        }
        applyPublishConfig(typeGame, forceRestart);
        screenController.startLive(this.streamId, this.streamUrl, link, gameMode);
    }

    public void startLiveWithView(String idName, String extPlayerId, String payload, String resId, CameraLivingView video, FrameLayout container,boolean forceRestart, ArrayList<VideoConfig> config) {
        paused = false;
        if(!StringUtils2.isEmpty(resId)) {
            this.streamUrl=resId;
        }
        applyPublishConfig(typeScreen, forceRestart);
        gameController.startPublish(idName, extPlayerId, payload,streamUrl,video, container,config);
    }

    /**
     * Unlike the other starts, streamUrl is assigned even when null or empty; the stop methods
     * fall back here with the current URL.
     */
    public void startLiveRoom(String newStreamId, String streamUrl,boolean forceRestart) {
        if(!StringUtils2.isEmpty(newStreamId)) {
            this.streamId=newStreamId;
        }
        paused = false;
        this.streamUrl=streamUrl;
        applyPublishConfig(typeLiveRoom, forceRestart);
        liveRoomController.startAnchorPublish(streamId, this.streamUrl);
    }

    /**
     * An empty idName or resId keeps the stored id or URL; restart is passed to applyPublishConfig
     * as forceRestart.
     */
    public void startCameraPublish(String idName, String extPlayerId, String payload, String resId,boolean restart,ArrayList<VideoConfig> configs) {
        paused = false;
        if(!StringUtils2.isEmpty(idName)) {
            this.streamId=idName;
        }

        if(!StringUtils2.isEmpty(resId)) {
            this.streamUrl=resId;
        }

        applyPublishConfig(typeCamera,restart);
        mediaController.startPublish(streamId, payload, streamUrl, extPlayerId, configs);
    }

    //合并子屏
    public void startScreenPublish(String idName, String extPlayerId, String payload, String resId,boolean restart) {
        paused = false;
        if(!StringUtils2.isEmpty(idName)) {
            this.streamId=idName;
        }

        if(!StringUtils2.isEmpty(resId)) {
            this.streamUrl=resId;
        }
        applyPublishConfig(typeSecondary,restart);
        secondaryController.startLive(streamId, payload, streamUrl, extPlayerId);
    }

    /**
     * With test true this only stops; otherwise publishing falls back to the live room on the
     * current URL.
     */
    public void stopGameLive(boolean test) {
        gameController.stopPublish();
        if (!test) startLiveRoom(null, streamUrl,false);
    }

    /**
     * Leaves single-stream mode and stops screenController's publish; without the test flag it
     * also posts a full-screen layout event and restarts the live room with the stored stream id.
     */
    public void stopPublishGame(boolean test) {
        host.setSingleStreamMode(false);
        screenController.stopLive();
        Log.i("mZegoApi","----game-stopPublishGame->>"+test);
        if (!test) {
            EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_FULL_SCREEN));
            startLiveRoom(streamId, streamUrl,false);
        }
    }

    public void stopLiveRoom() {
        liveRoomController.stopAnchorPublish();
    }

    public void stopCameraPublish(boolean test) {
        mediaController.stopPublish();
        if (!test) startLiveRoom(null, streamUrl,false);
    }

    public void stopScreenPublish(boolean test) {
        secondaryController.stopLive();
        if (!test) startLiveRoom(null, streamUrl,false);
    }

    public void sendCommand(MixStreamListener listener) {
        if (gameController != null) gameController.setListener(listener);
    }

    /**
     * newStreamUrl must be non-null, as equals is called on it; a URL equal to the current one
     * only logs.
     */
    public void changeStreamUrl(String newStreamUrl) {
        paused = false;
        if (!newStreamUrl.equals(this.streamUrl)) {
            restartWithUrl(newStreamUrl);
        } else {
            Log.d("DXD_DEBUG","Same stream URL, won't change anything");
        }
    }

    public byte[] getSnapshot() {
        return screenController.getAudioBuffer();
    }

    public int getPushType() {
        return pushType;
    }

    /**
     * The flag goes straight to enableMic, so true turns the mic on.
     */
    public void setMicEnabled(boolean mute) {
        liveRoom.enableMic(mute);
    }

    /**
     * Passes the test flag so nothing restarts; any other pushType, including the initial -1,
     * takes the game stop, then the render type is cleared and a pending network check cancelled.
     */
    public void stopAll() {
        if (pushType == typeLiveRoom) stopLiveRoom();
        else if (pushType == typeCamera) stopCameraPublish(true);
        else if (pushType == typeScreen) stopGameLive(true);
        else if(pushType == typeSecondary) stopScreenPublish(true);
        else stopPublishGame(true);
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
        handler.removeCallbacks(networkCheckTask);
    }

    public void pauseLiveRoom() {
        LiveRoomManager.getInstance().pause();
    }

    public void resumeLiveRoom() {
        LiveRoomManager.getInstance().resume();
    }

    public void setEngineMode(int mode) {
        host.setAspectMode(mode);
    }

    public void setMixOption(int option) {
        if (gameController != null) gameController.setLayoutMode(option);
    }


    /**
     * Posted 5000 ms after engine event 6; reports -107 when HeadsetUtil.isConnected returns false
     * for the app context.
     */
    private class NetworkCheckTask implements Runnable {
        @Override
        public void run() {
            if (!HeadsetUtil.isConnected(AppConfig.getInstance().getContext()))
                errorCallback.onError(-107);
        }
    }


    private class PublisherCallback implements IZegoLivePublisherCallback2 {
        @Override
        public void onCaptureVideoFirstFrame(int channelIndex) {
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int channelIndex, int width, int height) {

        }

        @Override
        public void onPreviewVideoFirstFrame(int channelIndex) {
        }

        @Override
        public void onVideoEncoderChanged(int channelIndex, int from, int to) {

        }

        /**
         * Calls setVideoCodecId(0, 0), then restarts the current mode on the same URL through
         * restartWithUrl.
         */
        @Override
        public void onVideoEncoderError(int channelIndex, int errorCode, int codecId) {
            liveRoom.setVideoCodecId(0, 0);
            restartWithUrl(streamUrl);
        }

        @Override
        public void onSendLocalAudioFirstFrame(int channelIndex) {

        }

        @Override
        public void onSendLocalVideoFirstFrame(int channelIndex) {

        }
    }

    public class LiveEventCallback implements IZegoLiveEventCallback {
        @Override
        public void onLiveEvent(int event, HashMap<String, String> details) {


            // Example: with paused false, the sixth event 3 with no event 4 between raises
            // reconnectCount to 6, reports -108, sets paused and resets the count; event 4 resets
            // the count and cancels the check that event 6 scheduled.
            switch (event) {
                case 6:
                    handler.postDelayed(networkCheckTask, 5000);
                    break;
                case 4:
                    reconnectCount = 0;
                    handler.removeCallbacks(networkCheckTask);
                    break;
                case 3:
                    if (!paused) {
                        reconnectCount++;
                        if (reconnectCount > 5) {
                            errorCallback.onError(-108);
                            paused = true;
                            reconnectCount = 0;
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Receives -107 and -108 from this class and is also passed to all five controllers.
     */
    public interface PublishErrorListener {
        void onError(int error);
    }

}
