/*
 * Builder-style contract for a refresh layout: most setters return the builder so calls can be
 * chained, createAnimator yields a ValueAnimator for an extra offset, and getLayoutController
 * exposes the non-null controller. Children are attached as ViewCallbacks, either with a force
 * flag or with an int offset.
 */
package app.refresh;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayoutBuilder {
    RefreshLayoutBuilder reset();

    ValueAnimator createAnimator(int extraDiff);

    RefreshLayoutBuilder setDragRate(int dragRate);

    RefreshLayoutBuilder setEnabledFlag(boolean enabled);

    RefreshLayoutBuilder setDuration(int duration, boolean fixed);

    @NonNull
    LayoutController getLayoutController();

    RefreshLayoutBuilder setRefreshListener(@NonNull RefreshState state);

    RefreshLayoutBuilder attachChild(@NonNull ViewCallbacks callbacks, boolean force);

    RefreshLayoutBuilder attachChildWithOffset(@NonNull ViewCallbacks targetView, int i);
}
