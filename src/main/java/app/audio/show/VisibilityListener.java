/*
 * Single callback, passed true when now showing and false when hidden.
 */
package app.audio.show;

public interface VisibilityListener {

    void onVisibilityChanged(boolean isShowing);
}
