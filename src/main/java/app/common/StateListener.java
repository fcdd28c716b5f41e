/*
 * Callback given one flag saying whether something is now shown.
 */
package app.common;

public interface StateListener {
	void onStateChanged(boolean show);
}
