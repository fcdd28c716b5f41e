/*
 * Lets the user drag this frame vertically by rewriting its top margin, keeping it between minTop
 * and maxBottom in the parent. onInterceptTouchEvent watches gestures that begin on children and
 * takes them over once the finger has moved farther than the paging touch slop from where it went
 * down. onTouchEvent handles gestures no child took and moves the frame on every ACTION_MOVE. Both
 * handlers record positions with getRawY, screen coordinates that do not shift as the view moves.
 * They share activePointerId, downY, lastY and isDragging, which ACTION_DOWN sets up and resetDrag
 * partly clears on ACTION_UP or ACTION_CANCEL.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class AnchorTaskDraggableFrameLayout extends FrameLayout {
    /**
     * -1 means no pointer is tracked; while it holds that value, the move branch of
     * onInterceptTouchEvent does nothing.
     */
    public int activePointerId = -1;
    /**
     * Raw Y at ACTION_DOWN; the slop test measures distance from here, not from lastY.
     */
    public float downY;
    /**
     * Raw Y already applied to the layout; moveTo moves the frame by the difference between a new
     * raw Y and this value.
     */
    public float lastY;
    public boolean isDragging;

    public int touchSlop;
    /**
     * Bounds for the frame's top and bottom edges in the parent's coordinates, enforced by moveTo;
     * both stay 0 until their setters are called.
     */
    public int minTop;
    public int maxBottom;

    private void relayout() {
        requestLayout();
    }

    public void setMaxBottom(int maxBottom) {
        this.maxBottom = maxBottom;
        MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
        // Changes the margin only when the current bottom edge exceeds the new bound; for example,
        // topMargin 500, height 200 and maxBottom 600 move the top to 400.
        if (layoutParams.topMargin + this.getHeight() > maxBottom) {
            layoutParams.topMargin = maxBottom - this.getHeight();
            this.setLayoutParams(layoutParams);
            post(this::relayout);
        }
    }

    public void setMinTop(int minTop) {
        this.minTop = minTop;
    }


    public AnchorTaskDraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public AnchorTaskDraggableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public final void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Uses the density-scaled paging slop as the distance a finger must travel before a drag
        // starts.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    /**
     * 如果是激活指针（手指）抬起（这里手指指的是触点，能触发事件的东西）
     * 则从剩余的激活指针中选择一个作为新的激活指针，防止拖动中途激活指针抬起而拖动失败的问题
     * @param ev {@link MotionEvent}
     */
    public final void onPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer.
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            // getRawY(int) exists only from API 29; on older versions lastY keeps the lifted
            // finger's position, so the next move is measured from there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lastY = ev.getRawY(newPointerIndex);
            }
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Turns an absolute raw Y into a new top margin: the frame moves by targetY - lastY from its
     * current top and is then clamped. For example, top 200, lastY 500 and targetY 530 give 230.
     * With minTop 100, maxBottom 300 and height 250, the maxBottom check runs last and wins,
     * giving 50. Callers update lastY afterwards.
     */
    public final void moveTo(float targetY) {
        float disY = targetY - lastY;
        // 计算滚动后的top位置，这里top = 滚动前的top + 滚动距离
        int top = (int) (getTop() + disY);

        // 这里是为了防止拖出整个区域
        int height = getMeasuredHeight();
        if (top < minTop) {
            top = minTop;
        }
        if (top + height > maxBottom) {
            top = maxBottom - height;
        }

        // 获取当前自身的LayoutParams
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // 设置上边距并重新布局
        layoutParams.topMargin = top;
        // setLayoutParams triggers the relayout that places the frame at the new margin.
        setLayoutParams(layoutParams);
    }

    public final void resetDrag() {
        activePointerId = -1;
        isDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;
        // 已处于拖动状态时，除按下和抬起/取消外直接拦截
        if (maskedAction != MotionEvent.ACTION_CANCEL && maskedAction != MotionEvent.ACTION_UP
                && maskedAction != MotionEvent.ACTION_DOWN && isDragging) {
            // Returning true makes the framework take the rest of the gesture from the child,
            // which then receives ACTION_CANCEL.
            return true;
        }
        switch (maskedAction) {
            case MotionEvent.ACTION_MOVE: {
                /*
                * 判断条件： 激活指针存在
                * 判断 当前位移阈值是否大于最小阈值  -----> 此阈值是 滚动时 手指抖动 的最小阈值
                * 此阈值是系统级常量
                */
                if (activePointerId != -1) {
                    float curY = ev.getRawY();
                    // Measured from downY, so jitter smaller than the slop never starts a drag.
                    // For example, with slop 16, a move from 500 to 520 (a distance of 20) starts
                    // the drag and moves the frame the full 20, because lastY still equals downY.
                    float disY = curY - downY;
                    if (Math.abs(disY) > touchSlop) {
                        // 更新滚动状态
                        isDragging = true;
                        // 将画面滚动对应距离
                        moveTo(curY);
                        lastY = curY;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // 请求父布局不要拦截事件
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops ancestors, such as scrolling containers, from intercepting the gesture
                    // this frame may claim.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                lastY = downY = ev.getRawY();
                // On ACTION_DOWN the only pointer present is at index 0.
                activePointerId = ev.getPointerId(0);
                // 更新滚动状态
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // fall through
            }
            case MotionEvent.ACTION_UP: {
                resetDrag();
                break;
            }
        }
        // 如果是拖动状态，则 拦截 否则 不拦截
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 请求父布局不要拦截事件
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                lastY = downY = ev.getRawY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // No slop check here: events arrive either after interception has already started
                // a drag or because no child took the gesture, so each move is applied at once.
                float curY = ev.getRawY();
                moveTo(curY);
                lastY = curY;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // fall through
            }
            case MotionEvent.ACTION_UP: {
                resetDrag();
                break;
            }
        }
        // Always consuming the event, ACTION_DOWN included, keeps the later events of the gesture
        // coming to this view.
        return true;
    }
}
