/*
 * Static wrapper around a single Streamer taken from LiveManager's engine, set up by a static
 * initializer using the stored login. One global StreamCallback on the streamer routes events.
 * Events that carry a token go to the callback registered for that token in callbacks, while
 * speaker info goes to every registered callback. startWithListener and startVideo register a
 * callback and start playback, and release removes it. reconnect fetches the streamer again and
 * reapplies the params and the same global callback, keeping existing registrations.
 */
package app.show.overlay;

import pushstream.StreamCallback;
import pushstream.Streamer;
import pushconfig.StreamParams;
import com.example.view.SJMediaPlayerView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import live.LiveManager;
import callback.StartCallback;
import model.SpeakerInfo;
import stream.StreamType;

import java.util.HashMap;
import java.util.Map;

public class StreamManager {

    public static Streamer mStreamer;

    /**
     * Maps a stream token to its callback; registering a token again replaces the earlier
     * callback.
     */
    public static HashMap<String, StreamCallback> callbacks;

    /**
     * Kept so reconnect can install the same dispatcher on a newly fetched streamer.
     */
    private static StreamCallback globalCallback;

    public static Streamer getStreamer() {
        return mStreamer;
    }

    public static HashMap getCallbacks() {
        return callbacks;
    }

    static {
        // Runs on the first use of the class, so stored login info must already be non-null;
        // getUserId is called on it.
        initStream();
    }

    public static void initStream() {
        callbacks = new HashMap<>();
        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(ShowSelfApp.getContext());
        // The user id string passes through appendUuidIfVisitor before use as the account.
        String account = LoginPrefs.getInstance().appendUuidIfVisitor(loginInfo.getUserId() + "");
        mStreamer = LiveManager.getInstance().getEngine().getStreamer();
        StreamParams params = new StreamParams();
        if (LoginPrefs.isVisitorLogin()) {
            params.setVisitor(true);
        } else {
            params.setVisitor(false);
        }
        params.setAccount(account + "");
        params.setUserName(loginInfo.getUserName());

        mStreamer.setParams(params);
        // 全局推流回调
        mStreamer.setCallback(globalCallback = new StreamCallback() {
            @Override
            public void onStreamStart(String token) {
                // Events for tokens with no registered callback are dropped; the same applies to
                // stop, status and stats events.
                if (callbacks.get(token) != null) {
                    callbacks.get(token).onStreamStart(token);
                }
            }

            @Override
            public void onStreamStop(String token) {
                if (callbacks.get(token) != null) {
                    callbacks.get(token).onStreamStop(token);
                }
            }

            @Override
            public void onStatusChanged(String token, int netStatus) {
                if (callbacks.get(token) != null) {
                    callbacks.get(token).onStatusChanged(token, netStatus);
                }
            }

            @Override
            public String getStreamPrefix(StreamType streamType) {
                // Stream types not listed below keep the default "valsatia_" prefix.
                String url = "valsatia_";
                // Only AnchorVideoLink and AudioHouse change the prefix; every other type,
                // unlisted enum values included, returns the default.
                switch (streamType) {
                    case SJPushStreamType_AnchorVideoLink:
                        url = "valsatia_pk_";
                        break;
                    case SJPushStreamType_AudioHouse:
                        url = "audio_chat_";
                        break;
                }
                return url;
            }

            @Override
            public void onStatsChanged(String token, int netStatus, int netSpeedKb) {
                if (callbacks.get(token) != null) {
                    callbacks.get(token).onStatsChanged(token, netStatus, netSpeedKb);
                }
            }

            @Override
            public void onSpeakerInfo(SpeakerInfo speakerInfo) {
                // Speaker info is not tied to a token, so every registered callback receives it.
                for (Map.Entry<String, StreamCallback> entry : callbacks.entrySet()) {
                    entry.getValue().onSpeakerInfo(speakerInfo);
                }
            }
        });
    }

    /**
     * 停止推流
     */
    public static void stop() {
        mStreamer.stop();
    }


    /**
     * 设置静音
     *
     * @param mute true-关闭声音
     */
    public static void setVolumeMuted(boolean mute) {
        // Mute gives volume 0, otherwise 100.
        mStreamer.setVolume(mute ? 0 : 100);
    }

    /**
     * 播放视频
     */
    public static void play(String token) {
        mStreamer.setPlayVolume(100, token);
    }

    public static void startWithListener(String token, StartCallback startCallback, StreamCallback streamCallback) {
        callbacks.put(token, streamCallback);
        mStreamer.startPlay(token, startCallback);
        // Playback volume is set to full right after starting play for this token.
        mStreamer.setPlayVolume(100, token);
    }

    public static void startVideo(String token, String relToken, String txnToken, boolean isFrontCamera, SJMediaPlayerView holder, StreamCallback streamCallback) {
        callbacks.put(token, streamCallback);
        mStreamer.playInView(txnToken, token, holder);
        // The front camera flag selects playback volume 100, otherwise 0, e.g. false plays muted.
        mStreamer.setPlayVolume(isFrontCamera ? 100 : 0, token);
    }

    public static void switchRoom(int rid) {
        // Volume goes back to 100 before the switch; the room id is passed as a string.
        mStreamer.setVolume(100);
        mStreamer.switchRoom(String.valueOf(rid));
    }

    public static void pause(String token) {
        mStreamer.setPlayVolume(0, token);
    }

    /**
     * 停止播放
     */
    public static void release(String token) {
        // The callback is removed before release, so later events for this token are dropped.
        callbacks.remove(token);
        mStreamer.release(token);
    }

    public static void reset() {
        mStreamer.destroy();
    }


    public static void reconnect() {
        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(ShowSelfApp.getContext());
        String account = LoginPrefs.getInstance().appendUuidIfVisitor(loginInfo.getUserId() + "");
        // Repeats initStream's setup without recreating the callbacks map, so registered callbacks
        // survive.
        mStreamer = LiveManager.getInstance().getEngine().getStreamer();
        StreamParams params = new StreamParams();
        if (LoginPrefs.isVisitorLogin()) {
            params.setVisitor(true);
        } else {
            params.setVisitor(false);
        }
        params.setAccount(account + "");
        params.setUserName(loginInfo.getUserName());
        mStreamer.setParams(params);
        mStreamer.setCallback(globalCallback);
    }
}
