package app.scroll;

/**
 * Told, each time the app bar moves, whether it is fully expanded and whether it is fully
 * collapsed.
 */
public interface AppBarStateListener {
    void onStateChanged(boolean expanded, boolean collapsed);
}
