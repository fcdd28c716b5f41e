/*
 * Contract shared by LiveRoomStream and MediaPlayerStream. LivePlayerManager calls startPlay,
 * setVolume and stopPlay directly and forwards SDK callbacks to the player whose stream id
 * matches, sending kick-outs to every player, so implementations may leave callbacks they need not
 * handle empty.
 */
package app.live;

import android.view.View;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

public interface StreamPlayer {
    public void startPlay(String streamId, String url, View view, LivePlayerManager.PlayListener listener);
    public boolean setVolume(int volume, String streamId);
    public void onLiveEvent(int eventId, HashMap<String, String> info);
    public void onPlayStateUpdate(int code, String streamId);
    public void stopPlay();
    public void onKickOut(int reason, String roomId, String customReason);
    public void onRecvRemoteAudioFirstFrame(String streamId);
    public void onRenderRemoteVideoFirstFrame(String streamId);
    public void onVideoSizeChangedTo(String streamId, int width, int height);
    public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId);
}
