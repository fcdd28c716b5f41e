package app.ui.touch;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Uses the delegate when one is set, otherwise checks the view against the touch point.
 */
public class TouchScrollChecker implements ScrollBoundaryDecider {
    public PointF touchPoint;
    public ScrollBoundaryDecider delegate;
    /**
     * Passed only to the touch-point check in canLoadMore; ignored whenever a delegate is set.
     */
    public boolean strictMode = true;

    @Override
    public boolean canRefresh(View targetView) {
        // A set delegate replaces both checks entirely, so touchPoint and strictMode are then
        // unused.
        if (delegate != null) {
            return delegate.canRefresh(targetView);
        }

        return SmartUtil.canRefresh(targetView, touchPoint);
    }

    @Override
    public boolean canLoadMore(View targetView) {
        if (delegate != null) {
            return delegate.canLoadMore(targetView);
        }
        return SmartUtil.canLoadMore(targetView, touchPoint, strictMode);
    }
}
