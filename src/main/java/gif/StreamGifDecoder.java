/*
 * Claims input streams whose header the parsers identify as GIF, unless the disableAnimation
 * option is set. Decoding reads the whole stream into a byte array through toByteArray, wraps it
 * in a ByteBuffer and passes it with the same size and options to byteBufferDecoder, which builds
 * the GifDrawable.
 */
package gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * An {@link ResourceDecoder} that takes an {@code InputStream}, reads it fully into memory and
 * passes the data as a {@link ByteBuffer} to a wrapped decoder.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
  public final List<ImageHeaderParser> parsers;
  public final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
  public final ArrayPool arrayPool;

  public StreamGifDecoder(
      List<ImageHeaderParser> parsers,
      ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder,
      ArrayPool arrayPool) {
    this.parsers = parsers;
    this.byteBufferDecoder = byteBufferDecoder;
    this.arrayPool = arrayPool;
  }

  @Override
  public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height,
      @NonNull Options options) throws IOException {
    byte[] data = toByteArray(source);
    // A read failure yields null here, so decode returns a null resource instead of throwing.
    if (data == null) {
      return null;
    }
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return byteBufferDecoder.decode(byteBuffer, width, height, options);
  }

  @Override
  public boolean handles(@NonNull InputStream source, @NonNull Options options)
      throws IOException {
    // The option check comes first, so with disableAnimation true the header is never read;
    // otherwise only a GIF type from ImageHeaderParserUtils returns true.
    return !options.get(GifOptions.disableAnimation)
        && ImageHeaderParserUtils.getType(parsers, source, arrayPool)
        == ImageHeaderParser.ImageType.GIF;
  }

  // Returns null if the stream can't be read.
  public static byte[] toByteArray(InputStream is) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(16384);
    int count;
    try {
      byte[] buffer = new byte[16384];
      // A 40000-byte stream could arrive in chunks of 16384, 16384 and 7232 bytes before read
      // returns -1; the stream itself is not closed here.
      while ((count = is.read(buffer)) != -1) {
        bytes.write(buffer, 0, count);
      }
      bytes.flush();
    } catch (IOException e) {
      // Logs only when the tag is loggable at WARN level, then returns null.
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      return null;
    }
    return bytes.toByteArray();
  }
}
