package gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import engine.Resource;

import gifdecoder.GifDecoder;

import load.Options;
import load.ResourceDecoder;

import pool.BitmapPool;

import resource.BitmapResource;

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
    // Each call advances the decoder by one frame. Width, height and options are ignored.
    return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
  }

  @Override
  public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
    // Accepts every decoder whatever the options are.
    return true;
  }
}
