package model;

/**
 * One frame file of a magic prop's animation: the frame number read from its name, and its path.
 */
public class FrameEntry {
    public final int index;
    public final String path;

    public FrameEntry(int index, String path) {
        this.index = index;
        this.path = path;
    }
}
