/*
 * Lets the user move a frame around inside its parent by changing its margins, and treats a touch
 * that never moves far enough as a click. onInterceptTouchEvent claims every touch, so
 * onTouchEvent sees each gesture in raw screen coordinates. ACTION_DOWN records the start point.
 * Moves past the touch slop switch on dragging and shift the view through moveBy. ACTION_UP either
 * calls the click listener or calls onDragEnd, which subclasses such as DragPlayerView override to
 * keep the final position.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame that the user can drag about inside its parent (its margins follow the finger); a tap
 * without a drag is passed to the click listener.
 */
public class DragView extends FrameLayout {
    public interface OnDragViewClickListener {
        void onDragViewClick(View view);
    }

    private OnDragViewClickListener clickListener;
    /**
     * The distance in pixels the finger must travel from the down point on either axis before the
     * gesture counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragViewClickListener(OnDragViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes every gesture away from the children from its first down event, so
        // a child's own click handlers never run; taps reach callers only through
        // OnDragViewClickListener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because moving the view shifts its own
                // coordinate frame, so view-relative positions would change under the finger
                // during a drag.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the down point, not from the previous event; with a slop
                // of 16 px, a finger at 10 px and then 20 px from the start becomes a drag on the
                // second move.
                if (!dragging && (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    // Only the delta since the previous event is passed, truncated to int; the
                    // fraction is lost because lastX and lastY take the full raw value below.
                    moveBy((int) (event.getRawX() - lastX), (int) (event.getRawY() - lastY));
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop is a click, and a finished drag calls
                // onDragEnd instead. ACTION_CANCEL falls to default, so a cancelled gesture does
                // neither.
                if (!dragging && clickListener != null) {
                    clickListener.onDragViewClick(this);
                } else if (dragging) {
                    onDragEnd();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveBy(int dx, int dy) {
        // Without margin layout params and a View parent there is nothing to move, so the drag
        // step is ignored.
        if (!(getLayoutParams() instanceof MarginLayoutParams) || !(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // The margin is clamped to the range 0 to (parent size minus own size): with a parent 1080
        // wide, a view 200 wide, left at 900 and dx +50, min(880, 950) gives 880. A view larger
        // than its parent is pinned at 0.
        params.leftMargin = Math.max(0, Math.min(parent.getWidth() - getWidth(), getLeft() + dx));
        params.topMargin = Math.max(0, Math.min(parent.getHeight() - getHeight(), getTop() + dy));
        // Right and bottom margins are zeroed so that only the left and top margins place the
        // view.
        params.rightMargin = 0;
        params.bottomMargin = 0;
        setLayoutParams(params);
    }

    /**
     * Runs only when ACTION_UP ends a gesture that became a drag; empty here.
     */
    protected void onDragEnd() {
    }
}
