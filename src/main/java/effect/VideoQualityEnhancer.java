/*
 * Holds the settings for two optional video-quality effects and builds them on demand. initEffects
 * creates and initialises a NightScene when nightSceneEnabled is set and a VideoSR when
 * videoSrEnabled is set, both from the resource path of the shared EffectEngineConfig. The flags,
 * modelPath, width, height and powerLevel must be set before initEffects, since they are read only
 * there. release frees and nulls whichever effect exists, so a second call finds nothing to free.
 */
package effect;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.NightScene;
import com.bytedance.labcv.effectsdk.VideoSR;

import face.effect.EffectEngineConfig;

public class VideoQualityEnhancer {
    public VideoSR videoSR;
    public NightScene nightScene;

    public Context context;
    public EffectEngineConfig configProvider;
    public boolean videoSrEnabled = false;
    /**
     * Default frame size is 720 by 1280; VideoSR receives it as height then width.
     */
    public int width = 720;
    public int height = 1280;
    public String modelPath;

    public BytedEffectConstants.ImageQualityType qualityType;
    public BytedEffectConstants.ImageQulityPowerLevel powerLevel = BytedEffectConstants.ImageQulityPowerLevel.POWER_LEVEL_AUTO;

    public VideoQualityEnhancer(Context context, EffectEngineConfig provider) {
        this.context = context;
        this.configProvider = provider;
        this.qualityType = BytedEffectConstants.ImageQualityType.IMAGE_QUALITY_TYPE_NONE;
    }

    public boolean nightSceneEnabled = false;

    public boolean initialized = false;

    public int release() {
        if (nightScene != null) {
            nightScene.release();
            nightScene = null;
        }

        if (videoSR != null) {
            videoSR.release();
            videoSR = null;
        }

        return 0;
    }

    public int setModelPath(String modelPath) {
        this.modelPath = modelPath;
        return 0;
    }

    public void initEffects() {
        if (nightSceneEnabled) {
            nightScene = new NightScene();
            nightScene.init(configProvider.getResourcePath());
        }

        if (videoSrEnabled) {
            videoSR = new VideoSR();
            videoSR.init(configProvider.getResourcePath(), modelPath, height, width, powerLevel);
        }
    }
}
