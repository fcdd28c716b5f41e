// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
// It stands on the LiveRoom stand-in (com.zego.zegoliveroom.ZegoLiveRoom), which holds the rooms and
// streams of this process: one connection per room logged in to, and every answer goes to the
// event handler on the main thread. The mixing cloud, capture, rendering and sound devices are
// not rebuilt: a mix task is checked and answered, frames are taken and dropped, and sound levels
// are the microphone levels a test gives each device (ZegoLiveRoom.setMicrophoneLevel): this
// device's own as captured, each played stream's publisher's as that stream's.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCDNConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoRenderConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoLogConfig;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

public class ZegoExpressEngine {
    /** Publishing or playing while in no room. */
    public static final int ERROR_NOT_LOGGED_IN = 1000002;
    /** A CDN address added to or removed from a stream that this engine does not publish. */
    public static final int ERROR_CDN_URL_STREAM_NOT_PUBLISHED = 1003025;
    /** A mix task without a task id, an output, or with an input that names no stream. */
    public static final int ERROR_MIXER_PARAM = 1005000;
    private static ZegoExpressEngine engine;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoEventHandler eventHandler;
    private IZegoCustomVideoCaptureHandler captureHandler;
    /** A connection (the LiveRoom stand-in) for each room this engine is in, first room first. */
    private final LinkedHashMap<String, ZegoLiveRoom> rooms = new LinkedHashMap<>();
    private final Map<ZegoPublishChannel, String> publishing = new HashMap<>();
    private ZegoLiveRoom publishRoom;
    private final Map<String, ZegoLiveRoom> playing = new HashMap<>();
    private final Map<String, ZegoMixerTask> mixerTasks = new HashMap<>();
    private final Map<String, ArrayList<String>> cdnUrls = new HashMap<>();
    private ZegoAudioConfig audioConfig = new ZegoAudioConfig();
    private int soundLevelInterval;
    /** The user this device signs in as (the last room logged in to). */
    private String userID = "";

    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine();
        }
        engine.eventHandler = eventHandler;
        return engine;
    }

    /**
     * Ignored here, unlike the SDK, which applies the engine settings before the engine is
     * created.
     */
    public static void setEngineConfig(ZegoEngineConfig config) {
    }

    public static void setLogConfig(ZegoLogConfig config) {
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Returns "{}" whatever the params, unlike the SDK, which runs the named experimental call and
     * returns its JSON result.
     */
    public String callExperimentalAPI(String params) {
        return "{}";
    }

    /**
     * The connection answers 0 for any non-empty room id, so the room then reaches CONNECTED here,
     * while the SDK's server can refuse a login.
     */
    public void loginRoom(String roomID, ZegoUser user) {
        logoutRoom(roomID);
        ZegoLiveRoom.setUser(user.userID, user.userName);
        userID = user.userID;
        ZegoLiveRoom room = new ZegoLiveRoom();
        rooms.put(roomID, room);
        room.setZegoRoomCallback(new RoomEvents(roomID));
        room.setZegoLivePlayerCallback(new PlayerEvents());
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject()));
        room.loginRoom(roomID, roomID, 1, (errorCode, streams) -> {
            post(h -> h.onRoomStateUpdate(roomID, errorCode == 0 ? ZegoRoomState.CONNECTED
                    : ZegoRoomState.DISCONNECTED, errorCode, new JSONObject()));
            if (errorCode == 0 && streams.length > 0) {
                post(h -> h.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, toStreams(streams), new JSONObject()));
            }
        });
    }

    /** Leaves every room. */
    public void logoutRoom() {
        for (String roomID : new ArrayList<>(rooms.keySet())) {
            logoutRoom(roomID);
        }
    }

    public void logoutRoom(String roomID) {
        ZegoLiveRoom room = rooms.remove(roomID);
        if (room == null) {
            return;
        }
        if (room == publishRoom) {
            publishing.clear();
            cdnUrls.clear();
            publishRoom = null;
        }
        playing.values().removeIf(r -> r == room);
        room.logoutRoom();
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
    }

    public void startPublishingStream(String streamID) {
        startPublishingStream(streamID, ZegoPublishChannel.MAIN);
    }

    /** Publishes into the first room logged in to. */
    public void startPublishingStream(String streamID, ZegoPublishChannel channel) {
        ZegoLiveRoom room = rooms.isEmpty() ? null : rooms.values().iterator().next();
        if (room == null) {
            post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, ERROR_NOT_LOGGED_IN, new JSONObject()));
            return;
        }
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject()));
        boolean published = room.startPublishing2(streamID, streamID, 0, "", channel.ordinal());
        if (published) {
            publishing.put(channel, streamID);
            publishRoom = room;
            if (captureHandler != null) {
                IZegoCustomVideoCaptureHandler handler = captureHandler;
                main.post(() -> handler.onStart(channel));
            }
        }
        post(h -> h.onPublisherStateUpdate(streamID, published ? ZegoPublisherState.PUBLISHING
                : ZegoPublisherState.NO_PUBLISH, published ? 0 : ERROR_NOT_LOGGED_IN, new JSONObject()));
    }

    public void stopPublishingStream() {
        stopPublishingStream(ZegoPublishChannel.MAIN);
    }

    public void stopPublishingStream(ZegoPublishChannel channel) {
        String streamID = publishing.remove(channel);
        if (streamID == null) {
            return;
        }
        cdnUrls.remove(streamID);
        publishRoom.stopPublishing(channel.ordinal());
        if (captureHandler != null) {
            IZegoCustomVideoCaptureHandler handler = captureHandler;
            main.post(() -> handler.onStop(channel));
        }
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
    }

    /**
     * Ignored here, while the SDK publishes straight to the given CDN when this is enabled.
     */
    public void enablePublishDirectToCDN(boolean enable, ZegoCDNConfig config) {
    }

    public void addPublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        boolean ok = publishing.containsValue(streamID) && targetURL != null && !targetURL.isEmpty();
        if (ok) {
            cdnUrls.computeIfAbsent(streamID, k -> new ArrayList<>()).add(targetURL);
        }
        answerCdn(callback, ok);
    }

    public void removePublishCdnUrl(String streamID, String targetURL, IZegoPublisherUpdateCdnUrlCallback callback) {
        ArrayList<String> urls = cdnUrls.get(streamID);
        answerCdn(callback, urls != null && urls.remove(targetURL));
    }

    private void answerCdn(IZegoPublisherUpdateCdnUrlCallback callback, boolean ok) {
        if (callback != null) {
            main.post(() -> callback.onPublisherUpdateCdnUrlResult(ok ? 0 : ERROR_CDN_URL_STREAM_NOT_PUBLISHED));
        }
    }

    public void startPlayingStream(String streamID) {
        startPlayingStream(streamID, null, null);
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        startPlayingStream(streamID, canvas, null);
    }

    /** Plays through the first room logged in to; a CDN address in the config plays from there. */
    public void startPlayingStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        ZegoLiveRoom room = rooms.isEmpty() ? null : rooms.values().iterator().next();
        if (room == null) {
            post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, ERROR_NOT_LOGGED_IN, new JSONObject()));
            return;
        }
        ZegoStreamExtraPlayInfo extra = new ZegoStreamExtraPlayInfo();
        if (config != null && config.cdnConfig != null && config.cdnConfig.url != null) {
            extra.rtmpUrls = new String[]{config.cdnConfig.url};
        }
        playing.put(streamID, room);
        post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject()));
        room.startPlayingStream(streamID, canvas != null && canvas.view instanceof View ? (View) canvas.view : null, extra);
    }

    public void stopPlayingStream(String streamID) {
        ZegoLiveRoom room = playing.remove(streamID);
        if (room != null) {
            room.stopPlayingStream(streamID);
            post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
        }
    }

    /**
     * Ignored here, unlike the SDK, which sets the playback volume of that stream.
     */
    public void setPlayVolume(String streamID, int volume) {
    }

    public void setPlayStreamBufferIntervalRange(String streamID, int minBufferInterval, int maxBufferInterval) {
    }

    /** Starts or updates a mix task; its answer says whether the task could be taken. */
    public void startMixerTask(ZegoMixerTask task, IZegoMixerStartCallback callback) {
        boolean ok = task != null && task.taskID != null && !task.taskID.isEmpty()
                && task.outputList != null && !task.outputList.isEmpty();
        if (ok) {
            for (ZegoMixerInput input : task.inputList) {
                ok &= input.streamID != null && !input.streamID.isEmpty();
            }
        }
        if (ok) {
            mixerTasks.put(task.taskID, task);
        }
        int error = ok ? 0 : ERROR_MIXER_PARAM;
        if (callback != null) {
            main.post(() -> callback.onMixerStartResult(error, new JSONObject()));
        }
    }

    public void stopMixerTask(ZegoMixerTask task, IZegoMixerStopCallback callback) {
        int error = task != null && mixerTasks.remove(task.taskID) != null ? 0 : ERROR_MIXER_PARAM;
        if (callback != null) {
            main.post(() -> callback.onMixerStopResult(error));
        }
    }

    public void startSoundLevelMonitor() {
        startSoundLevelMonitor(100);
    }

    /** Reports, every interval, the level of what is captured and of each stream played. */
    public void startSoundLevelMonitor(int millisecond) {
        boolean running = soundLevelInterval > 0;
        soundLevelInterval = millisecond;
        if (!running) {
            main.postDelayed(soundLevels, soundLevelInterval);
        }
    }

    public void stopSoundLevelMonitor() {
        soundLevelInterval = 0;
        main.removeCallbacks(soundLevels);
    }

    private final Runnable soundLevels = new Runnable() {
        @Override
        public void run() {
            if (soundLevelInterval <= 0) {
                return;
            }
            HashMap<String, Float> levels = new HashMap<>();
            for (String streamID : playing.keySet()) {
                levels.put(streamID, ZegoLiveRoom.streamLevel(streamID));
            }
            if (eventHandler != null) {
                eventHandler.onCapturedSoundLevelUpdate(ZegoLiveRoom.capturedLevel(userID));
                eventHandler.onRemoteSoundLevelUpdate(levels);
            }
            main.postDelayed(this, soundLevelInterval);
        }
    };

    public void setAudioDataHandler(IZegoAudioDataHandler handler) {
    }

    /**
     * No audio data is ever sent to the handler here, unlike the SDK's audio data observer.
     */
    public void startAudioDataObserver(int observerBitMask, ZegoAudioFrameParam param) {
    }

    public void stopAudioDataObserver() {
    }

    public void sendCustomAudioCapturePCMData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, ZegoPublishChannel channel) {
    }

    public void enableCustomAudioIO(boolean enable, ZegoCustomAudioConfig config, ZegoPublishChannel channel) {
    }

    /**
     * Ignored here: no frames reach a custom render handler, while the SDK hands the frames of
     * played streams to it when this is enabled.
     */
    public void enableCustomVideoRender(boolean enable, ZegoCustomVideoRenderConfig config) {
    }

    public void setCustomVideoRenderHandler(IZegoCustomVideoRenderHandler handler) {
    }

    public void enableCustomVideoCapture(boolean enable, ZegoCustomVideoCaptureConfig config, ZegoPublishChannel channel) {
    }

    public void setCustomVideoCaptureHandler(IZegoCustomVideoCaptureHandler handler) {
        captureHandler = handler;
    }

    public void sendCustomVideoCaptureTextureData(int textureID, int width, int height, double referenceTimeMillisecond, ZegoPublishChannel channel) {
    }

    public ZegoAudioConfig getAudioConfig() {
        return audioConfig;
    }

    public void setAudioConfig(ZegoAudioConfig config) {
        audioConfig = config;
    }

    /**
     * Ignored here, unlike the SDK, which sets resolution, frame rate and bitrate; this engine
     * passes no config on, so onPlayerVideoSizeChanged never fires for streams published through
     * it.
     */
    public void setVideoConfig(ZegoVideoConfig config, ZegoPublishChannel channel) {
    }

    /**
     * Ignored here, unlike the SDK, which turns the camera on or off.
     */
    public void enableCamera(boolean enable) {
    }

    /**
     * Ignored here, unlike the SDK, which mutes the microphone; the levels reported here are
     * unaffected by it.
     */
    public void muteMicrophone(boolean mute) {
    }

    /**
     * Ignored here, unlike the SDK, which mutes playback of the streams played.
     */
    public void muteSpeaker(boolean mute) {
    }

    public void setCaptureVolume(int volume) {
    }

    public void enableAEC(boolean enable) {
    }

    public void enableHeadphoneAEC(boolean enable) {
    }

    public void enableAGC(boolean enable) {
    }

    public void enableANS(boolean enable) {
    }

    private interface Event {
        void send(IZegoEventHandler handler);
    }

    /** Sends an event to the handler on the main thread, after those sent before it. */
    private void post(Event event) {
        main.post(() -> {
            if (eventHandler != null) {
                event.send(eventHandler);
            }
        });
    }

    private static ArrayList<ZegoStream> toStreams(ZegoStreamInfo[] infos) {
        ArrayList<ZegoStream> streams = new ArrayList<>();
        for (ZegoStreamInfo info : infos) {
            ZegoStream stream = new ZegoStream();
            stream.streamID = info.streamID;
            stream.user = new ZegoUser(info.userID);
            stream.user.userName = info.userName;
            stream.extraInfo = info.extraInfo;
            streams.add(stream);
        }
        return streams;
    }

    /** Streams added to and deleted from a room, as the room's connection hears of them. */
    private class RoomEvents implements IZegoRoomCallback {
        private final String roomID;

        RoomEvents(String roomID) {
            this.roomID = roomID;
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
            ZegoUpdateType updateType = type == 2001 ? ZegoUpdateType.ADD : ZegoUpdateType.DELETE;
            if (eventHandler != null) {
                eventHandler.onRoomStreamUpdate(roomID, updateType, toStreams(streamList), new JSONObject());
            }
        }

        @Override
        public void onKickOut(int reason, String roomId, String customReason) {
        }

        @Override
        public void onDisconnect(int errorCode, String roomId) {
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId) {
        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo info, String roomId) {
        }

        @Override
        public void onTokenWillExpired(String roomId, int remainTimeInSecond) {
        }

        @Override
        public void onNetworkQuality(String userId, int upstreamQuality, int downstreamQuality) {
        }
    }

    /** What a room's connection says of the streams played through it. */
    private class PlayerEvents implements IZegoLivePlayerCallback2 {
        @Override
        public void onPlayStateUpdate(int stateCode, String streamId) {
            if (eventHandler != null) {
                eventHandler.onPlayerStateUpdate(streamId, stateCode == 0 ? ZegoPlayerState.PLAYING
                        : ZegoPlayerState.NO_PLAY, stateCode, new JSONObject());
            }
        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String streamId) {
            if (eventHandler != null) {
                eventHandler.onPlayerRecvAudioFirstFrame(streamId);
            }
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String streamId) {
            if (eventHandler != null) {
                eventHandler.onPlayerRecvVideoFirstFrame(streamId);
            }
        }

        @Override
        public void onVideoSizeChangedTo(String streamId, int width, int height) {
            if (eventHandler != null) {
                eventHandler.onPlayerVideoSizeChanged(streamId, width, height);
            }
        }

        @Override
        public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality) {
        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {
        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {
        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String streamId) {
        }

        @Override
        public void onRemoteCameraStatusUpdate(String streamId, int status, int reason) {
        }

        @Override
        public void onRemoteMicStatusUpdate(String streamId, int status, int reason) {
        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String streamId, int status, int reason) {
        }

        @Override
        public void onVideoDecoderError(int codecId, int errorCode, String streamId) {
        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats stats) {
        }
    }
}
