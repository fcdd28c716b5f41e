/*
 * Plays a remote PK-mode stream from the shared live room and retries when playback fails. The
 * constructor enables the mic and registers room and player callbacks. A room update of type 2001
 * stores the new candidate streams, posts a layout-change event and plays the last eligible one. A
 * 2002 update or a non-zero play state clears playing and schedules a retry three seconds later.
 * After five retries without success, the error listener gets -106. The Handlers are created when
 * the object is built, so it must be constructed on a thread that has a Looper.
 */
package app.stream;

import android.os.Handler;
import android.text.TextUtils;

import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;

import config.AppConfig;
import event.LayoutChangeEvent;
import app.listener.StreamListener;
import app.live.LiveStreamPublisher;
import render.StreamResolver;
import liveroom.LiveRoomManager;
import app.stream.config.StreamConfig;
import id.HeadsetUtil;

/**
 * PK模式流控制器
 */

public class PkStreamController {

    private StreamConfig config;
    private ZegoLiveRoom liveRoom;
    private StreamResolver resolver;
    private RoomCallback roomCallback;
    private AudioRecordCallback audioRecordCallback;
    private SoundLevelCallback soundLevelCallback;
    private LivePlayerCallback playerCallback;
    private LiveStreamPublisher.PublishErrorListener errorListener;
    private StreamListener listener;
    /**
     * Checked by onStreamUpdated and retry, so that work stops once this flag is set.
     */
    private boolean stopped;
    private String currentStreamId = "";
    private final Handler retryHandler = new Handler();
    /**
     * Candidates are kept unique by streamID. Shown code only adds entries and never removes them.
     */
    private ArrayList<ZegoStreamInfo> candidateStreams = new ArrayList<>();
    private int retryCount = 0;
    private int retryIntervalMs = 500;
    private int soundLevelIndex = 0;
    /**
     * A ring of the latest 20 capture sound levels. soundLevelIndex is the next slot to write.
     */
    private final float[] soundLevels = new float[20];

    /**
     * Streams whose ID equals this value are skipped. While it is null, equals never matches, so
     * no stream is excluded on this rule.
     */
    private String localStreamId;

    public PkStreamController(StreamListener listener, LiveStreamPublisher.PublishErrorListener errorEvents) {
        this.listener = listener;
        this.liveRoom = LiveRoomManager.getInstance().getLiveRoom();
        this.liveRoom.enableMic(true);
        errorListener = errorEvents;
        resolver = new StreamResolver();
        roomCallback = new RoomCallback();
        audioRecordCallback = new AudioRecordCallback();
        soundLevelCallback = new SoundLevelCallback();
        playerCallback = new LivePlayerCallback();
        // Registering these callbacks replaces any room or player callbacks already set on the
        // shared room.
        this.liveRoom.setZegoRoomCallback(roomCallback);
        this.liveRoom.setZegoLivePlayerCallback(playerCallback);
        stopped = false;
    }

    public void setConfig(StreamConfig config) {
        this.config = config;
    }

    private class RoomCallback implements IZegoRoomCallback {

        @Override
        public void onDisconnect(int i, String s) {

        }

        @Override
        public void onKickOut(int i, String s, String s1) {

        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onReconnect(int i, String s) {

        }

        @Override
        public void onStreamUpdated(int ret, ZegoStreamInfo[] streamList, String roomId) {
            if (stopped)
                return;

            if (ret == 2001) {

                // Candidates are added before playCandidate runs, so a newly announced stream can
                // be chosen right away.
                addCandidates(streamList);

                org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_PK_MODE, 1, Boolean.TRUE));

                playCandidate();

            } else if (ret == 2002) {
                // Playing is cleared before the retry is scheduled, so retry tries again instead
                // of exiting early.
                playing = false;
                scheduleRetry();
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }
    }

    private class LivePlayerCallback implements IZegoLivePlayerCallback2 {

        @Override
        public void onPlayStateUpdate(int res, String s) {
            // A result of 0 resets the retry budget. Any other value clears playing and restarts
            // the three-second retry timer.
            if (res == 0) {
                retryCount = 0;
                playing = true;
            } else {
                playing = false;
                scheduleRetry();
            }
        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

        }

        @Override
        public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

        }

        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

        }

        @Override
        public void onVideoSizeChangedTo(String s, int i, int i1) {

        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String s) {

        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String s) {

        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String s) {

        }

        @Override
        public void onVideoDecoderError(int i, int i1, String s) {

        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

        }
    }

    private class AudioRecordCallback implements IZegoAudioRecordCallback2 {

        private byte[] audioBuffer;
        private boolean collectingAudio;

        /**
         * Returns a new array holding data1 followed by data2. For example, 3 bytes plus 2 bytes
         * gives 5. On any exception it returns data2 alone.
         */
        public byte[] concat(byte[] data1, byte[] data2) {
            try {
                byte[] data3 = new byte[data1.length + data2.length];
                System.arraycopy(data1, 0, data3, 0, data1.length);
                System.arraycopy(data2, 0, data3, data1.length, data2.length);
                return data3;
            } catch (Exception ex) {
                return data2;
            }
        }

        @Override
        public void onAudioRecordCallback(byte[] bytes, int i, int i1, int i2, int i3) {
            // The first chunk is stored by reference. Each later chunk copies the whole buffer
            // into a new, larger array.
            if (collectingAudio) {
                if (audioBuffer == null)
                    audioBuffer = bytes;
                else
                    audioBuffer = concat(audioBuffer, bytes);
            }
        }
    }

    private class SoundLevelCallback implements IZegoSoundLevelCallback {

        @Override
        public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {

        }

        @Override
        public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
            // Writes the level, then wraps the index, so after slot 19 the next write goes to slot
            // 0.
            soundLevels[soundLevelIndex] = zegoSoundLevelInfo.soundLevel;
            soundLevelIndex++;
            soundLevelIndex = soundLevelIndex % soundLevels.length;
        }
    }

    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            // Reports -107 only when no headset is detected.
            if (!HeadsetUtil.isHeadsetConnected(AppConfig.getInstance().getContext())) {
                errorListener.onError(-107);
            }
        }
    }

    private final Handler timeoutHandler = new Handler();
    private final TimeoutTask timeoutTask = new TimeoutTask();
    private int frameCount = 0;
    private boolean micEnabled = true;


    /**
     * 跳过主播流和本地流，尚未加入的流加入候选列表
     */
    private void addCandidates(ZegoStreamInfo[] streamList) {
        // Each incoming stream is compared with every candidate. IDs already present, IDs starting
        // with "liveanchor_" and the local stream ID are skipped. For example, [liveanchor_1, a,
        // b] into [a] adds only b.
        for (ZegoStreamInfo streamInfo : streamList) {
            boolean contains = false;
            for (ZegoStreamInfo candidate : candidateStreams) {
                if (candidate.streamID.equals(streamInfo.streamID)) {
                    contains = true;
                    break;
                }
            }
            if (!contains && !streamInfo.streamID.startsWith("liveanchor_") && !streamInfo.streamID.equals(this.localStreamId)) {
                candidateStreams.add(streamInfo);
            }
        }
    }

    /**
     * 三秒重试拉流
     */
    private void scheduleRetry() {
        // Clearing pending posts first keeps at most one retry queued, so a burst of failures does
        // not stack retries.
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.postDelayed(this::retry, 3 * 1000);
    }

    /**
     * In order: stop if stopped, reset the count if playing, report -106 once the count reaches 5,
     * otherwise count, play and reschedule. With no success and no other reschedule, retries run
     * at 3, 6, 9, 12 and 15 s, and the check at 18 s reports the error and stops rescheduling.
     */
    private void retry() {
        if (stopped)
            return;
        if (playing) {
            retryCount = 0;
            return;
        }
        if (retryCount >= 5) {
            this.errorListener.onError(-106);
            return;
        }
        retryCount++;

        playCandidate();

        scheduleRetry();
    }

    /**
     * 播放最新的流
     */
    private void playCandidate() {
        if (candidateStreams.size() > 0) {
            currentStreamId = "";

            // The loop keeps overwriting currentStreamId, so the last eligible candidate, the most
            // recently added, is chosen. An empty result plays nothing.
            for (ZegoStreamInfo streamInfo : candidateStreams) {
                if (!streamInfo.streamID.startsWith("liveanchor_") && !streamInfo.streamID.equals(this.localStreamId)) {
                    currentStreamId = streamInfo.streamID;
                }
            }
            if (!TextUtils.isEmpty(currentStreamId)) {
                resolver.addStream(currentStreamId);
                // Playback starts with no view. The listener gets the resolver and stream ID only
                // if the room accepted the call.
                boolean result = liveRoom.startPlayingStream(currentStreamId, null);
                if (result) {
                    listener.onStreamReady(resolver, currentStreamId);
                }
            }
        }
    }


    /**
     * Set by the player and room callbacks and read by retry to decide whether to keep trying.
     */
    private boolean playing;
}
