/*
 * Deprecated single-method callback that edits a WindowManager.LayoutParams in place.
 */
package app.popup;

import android.view.WindowManager;

import androidx.annotation.NonNull;

@Deprecated
public interface LayoutParamsModifier {
    void applyLayoutParams(@NonNull WindowManager.LayoutParams params);
}
