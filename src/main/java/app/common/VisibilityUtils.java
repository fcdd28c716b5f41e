/*
 * Maps a boolean to View.VISIBLE or View.GONE, never to INVISIBLE.
 */
package app.common;

import android.view.View;

public class VisibilityUtils {

    public static int visibilityOf(boolean show) {
        return show ? View.VISIBLE : View.GONE;
    }

    /** VISIBLE when shown, else GONE. */
    public static int toVisibility(boolean shown) {
        return visibilityOf(shown);
    }
}
