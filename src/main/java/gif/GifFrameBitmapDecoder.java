/*
 * Wraps the frame that a Glide GifDecoder produces next into a pooled Bitmap resource, and accepts
 * every decoder it is asked about.
 */
package gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.gifdecoder.GifDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * A simple {@link ResourceDecoder} that decodes {@link Bitmap}s from {@link
 * GifDecoder}s.
 */
public final class GifFrameBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
  public final BitmapPool bitmapPool;

  public GifFrameBitmapDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
    // Width, height and options are ignored; the frame returned depends on where the decoder
    // currently stands, and BitmapResource.obtain yields null when no bitmap comes back.
    return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
  }

  @Override
  public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
    return true;
  }
}
