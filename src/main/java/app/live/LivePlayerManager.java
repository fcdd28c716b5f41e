/*
 * Keeps one player per anchor, keyed by the stream id "liveanchor_" + userId, and routes
 * ZegoLiveRoom callbacks to the matching player. play() sets the user, installs fresh player, room
 * and live-event callbacks, adjusts audio through LiveRoomManager, logs into "liveroom_" + userId
 * if not already logged in, then reuses or creates a StreamPlayer and starts it. URLs with a
 * playable extension go to MediaPlayerStream and all others to LiveRoomStream over the shared
 * ZegoLiveRoom. The loggedIn flag and roomId are shared between play, the login completion
 * callback and the rejoin on a state update, while stop and stopAndRelease remove players from the
 * map.
 */
package app.live;

import android.text.TextUtils;
import android.view.View;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;

import liveroom.LiveRoomManager;

public class LivePlayerManager {

    /**
     * Shared SDK instance from LiveRoomManager, fetched once in the constructor and handed to
     * every LiveRoomStream that play creates.
     */
    private ZegoLiveRoom liveRoom;
    /**
     * Set true or false only by the login completion callback (true when errorCode is 0) or
     * setLoggedIn, and cleared before a rejoin; joinRoom does nothing while it is true.
     */
    private boolean loggedIn = false;
    /**
     * Room id of the last login attempt, always "liveroom_" + userId, which is why the rejoin path
     * can strip that prefix to get the user id back.
     */
    private String roomId;
    /**
     * Players keyed by stream id, so there is at most one player per user; entries leave only
     * through stopAndRelease, not stopAll.
     */
    private HashMap<String, StreamPlayer> players = new HashMap<>();
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile LivePlayerManager instance;
    /**
     * Extensions that make isPlayableUrl choose MediaPlayerStream; when null or empty,
     * defaultExtension is checked instead.
     */
    public ArrayList<String> extensions;
    private final String defaultExtension = "mp4";

    public interface PlayListener{
        public void onRenderRemoteVideoFirstFrame(String streamId);
        public void onAudioFirstFrame(String streamId);
        public void onPlayStateChanged(int code);
        public void onVideoSizeChangedTo(String streamId, int width, int height);
        public void onStopped();
    }

    private LivePlayerManager(){
        liveRoom = LiveRoomManager.getInstance().getLiveRoom();
    }

    public static LivePlayerManager getInstance(){
        if(instance == null){
            synchronized (LivePlayerManager.class){
                if(instance == null){
                    instance = new LivePlayerManager();
                }
            }
        }
        return instance;
    }

    private String toStreamId(String userId){
        return "liveanchor_" + userId;
    }

    /**
     * With no url or no extension list, only a non-empty url ending in "mp4" counts; with a list,
     * defaultExtension is ignored. Example: extensions ["flv"] makes "a.flv" true and "a.mp4"
     * false, while extensions null makes "a.mp4" true and null url false.
     */
    private boolean isPlayableUrl(String url){
        if(TextUtils.isEmpty(url) || extensions == null || extensions.size() == 0){
            return !TextUtils.isEmpty(url) && url.endsWith(defaultExtension);
        }
        for(String ext : extensions){
            if(url.endsWith(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * Asynchronous: loggedIn only changes when the completion callback fires, so a second call
     * made before then starts another login and overwrites roomId.
     */
    private void joinRoom(String userId){
        if(!loggedIn){
            roomId = "liveroom_" + userId;
            int role = 2;
            liveRoom.loginRoom(roomId, role,
                    new IZegoLoginCompletionCallback() {
                        @Override
                        public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamIndo) {
                            loggedIn = (errorCode == 0);
                        }
                    });

        }
    }

    /**
     * Creates new listener objects on every call, replacing whatever callbacks the shared
     * ZegoLiveRoom held; play calls it on each start.
     */
    private void initCallbacks(){
        if(liveRoom != null) {
            liveRoom.setZegoLivePlayerCallback(new PlayerListener());
            liveRoom.setZegoRoomCallback(new RoomListener());
            liveRoom.setZegoLiveEventCallback(new LiveEventListener());
        }
    }

    /**
     * Stops every player but leaves it in the map, so a later play for the same user reuses the
     * stopped player.
     */
    public void stopAll(){
        if(players != null){
            for(StreamPlayer player : players.values()){
                player.stopPlay();
            }
        }
    }

    private class PlayerListener implements IZegoLivePlayerCallback2 {
        public PlayerListener(){
            super();
        }

        /**
         * Updates for stream ids not in the map are dropped, and the rejoin branch replaces the
         * forward, so a player never receives that state code.
         */
        @Override
        public void onPlayStateUpdate(int stateCode, String streamId) {
            StreamPlayer player;
            player = players.get(streamId);
            if(player != null) {
                // this state code triggers a fresh login to the current room
                if(stateCode == 10000105 && !TextUtils.isEmpty(roomId)) {
                    // Cleared first because joinRoom returns immediately while loggedIn is true.
                    loggedIn = false;
                    // roomId already carries the "liveroom_" prefix that joinRoom adds
                    joinRoom(roomId.substring("liveroom_".length()));
                }else{
                    player.onPlayStateUpdate(stateCode, streamId);
                }
            }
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
        public void onVideoDecoderError(int i, int i1, String s) {

        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

        }

        /**
         * Like the other forwarders here, looks the player up by stream id and drops events for
         * streams not in the map.
         */
        @Override
        public void onRecvRemoteAudioFirstFrame(String s) {
            StreamPlayer player;
            player = players.get(s);
            if(player != null) {
                player.onRecvRemoteAudioFirstFrame(s);
            }
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String s) {

        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String s) {
            StreamPlayer player;
            player = players.get(s);
            if(player != null) {
                player.onRenderRemoteVideoFirstFrame(s);
            }
        }

        @Override
        public void onVideoSizeChangedTo(String s, int i, int i1) {
            StreamPlayer player;
            player = players.get(s);
            if(player != null) {
                player.onVideoSizeChangedTo(s, i, i1);
            }
        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

        }
    }

    private class RoomListener implements IZegoRoomCallback{

        /**
         * Iterates over a snapshot of the values, so a listener's onStopped can remove entries
         * (for example through stop) without a ConcurrentModificationException.
         */
        @Override
        public void onKickOut(int i, String s, String s1) {
            // s is the room id, and a kick-out ends every stream played in the room.
            for (StreamPlayer player : new ArrayList<>(players.values())) {
                player.onKickOut(i, s, s1);
            }
        }

        @Override
        public void onDisconnect(int i, String s) {

        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onReconnect(int i, String s) {

        }

        /**
         * Each player whose stream appears in the update receives the whole array and must find
         * its own stream in it again.
         */
        @Override
        public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
            StreamPlayer player;
            // Players are keyed by stream id, not by the room id s.
            for (ZegoStreamInfo info : zegoStreamInfos) {
                player = players.get(info.streamID);
                if(player != null) {
                    player.onStreamUpdated(i, zegoStreamInfos, s);
                }
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s1, String s2, String s3, String s4) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }
    }

    private class LiveEventListener implements IZegoLiveEventCallback{

        /**
         * The stream id arrives under the key "StreamID"; events with a null map, no such key, or
         * an unknown stream are dropped.
         */
        @Override
        public void onLiveEvent(int i, HashMap<String, String> hashMap) {
            if(hashMap != null) {
                String streamId = hashMap.get("StreamID");
                if(!TextUtils.isEmpty(streamId)) {
                    StreamPlayer player = players.get(streamId);
                    if(player != null) {
                        player.onLiveEvent(i, hashMap);
                    }
                }
            }
        }
    }

    /**
     * Lets callers set the login state directly, for example to make the next joinRoom log in
     * again.
     */
    public void setLoggedIn(boolean b){
        loggedIn = b;
    }

    /**
     * Takes a user id and converts it to the map key, e.g. user "42" becomes "liveanchor_42";
     * unknown users are ignored.
     */
    public void setVolume(int volume, String userId){
        String streamId = toStreamId(userId);
        StreamPlayer player = players.get(streamId);
        if(player != null){
            player.setVolume(volume, streamId);
        }
    }

    public void acquireAudio(){
        LiveRoomManager.getInstance().acquireAudio();
    }

    public void releaseAudio(){
        LiveRoomManager.getInstance().releaseAudio();
    }

    /**
     * Callbacks are installed and the player is put into the map before startPlay, so SDK events
     * for the new stream can find it. An existing entry is reused whatever the url, so the player
     * kind is fixed by the first url seen for that user until it is stopped. Example: user "42",
     * url "x.mp4", no extensions gives stream "liveanchor_42", room "liveroom_42" and a
     * MediaPlayerStream.
     */
    public void play(String userId, String nickName, String url, boolean needsAudio, View renderView, PlayListener listener){
        ZegoLiveRoom.setUser(nickName, nickName);
        initCallbacks();
        String streamId = toStreamId(userId);
        // needsAudio chooses between acquiring and releasing audio through LiveRoomManager before
        // playback starts.
        if(needsAudio){
            acquireAudio();
        }else{
            releaseAudio();
        }
        joinRoom(userId);
        StreamPlayer player;
        if(players.containsKey(streamId)){
            player = players.get(streamId);
        }else{
            if(isPlayableUrl(url)){
                player = new MediaPlayerStream();
            }else{
                player = new LiveRoomStream(liveRoom);
            }
            players.put(streamId, player);
        }
        // Receives the plain user id; LiveRoomStream adds the "liveanchor_" prefix itself,
        // matching the map key.
        player.startPlay(userId, url, renderView, listener);
    }

    /**
     * Stops and removes the player without releasing the shared LiveRoomManager.
     */
    public void stop(String userId){
        stopAndRelease(userId, false);
    }

    /**
     * Removes the player only if one exists, releases LiveRoomManager only when release is true
     * and liveRoom is non-null, and always ends by acquiring audio, even when no player was found.
     */
    public void stopAndRelease(String userId, boolean release){
        String streamId = toStreamId(userId);
        StreamPlayer player = players.get(streamId);
        if(player != null){
            player.stopPlay();
            players.remove(streamId);
        }
        if(liveRoom != null && release){
            LiveRoomManager.getInstance().release();
        }
        acquireAudio();
    }
}
