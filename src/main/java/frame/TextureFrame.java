package frame;

import java.nio.ByteBuffer;

/** A video frame handed to the effect drawer: its planes (data[0] is RGBA) and its size. */
public class TextureFrame {
    public ByteBuffer[] data;
    public int width;
    public int height;
}
