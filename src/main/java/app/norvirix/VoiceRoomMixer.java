/*
 * Runs a voice room. joinRoom sets audio-only capture options, builds a mixer task from
 * mixerConfig and logs in. startPublish then publishes the local voice under a fresh ID stored in
 * AppConfig.publishStreamId. While mixing is set, each room stream event plays or stops the listed
 * streams and restarts the mixer, whose inputs are the local stream plus every stream in
 * pullStreams and whose output is the room's push URL. setMixerConfig must run before joinRoom,
 * which reads the config without a check. leaveRoom clears mixing, then stops playback, the mixer
 * task, publishing and the room login.
 */
package app.norvirix;

import android.graphics.Rect;

import util.Logger;
import util.StreamIds;

import video.VideoConfig;
import callback.StartCallback;
import room.RoomController;
import config.AppConfig;
import core.ResultCallback;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoMixerVideoConfig;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 语音房混流
 */
public class VoiceRoomMixer {

    /**
     * Kept so leaveRoom can log out of the same room.
     */
    public String roomId;

    /**
     * Set only by a successful login callback; startPublish does nothing but log an error without
     * it.
     */
    public boolean loggedIn;

    // 是否正在发布语音
    public boolean publishing;

    // 是否正在混音
    public boolean mixing = false;

    // 当前正在拉的流
    public CopyOnWriteArrayList<String> pullStreams = new CopyOnWriteArrayList<>();

    /**
     * Created by each joinRoom, refilled by every startMixer, and set to null by leaveRoom.
     */
    public ZegoMixerTask mixerTask;

    /**
     * Supplies the canvas size, bitrate and fps read by joinRoom and startMixer.
     */
    public VideoConfig mixerConfig;

    public ZegoExpressEngine engine;
    public RoomController roomController;

    public VoiceRoomMixer(ZegoExpressEngine engine, RoomController roomController) {
        this.engine = engine;
        this.roomController = roomController;
    }

    /**
     * 添加要拉取的流地址
     */
    public final void addPullStreams(String[] streamList) {
        for (String streamID : streamList) {

            boolean exist = false;
            for (String pullStreamID : pullStreams) {
                if (pullStreamID.equals(streamID)) {
                    exist = true;
                    break;
                }
            }

            // IDs already listed are skipped. A new ID is stopped before it is started, so a
            // stream the engine was already playing restarts.
            if (!exist) {
                Logger.info("语音房拉流，streamID=" + streamID);
                engine.stopPlayingStream(streamID);
                engine.startPlayingStream(streamID);
                pullStreams.add(streamID);
            }
        }
    }

    /**
     * Sends the whole task again; does nothing unless mixing is set.
     */
    public void restartMixer() {
        startMixer();
    }

    /**
     * 移除要拉取的留
     */
    public final void removePullStreams(String[] streamList) {

        // IDs that are not listed are ignored, and removal inside the CopyOnWriteArrayList loop
        // does not throw.
        for (String streamID : streamList) {
            for (String pStreamID : pullStreams) {

                if (streamID.equals(pStreamID)) {
                    engine.stopPlayingStream(pStreamID);
                    pullStreams.remove(pStreamID);
                    break;
                }
            }
        }
    }

    /**
     * 开始混流
     */
    public void startMixer() {

        // 无开启语音房时不进行混流
        if (!mixing) {
            // The mixing guard also stops startMixer from using mixerTask after leaveRoom has set
            // it to null.
            return;
        }

        // 配置混流参数
        ArrayList<ZegoMixerInput> mixInputList = new ArrayList<>();

        // 混流中添加主播源
        ZegoMixerInput zegoMixerInputAnchor = new ZegoMixerInput(AppConfig.publishStreamId, ZegoMixerInputContentType.AUDIO,
                new Rect(0, 0, mixerConfig.getWidth(), mixerConfig.getHeight()));
        // The local stream gets the full canvas rectangle, using whatever ID startPublish last
        // stored; other streams get an empty rectangle as audio-only inputs.
        mixInputList.add(zegoMixerInputAnchor);

        // 混流中添加其他用户源
        for (int i = 0; i < pullStreams.size(); ++i) {
            // The input list is rebuilt from pullStreams on every call, so removed streams drop
            // out of the mix.
            ZegoMixerInput zegoMixerInput = new ZegoMixerInput(pullStreams.get(i), ZegoMixerInputContentType.AUDIO,
                    new Rect(0, 0, 0, 0));
            mixInputList.add(zegoMixerInput);
        }
        mixerTask.setInputList(mixInputList);

        // 混流结果输出
        ZegoMixerOutput zegoMixerOutput = new ZegoMixerOutput(AppConfig.room.getPushUrl());
        // The single output goes to the room's push URL, the same URL the task was created with.
        ArrayList<ZegoMixerOutput> mixOutputList = new ArrayList<>();
        mixOutputList.add(zegoMixerOutput);
        mixerTask.setOutputList(mixOutputList);

        Logger.info("语音房开始混流");

        // The result is only logged; a failed start is not retried and changes no state.
        engine.startMixerTask(mixerTask, new IZegoMixerStartCallback() {

            @Override
            public void onMixerStartResult(int errorCode, JSONObject extendedData) {
                Logger.info("语音房混流结果errorCode=" + errorCode);
            }
        });
    }

    /**
     * 流更新。有新用户加入/删除。
     */
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {

        // 不在语音房不进行响应
        if (!mixing) {
            return;
        }

        // The IDs are copied into an array because addPullStreams and removePullStreams take one.
        String[] streamArr = new String[streamList.size()];
        for (int i = 0; i < streamList.size(); ++i) {
            streamArr[i] = streamList.get(i).streamID;
        }

        // The mixer restarts after every ADD or DELETE event, even when no listed stream changed.
        if (updateType == ZegoUpdateType.ADD) {
            // 拉流
            addPullStreams(streamArr);
        } else if (updateType == ZegoUpdateType.DELETE) {
            // 移除流
            removePullStreams(streamArr);
        }

        // 改变输入源需要重新混流。流状态变化需要重新混流添加流
        startMixer();
    }

    /*
     * 设置混流分辨率
     */
    public void setMixerConfig(VideoConfig config) {
        mixerConfig = config;
    }

    /**
     * 加入语音房
     */
    public void joinRoom(String chatRoomId, StartCallback callback) {

        // A second join while mixing is set does nothing.
        if (mixing) {
            return;
        }

        // mixing is set before login completes, so stream updates are handled from now on, until a
        // failed first login clears it and lets a later join try again.
        mixing = true;
        roomId = chatRoomId;

        // The camera is turned off for audio-only use.
        engine.enableCamera(false);
        engine.muteMicrophone(false);
        engine.setCaptureVolume(100);
        engine.enableAGC(true);
        engine.enableANS(true);

        // The mixer task is built from mixerConfig, which must already be set.
        mixerTask = new ZegoMixerTask(AppConfig.room.getPushUrl());
        ZegoMixerVideoConfig mixerVideoConfig = new ZegoMixerVideoConfig();
        mixerVideoConfig.width = mixerConfig.getWidth();
        mixerVideoConfig.height = mixerConfig.getHeight();
        // The bitrate is divided by 1000 for the mixer, so 800000 becomes 800.
        mixerVideoConfig.bitrate = mixerConfig.getBitrate() / 1000;
        mixerVideoConfig.fps = mixerConfig.getFps();
        mixerTask.setVideoConfig(mixerVideoConfig);
        mixerTask.setBackgroundImageURL("preset-id://4286427962_live_showself_audio_mai_bg.jpg");

        // 音频配置
        ZegoAudioConfig audioConfig = new ZegoAudioConfig(ZegoAudioConfigPreset.STANDARD_QUALITY);
        engine.setAudioConfig(audioConfig);

        // Live is set before the login result and reset by leaveRoom.
        AppConfig.setLive(true);

        // 登陆房间
        roomController.loginRoom(chatRoomId, StreamIds.getUserId(), 0, new ResultCallback() {
            @Override
            public void onResult(int errorCode) {

                // A failed login after an earlier success leaves loggedIn and mixing as they were.
                if (errorCode == 0) {

                    loggedIn = true;
                    engine.startSoundLevelMonitor();
                } else if (!loggedIn) {
                    mixing = false;
                }

                // The callback is optional and gets the errorCode whether the login succeeded or
                // not.
                if (callback != null) {
                    callback.onStart(errorCode, null);
                }
            }
        });
    }

    /**
     * 开始发布语音
     */
    public void startPublish() {

        if (loggedIn) {
            // Each call makes a new ID and overwrites publishStreamId. The mixer keeps the old ID
            // until the next startMixer.
            String streamID = StreamIds.generateId();
            AppConfig.publishStreamId = streamID;
            engine.startPublishingStream(streamID);
            publishing = true;

        } else {
            Logger.error("occupy error,not login room");
        }
    }

    /**
     * 关闭拉流
     */
    public final void stopPullStreams() {
        // Only stops playback; the list is left for leaveRoom to clear.
        if (pullStreams != null && pullStreams.size() > 0 && engine != null) {
            for (String streamID : pullStreams) {
                engine.stopPlayingStream(streamID);
            }
        }
    }

    /**
     * 退出语音房并停止混流
     */
    public void leaveRoom() {

        // mixing is cleared before teardown so stream events arriving meanwhile are ignored.
        Logger.info("退出语音房");
        AppConfig.setLive(false);
        // 退出语音房时不进行混流参数设置
        mixing = false;

        stopPullStreams();
        // Clearing the list lets a later joinRoom start again from no pulled streams.
        pullStreams.clear();

        engine.stopSoundLevelMonitor();

        // 停止混流
        engine.stopMixerTask(mixerTask, new IZegoMixerStopCallback() {
            @Override
            public void onMixerStopResult(int errorCode) {
                Logger.info("停止语音房混流结果errorCode=" + errorCode);
            }
        });
        // Nulled after stopMixerTask receives it; startMixer will not touch it while mixing is
        // false.
        mixerTask = null;

        stopPublish();

        // Logs out of the room joined through joinRoom.
        engine.logoutRoom(roomId);
        loggedIn = false;

        roomController.setInRoom(false);
        Logger.info("停止语音房");
    }

    /**
     * 停止发布语音
     */
    public void stopPublish() {

        if (publishing) {
            engine.stopPublishingStream();
        }

        // publishing is cleared even when it was already false.
        publishing = false;
    }
}
