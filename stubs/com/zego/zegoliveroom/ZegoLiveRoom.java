// Stand-in for the ZEGO LiveRoom SDK (not served by any registry): only the members the app calls.
// Rooms and streams live in this process: logging in, publishing and playing are answered on the
// main thread, as the SDK does, and every member of a room hears of streams added and deleted.
// Capture, encoding and rendering are devices and are not rebuilt; a device's microphone level is
// a test's input (setMicrophoneLevel), heard on the streams that device publishes.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {
    /** Streams published in each room, by room id and stream id. */
    static final Map<String, LinkedHashMap<String, ZegoStreamInfo>> roomStreams = new HashMap<>();
    /** Logged-in members of each room. */
    static final Map<String, List<ZegoLiveRoom>> roomMembers = new HashMap<>();
    private static String userId = "";
    private static String userName = "";
    /** The level (0-100) each user's device microphone picks up: a test's input, 0 until given. */
    private static final Map<String, Float> microphoneLevels = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private String roomId;
    private final Map<Integer, String> publishing = new HashMap<>();
    private final List<String> playing = new ArrayList<>();
    private final Map<Integer, ZegoAvConfig> avConfigs = new HashMap<>();
    private IZegoRoomCallback roomCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePublisherCallback2 publisherCallback2;

    public static void setUser(String id, String name) {
        userId = id;
        userName = name;
    }

    /** A test's input: the level the microphone of the device signed in as this user picks up. */
    public static void setMicrophoneLevel(String userID, float level) {
        microphoneLevels.put(userID, level);
    }

    /** The level captured by the microphone of the device signed in as this user. */
    public static float capturedLevel(String userID) {
        Float level = microphoneLevels.get(userID);
        return level == null ? 0f : level;
    }

    /** The level heard on a stream: its publisher's microphone, 0 for a stream nobody publishes. */
    public static float streamLevel(String streamID) {
        for (Map<String, ZegoStreamInfo> streams : roomStreams.values()) {
            ZegoStreamInfo info = streams.get(streamID);
            if (info != null) {
                return capturedLevel(info.userID);
            }
        }
        return 0f;
    }

    /**
     * The config string is ignored here, unlike the SDK, which applies the engine settings it
     * carries.
     */
    public static void setConfig(String config) {
    }

    public static void setAudioDeviceMode(int mode) {
    }

    /**
     * Login is answered with error code 0 for any non-empty room id here, while the SDK asks its
     * server and can answer with a failure code.
     */
    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomID, roomID, role, callback);
    }

    public boolean loginRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        if (roomID == null || roomID.isEmpty()) {
            return false;
        }
        logoutRoom();
        roomId = roomID;
        roomMembers.computeIfAbsent(roomID, k -> new ArrayList<>()).add(this);
        ZegoStreamInfo[] streams = streamsOf(roomID).values().toArray(new ZegoStreamInfo[0]);
        main.post(() -> {
            if (callback != null) {
                callback.onLoginCompletion(0, streams);
            }
        });
        return true;
    }

    public boolean switchRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomID, roomName, role, callback);
    }

    public boolean logoutRoom() {
        if (roomId == null) {
            return false;
        }
        for (Integer channel : new ArrayList<>(publishing.keySet())) {
            stopPublishing(channel);
        }
        for (String streamId : new ArrayList<>(playing)) {
            stopPlayingStream(streamId);
        }
        List<ZegoLiveRoom> members = roomMembers.get(roomId);
        if (members != null) {
            members.remove(this);
        }
        roomId = null;
        return true;
    }

    public boolean startPublishing(String streamID, String title, int flag, String extraInfo) {
        return startPublishing2(streamID, title, flag, extraInfo, 0);
    }

    /** Publishing needs a room; a stream id already published by someone else is refused. */
    public boolean startPublishing2(String streamID, String title, int flag, String extraInfo, int channelIndex) {
        if (roomId == null || streamID == null || streamID.isEmpty()) {
            return false;
        }
        for (Map<String, ZegoStreamInfo> streams : roomStreams.values()) {
            if (streams.containsKey(streamID) && !streamID.equals(publishing.get(channelIndex))) {
                return false;
            }
        }
        if (publishing.containsKey(channelIndex)) {
            stopPublishing(channelIndex);
        }
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamID;
        info.userID = userId;
        info.userName = userName;
        info.extraInfo = extraInfo == null ? "" : extraInfo;
        publishing.put(channelIndex, streamID);
        streamsOf(roomId).put(streamID, info);
        String room = roomId;
        main.post(() -> {
            HashMap<String, Object> state = new HashMap<>();
            state.put("streamID", streamID);
            if (publisherCallback != null) {
                publisherCallback.onPublishStateUpdate(0, streamID, state);
            }
            if (publisherCallback2 != null) {
                publisherCallback2.onSendLocalAudioFirstFrame(channelIndex);
                publisherCallback2.onSendLocalVideoFirstFrame(channelIndex);
            }
        });
        notifyRoom(room, 2001, info);
        return true;
    }

    public boolean stopPublishing() {
        return stopPublishing(0);
    }

    public boolean stopPublishing(int channelIndex) {
        String streamID = publishing.remove(channelIndex);
        if (streamID == null || roomId == null) {
            return false;
        }
        ZegoStreamInfo info = streamsOf(roomId).remove(streamID);
        if (info != null) {
            notifyRoom(roomId, 2002, info);
        }
        return true;
    }

    public boolean startPlayingStream(String streamID, View view) {
        return startPlayingStream(streamID, view, null);
    }

    /**
     * A stream that someone publishes, or one with a CDN address in extraInfo, plays; any other
     * is answered with a non-zero state.
     */
    public boolean startPlayingStream(String streamID, View view, ZegoStreamExtraPlayInfo extraInfo) {
        if (roomId == null || streamID == null || streamID.isEmpty()) {
            return false;
        }
        ZegoLiveRoom publisher = publisherOf(streamID);
        boolean cdn = extraInfo != null && extraInfo.rtmpUrls != null && extraInfo.rtmpUrls.length > 0
                && extraInfo.rtmpUrls[0] != null && !extraInfo.rtmpUrls[0].isEmpty();
        if (!playing.contains(streamID)) {
            playing.add(streamID);
        }
        main.post(() -> {
            if (playerCallback == null || !playing.contains(streamID)) {
                return;
            }
            if (publisher == null && !cdn) {
                playerCallback.onPlayStateUpdate(PLAY_STREAM_NOT_EXIST, streamID);
                return;
            }
            playerCallback.onPlayStateUpdate(0, streamID);
            playerCallback.onRecvRemoteAudioFirstFrame(streamID);
            playerCallback.onRecvRemoteVideoFirstFrame(streamID);
            playerCallback.onRenderRemoteVideoFirstFrame(streamID);
            ZegoAvConfig config = publisher == null ? null : publisher.avConfigs.get(0);
            if (config != null) {
                playerCallback.onVideoSizeChangedTo(streamID, config.getVideoEncodeResolutionWidth(),
                        config.getVideoEncodeResolutionHeight());
            }
        });
        return true;
    }

    /** The play state sent for a stream that nobody publishes. */
    public static final int PLAY_STREAM_NOT_EXIST = 12301011;

    public boolean stopPlayingStream(String streamID) {
        return playing.remove(streamID);
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePublisherCallback2(IZegoLivePublisherCallback2 callback) {
        publisherCallback2 = callback;
    }

    /**
     * Live events are never sent in this stub, while the SDK reports them to this callback.
     */
    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
    }

    public void setZegoAudioRecordCallback(IZegoAudioRecordCallback2 callback) {
    }

    /**
     * Returns true, but no audio data ever reaches the record callback here, unlike the SDK, which
     * hands recorded sound to it once this is enabled.
     */
    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        return true;
    }

    /**
     * Returns true without effect, unlike the SDK, which switches the microphone; streams this
     * device publishes keep the level given by setMicrophoneLevel.
     */
    public boolean enableMic(boolean enable) {
        return true;
    }

    /**
     * Returns true without effect, unlike the SDK, which turns the camera on or off.
     */
    public boolean enableCamera(boolean enable) {
        return true;
    }

    /**
     * The volume is ignored here, unlike the SDK, which changes the capture volume.
     */
    public boolean setCaptureVolume(int volume) {
        return true;
    }

    public boolean enableAGC(boolean enable) {
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        return true;
    }

    public boolean enableAEC(boolean enable) {
        return true;
    }

    public boolean enableAECWhenHeadsetDetected(boolean enable) {
        return true;
    }

    public void setLatencyMode(int mode) {
    }

    public boolean setPublishConfig(Map<String, Object> config) {
        return true;
    }

    public boolean setPlayVolume(int volume) {
        return true;
    }

    /**
     * Only reports whether the stream is being played; the volume itself is ignored, unlike the
     * SDK.
     */
    public boolean setPlayVolume(int volume, String streamID) {
        return playing.contains(streamID);
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return setAVConfig(config, 0);
    }

    /**
     * Only stored here, while the SDK sets capture and encoding with it; the channel 0 config's
     * encode size is what players of this publisher get in onVideoSizeChangedTo.
     */
    public boolean setAVConfig(ZegoAvConfig config, int channelIndex) {
        avConfigs.put(channelIndex, config);
        return true;
    }

    public boolean setAudioBitrate(int bitrate) {
        return true;
    }

    public boolean setAudioChannelCount(int count) {
        return true;
    }

    public boolean setVideoKeyFrameInterval(int seconds) {
        return true;
    }

    public boolean setVideoCodecId(int codecId, int channelIndex) {
        return true;
    }

    public void setRecvBufferLevelLimit(int minLevel, int maxLevel, String streamID) {
    }

    public boolean setViewMode(int mode, String streamID) {
        return true;
    }

    private static LinkedHashMap<String, ZegoStreamInfo> streamsOf(String room) {
        return roomStreams.computeIfAbsent(room, k -> new LinkedHashMap<>());
    }

    private static ZegoLiveRoom publisherOf(String streamID) {
        for (List<ZegoLiveRoom> members : roomMembers.values()) {
            for (ZegoLiveRoom member : members) {
                if (member.publishing.containsValue(streamID)) {
                    return member;
                }
            }
        }
        return null;
    }

    /** Tells every other member of the room, on the main thread, that a stream came or went. */
    private void notifyRoom(String room, int type, ZegoStreamInfo info) {
        List<ZegoLiveRoom> members = roomMembers.get(room);
        if (members == null) {
            return;
        }
        for (ZegoLiveRoom member : new ArrayList<>(members)) {
            if (member == this) {
                continue;
            }
            main.post(() -> {
                if (member.roomCallback != null && room.equals(member.roomId)) {
                    member.roomCallback.onStreamUpdated(type, new ZegoStreamInfo[]{info}, room);
                }
            });
        }
    }
}
