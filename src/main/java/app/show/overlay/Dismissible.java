/*
 * Declares a single no-argument dismiss() operation for implementers to provide.
 */
package app.show.overlay;

public interface Dismissible {
    void dismiss();
}
