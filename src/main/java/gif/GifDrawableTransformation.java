package gif;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.util.Preconditions;

/**
 * An {@link Transformation} for {@link GifDrawable}s that applies a
 * transformation to every frame of the {@link GifDrawable}.
 */
public class GifDrawableTransformation implements Transformation<GifDrawable> {
  public final Transformation<Bitmap> bitmapTransformation;

  /**
   * Creates a transformation for {@link GifDrawable}s
   * that will apply the given transformation to every frame in the drawable.
   *
   * @param transformation A transformation to apply to each frame.
   */
  public GifDrawableTransformation(Transformation<Bitmap> transformation) {
    this.bitmapTransformation = Preconditions.checkNotNull(transformation);
  }

  @NonNull
  @Override
  public Resource<GifDrawable> transform(@NonNull Context context,
      @NonNull Resource<GifDrawable> resource,
      int outWidth, int outHeight) {
    GifDrawable gifDrawable = resource.get();
    BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
    Bitmap bitmap = gifDrawable.getFirstFrame();
    Resource<Bitmap> firstFrame = new BitmapResource(bitmap, bitmapPool);
    Resource<Bitmap> result = bitmapTransformation.transform(context,
        firstFrame, outWidth, outHeight);

    // The wrapped transformation may return the very resource it was given. Recycling it in that
    // case would free the bitmap that is stored as the frame below, so only a distinct input is
    // returned to the pool.
    if (!firstFrame.equals(result)) {
      firstFrame.recycle();
    }

    Bitmap transformedFrame = result.get();
    // The drawable is handed both the transformation and the transformed first frame.
    gifDrawable.setFrameTransformation(bitmapTransformation, transformedFrame);

    // The same GifDrawable resource is returned, not a new one.
    return resource;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // The cache key, equals and hashCode all depend only on the wrapped bitmap transformation, so
    // they stay consistent with each other.
    bitmapTransformation.updateDiskCacheKey(messageDigest);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof GifDrawableTransformation) {
      GifDrawableTransformation other = (GifDrawableTransformation) o;
      return bitmapTransformation.equals(other.bitmapTransformation);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return bitmapTransformation.hashCode();
  }
}
