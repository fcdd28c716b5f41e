/*
 * Contract for a drawable that several hosts register on, each with its own callback.
 */
package richtext;

import android.graphics.drawable.Drawable;

public interface SharedDrawable {
    boolean isSharable();

    void addCallback(Drawable.Callback callback);

    int getAverageFrameDuration();

    void removeCallback(Drawable.Callback callback);
}
