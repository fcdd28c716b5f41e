/*
 * Every method of the callback interface has an empty body here, so a subclass compiles by
 * overriding any subset, and any event it leaves alone is received and dropped.
 */
package app.callback;

import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/** A room callback that ignores every event; a player overrides the ones it wants. */
public abstract class StreamCallback implements IZegoRoomCallback {
    @Override
    public void onKickOut(int reason, String roomId, String customReason) {
    }

    @Override
    public void onDisconnect(int errorCode, String roomId) {
    }

    @Override
    public void onReconnect(int errorCode, String roomId) {
    }

    @Override
    public void onTempBroken(int errorCode, String roomId) {
    }

    /**
     * Without an override, changes to the room's stream list go unnoticed.
     */
    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
    }

    @Override
    public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId) {
    }

    @Override
    public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
    }

    @Override
    public void onRoomInfoUpdated(ZegoRoomInfo info, String roomId) {
    }

    /**
     * Without an override, the warning before the room token expires is dropped, and nothing here
     * renews the token.
     */
    @Override
    public void onTokenWillExpired(String roomId, int remainTimeInSecond) {
    }

    @Override
    public void onNetworkQuality(String userId, int upstreamQuality, int downstreamQuality) {
    }
}
