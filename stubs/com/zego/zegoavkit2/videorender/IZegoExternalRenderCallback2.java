// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.videorender;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;

/** Takes the decoded frames of each played stream when rendering is external. */
public interface IZegoExternalRenderCallback2 {
    void onVideoRenderCallback(VideoFrame frame, VideoPixelFormat format, String streamId);
}
