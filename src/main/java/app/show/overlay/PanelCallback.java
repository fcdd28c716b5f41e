/*
 * Declares a two-method callback contract, release and onDestroy, with no default behaviour.
 */
package app.show.overlay;

public interface PanelCallback {
    void release();

    void onDestroy();
}
