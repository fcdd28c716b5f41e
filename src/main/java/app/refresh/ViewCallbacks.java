package app.refresh;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * What a refresh layout tells its header or footer: set-up, drag offsets, the start and end of its
 * animation, state changes and colours. getView must never return null.
 */
public interface ViewCallbacks {
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(@NonNull RefreshLayoutBuilder kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleasing(float percent, int offset, int height);

    void onStartAnimator(@NonNull LayoutController layout, int height, int maxDragHeight);

    void onEndAnimator(@NonNull LayoutController layout, int height, int maxDragHeight);

    /**
     * Returns how long, in milliseconds, the finished state stays shown.
     */
    int onFinish(@NonNull LayoutController layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onStateChanged(LayoutController layout, RefreshState oldState, RefreshState newState);
}
