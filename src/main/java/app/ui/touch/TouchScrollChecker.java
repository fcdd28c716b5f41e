package app.ui.touch;

import android.graphics.PointF;
import android.view.View;

import l8.k_2;

import ui.appbar.b_2;

/**
 * Uses the delegate when one is set, otherwise checks the view against the touch point.
 */
public class TouchScrollChecker implements k_2 {
    public PointF touchPoint;
    public k_2 delegate;
    /**
     * Passed only to the touch-point check in b; ignored whenever a delegate is set.
     */
    public boolean strictMode = true;

    @Override
    public boolean a(View targetView) {
        // A set delegate replaces both checks entirely, so touchPoint and strictMode are then
        // unused.
        if (delegate != null) {
            return delegate.a(targetView);
        }

        return b_2.b(targetView, touchPoint);
    }

    @Override
    public boolean b(View targetView) {
        if (delegate != null) {
            return delegate.b(targetView);
        }
        return b_2.a(targetView, touchPoint, strictMode);
    }
}
