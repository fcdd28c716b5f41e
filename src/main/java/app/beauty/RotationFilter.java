package app.beauty;

import java.nio.FloatBuffer;

import app.render.BufferUtil;
import glrender.FboFilter;

/** Draws a texture into its own offscreen texture turned by a set angle, mirrored when asked. */
public class RotationFilter extends FboFilter {
    private int rotation;

    public RotationFilter() {
        super(false);
    }

    /** Degrees clockwise, a multiple of 90. */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int draw(int texture, boolean mirror) {
        // The texture's corners in turning order; the quad's vertices (bottom-left, bottom-right,
        // top-left, top-right) take them by order, each quarter turn moving them one corner on.
        float[][] corners = {{0f, 0f}, {1f, 0f}, {1f, 1f}, {0f, 1f}};
        int[] order = {0, 1, 3, 2};
        int turns = ((rotation / 90) % 4 + 4) % 4;
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            float[] corner = corners[(order[i] + turns) % 4];
            coords[2 * i] = mirror ? 1f - corner[0] : corner[0];
            coords[2 * i + 1] = corner[1];
        }
        FloatBuffer texCoords = BufferUtil.createFloatBuffer(coords);
        return drawTexture(texture, texCoords);
    }
}
