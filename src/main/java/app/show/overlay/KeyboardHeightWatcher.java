/*
 * Tracks the soft keyboard through window insets on the activity's decor view and reports show,
 * hide and height changes to one listener. Each inset dispatch is reduced to a visible flag and a
 * pixel height, which onImeChanged compares with the last recorded state; the first dispatch only
 * sets that starting state.
 */
package app.show.overlay;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 使用 {@link android.view.WindowInsets} 监听键盘高度的工具类。
 */
public class KeyboardHeightWatcher {
    public interface HeightListener {
        /**
         * @param height 键盘高度，单位是px
         */
        void onKeyboardShown(int height);
        /**
         * @param height 键盘高度，单位是px
         */
        void onKeyboardHidden(int height);
    }

    public final View decorView;
    public HeightListener listener;

    public boolean initialized;
    public boolean keyboardVisible;
    public int keyboardHeight;

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        registerInsetsListener();
    }

    public final void registerInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The height is the IME bottom inset minus the system bar inset, clamped at 0: 900 and
            // 120 give 780. If the IME is reported visible but the difference is 0, the raw IME
            // inset is used instead, so 100 against bars of 150 gives 100.
            int measured = Math.max(0, ime.bottom - bars.bottom);
            boolean explicitVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            boolean visible = explicitVisible || measured > 0;
            int normalized = visible && measured == 0 ? Math.max(0, ime.bottom) : measured;
            onImeChanged(visible, normalized);
            return insets;
        });
        // Queues a request for insets on the view's message queue, so the starting state is
        // recorded without waiting for the keyboard to move.
        decorView.post(this::requestInsets);
    }

    private void requestInsets() {
        ViewCompat.requestApplyInsets(decorView);
    }

    /**
     * The watcher is not returned; the inset listener on the decor view captures it and keeps it
     * reachable.
     */
    public static void attach(Activity activity, HeightListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
    }

    public final void setListener(HeightListener listener) {
        this.listener = listener;
    }

    public final void onImeChanged(boolean visible, int height) {
        if (!initialized) {
            initialized = true;
            this.keyboardVisible = visible;
            this.keyboardHeight = height;
            return;
        }
        // A change in visibility fires exactly one callback, and the new state is stored even when
        // no listener is set.
        if (visible != keyboardVisible) {
            if (listener != null) {
                if (visible) {
                    listener.onKeyboardShown(height);
                } else {
                    // 收起时优先使用上一次记录的高度
                    int candidateHeight = keyboardHeight > 0 ? keyboardHeight : height;
                    listener.onKeyboardHidden(candidateHeight);
                }
            }
            this.keyboardVisible = visible;
            this.keyboardHeight = height;
            return;
        }
        // While the keyboard stays open, each height change is reported again through
        // onKeyboardShown; while it stays hidden, only the stored height is updated.
        if (visible && height != keyboardHeight) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
        this.keyboardHeight = height;
    }
}
