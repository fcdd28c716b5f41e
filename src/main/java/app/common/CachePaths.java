package app.common;

/**
 * The app's file and cache locations of AppConstants under the name its callers use.
 */
public class CachePaths extends AppConstants {
    public static final String diskCacheDir = cacheDir;
}
