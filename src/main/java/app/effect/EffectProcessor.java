/*
 * Holds optional night-scene and video super-resolution processors that share the handle of an
 * EffectContext. The enable flags and the resource path are read by init, which creates only the
 * enabled processors. release frees whichever processors exist.
 */
package app.effect;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.NightScene;
import com.bytedance.labcv.effectsdk.VideoSR;

import effect.EffectContext;

public class EffectProcessor {
    public boolean enableVideoSr = false;
    private int width = 720;
    private int height = 1280;
    /**
     * No setters are shown for the power level or the 720x1280 size, so each VideoSR built here
     * uses them.
     */
    private BytedEffectConstants.ImageQulityPowerLevel powerLevel = BytedEffectConstants.ImageQulityPowerLevel.POWER_LEVEL_AUTO;

    public boolean enableNightScene = false;


    protected NightScene nightScene;
    protected VideoSR videoSr;

    protected EffectContext effectHandle;
    protected Context context;
    protected boolean ready = false;

    private String resourcePath;
    private BytedEffectConstants.ImageQualityType imageQualityType;

    public EffectProcessor(Context context, EffectContext eglContext) {
        this.context = context;
        this.effectHandle = eglContext;
        imageQualityType = BytedEffectConstants.ImageQualityType.IMAGE_QUALITY_TYPE_NONE;
    }

    /**
     * Fields are nulled after release, so a second call does nothing; it returns 0 every time.
     */
    public int release() {
        if (nightScene != null) {
            nightScene.release();
            nightScene = null;
        }
        if (videoSr != null) {
            videoSr.release();
            videoSr = null;
        }
        return 0;
    }

    /**
     * Only stored here; init reads it when creating the VideoSR, so a later change does not affect
     * a VideoSR that already exists.
     */
    public int setResourcePath(String path) {
        resourcePath = path;
        return 0;
    }

    public void init() {
        if (enableNightScene) {
            nightScene = new NightScene();
            nightScene.init(effectHandle.getHandle());
        }
        if (enableVideoSr) {
            videoSr = new VideoSR();
            // Height is passed before width.
            videoSr.init(effectHandle.getHandle(), resourcePath, height, width, powerLevel);
        }
    }
}
