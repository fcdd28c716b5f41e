/*
 * Stand-in for the media cache proxy's file helper (package mediacache, not served).
 */
package mediacache;

import java.io.File;

public class MediaCacheFiles {
    /** Whether the cache folder stands (it is made again after a clear) and can be written. */
    public static boolean isValid(File root) {
        return root != null && (root.isDirectory() || root.mkdirs()) && root.canWrite();
    }
}
