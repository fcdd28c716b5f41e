/*
 * A RelativeLayout that the user can drag inside its parent; it moves by rewriting its left and
 * top margins. onInterceptTouchEvent lets touches reach the children until a move passes the
 * paging touch slop measured from the down point, and from then on claims the gesture.
 * onTouchEvent, which receives touches no child consumed, moves the container on every move
 * without a slop check. Both paths share the down, last and active-pointer fields, and moveTo
 * clamps the position to the parent's measured bounds.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * 位置可拖动的容器
 */
public class RoomUserLabyrinthDragContainer extends RelativeLayout {
    /**
     * Filled from ViewConfiguration's paging variant of the touch slop, scaled for the device.
     */
    public int touchSlop;
    public float downRawX;
    public float downRawY;
    public float lastRawX;
    public float lastRawY;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public boolean isDragging;

    public RoomUserLabyrinthDragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public RoomUserLabyrinthDragContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    /**
     * The parent is cast to View; a non-View parent throws ClassCastException.
     */
    private View getParentView() {
        return (View) getParent();
    }

    public final void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    /**
     * When the active pointer lifts, tracking switches to the other of the first two pointers.
     * Per-pointer raw coordinates exist only from API 29, so older devices keep the previous last
     * position.
     */
    public final void onPointerUp(MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lastRawX = event.getRawX(newPointerIndex);
                lastRawY = event.getRawY(newPointerIndex);
            }
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * The movement since the last event is added to the current left and top. With left 100,
     * lastRawX 300 and rawX 340, targetX is 140; in a 1000-wide parent a 200-wide view is capped
     * at 800. The right-edge check runs after the left one, so a view wider than its parent ends
     * with a negative left.
     */
    public final void moveTo(float rawX, float rawY) {
        float dx = rawX - lastRawX;
        float dy = rawY - lastRawY;
        int targetX = (int) (getLeft() + dx);
        int targetY = (int) (getTop() + dy);

        int parentWidth = getParentView().getMeasuredWidth();
        int parentHeight = getParentView().getMeasuredHeight();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetX + width > parentWidth) {
            targetX = parentWidth - width;
        }
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY + height > parentHeight) {
            targetY = parentHeight - height;
        }

        // The layout params must be MarginLayoutParams; the new margins take effect on the layout
        // pass that requestLayout schedules.
        ViewGroup.MarginLayoutParams viewLayoutParam = (MarginLayoutParams) getLayoutParams();
        viewLayoutParam.leftMargin = targetX;
        viewLayoutParam.topMargin = targetY;
        requestLayout();
    }

    public final void resetDrag() {
        // -1 is the value of MotionEvent.INVALID_POINTER_ID, which makes the intercept path ignore
        // further moves.
        activePointerId = -1;
        isDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        // Up and cancel end any drag and are never intercepted.
        if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_UP) {
            resetDrag();
            return false;
        }

        // Once dragging, every later event in the gesture is intercepted, so the child that had
        // the touch receives a cancel.
        if (actionMasked != MotionEvent.ACTION_DOWN && isDragging) {
            return true;
        }

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Asks the ancestors not to intercept, so a scrolling parent cannot take the
                    // gesture over.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                downRawX = event.getRawX();
                lastRawX = downRawX;
                downRawY = event.getRawY();
                lastRawY = downRawY;
                activePointerId = event.getPointerId(0);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }

                final float rawX = event.getRawX();
                final float deltaX = Math.abs(rawX - downRawX);
                final float rawY = event.getRawY();
                final float deltaY = Math.abs(rawY - downRawY);
                final float slop = touchSlop;

                // The slop is measured from the down point, and last equals down until the first
                // move, so the first accepted move jumps the full distance: with a slop of 16, a
                // 20-pixel move shifts the view 20 pixels at once.
                if (deltaX > slop || deltaY > slop) {
                    isDragging = true;
                    moveTo(rawX, rawY);
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                break;
            }
        }

        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                downRawX = event.getRawX();
                lastRawX = downRawX;
                downRawY = event.getRawY();
                lastRawY = downRawY;
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetDrag();
                break;
            // There is no slop check here; every move repositions the container.
            case MotionEvent.ACTION_MOVE: {
                final float rawX = event.getRawX();
                final float rawY = event.getRawY();

                moveTo(rawX, rawY);

                lastRawX = rawX;
                lastRawY = rawY;
                break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this view after a down that no
        // child consumed.
        return true;
    }
}
