/*
 * Sends the OpenGL texture of each captured video frame to the Zego engine's custom video capture
 * on a given publish channel. The declared frame size comes from the chosen Ratio, and the
 * timestamp is the current elapsed realtime in milliseconds.
 */
package media.zego;

import android.annotation.TargetApi;
import android.os.SystemClock;

import app.zego.live.ZegoLiveService;

import capture.config.Ratio;

import im.zego.zegoexpress.constants.ZegoPublishChannel;

@TargetApi(16)
public class CaptureFrameSender {

    public int width = 720;
    public int height = 1280;

    public Ratio ratio;

    public CaptureFrameSender() {
    }

    public void sendTexture(int textureId, ZegoPublishChannel publishChannel) {
        // With a null ratio the size is left as it was: 720 by 1280 at first, or whatever an
        // earlier ratio set.
        if (null != ratio) {
            switch (ratio) {
                // Any ratio without its own case falls back to the 720 by 1280 portrait size. The
                // cases below give, for example, 960 by 720 for PUSH_4_3.
                default:
                    width = 720;
                    height = 1280;
                    break;
                case PUSH_4_3:
                    width = 960;
                    height = 720;
                    break;
                case PUSH_2_3:
                    width = 480;
                    height = 720;
                    break;
                case PUSH_9_8:
                    width = 810;
                    height = 720;
                    break;
                case PUSH_4_5_8:
                    width = 405;
                    height = 720;
                    break;
            }
        }

        // SystemClock.elapsedRealtime() counts milliseconds since boot, including deep sleep.
        long timeStamp = SystemClock.elapsedRealtime();
        ZegoLiveService.getInstance().getEngine().sendCustomVideoCaptureTextureData(textureId, width, height, timeStamp, publishChannel);
    }

    public void setRatio(Ratio ratio) {
        this.ratio = ratio;
    }
}
