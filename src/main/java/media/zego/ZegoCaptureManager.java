/*
 * Connects the capture side to the Zego engine as a CaptureListener. The constructor switches the
 * configured publish channel to custom video capture with GL_TEXTURE_2D buffers, and after that
 * ratio changes and texture ids are passed to a CaptureFrameSender tied to that same channel.
 */
package media.zego;

import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;

import app.zego.live.ZegoLiveService;

import capture.CaptureListener;
import capture.config.CaptureConfig;
import capture.config.Ratio;

public class ZegoCaptureManager implements CaptureListener {

    public CaptureFrameSender sender;
    public ZegoPublishChannel publishChannel;

    public ZegoCaptureManager(CaptureConfig config) {
        // The integer channel from the config is mapped to the engine's channel enum once, and
        // that value is reused for every frame.
        publishChannel = ZegoPublishChannel.getZegoPublishChannel(config.getPublishChannel());
        sender = new CaptureFrameSender();

        //设置为自定义视频采集源
        ZegoCustomVideoCaptureConfig captureConfig = new ZegoCustomVideoCaptureConfig();
        captureConfig.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D;
        // Custom capture must be enabled on this channel before any texture is sent to it, which
        // is why it is done in the constructor.
        ZegoLiveService.getInstance().getEngine().enableCustomVideoCapture(true, captureConfig, publishChannel);
    }

    /**
     * 设置所输出视频的长宽比
     */
    @Override
    public void setRatio(Ratio ratio) {
        if (sender != null) {
            sender.setRatio(ratio);
        }
    }

    /**
     * 发送Texture到Zego
     */
    @Override
    public void sendTexture(int textureId) {
        if (sender != null) {
            sender.sendTexture(textureId, publishChannel);
        }
    }
}
