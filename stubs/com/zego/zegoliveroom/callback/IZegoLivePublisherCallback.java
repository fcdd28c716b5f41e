// Stand-in for the ZEGO LiveRoom SDK (not served by any registry): only the members the app calls.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    /** state 0: publishing. */
    void onPublishStateUpdate(int state, String streamId, HashMap<String, Object> info);
    void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId);
    void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality);
    void onCaptureVideoSizeChangedTo(int width, int height);
    void onCaptureVideoFirstFrame();
    void onCaptureAudioFirstFrame();
}
