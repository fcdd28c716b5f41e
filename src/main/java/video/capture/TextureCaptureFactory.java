/*
 * Zego factory that creates TextureCaptureDevices. It remembers the last output ratio, so a new
 * device starts with it, and forwards frames and ratio changes to the current device. destroy
 * forgets that device. Each method reads the device into a local first, so the null check and the
 * call act on the same reference.
 */
package video.capture;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class TextureCaptureFactory extends ZegoVideoCaptureFactory {
    private TextureCaptureDevice device;
    private TextureCaptureDevice.OutputRatio outputRatio;

    public void renderFrame(final int textureId) {
        TextureCaptureDevice tmp = device;
        if (tmp != null) {
            tmp.renderFrame(textureId);
        }
    }

    /**
     * 设置输出比例
     *
     * @param outputRatio 比例
     */
    public void setOutputRatio(TextureCaptureDevice.OutputRatio outputRatio) {
        this.outputRatio = outputRatio;
        TextureCaptureDevice tmp = device;
        if (null != tmp) {
            tmp.setOutputRatio(this.outputRatio);
        }
    }

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        device = new TextureCaptureDevice();
        if (null != outputRatio) {
            device.setOutputRatio(this.outputRatio);
        }
        return device;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice device) {
        this.device = null;
    }
}
