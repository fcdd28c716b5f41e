/*
 * Computes where a bitmap's quad lands on screen, as corner positions in -1..1. Sizes are laid out
 * against a 1080-unit-wide base and adjusted for how the video is scaled to fill the screen. Frame
 * dimensions set through setFrameSize act as offsets and flag the cropper dirty. BaseRenderer
 * reads that flag to recompute and then clears it.
 */
package app.render;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.FloatBuffer;

import id.ScreenUtils;
import glrender.GlUtil;

public class TextureCropper {
    Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private int frameWidth;
    private int frameHeight;
    private boolean dirty = false;
    /**
     * Reference width: bitmap sizes and frame offsets are scaled by mScreenW / 1080.
     */
    private final int baseWidth = 1080;
    /**
     * Kept between calls; a negative padding leaves the previous offset (initially 0) in place.
     */
    private int offsetX;
    private int offsetY;

    public int getFrameHeight() {
        return this.frameHeight;
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public TextureCropper(Bitmap pBitmap, int pBitmapWidth, int pBitmapHeight) {
        this.bitmap = pBitmap;
        this.bitmapWidth = pBitmapWidth;
        this.bitmapHeight = pBitmapHeight;
    }

    public FloatBuffer computeTextureCoords(int mScreenW, int mScreenH, int videoWidth, int videoHeight, String textName) {
        // With a 1080-wide screen, mScreenW 1080 and frameHeight 100, paddingLeft is 1080 - 980 =
        // 100, so frameHeight works as a left offset here. paddingTop is frameWidth scaled by
        // mScreenW / 1080.
        int tempW = ScreenUtils.getScreenWidth() - frameHeight;
        // Integer math keeps the bitmap's aspect. For example, a 540x270 bitmap on a 720-wide
        // screen becomes 360x180.
        int pictureWidth = bitmapWidth * mScreenW / baseWidth;
        int pictureHeight = bitmapHeight * pictureWidth / bitmapWidth;

        int paddingTop = mScreenW * frameWidth / baseWidth;
        int paddingLeft = mScreenW - tempW * mScreenW / baseWidth;

        float ratio1 = mScreenW * 1.0f / mScreenH;
        float ratio2 = videoWidth * 1.0f / videoHeight;
        // The video is scaled to cover the screen, and half the overflow is added to the padding
        // on that axis. For example, screen 1080x2160 with video 720x1280 takes the else branch:
        // tempWidth 1215, so paddingLeft grows by 67 after the int cast.
        if (ratio1 > ratio2) {
            float tempHeight = mScreenW * 1.0f * videoHeight / videoWidth;
            paddingTop = (int) (paddingTop + (tempHeight - mScreenH) / 2f);
            // from here on the scaled video height is used as the screen height
            mScreenH = (int) tempHeight;
        } else {
            float tempWidth = mScreenH * 1.0f * videoWidth / videoHeight;
            paddingLeft = (int) (paddingLeft + (tempWidth - mScreenW) / 2f);
            // from here on the scaled video width is used as the screen width
            mScreenW = (int) tempWidth;
        }
        if (paddingLeft >= 0) {
            offsetX = paddingLeft;
        }
        if (paddingTop >= 0) {
            offsetY = paddingTop;
        }

        float halfScreenWidth = mScreenW * 1.0f / 2;
        float halfScreenHeight = mScreenH * 1.0f / 2;
        // Both branches reduce to offset / half - 1 for X (and 1 - offset / half for Y), so
        // offsetX 0 maps to -1 and a full width maps to 1.
        float leftX = (offsetX < halfScreenWidth ? offsetX / halfScreenWidth - 1 : (offsetX - halfScreenWidth) / halfScreenWidth);
        float rightX = (offsetX + pictureWidth < halfScreenWidth ? (offsetX + pictureWidth) / halfScreenWidth - 1 : (offsetX + pictureWidth - halfScreenWidth) / halfScreenWidth);
        float topY = (offsetY < halfScreenHeight ? 1 - offsetY / halfScreenHeight : -(offsetY - halfScreenHeight) / halfScreenHeight);
        float bottomY = (offsetY + pictureHeight < halfScreenHeight ? 1 - (offsetY + pictureHeight) / halfScreenHeight : -(offsetY + pictureHeight - halfScreenHeight) / halfScreenHeight);
        //控制数值在-1至1之间
        if (leftX > 1) {
            leftX = 1;
        }
        if (leftX < -1) {
            leftX = -1;
        }
        if (rightX > 1) {
            rightX = 1;
        }
        if (rightX < -1) {
            rightX = -1;
        }

        if (topY > 1) {
            topY = 1;
        }
        if (topY < -1) {
            topY = -1;
        }
        if (bottomY > 1) {
            bottomY = 1;
        }
        if (bottomY < -1) {
            bottomY = -1;
        }
        // Corners in left-top, right-top, left-bottom, right-bottom order, with Y negated, paired
        // with BaseRenderer's fixed texture coordinates.
        float[] texCoords = new float[]{
                leftX, -topY,
                rightX, -topY,
                leftX, -bottomY,
                rightX, -bottomY
        };
        Log.i("dddd", textName + "--textName->>mScreenW=" + mScreenW + ",mScreenH=" + mScreenH + ",-videoWidth=" + -videoWidth + ",-videoHeight=" + -videoHeight + ",rato1=" + ratio1 + ",rato2=" + ratio2);
        Log.i("dddd", textName + "--textName->>leftX=" + leftX + ",rightX=" + rightX + ",-topY=" + (-topY) + ",-bottomY=" + -bottomY);
        return GlUtil.createFloatBuffer(texCoords);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean yes) {
        this.dirty = yes;
    }

    /**
     * Only a real change marks the cropper dirty, so repeating the same size does not force a
     * recompute.
     */
    public void setFrameSize(int width, int height) {
        if (this.frameWidth != width || this.frameHeight != height) {
            this.frameWidth = width;
            this.frameHeight = height;
            setDirty(true);
        }
    }
}
