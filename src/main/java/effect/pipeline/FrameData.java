package effect.pipeline;

import android.util.Size;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

/** One frame handed to a pipeline step (effect.texture.*): its texture, format, size and rotation. */
public class FrameData {
    public int texture;
    public BytedEffectConstants.TextureFormat format;
    public Size size;
    public int rotation;
}
