package room;

import android.app.Application;
import android.view.TextureView;
import android.view.View;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import callback.PlayerCallback;
import callback.PublisherCallback;
import callback.StartCallback;
import capture.CaptureListener;
import capture.config.CaptureConfig;
import config.AppConfig;
import core.ResultCallback;
import app.thread.ThreadType;
import game.DanmuConfig;
import listener.MediaListener;
import listener.PlayerListener;
import listener.PlayerMediaListener;
import video.VideoConfig;
import params.ChannelInfo;
import params.PkParams;
import params.VideoParams;
import pk.PkListener;

/**
 * What the app asks of its live engine (rooms, publishing, playing, PK, link and voice-room
 * mixing, relays); ZegoLiveService does it on the Express SDK.
 */
public abstract class RoomController {
    /** The most bytes of engine log kept. */
    public static final long LOG_SIZE = 5L * 1024 * 1024;
    /** Told of media events (breaks and resumes) of played streams. */
    public PlayerMediaListener mediaEventListener;
    public boolean inRoom;
    /** Whether a task controller (app.async.TaskController) has set the engine's tasks active. */
    public boolean active;

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The scheduler that runs work on the given thread: MAIN is the main thread's. */
    public Scheduler getScheduler(ThreadType type) {
        return AndroidSchedulers.mainThread();
    }

    /** Clears the room state as a link or PK leaves its room. */
    public void resetRoomState() {
        setInRoom(false);
    }

    /** Whether this device is linked into another anchor's stream (the mixers then stand aside). */
    public void setLinkMode(boolean linkMode) {
        AppConfig.roomController.setLinking(linkMode);
    }

    /** The video played beside the room (app.player.VideoPlayerView) reported its first result as
     * a success; nothing reads this. */
    public boolean playReady;

    /** The video beside the room: its title names the stream played from its url into the view. */
    public void playOnTexture(String url, String title, String cover, TextureView view) {
        startPlayStream(title, url, view);
    }

    /** The same without a view: the renderer (app.render.PlaybackController) takes its frames. */
    public void play(String url, String title, String cover) {
        startPlayStream(title, url, null);
    }

    /** A video that is a stream of the room, named by its title. */
    public void playByTitle(String title, String url, View view) {
        startPlayStream(title, url, view);
    }

    public void onPlayReady() {
        playReady = true;
    }

    public abstract void setApplication(Application application);
    public abstract void init(long appId, byte[] data, String appSign, String domainName);
    public abstract void logoutRoom(String roomID);
    public abstract void loginRoom(String roomId, String userId, int role, ResultCallback callback);
    public abstract void enableCamera(boolean enable);
    public abstract void setAudioChannels(int channels);
    public abstract void setAudioBitrate(int bitrate);
    public abstract void setCaptureVolume(int volume);
    public abstract void muteMicrophone(boolean mute);
    public abstract void startPublishSelf();
    public abstract void stopPublishSelf();
    public abstract void stopPublishing();
    public abstract void startPk(PkParams params);
    public abstract void stopPk();

    /**
     * A PK danmu game is mixed as a PK is: its room is logged in to, this anchor's stream is
     * published under the game's id and the other streams are mixed with it. The game's callback
     * hears of the streams that went (0) or came (1), as its PK manager takes them, and of the mix.
     */
    public void startDanmuGame(final DanmuConfig config) {
        PkParams params = new PkParams();
        params.roomId = config.roomId;
        params.streamId = new ArrayList<>(config.streamIds);
        params.streamId.remove(AppConfig.room.getUserId());
        params.userId = config.gameId;
        params.mixStreamId = new e4.PkListener() {
            @Override
            public void onMixStarted() {
                config.callback.onMixStreamSet();
            }

            @Override
            public void onStreamUpdate(int type, String[] streamIds) {
                config.callback.onStreamUpdate(type == 0 ? 1 : 0, streamIds);
            }
        };
        startPk(params);
    }

    public void stopDanmuGame() {
        stopPk();
    }

    /**
     * The old PK request: a game PK in the PK's room (this device hosts it when it is the room's
     * anchor), whose news the listener hears under its own names.
     */
    public void requestPk(String pkId, boolean sendUrlToPlayer, final rtc.PkListener listener) {
        startGamePk(pkId, AppConfig.room.isAnchor(), new PkListener() {
            @Override
            public void onStart(int code, String message) {
                listener.onPkStart(code, message);
            }

            @Override
            public void onPkStreamsAdded(int code, ArrayList<String> streams) {
                listener.onPkStreamsReady(code, streams);
            }

            @Override
            public void onPlayStreams(media.VideoRenderHandler handler, ArrayList<String> streams) {
                listener.onPkInfo(handler, streams);
            }

            @Override
            public void onPlayUpdate(int errorCode, String streamId) {
                listener.onStreamUpdate(errorCode, new String[]{streamId});
            }

            @Override
            public void onError(int errorCode) {
                listener.onResult(errorCode);
            }
        });
    }

    public void endPk() {
        stopGamePk();
    }

    /** A publish result of the PK's streams, for the game PK to retry its own. */
    public void onPublishStateUpdate(int state, String streamId) {
        setGamePkMixResult(state, streamId);
    }
    public abstract void startPkMixing();
    public abstract void setPkVolume(int id, boolean mute);
    public abstract void setMixConfig(VideoConfig config);
    public abstract void setVideoConfig(VideoParams videoParams, ChannelInfo channelInfo);
    public abstract void joinVoiceRoom(String roomId, StartCallback callback, PlayerCallback playerCallback);
    public abstract void stopVoicePublish();
    public abstract void leaveVoiceRoom();
    public abstract void startVoicePublish();
    public abstract void restartVoiceMixer(String roomId);
    public abstract void startPreview();
    public abstract void release();
    public abstract void stopPreview();
    public abstract void startRelay(String roomId, e4.PkListener relayCallback);
    public abstract void stopRelay();
    public abstract void startOtherRoomStream();
    public abstract void stopPlayOtherRoom();
    public abstract void updateRelayCdnUrl(String roomId, String url, boolean fromPull);
    public abstract void startLinkMixer();
    public abstract void startLink(String localCdn, String roomId, String remoteCdn, TextureView localView);
    public abstract void startLink(String localCdn, String roomId, String remoteCdn);
    public abstract void stopLink();
    public abstract void setPlayStreamBufferRange(String roomId, int leastTime, int maxTime);
    public abstract void setKeyFrameInterval(int gop);
    public abstract void startGamePk(String roomId, boolean isHost, PkListener listener);
    public abstract void stopGamePk();
    public abstract byte[] getGamePkAudio();
    public abstract void setGamePkMixResult(int result, String flvUrl);
    public abstract void setLoggedIn(boolean loggedIn);
    public abstract void setPlayerListener(PlayerListener playerListener);
    public abstract void setPublisherCallback(PublisherCallback publisherCallback);
    public abstract void setPreviewView(View playView);
    public abstract void setStreamMute(String streamId, boolean mute);
    public abstract boolean startPlayStream(String roomId, String cdnUrl, View playView);
    public abstract boolean stopPlayStream(String streamId);
    public abstract boolean setPlayVolume(int volume, String playStreamId);
    /** Sets the volume of everything played: 0 mutes it. */
    public abstract void setVolume(int volume);

    /** A play error of one stream: its play is stopped, so that it can be started again. */
    public void handleError(int code, String streamId) {
        stopPlayStream(streamId);
    }

    public abstract CaptureListener createCaptureSource(CaptureConfig config);
    public abstract MediaListener getMediaListener();
}
