package engine;

import android.util.Size;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

/** One frame handed to an effect task: its input texture, size, rotation and time. */
public class EffectRequest {
    public int inputId;
    public Size size;
    public BytedEffectConstants.Rotation rotation;
    public long timestamp;
}
