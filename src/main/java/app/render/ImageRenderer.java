/*
 * Draws the cropper's bitmap as a blended quad over whatever is already in the frame. It reuses
 * the base class's position and texture-coordinate buffer, and creates the GL texture lazily from
 * the bitmap on first draw. A new cropper set through setCrop makes the next draw re-upload the
 * bitmap into that same texture.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.GLUtils;

public class ImageRenderer extends BaseRenderer {
    private boolean textureDirty = false;
    private int textureId = -1;

    @Override
    public void draw(int width, int height, int videoWidth, int videoHeigh, int positionHandle, int textureHandle, String mTimeStamp) {
        super.draw(width, height, videoWidth, videoHeigh, positionHandle, textureHandle, mTimeStamp);
        // Skips drawing when there is no bitmap or no computed positions, for example after a
        // first draw with zero width.
        if (crop.bitmap == null || coordBuffer == null) {
            return;
        }
        GLES20.glBindBuffer(34962, this.bufferId);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Two components per vertex with an 8-byte stride, read from the offsets laid out in
        // uploadBuffers.
        GLES20.glVertexAttribPointer(positionHandle, 2, 5126, false, 8, positionOffset);
        GLES20.glEnableVertexAttribArray(textureHandle);
        GLES20.glVertexAttribPointer(textureHandle, 2, 5126, false, 8, texCoordOffset);
        // The texture is created only once, with its filter and wrap parameters set at creation.
        // Later bitmaps reuse this texture id.
        if (textureId == -1) {
            int[] outTextures = new int[1];
            GLES20.glGenTextures(outTextures.length, outTextures, 0);
            GLES20.glBindTexture(3553, outTextures[0]);
            GLUtils.texImage2D(3553, 0, crop.bitmap, 0);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            textureId = outTextures[0];
        }
        GLES20.glBindTexture(3553, textureId);
        // Set by setCrop, so a replaced bitmap is uploaded into the existing texture on the next
        // draw.
        if (textureDirty) {
            GLUtils.texImage2D(3553, 0, crop.bitmap, 0);
            textureDirty = false;
        }
        // Blending is enabled only around this draw call and disabled again, so other renderers
        // are not affected.
        GLES20.glBlendFunc(770, 771);
        GLES20.glEnable(3042);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisable(3042);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindBuffer(34962, 0);
    }

    @Override
    public void setCrop(TextureCropper crop) {
        super.setCrop(crop);
        textureDirty = true;
    }
}
