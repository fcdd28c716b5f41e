// Stand-in for the ZEGO LiveRoom SDK (not served by any registry): only the members the app calls.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onKickOut(int reason, String roomId, String customReason);
    void onDisconnect(int errorCode, String roomId);
    void onReconnect(int errorCode, String roomId);
    void onTempBroken(int errorCode, String roomId);
    /** type 2001: streams added, 2002: streams deleted. */
    void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId);
    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId);
    void onRecvCustomCommand(String userId, String userName, String content, String roomId);
    void onRoomInfoUpdated(ZegoRoomInfo info, String roomId);
    void onTokenWillExpired(String roomId, int remainTimeInSecond);
    void onNetworkQuality(String userId, int upstreamQuality, int downstreamQuality);
}
