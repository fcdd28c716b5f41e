/*
 * Glide bitmap transformation that center-crops the source to the aspect ratio of the requested
 * output, then draws the crop with rounded corners into a pooled bitmap. The radius is given in
 * output pixels and scaled to the crop, and corners flagged square are painted as plain
 * rectangles. equals, hashCode and updateDiskCacheKey all combine the radius and the corner flags,
 * so Glide treats transforms with the same settings as the same for caching.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

/**
 * Description: 填充space至指定宽高比
 */
public class RoundedFillTransform implements Transformation<Bitmap> {

    /**
     * Corner radius in units of the output size, converted in transform() to crop pixels.
     */
    private float radius;

    private BitmapPool bitmapPool;

    public RoundedFillTransform(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    private final String ID = "com.bumptech.glide.transformations.FillSpace";
    private final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    /**
     * When set, that corner is painted square. All four default to false, so every corner starts
     * rounded.
     */
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int mWidth;
        int mHeight;
        Bitmap bitmap;
        // A wide target keeps the full source width and derives the height from the ratio, falling
        // back to the full height if that overflows. A 1000x800 source with a 200x100 target gives
        // a 1000x500 crop.
        if (outWidth > outHeight) {
            mWidth = source.getWidth();
            mHeight = (int) (source.getWidth() * ((float) outHeight / outWidth));
            if (mHeight > source.getHeight()) {
                mHeight = source.getHeight();
                mWidth = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            mWidth = (int) (source.getHeight() * ((float) outWidth / outHeight));
            mHeight = source.getHeight();
            if (mWidth > source.getWidth()) {
                mWidth = source.getWidth();
                mHeight = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else
            mWidth = mHeight = Math.min(source.getWidth(), source.getHeight());
        // Scales the radius from output pixels to crop pixels. A radius of 10 with a 500-pixel
        // crop height and a 100-pixel output height becomes 50, keeping the same proportion to the
        // crop as to the output.
        float radius = this.radius * ((float) mHeight / outHeight);
        bitmap = bitmapPool.get(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Offsets that center the crop. For the 1000x500 crop of a 1000x800 source, dy is 150 and
        // the shader is shifted up by that much.
        int dx = (source.getWidth() - mWidth) / 2;
        int dy = (source.getHeight() - mHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            ((BitmapShader) paint.getShader()).setLocalMatrix(matrix);
        }
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Each square corner is filled by painting a radius-sized square over the rounded corner
        // with the same shader.
        if (squareTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
        // released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key covers the ID, the radius truncated to int and the square corners.
        messageDigest.update(ID_BYTES);
        ByteBuffer buffer = ByteBuffer.allocate(8);
        messageDigest.update(buffer.putInt((int) radius).putInt(cornerBits()).array());
    }

    /**
     * Packs the four flags into bits 1, 2, 4 and 8, so square top-left and bottom-right corners
     * give 9.
     */
    private int cornerBits() {
        return (squareTopLeft ? 1 : 0) | (squareTopRight ? 2 : 0)
                | (squareBottomLeft ? 4 : 0) | (squareBottomRight ? 8 : 0);
    }

    /** Which corners are rounded; the others stay square. */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Inverts each flag, because the stored state records square corners rather than rounded
        // ones.
        setSquareCorners(!topLeft, !topRight, !bottomLeft, !bottomRight);
    }

    public void setSquareCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.squareTopLeft = topLeft;
        this.squareTopRight = topRight;
        this.squareBottomLeft = bottomLeft;
        this.squareBottomRight = bottomRight;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Instances match when both radius and corner flags match. The bitmap pool is not
        // compared.
        return o instanceof RoundedFillTransform && radius == ((RoundedFillTransform) o).radius
                && cornerBits() == ((RoundedFillTransform) o).cornerBits();
    }

    @Override
    public int hashCode() {
        return Util.hashCode(722809441, Util.hashCode(radius, cornerBits()));
    }
}
