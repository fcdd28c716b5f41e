package pipeline;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

/** One frame handed to the face effect engine: its texture, size, layout, rotation and time. */
public class EffectRequest {
    public int textureId;
    public Size size;
    public int stride;
    public BytedEffectConstants.TextureFormat textureFormat;
    public BytedEffectConstants.Rotation rotation;
    public boolean flipY;
    public long timeStamp;

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
