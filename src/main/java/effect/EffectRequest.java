package effect;

import android.util.Size;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

/** One frame handed to a texture step (texture.*): its texture, its format, size and rotation. */
public class EffectRequest {
    public int texture;
    public BytedEffectConstants.TextureFormat format;
    public Size size;
    public int rotation;
}
