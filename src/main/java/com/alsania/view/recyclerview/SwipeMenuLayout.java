/*
 * Holds a row's content as child 0 and a horizontal menu strip laid out just past its right edge,
 * and shows the menu by scrolling the whole layout left: scrollX 0 is closed, and scrollX equal to
 * the menu's width is fully open. A touch helper calls beginDrag, dragBy and endDrag. Smooth opens
 * and closes run on an OverScroller that computeScroll steps each frame. The strip becomes a child
 * only on the first setRightMenu call, so measure and layout check for it.
 */
package com.alsania.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.List;

import app.swipe.SwipeMenuItem;

/**
 * A list row whose content slides left to show its right menu: the first child is the content, the
 * menu sits past its right edge. The list moves it with the finger (SwipeRowTouch); let go past half
 * the menu's width and it stays open, else it closes.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * Receives the row and the zero-based index of the clicked item in the list that was given to
     * setRightMenu.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(SwipeMenuLayout layout, int menuPosition);
    }

    private final LinearLayout rightMenu;
    private final OverScroller scroller;
    private boolean swipeEnable = true;
    /**
     * This is the scrollX at the down, so each drag step is measured from that point rather than
     * added up move by move.
     */
    private int dragStartScroll;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightMenu = new LinearLayout(context);
        rightMenu.setOrientation(LinearLayout.HORIZONTAL);
        scroller = new OverScroller(context);
    }

    /** Shows these items, in order, as the right menu; a click on one tells listener its index. */
    public void setRightMenu(List<SwipeMenuItem> items, final OnMenuItemClickListener listener) {
        // Old item views are removed first, so a rebind with a new list replaces the menu instead
        // of adding to it.
        rightMenu.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                itemView.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                // A size of 0 or less keeps the TextView's default text size.
                if (item.getFontSize() > 0) title.setTextSize(item.getFontSize());
                if (item.getTextColor() != null) title.setTextColor(item.getTextColor());
                itemView.addView(title);
            }
            // The index is copied into a final local so each listener keeps its own; with items
            // Delete and Share, a click on Share reports 1.
            final int menuPosition = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onMenuItemClick(SwipeMenuLayout.this, menuPosition);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(), item.getHeight());
            params.weight = item.getWeight();
            rightMenu.addView(itemView, params);
        }
        // The strip is added once, after the content, so the content stays child 0; later calls
        // only refill it.
        if (rightMenu.getParent() == null) addView(rightMenu);
        // Every rebuild shows the row closed.
        scrollTo(0, 0);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Turning swipe off also snaps the row shut, with no animation.
        if (!swipeEnable) scrollTo(0, 0);
    }

    public boolean isMenuOpen() {
        // This is true for a partly dragged row as well, since any scrollX above 0 counts.
        return getScrollX() > 0;
    }

    public void smoothOpenMenu() {
        smoothScrollTo(rightMenu.getWidth());
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current scrollX over 200 ms; the scroller only computes positions, and
        // computeScroll applies them.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Keeps asking for frames until the scroller reports that it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child 0 must exist before the first measure. The row is as tall as its content, and the
        // menu is then measured to exactly that height at its own natural width.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), content.getMeasuredHeight());
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        if (rightMenu.getParent() == this) rightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        getChildAt(0).layout(0, 0, width, getMeasuredHeight());
        // The menu is placed from x = width, so it stays off screen until the layout is scrolled.
        if (rightMenu.getParent() == this) rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), getMeasuredHeight());
    }

    /** The list drives the drag: begin at the down, follow the finger, settle at the release. */
    public boolean canSwipe() {
        // A row with no menu items never takes a drag.
        return swipeEnable && rightMenu.getChildCount() > 0;
    }

    public void beginDrag() {
        // Stops a running open or close so the drag starts from where the row is now.
        scroller.forceFinished(true);
        dragStartScroll = getScrollX();
    }

    public void dragBy(float dx) {
        // dx is how far the finger has moved left since the down, and the result is clamped to
        // between 0 and the menu width. With a 200 px menu and a start of 0, dx 50 gives 50, dx
        // -30 gives 0 and dx 260 gives 200.
        scrollTo(Math.max(0, Math.min(rightMenu.getWidth(), (int) (dragStartScroll + dx))), 0);
    }

    public void endDrag() {
        // For a 200 px menu, half is 100, so a scrollX of 101 opens the menu and 100 closes it.
        if (getScrollX() > rightMenu.getWidth() / 2) smoothOpenMenu();
        else smoothCloseMenu();
    }
}
