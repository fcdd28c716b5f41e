/*
 * Splits an int into four bytes, most significant first.
 */
package app.identity;

public class IntByteConverter {
    public static byte[] toBytes(int i) {
        byte[] bytes = new byte[4];
        // The % 256 result of a negative value still casts to the right low byte; e.g. 0x01020304
        // gives {1, 2, 3, 4} and -1 gives four 0xFF bytes.
        bytes[3] = (byte) (i % 256);
        int i2 = i >> 8;
        bytes[2] = (byte) (i2 % 256);
        int i3 = i2 >> 8;
        bytes[1] = (byte) (i3 % 256);
        bytes[0] = (byte) ((i3 >> 8) % 256);
        return bytes;
    }
}
