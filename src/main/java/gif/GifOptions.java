package gif;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/**
 * A class holding keys for options specific to gifs.
 */
public final class GifOptions {

  /**
   * Control whether or not to animate Gifs.
   *
   * <p>The default value is {@code false}.
   *
   */
  public static final Option<Boolean> disableAnimation =
      Option.memory(
          "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation",
          false);

  /**
   * Controls the {@link DecodeFormat} GifDecoder will use to
   * decode the bitmap data for each frame of the Gif.
   *
   */
  public static final Option<DecodeFormat> decodeFormat =
      Option.memory(
          "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat",
          DecodeFormat.DEFAULT);
}
