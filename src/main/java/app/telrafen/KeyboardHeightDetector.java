/*
 * Watches the activity's decor view on every global layout pass and compares the visible window
 * frame height with the last recorded one. A drop of more than 200 px is reported as the keyboard
 * shown and a rise of more than 200 px as hidden, each with the size of the change.
 */
package app.telrafen;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightDetector {
  private KeyboardListener listener;
  private View rootView;
  private int lastVisibleHeight;

  public static void attach(Activity activity, KeyboardListener listener) {
    new KeyboardHeightDetector(activity).setListener(listener);
  }

  public KeyboardHeightDetector(Activity activity) {
    this.rootView = activity.getWindow().getDecorView();
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        // The first layout pass only records a baseline, so nothing is reported until a later pass
        // differs from it.
        if (lastVisibleHeight == 0) {
          lastVisibleHeight = visibleHeight;
          return;
        }
        if (lastVisibleHeight == visibleHeight) {
          return;
        }
        // Changes of 200 px or less leave the baseline as it is, so small shifts add up. For
        // example, going 1800 to 1700 reports nothing, and then 1550 reports shown with 250.
        if (lastVisibleHeight - visibleHeight > 200) {
          if (listener != null) {
            listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
          }
          lastVisibleHeight = visibleHeight;
        } else if (visibleHeight - lastVisibleHeight > 200) {
          if (listener != null) {
            listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
          }
          lastVisibleHeight = visibleHeight;
        }
      }
    });
  }

  private void setListener(KeyboardListener listener) {
    this.listener = listener;
  }

  public interface KeyboardListener {
    void onKeyboardShown(int heightDiff);

    void onKeyboardHidden(int heightDiff);
  }
}
