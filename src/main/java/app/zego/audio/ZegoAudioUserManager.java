/*
 * Lets a participant join an audio room on the shared Zego live room, play every remote stream in
 * it and optionally publish their own microphone. The constructor sets the user identity and audio
 * processing. joinRoom leaves any previous room, logs in and plays the streams found at login, and
 * UserRoomCallback then keeps streamIds and playback in step as streams come and go.
 * startPublishing and stopPublishing control the local stream, and failures are shown as toasts
 * and recorded through ErrorLogger.
 */
package app.zego.audio;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.cylara.IndexHolder;
import app.common.AppLog;
import app.common.AppPreferences;
import analytics.ErrorLogger;
import analytics.ErrorRecordBuilder;
import liveroom.LiveRoomManager;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音房用户
 */

public class ZegoAudioUserManager {

    private ZegoLiveRoom liveRoom;
    private String userId;
    private String roomId;
    /**
     * Prefix of the published stream id. With prefix 3 and userId "42", startPublishing publishes
     * "3_42".
     */
    private int streamPrefix;
    /**
     * Ids of remote streams known in the current room. It is cleared on each joinRoom and by
     * stopPlayingStreams.
     */
    private List<String> streamIds = new ArrayList<>();

    public ZegoAudioUserManager(int prefix) {
        streamPrefix = prefix;
        initRoom();
    }

    /**
     * A null or empty array does nothing, and empty ids are skipped. A failed start is logged and
     * reported, and the loop moves on to the next stream.
     */
    private void startPlayingStreams(ZegoStreamInfo[] streamList) {
        if (streamList != null && streamList.length > 0) {
            for (ZegoStreamInfo info : streamList) {
                String streamId = info.streamID;
                if (TextUtils.isEmpty(streamId)) continue;
                boolean ret = liveRoom.startPlayingStream(streamId, null);
                AppLog.logInfo(ret + "---既构sdk--流地址播放结果----->>" + info.streamID);
                if (!ret) {
                    reportError("语音房用户拉流失败，流地址："+info.streamID);
                }
            }
        }
    }

    /**
     * Records the message with code 0, two empty fields and the voice room category.
     */
    private void reportError(String errMsg) {
        ErrorLogger.getInstance().logRecord(ErrorRecordBuilder.create().fill(0, errMsg,"","语音房").getRecord());
    }

    /**
     * The user id comes from the saved login info. The extended data has commas in the device
     * model replaced by dots: model "A,B" with id "42" gives "VT_A.B_42". Global settings are
     * applied before the shared room is fetched.
     */
    private void initRoom() {
        userId = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getUserId() + "";
        String extendedData = String.format("VT_%s_%s", Build.MODEL.replaceAll(",", "."), userId);
        ZegoLiveRoom.setUser(userId, extendedData);

        ZegoLiveRoom.setConfig("prefer_play_ultra_source=1");
        ZegoLiveRoom.setAudioDeviceMode(2);

        liveRoom = LiveRoomManager.getInstance().getLiveRoom();
        liveRoom.enableCamera(false);
        liveRoom.enableMic(true);
        liveRoom.setCaptureVolume(100);

        liveRoom.enableAGC(true);
        liveRoom.enableNoiseSuppress(true);
    }

    /**
     * Types 2001 and 0 add ids that are not already present, and 0 is the value joinRoom passes
     * for the login snapshot. Type 2002 removes ids. A null list or any other type changes
     * nothing.
     */
    private void updateStreamIds(ZegoStreamInfo[] streamList, int type) {
        if (streamList != null) {
            if (type == 2001) {
                for (ZegoStreamInfo info : streamList) {
                    String streamId = info.streamID;
                    if (!streamIds.contains(streamId)) {
                        streamIds.add(streamId);
                    }
                }
            } else if(type == 2002) {
                for (ZegoStreamInfo info : streamList) {
                    String streamId = info.streamID;
                    streamIds.remove(streamId);
                }
            } else if (type == 0) {
                for (ZegoStreamInfo info : streamList) {
                    String streamId = info.streamID;
                    if (!streamIds.contains(streamId)) {
                        streamIds.add(streamId);
                    }
                }
            }
        }
    }

    /**
     * The userId parameter shadows the field: it goes only to setUser, and startPublishing still
     * builds its stream id from the field set in initRoom.
     */
    public void joinRoom(String channel, String userId) {
        ZegoSoundLevelMonitor.getInstance().start();
        roomId = channel;
        streamIds.clear();
        ZegoLiveRoom.setUser(userId, userId);
        if (liveRoom != null) {
            // Publishing is stopped and the manager logs out before the new login, so calling
            // joinRoom again switches rooms.
            liveRoom.stopPublishing();
            liveRoom.logoutRoom();
            liveRoom.setZegoRoomCallback(new UserRoomCallback());
            AppLog.logInfo("--既构sdk-channel->>" + roomId);
            // Login can fail in two ways: synchronously, when the call returns false, or later,
            // with a non-zero code in the callback. Each failure shows a toast and reports an
            // error.
            boolean ret = liveRoom.loginRoom(roomId, roomId, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int errCode, ZegoStreamInfo[] zegoStreamInfos) {
                    if (errCode == 0) {
                        AppLog.logInfo("---既构sdk--流地址---onLoginCompletion-->>");
                        updateStreamIds(zegoStreamInfos,0);
                        startPlayingStreams(zegoStreamInfos);
                        setPlayVolume(100);
                        EventBus.getDefault().post(new IndexHolder(1));
                    } else {
                        Utils.showToast("login room fail, err:" + errCode);
                        reportError("语音房用户既构sdk loginRoom回调异常："+errCode);
                    }
                }
            });
            if (!ret) {
                Utils.showToast("login room fail(sync)");
                reportError("语音房用户既构sdk loginRoom失败");
            }
        }
    }

    private class UserRoomCallback implements IZegoRoomCallback {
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

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
            AppLog.logVerbose("ZegoAudioUserManager",type +"--既构sdk---流地址--onStreamUpdated->>" + streamList.length + ";roomId:" + roomId);
            // The id list is updated before playback is started or stopped for the same batch.
            updateStreamIds(streamList,type);
            if (type == 2001) {
                startPlayingStreams(streamList);
            } else if (type == 2002) {
                if (streamList.length > 0) {
                    for (ZegoStreamInfo info : streamList) {
                        liveRoom.stopPlayingStream(info.streamID);
                    }
                }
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
        public void onTempBroken(int i, String s) {
        }

        @Override
        public void onTokenWillExpired(String s, int i) {
        }
    }

    public void setMuted(boolean isMuted) {
        if (isMuted) {
            liveRoom.setCaptureVolume(0);
        } else {
            liveRoom.setCaptureVolume(100);
        }
    }

    /**
     * Always returns 0, whatever the SDK does.
     */
    public int setPlayVolume(int volume) {
        liveRoom.setPlayVolume(volume);
        return 0;
    }

    /**
     * Uses AV preset 1 with a video bitrate of 400000 and 15 fps, then publishes under
     * prefix_userId. A failed start only shows a toast.
     */
    public void startPublishing() {
        ZegoAvConfig config = new ZegoAvConfig(1);
        config.setVideoBitrate(400000);
        config.setVideoFPS(15);

        if (liveRoom != null) {

            liveRoom.setAVConfig(config);

            String streamId = streamPrefix + "_" + userId;
            liveRoom.setCaptureVolume(100);
            boolean ret = liveRoom.startPublishing(streamId, streamId, 0, "android");
            if (!ret) {
                Utils.showToast("publish stream fail");
            }
        }
    }

    /**
     * Stops every known stream, then clears the list even when liveRoom is null.
     */
    public void stopPlayingStreams() {
        Log.d("ZegoAudioUserManager", "stopPlayingStream: " + streamIds.toString());
        if (liveRoom != null) {
            for (String streamId : streamIds) {
                liveRoom.stopPlayingStream(streamId);
            }
        }
        streamIds.clear();
    }

    /**
     * Mutes, then stops publishing, while staying logged in and playing.
     */
    public void stopPublishing() {
        if (liveRoom != null) {
            liveRoom.setCaptureVolume(0);
            liveRoom.stopPublishing();
        }
    }
}
