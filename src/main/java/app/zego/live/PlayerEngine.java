/*
 * Routes live playback and publishing through one process-wide engine. playStream records a
 * StreamInfo, then startPlayStream logs into a room if needed and reuses or creates one
 * PlayerCallback per stream id: FlvStreamPlayer for URLs containing "flv", ZegoStreamPlayer
 * otherwise. The PlayerListener installed by ensureZegoCallback forwards controller events by
 * stream id to the matching entry in players. Login, logout and the state handler share loggedIn
 * and roomToken. The AudioMixer is created on the first startPublish, and afterwards it receives
 * resume, pause, stream-start and stream-list updates.
 */
package app.zego.live;

import android.text.TextUtils;

import player.BasePlayer;
import listener.PlayerListener;
import player.PlayerCallback;
import pushstream.StreamCallback;

import com.example.view.SJMediaPlayerView;

import stream.StreamInfo;
import callback.StartCallback;
import util.Logger;
import util.StreamIds;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.HashMap;

import flv.FlvStreamPlayer;
import mixer.AudioMixer;
import listener.MediaListener;
import room.RoomController;
import config.AppConfig;
import core.ResultCallback;
import stream.StreamType;

public class PlayerEngine extends BasePlayer {
    /**
     * Assigned once by getInstance under the class lock; volatile so the unlocked first check sees
     * a fully constructed engine.
     */
    public static volatile PlayerEngine instance;
    /**
     * Keyed by stream id; this class adds entries in playStream and removes none.
     */
    public HashMap<String, StreamInfo> streams = new HashMap();
    public PlayerListener zegoCallback;
    public AudioMixer mixer;
    /**
     * Taken from ZegoLiveService.getInstance() in the constructor; startPublish casts it back to
     * ZegoLiveService, so that cast depends on this assignment.
     */
    public RoomController zegoEngine;
    /**
     * While true, loginZegoRoom does nothing; set true only when the login callback reports
     * errorCode 0, and cleared by logoutRoom and before a re-login.
     */
    public boolean loggedIn = false;
    /**
     * One player per normalized stream id; stopStream removes an entry, while stopAllPlayers stops
     * players but keeps their entries.
     */
    public HashMap<String, PlayerCallback> players = new HashMap();
    public final String flvFormat = "flv";

    public PlayerEngine() {
        this.zegoEngine = ZegoLiveService.getInstance();
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from building two engines.
     */
    public static PlayerEngine getInstance() {
        if (instance == null) {
            synchronized (PlayerEngine.class) {
                if (instance == null) {
                    instance = new PlayerEngine();
                }
            }
        }

        return instance;
    }

    /**
     * Forwards stream-list changes to the mixer only when settings are not disabled and the app is
     * live; the mixer exists only after startPublish.
     */
    public void dispatchStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        if (!AppConfig.settings.isDisabled()) {
            if (AppConfig.isLive()) {
                this.mixer.update(updateType, streamList);
            }

        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Builds the listener once but registers it with zegoEngine on every call, so each
     * startPlayStream registers the same object again.
     */
    public final void ensureZegoCallback() {
        if (this.zegoCallback == null) {
            this.zegoCallback = new PlayerListener() {
                @Override
                public void onRecvVideoFirstFrame(String streamID) {
                    logDebug("-play-zgexpree--onPlayerRecvVideoFirstFrame------>>" + streamID);
                    // The raw streamID matches the map keys because normalizeStreamId returns ids
                    // unchanged.
                    PlayerCallback player = PlayerEngine.this.players.get(streamID);
                    if (player != null) {
                        player.onFirstFrame(streamID);
                    }

                }

                @Override
                public void onPlayStateUpdate(int state, String streamID) {
                    logDebug(streamID + "-play-zgexpree--onPlayerStateUpdate------>>" + state);
                    // Only states 0 and 1000002 are passed on; every other state stops here.
                    if (state == 0 || state == 1000002) {
                        PlayerCallback player = PlayerEngine.this.players.get(streamID);
                        if (player != null) {
                            // On state 1000002 with a non-empty room id, the player is not told.
                            // loggedIn is cleared first because loginZegoRoom returns early while
                            // it is true. That call then computes a new uid and roomToken and logs
                            // in again.
                            if (state == 1000002 && !TextUtils.isEmpty(getRoomId(PlayerEngine.this))) {
                                setLoggedInState(PlayerEngine.this, false);
                                loginRoom(PlayerEngine.this, getRoomId(PlayerEngine.this));
                                return;
                            }
                            player.onStateUpdate(state, streamID);
                            return;
                        }

                    }
                }

                @Override
                public void onVideoSizeChanged(String streamID, int width, int height) {
                    PlayerCallback player = PlayerEngine.this.players.get(streamID);
                    if (player != null) {
                        player.onVideoSizeChanged(streamID, width, height);
                    }

                    logDebug("-play-zgexpree--onVideoSizeChangedTo------>>" + streamID + ",width=" + width + ",height=" + height);
                    PlayerEngine.getMediaListener(PlayerEngine.this);

                }

                @Override
                public void onPlayEnded(String streamID) {
                    PlayerCallback player = PlayerEngine.this.players.get(streamID);
                    if (player != null) {
                        player.onPlayEnded(streamID);
                    }

                }


            };

        }

        zegoEngine.setPlayerListener(zegoCallback);
    }

    /**
     * Installs the listener, then logs in (a no-op when already logged in), then reuses any player
     * already stored for the id. The player type is therefore fixed by the first URL seen for an
     * id: after "a.flv" creates a FlvStreamPlayer, a later non-FLV URL for the same id still goes
     * to that FlvStreamPlayer.
     */
    public final void startPlayStream(String streamId, String uri, SJMediaPlayerView renderContainer, StreamCallback listener) {
        logDebug("--zgexpree--startPlay----subStreamId-->>" + streamId + ",url=" + uri);
        ensureZegoCallback();
        String localStreamId = this.normalizeStreamId(streamId);
        this.loginZegoRoom(streamId);
        PlayerCallback player;
        if (this.players.containsKey(localStreamId)) {
            player = this.players.get(localStreamId);
        } else {
            if (isFlvUrl(uri)) {
                player = new FlvStreamPlayer();
            } else {
                player = new ZegoStreamPlayer(zegoEngine);
            }

            this.players.put(localStreamId, player);
        }
        // The caller's original streamId and the container's texture view go to the player.
        player.startPlay(streamId, uri, renderContainer.getTexture_view(), listener);

    }

    /**
     * Stops the player and drops it from the map, so the next start for this id creates a new one.
     * The room is left only when logout is true.
     */
    public void stopStream(String streamId, boolean logout) {
        String localStreamId = this.normalizeStreamId(streamId);
        PlayerCallback player = this.players.get(localStreamId);

        logDebug("--zgexpree--stopPlay----subStreamId-->>" + streamId + ",logout=" + logout);
        if (player != null) {
            logDebug("--zgexpree--stopPlay----subStreamId-->>" + streamId + ",player不为空");

            player.stopPlay();
            this.players.remove(localStreamId);

        }

        if (this.zegoEngine != null && logout) {
            this.logout();
        }

    }

    public final boolean isFlvUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains(flvFormat);
    }

    /**
     * Returns the id unchanged, so map keys equal the ids callers pass in.
     */
    public final String normalizeStreamId(String streamId) {
        return streamId;
    }


    public final void logDebug(String text) {
        Logger.debug(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mixer != null) {
            this.mixer.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mixer != null) {
            this.mixer.onPause();
        }

    }

    /**
     * Entries stay in players, so a later startPlayStream for the same id reuses the stopped
     * player object.
     */
    @Override
    public void stopAllPlayers() {
        if (this.players != null) {
            for (PlayerCallback player : this.players.values()) {
                player.stopPlay();
            }

        }
    }

    @Override
    public void setVolume(int volume) {
            zegoEngine.setVolume(volume);
    }



    @Override
    public void setPlayVolume(int volume, String streamId) {
        zegoEngine.setPlayVolume(volume, streamId);
    }

    /**
     * Passes the code to the stream's player and ignores its boolean result; for ZegoStreamPlayer
     * this reaches RoomController.handleError.
     */
    @Override
    public void onPlayerError(int code, String streamID) {
        String localStreamId = this.normalizeStreamId(streamID);
        PlayerCallback player = this.players.get(localStreamId);
        if (player != null) {
            player.onError(code, localStreamId);
        }

    }

    @Override
    public void setPreviewView(android.view.View view) {
        zegoEngine.setPreviewView(view);
    }

    @Override
    public void startPreview() {
        zegoEngine.startPreview();
    }

    @Override
    public void stopCapture() {
             zegoEngine.stopPublishing();

    }

    @Override
    public void onStreamStart(String streamID) {
        super.onStreamStart(streamID);
        if (this.mixer != null) {
            this.mixer.onStreamStart(streamID);
        }

    }

    /**
     * The mixer is created on the first publish from the underlying engine. The published id is
     * the audio-house prefix joined to streamId, so prefix "ah_" and id "42" would publish
     * "ah_42".
     */
    @Override
    public void startPublish(String streamId, StartCallback startEngine) {
        if (this.mixer == null) {
            this.mixer = new AudioMixer(((ZegoLiveService) zegoEngine).getEngine(),zegoEngine);
        }

        this.mixer.publish(this.playerListener.getStreamPrefix(StreamType.SJPushStreamType_AudioHouse) + streamId, startEngine);
    }

    /**
     * Stores the URL under streamID and starts playback with the inherited playerListener as the
     * stream callback.
     */
    @Override
    public void playStream( String url, String streamID, SJMediaPlayerView renderContainer) {

        StreamInfo info = new StreamInfo(streamID);
        info.setUrl(url);
        this.streams.put(streamID, info);
        startPlayStream(streamID, url, renderContainer, this.playerListener);
    }

    @Override
    public void disposeEngine() {
        zegoEngine.release();
    }

    /**
     * Passes logout=false, so the room login survives stopping one stream.
     */
    @Override
    public void stopPlayStream(String streamId) {
        this.stopStream(streamId, false);
    }




    //region Zego login

    public String roomToken;
    /**
     * Only read through getMediaListener; this class never assigns it.
     */
    public MediaListener mediaListener;

    /**
     * Static helpers that take the engine explicitly; the anonymous listener uses getRoomId,
     * setLoggedInState, loginRoom and getMediaListener.
     */
    public static void logDebugOf(PlayerEngine playerEngine, String text) {
        playerEngine.logDebug(text);
    }

    public static HashMap getPlayers(PlayerEngine playerEngine) {
        return playerEngine.players;
    }

    public static String getRoomId(PlayerEngine playerEngine) {
        return playerEngine.roomToken;
    }

    /**
     * Returns the value it was given, not the previous state.
     */
    public static boolean setLoggedInState(PlayerEngine playerEngine, boolean loggedIn) {
        playerEngine.loggedIn = loggedIn;
        return loggedIn;
    }

    public static void loginRoom(PlayerEngine playerEngine, String subStreamId) {
        playerEngine.loginZegoRoom(subStreamId);
    }

    public static MediaListener getMediaListener(PlayerEngine playerEngine) {
        return playerEngine.mediaListener;
    }

    @Override
    public void logout() {
        logoutRoom(this.roomToken);
    }

    /**
     * Clears loggedIn before asking the controller to leave, so the next loginZegoRoom logs in
     * again. roomToken is kept, so the state-1000002 check still sees a room id.
     */
    public void logoutRoom(String roomId) {
        this.loggedIn = false;
        this.zegoEngine.logoutRoom(roomId);
        logDebug("-play-loginOutRoom---->>isLoginRoom=" + this.loggedIn);

    }

    /**
     * subStreamId is only logged. When UserIds.useTimestamp() is true, the current time in
     * milliseconds is placed in front of the uid: time 123 and id "abc" give "123abc".
     * StreamIds.toRoomId then derives the room id from that uid.
     */
    public final void loginZegoRoom(String subStreamId) {

        logDebug("--zgexpree--loginZegoRoom----subStreamId-->>" + subStreamId + ",isLoginRoom=" + this.loggedIn);
        if (!this.loggedIn) {
            String uid = UserIds.nextId();
            if (UserIds.useTimestamp()) {
                uid = System.currentTimeMillis() + uid;
            }

            this.roomToken = StreamIds.toRoomId(uid);
            Logger.debug("-zgexpree--loginZegoRoom----->>uid=" + uid);
            this.zegoEngine.loginRoom(this.roomToken, uid, 0, new ResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    // Login is asynchronous. Only errorCode 0 sets loggedIn; any other code leaves
                    // it false, so the next startPlayStream tries again.
                    PlayerEngine.setLoggedInState(PlayerEngine.this, errorCode == 0);
                    Logger.info("SJZGExpressPlayerEngine loginZegoRoom，onLoginCompletion，errorCode=" + errorCode);
                }
            });
        }

    }
    //endregion
}
