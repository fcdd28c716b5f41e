/*
 * Parses a chunk's bytes in a single forward pass over a native-order ByteBuffer. It reads a
 * one-byte marker and three count bytes, then fixed ints that include the padding, then the x
 * divisions, y divisions and colours in that order.
 */
package ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The nine-patch chunk of a decoded .9.png (Bitmap.getNinePatchChunk()): its stretch divisions,
 * region colours and content padding, read from the chunk's native layout.
 */
public class NinePatchChunk {
    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    public static NinePatchChunk parse(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        // A zero first byte is rejected before any other field is read.
        if (in.get() == 0) {
            throw new IllegalArgumentException("not a nine-patch chunk");
        }
        NinePatchChunk chunk = new NinePatchChunk();
        // Each count byte sizes its array here; readInts fills the arrays later, in this same
        // order.
        chunk.xDivs = new int[in.get()];
        chunk.yDivs = new int[in.get()];
        chunk.colors = new int[in.get()];
        // These two ints are read only to advance past them; their values are not kept.
        in.getInt();
        in.getInt();
        chunk.padding.left = in.getInt();
        chunk.padding.right = in.getInt();
        chunk.padding.top = in.getInt();
        chunk.padding.bottom = in.getInt();
        // One more skipped int sits between the padding and the division arrays.
        in.getInt();
        readInts(in, chunk.xDivs);
        readInts(in, chunk.yDivs);
        readInts(in, chunk.colors);
        return chunk;
    }

    /**
     * Reads into.length ints from the shared buffer position, so the order of the calls decides
     * which array gets which values.
     */
    private static void readInts(ByteBuffer in, int[] into) {
        for (int i = 0; i < into.length; i++) {
            into[i] = in.getInt();
        }
    }
}
