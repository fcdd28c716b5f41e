package live;

/**
 * The pusher's capture size and frame rate, and the rects (screen pixels) of the anchor's own
 * picture and the other anchor's picture in a link or PK; rectChanged tells the renderer to lay
 * them out again.
 */
public class VideoConfig {
    public static int selfLeft;
    public static int selfTop;
    public static int selfRight;
    public static int selfBottom;
    public static int otherLeft;
    public static int otherTop;
    public static int otherRight;
    public static int otherBottom;
    public static boolean rectChanged;

    private int width = 720;
    private int height = 1280;
    private int fps = 15;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }
}
