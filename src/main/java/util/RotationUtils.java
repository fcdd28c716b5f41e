package util;

/** Sizes as the camera previews them. */
public class RotationUtils {
    /** A picture side as a preview side: rounded up to a whole multiple of 16 pixels. */
    public static int toPreviewSize(int size) {
        return (size + 15) / 16 * 16;
    }
}
