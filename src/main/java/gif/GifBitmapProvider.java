package gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * An implementation of
 * {@link GifDecoder.BitmapProvider} that uses
 * an {@link BitmapPool} and a {@link ArrayPool}.
 */
public final class GifBitmapProvider implements GifDecoder.BitmapProvider {
  public final BitmapPool bitmapPool;
  @Nullable
  public final ArrayPool arrayPool;

  /**
   * Constructs a new provider with the given pools.
   *
   * @param bitmapPool A pool to pull bitmaps from.
   * @param arrayPool A pool to pull arrays from, or null to allocate new arrays.
   */
  public GifBitmapProvider(BitmapPool bitmapPool, @Nullable ArrayPool
      arrayPool) {
    this.bitmapPool = bitmapPool;
    this.arrayPool = arrayPool;
  }

  /**
   * Bitmaps always come from the pool and go back to it through release.
   */
  @NonNull
  @Override
  public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
    return bitmapPool.get(width, height, config);
  }

  @Override
  public void release(@NonNull Bitmap bitmap) {
    bitmapPool.put(bitmap);
  }

  /**
   * Without an array pool a fresh array is allocated on every call and never reused. The put
   * methods below then simply drop what they are given.
   */
  @NonNull
  @Override
  public byte[] obtainByteArray(int size) {
    if (arrayPool == null) {
      return new byte[size];
    }

    return arrayPool.get(size, byte[].class);
  }

  @NonNull
  @Override
  public int[] obtainIntArray(int size) {
    if (arrayPool == null) {
      return new int[size];
    }

    return arrayPool.get(size, int[].class);
  }

  @Override
  public void release(@NonNull byte[] bytes) {
    // With no pool there is nowhere to return the array, so it is left for the garbage collector.
    if (arrayPool == null) {
      return;
    }

    arrayPool.put(bytes);
  }

  @Override
  public void release(@NonNull int[] array) {
    if (arrayPool == null) {
      return;
    }

    arrayPool.put(array);
  }
}
