/*
 * Contract for drawables that register and unregister several Drawable.Callback listeners and
 * report whether they are shared.
 */
package chat.badge;

import android.graphics.drawable.Drawable;

public interface CallbackDrawable {
    boolean isShared();

    void addCallback(Drawable.Callback callback);

    int getFrameCount();

    void removeCallback(Drawable.Callback callback);
}
