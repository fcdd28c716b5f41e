// Stand-in for ByteDance's effect SDK (com.bytedance.labcv.effectsdk, served by no registry): its
// constants. A renderer/effect engine is not rebuilt here.
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {
    public enum Rotation { CLOCKWISE_ROTATE_0, CLOCKWISE_ROTATE_90, CLOCKWISE_ROTATE_180, CLOCKWISE_ROTATE_270 }

    public enum TextureFormat { Texure2D, Texture_Oes }

    public enum ImageQualityType { IMAGE_QUALITY_TYPE_NONE, IMAGE_QUALITY_TYPE_VIDEO_SR, IMAGE_QUALITY_TYPE_NIGHT_SCENE }

    public enum ImageQulityPowerLevel { POWER_LEVEL_DEFAULT, POWER_LEVEL_LOW, POWER_LEVEL_NORMAL, POWER_LEVEL_HIGH, POWER_LEVEL_AUTO }
}
