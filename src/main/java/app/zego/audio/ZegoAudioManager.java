/*
 * Runs a host's audio chat session on the shared Zego live room: it logs into a room, publishes
 * the local microphone, plays remote streams, and asks a stream mixer to combine its own stream
 * with every remote one and push the result to a CDN URL. setStreamConfig must come first, because
 * it creates the mixer and mix settings that joinRoom, updateMixStream and stopStream dereference.
 * The login callback records the existing streams and rebuilds the mix, and the mix's success
 * callback then starts playing the remote streams. Room stream updates keep playingStreamIds and
 * the mix in step, live events count reconnects and schedule a network check, and errors go out
 * through ErrorListener. Separate static methods turn sound level reports into speaking events
 * posted on EventBus.
 */
package app.zego.audio;

import android.os.Handler;
import android.util.Log;

import app.cylara.IndexHolder;
import app.cylara.StreamInfo;
import app.common.AppLog;
import app.live.PlayRequest;
import app.stream.config.StreamConfig;
import liveroom.LiveRoomManager;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZegoAudioManager {

    /**
     * Static, so it is shared by every instance. It tracks only the local capture state, so
     * onCaptureSoundLevelUpdate posts on changes and not on every cycle.
     */
    private static boolean isSpeaking = false;
    private static int soundLevelCycle = 500;    //监听时间
    /**
     * A level strictly above this counts as speaking and one strictly below counts as silent. A
     * level exactly equal posts nothing.
     */
    private static float speakingThreshold = 7.0f;  //发言阀值

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the manager must
     * be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private NetworkCheckTask networkCheckTask = new NetworkCheckTask();       //网络状态检测

    /**
     * Both stay null until setStreamConfig, and updateMixStream and stopStream use them without
     * checks.
     */
    private ZegoStreamMixer streamMixer = null;
    private ZegoMixStreamConfig mixConfig = null;
    private int mixCount = 0;

    /**
     * Starts true. joinRoom and changeStreamUrl clear it, and a failed login or too many
     * reconnects set it again. While it is true, reconnect events are not counted.
     */
    private boolean isStopped = true;
    private StreamConfig streamConfig;
    private String roomId;
    private String publishUrl;
    /**
     * Built in joinRoom as roomId + "_" + userId. It is always input 0 of the mix, and publishId
     * is copied from it.
     */
    private String publishStreamId;
    private String publishId;
    private String mainStreamId;
    private String userId;
    private ZegoLiveRoom liveRoom;
    private int reconnectCount = 0;
    private ErrorListener errorListener;
    private LiveEventHandler liveEventCallback;
    /**
     * Remote stream ids with no duplicates. A copy-on-write list lets removePlayingStreams delete
     * while iterating, and lets SDK callbacks iterate a snapshot while other calls change it.
     */
    private CopyOnWriteArrayList<String> playingStreamIds = new CopyOnWriteArrayList<>();

    public interface ErrorListener {
        void onError(int errorCode);
    }

    /**
     * The EventBus registration lasts until release() unregisters it.
     */
    public ZegoAudioManager() {
        EventBus.getDefault().register(this);
        init();
    }


    /**
     * 注册音量监听
     */
    public static void registerSoundLevelCallback() {
        // Resets the local speaking state, then starts the shared monitor, sets its cycle and
        // installs the callback. Remote streams post an event for every report on every cycle,
        // while the local capture posts only on a change of state.
        AppLog.logDebug("ZegoAudioManager", "registerZegoSoundLevelMonitorCallback");
        isSpeaking = false;
        ZegoSoundLevelMonitor.getInstance().start();
        ZegoSoundLevelMonitor.getInstance().setCycle(soundLevelCycle);
        ZegoSoundLevelMonitor.getInstance().setCallback(new IZegoSoundLevelCallback() {
            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                for (ZegoSoundLevelInfo info : zegoSoundLevelInfos) {
                    if (info.soundLevel > speakingThreshold) {
                        EventBus.getDefault().post(new StreamInfo(true, info.streamID));
                    } else if (info.soundLevel < speakingThreshold) {
                        EventBus.getDefault().post(new StreamInfo(false, info.streamID));
                    }
                }
            }

            @Override
            public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                if (zegoSoundLevelInfo.soundLevel > speakingThreshold && !isSpeaking) {
                    EventBus.getDefault().post(new StreamInfo(true, zegoSoundLevelInfo.streamID));
                    isSpeaking = true;
                } else if (zegoSoundLevelInfo.soundLevel < speakingThreshold && isSpeaking) {
                    EventBus.getDefault().post(new StreamInfo(false, zegoSoundLevelInfo.streamID));
                    isSpeaking = false;
                }
            }
        });
    }

    /**
     * 解除音量监听
     */
    public static void unregisterSoundLevelCallback() {
        // The callback is cleared before the monitor stops, so no report arrives after the flag is
        // reset.
        AppLog.logDebug("ZegoAudioManager", "unregisterZegoSoundLevelMonitorCallback: ");
        ZegoSoundLevelMonitor.getInstance().setCallback(null);
        ZegoSoundLevelMonitor.getInstance().stop();
        isSpeaking = false;
    }

    private class RoomCallback implements IZegoRoomCallback {

        @Override
        public void onDisconnect(int i, String s) {
        }

        @Override
        public void onKickOut(int i, String s, String s1) {
        }

        @Override
        public void onReconnect(int i, String s) {
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        /**
         * Type 2001 is treated as streams being added and 2002 as streams being removed. Both
         * cases rebuild the mix so its inputs match playingStreamIds.
         */
        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String s) {
            if (type == 2001) {
                addPlayingStreams(streamList);
                updateMixStream();
            } else if (type == 2002) {
                // Playback of each departing stream is stopped before its id leaves the list,
                // because stopStream only stops ids that are still listed.
                if (streamList != null && streamList.length > 0) {
                    for (ZegoStreamInfo stream : streamList) {
                        liveRoom.stopPlayingStream(stream.streamID);
                    }
                }
                removePlayingStreams(streamList);
                updateMixStream();
                mainStreamId = null;
            }
        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {
        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }

        @Override
        public void onTempBroken(int errorCode, String roomID) {
        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }
    }

    private class LiveEventHandler implements IZegoLiveEventCallback {
        @Override
        public void onLiveEvent(int eventType, HashMap<String, String> hashMap) {
            // Event 3 counts toward a reconnect limit, event 4 clears the count and any pending
            // network check, and event 6 schedules a network check in 5000 ms.
            switch (eventType){
                case 3:
                    if (!isStopped) {
                        reconnectCount += 1;
                        // The limit is reached on the sixth counted event (count 6 > 5). At that
                        // point -108 is reported, counting stops and the count starts over.
                        // setErrorListener must have been called before this point.
                        if (reconnectCount > 5) {
                            errorListener.onError(-108);
                            isStopped = true;
                            reconnectCount = 0;
                        }
                    }
                    break;
                case 4:
                    reconnectCount = 0;
                    handler.removeCallbacks(networkCheckTask);
                    break;
                case 6:
                    // Each event 6 posts one more run. removeCallbacks on event 4 or in release
                    // drops all pending runs at once.
                    handler.postDelayed(networkCheckTask, 5000);
                    break;
            }
        }
    }

    /**
     * Appends each new id once, using a linear scan. A null array throws, so callers must pass a
     * non-null list.
     */
    private void addPlayingStreams(ZegoStreamInfo[] streamList) {
        for (ZegoStreamInfo stream : streamList) {
            boolean isAdded = false;
            for (String id : playingStreamIds) {
                if (id.equals(stream.streamID)) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                playingStreamIds.add(stream.streamID);
            }
        }
    }

    /**
     * Removes the single matching entry for each departing stream. The break stops the search once
     * it is found, since addPlayingStreams never stores duplicates.
     */
    private void removePlayingStreams(ZegoStreamInfo[] streamList) {
        for (ZegoStreamInfo stream : streamList) {
            for (String id : playingStreamIds) {
                if (stream.streamID.equals(id)) {
                    playingStreamIds.remove(id);
                    break;
                }
            }
        }
    }

    /**
     * Sets up audio recording of the room with fixed settings: 44100 Hz, one channel and mask 4.
     * It is called only after a successful login.
     */
    private void enableAudioRecord() {
        if (liveRoom != null) {
            final ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
            config.mask = 4;
            config.sampleRate = 44100;
            config.channels = 1;
            liveRoom.enableSelectedAudioRecord(config);
        }
    }

    /**
     * The audio device mode is set globally before the shared room is fetched. The session is
     * audio-only: the microphone is on and the camera is off.
     */
    private void init() {
        liveEventCallback = new LiveEventHandler();
        ZegoLiveRoom.setAudioDeviceMode(2);

        liveRoom = LiveRoomManager.getInstance().getLiveRoom();
        liveRoom.enableMic(true);
        liveRoom.enableCamera(false);
    }

    /**
     * The inputs are the own stream first, then each remote id in list order. With remote ids a
     * and b, the array is [publishStreamId, a, b]. The output is sent to publishUrl as a URL
     * target.
     */
    private void updateMixStream() {
        ZegoMixStreamInfo[] streamList = new ZegoMixStreamInfo[playingStreamIds.size() + 1];
        ZegoMixStreamInfo current = new ZegoMixStreamInfo();
        current.streamID = publishStreamId;
        streamList[0] = current;

        for (int i = 0; i < playingStreamIds.size(); i ++) {
            ZegoMixStreamInfo stream = new ZegoMixStreamInfo();
            stream.streamID = playingStreamIds.get(i);
            streamList[(i+1)] = stream;
        }
        mixConfig.inputStreamList = streamList;
        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = publishUrl;

        mixConfig.outputList = new ZegoMixStreamOutput[] {output};

        // Each call replaces the mixer callback. On success (code 0) it calls startPlayingStream
        // for every id currently in the list, so remote playback starts only after a mix update
        // succeeds.
        streamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int errorCode, String streamID, ZegoMixStreamResultEx zegoMixStreamResult1) {
                if (errorCode == 0) {           //混流配置成功后拉取其他用户的流
                    for (String streamId : playingStreamIds) {
                        liveRoom.startPlayingStream(streamId, null);
                    }
                }
            }
        });

        streamMixer.mixStreamEx(mixConfig, publishUrl);
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Changes only the capture volume (0 or 100). Publishing and room membership are unchanged.
     */
    public void setMuted(boolean isMuted) {
        if (isMuted) {
            liveRoom.setCaptureVolume(0);
        } else {
            liveRoom.setCaptureVolume(100);
        }
    }

    /**
     * Creates a new mixer and mix settings on every call, which discards the previous ones. Frame
     * rate, audio bitrate, channels and size come from the config. The video output bitrate is
     * fixed at 300000 rather than taken from the config.
     */
    public void setStreamConfig(StreamConfig config) {
        streamConfig = config;

        streamMixer = new ZegoStreamMixer();
        mixConfig = new ZegoMixStreamConfig();

        mixConfig.channels = config.getChannels();
        mixConfig.outputBitrate = 300000;
        mixConfig.outputFps = config.getFps();
        mixConfig.outputAudioBitrate = config.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputWidth = config.getWidth();
        mixConfig.outputHeight = config.getHeight();
        mixConfig.outputBackgroundImage = "preset-id://4286427962_live_showself_audio_mai_bg.jpg";
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false;
    }

    /**
     * Needs joinRoom to have set publishId. The listener hears 0 on success, as well as -105 when
     * publishing fails to start.
     */
    public void startPublishing() {
        liveRoom.setCaptureVolume(100);
        boolean ret = liveRoom.startPublishing(publishId, publishId, 0, "android");
        errorListener.onError(ret? 0 : -105);
    }

    /**
     * Example: roomId "r1" and userId "u9" give stream id "r1_u9" and room id "audio_chat_r1".
     * applyAvConfig needs streamConfig, so setStreamConfig must come first.
     */
    public void joinRoom(String userId, String roomId, final String publishUrl) {
        isStopped = false;
        this.userId = userId;
        this.publishStreamId = roomId + "_" + userId;
        this.roomId = roomId;
        this.publishUrl = publishUrl;

        applyAvConfig();

        Map<String, Object> umsPublishCfg = new HashMap<String, Object>();
        umsPublishCfg.put("publish_cdn_target", publishUrl);
        liveRoom.setPublishConfig(umsPublishCfg);

        liveRoom.setZegoRoomCallback(new RoomCallback());
        liveRoom.setZegoLiveEventCallback(liveEventCallback);
        // The microphone starts silent; startPublishing raises the volume to 100.
        liveRoom.setCaptureVolume(0);

        liveRoom.setLatencyMode(2);

        if (Utils.hasUsbAudioDevice()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            liveRoom.enableAEC(true);
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }

        publishId = publishStreamId;
        ZegoLiveRoom.setUser(publishId, publishId);
        String streamId = "audio_chat_" + roomId;
        liveRoom.loginRoom(streamId, streamId, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errCode, ZegoStreamInfo[] zegoStreamInfos) {
                // On success the streams already in the room are recorded and mixed, and they
                // start playing when the mix callback reports success. On failure the session is
                // marked stopped and the login code is passed to the listener.
                if (errCode == 0) {
                    enableAudioRecord();
                    addPlayingStreams(zegoStreamInfos);
                    updateMixStream();
                    //这里拉流就好了, 回调中会执行startplaystream方法
                    EventBus.getDefault().post(new IndexHolder(1));
                } else {
                    isStopped = true;
                    errorListener.onError(errCode);
                }
            }
        });
    }

    /**
     * Sends the mix again with no inputs to the same target, which empties the mix output. A null
     * publishUrl is replaced with an empty string before the call. After that the manager stops
     * publishing and playback and logs out of the room.
     */
    public void stopStream() {
        if (playingStreamIds.size() > 0) {
            for (String streamId : playingStreamIds) {
                liveRoom.stopPlayingStream(streamId);
            }
        }

        mixConfig.inputStreamList = new ZegoMixStreamInfo[0]; //清空， 不推流
        if (publishUrl == null) {
            publishUrl = "";
        }
        streamMixer.mixStreamEx(mixConfig, publishUrl);

        playingStreamIds.clear();

        liveRoom.stopPublishing();
        liveRoom.stopPlayingStream(mainStreamId);
        liveRoom.logoutRoom();
    }

    /**
     * Mutes, then stops publishing, but stays logged in, so startPublishing can resume.
     */
    public void pausePublishing() {
        liveRoom.setCaptureVolume(0);
        liveRoom.stopPublishing();
    }

    /**
     * A null url throws. A different URL causes a full stopStream followed by joinRoom with the
     * stored user and room. The same URL only logs a message.
     */
    public void changeStreamUrl(String url) {
        isStopped = false;
        if (!url.equals(publishUrl)) {
            stopStream();
            joinRoom(userId, roomId, url);
        } else {
            Log.d("DXD_DEBUG", "Same stream URL, won't change anything");
        }
    }

    /**
     * Reads audio bitrate, channel count, key frame interval and AV preset from streamConfig, so
     * it throws if setStreamConfig was not called. The video bitrate is fixed at 300000, the same
     * as the mix output.
     */
    public void applyAvConfig() {
        //设置音频码率
        liveRoom.setAudioBitrate(streamConfig.getAudioBitrate());
        //设置推流单声道
        liveRoom.setAudioChannelCount(streamConfig.getChannels());
        //设置关键帧间隔
        liveRoom.setVideoKeyFrameInterval(streamConfig.getKeyFrameInterval());

        ZegoAvConfig config = new ZegoAvConfig(streamConfig.getAvPreset());
        config.setVideoBitrate(300000);
        liveRoom.setAVConfig(config);
    }

    private class NetworkCheckTask implements Runnable {

        @Override
        public void run() {
            // Runs 5 seconds after event 6 and reports -107 only if the network is down at that
            // moment.
            boolean isAvailable = Utils.isNetworkAvailable(ShowSelfApp.getContext());
            if (!isAvailable) {
                errorListener.onError(-107);
            }
        }
    }

    /**
     * Tears down the stream, cancels pending network checks and unregisters from EventBus. After
     * this the instance no longer receives events.
     */
    public void release() {
        stopStream();
        handler.removeCallbacks(networkCheckTask);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSettingVolune(PlayRequest request) {

    }
}
