// Stand-in for the ZEGO LiveRoom SDK (not served by any registry): only the members the app calls.
package com.zego.zegoliveroom.callback;

public interface IZegoLivePublisherCallback2 {
    void onCaptureVideoFirstFrame(int channelIndex);
    void onCaptureVideoSizeChangedTo(int channelIndex, int width, int height);
    void onPreviewVideoFirstFrame(int channelIndex);
    void onVideoEncoderChanged(int channelIndex, int fromCodecId, int toCodecId);
    void onVideoEncoderError(int channelIndex, int errorCode, int codecId);
    void onSendLocalAudioFirstFrame(int channelIndex);
    void onSendLocalVideoFirstFrame(int channelIndex);
}
