package recorder;

/**
 * The short video recorder's settings that the app gives at start: the longest video it records.
 */
public class AppInitializer {
    public static long maxVideoDurationMillis;

    public static void setMaxVideoDuration(long durationMillis) {
        maxVideoDurationMillis = durationMillis;
    }
}
