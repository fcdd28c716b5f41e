/*
 * Writes a visual sample entry box, whose type is "avc1" unless another is given. The box has a
 * header, a fixed 78-byte body of frame fields, and then its child boxes. getSize must count
 * exactly the bytes that getBox writes, so a change to the body layout has to be made in both
 * methods.
 */
package mp4.box;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import org.mp4parser.tools.IsoTypeWriter;
import org.mp4parser.tools.Utf8;

public final class VisualSampleEntry extends SampleEntryBox {

    private int width;
    private int height;
    /**
     * Both resolutions are written as 16.16 fixed-point values and default to 72.
     */
    private double horizontalResolution = 72;
    private double verticalResolution = 72;
    private int frameCount = 1;
    /**
     * The body gives the name 32 bytes: one length byte, then 31 bytes of UTF-8 name followed by
     * zero padding.
     */
    private String compressorName = "";
    private int depth = 0x0018;
    /**
     * Three 32-bit pre-defined words, written as they stand and zero by default.
     */
    private long[] predefined = new long[3];

    public VisualSampleEntry() {
        super("avc1");
    }

    public VisualSampleEntry(String attribute) {
        super(attribute);
    }


    public int getWidth() {
        return width;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        // The body takes 78 bytes: 6 reserved, dref index 2, two 16-bit zeros 4, predefined 12,
        // width and height 4, resolutions 8, reserved 4, frame count 2, name 32, depth 2, and the
        // final -1 word 2. The freshly allocated buffer is all zeros, so skipping to position 6
        // leaves the reserved bytes at zero.
        ByteBuffer byteBuffer = ByteBuffer.allocate(78);
        ((Buffer) byteBuffer).position(6);
        IsoTypeWriter.writeUInt16(byteBuffer, dataReferenceIndex);
        IsoTypeWriter.writeUInt16(byteBuffer, 0); // pre_defined = 0
        IsoTypeWriter.writeUInt16(byteBuffer, 0); // reserved = 0
        IsoTypeWriter.writeUInt32(byteBuffer, predefined[0]);
        IsoTypeWriter.writeUInt32(byteBuffer, predefined[1]);
        IsoTypeWriter.writeUInt32(byteBuffer, predefined[2]);
        IsoTypeWriter.writeUInt16(byteBuffer, getWidth());
        IsoTypeWriter.writeUInt16(byteBuffer, getHeight());
        IsoTypeWriter.writeFixedPoint1616(byteBuffer, getHorizontalResolution());
        IsoTypeWriter.writeFixedPoint1616(byteBuffer, getVerticalResolution());
        IsoTypeWriter.writeUInt32(byteBuffer, 0); // reserved = 0
        IsoTypeWriter.writeUInt16(byteBuffer, getFrameCount());
        IsoTypeWriter.writeUInt8(byteBuffer, Utf8.utf8StringLengthInBytes(getCompressorName()));
        byteBuffer.put(Utf8.convert(getCompressorName()));
        int i = Utf8.utf8StringLengthInBytes(getCompressorName());
        // Pads the name out to 31 bytes. With the default empty name, i starts at 0 and 31 zero
        // bytes follow the zero length byte.
        while (i < 31) {
            i++;
            byteBuffer.put((byte) 0);
        }
        IsoTypeWriter.writeUInt16(byteBuffer, getDepth());
        IsoTypeWriter.writeUInt16(byteBuffer, 65535); // pre_defined = -1
        // Rewinding to position 0 writes all 78 bytes, including the six leading zeros.
        writableByteChannel.write((ByteBuffer) ((Buffer) byteBuffer).rewind());
        // Child boxes follow the fixed body.
        writeContainer(writableByteChannel);
    }

    @Override
    public long getSize() {
        // The size is the children plus the 78-byte body plus an 8-byte header, or a 16-byte
        // header when largeBox is set or the total would reach 2^32. With no children, s is 78 and
        // the result is 86.
        long s = getContainerSize() + 78;
        return s + ((largeBox || 8 + s >= 4294967296L) ? 16 : 8);
    }

    public String getCompressorName() {
        return compressorName;
    }

    public int getDepth() {
        return depth;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getHeight() {
        return height;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

}
