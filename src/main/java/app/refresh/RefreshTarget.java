/*
 * Contract for the view that a refresh layout moves: it is bound to a builder and to its container
 * and content views, receives offset changes and touch events, reports swipe and animation state,
 * and supplies update listeners for a given distance.
 */
package app.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshTarget {

    boolean isSwipeEnabled();

    void setLocked(boolean b);

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int distance);

    void setCallback(PlatformCallback callback);

    @NonNull
    View getContainerView();

    void onOffsetChanged(int diff, int extraDiff, int duration);

    @NonNull
    View getView();

    boolean isAnimating();

    void bindLayout(RefreshLayoutBuilder builder, View containerView, View contentView);

    void handleTouch(MotionEvent event);
}
