/*
 * Builds a horizontal row of equal-width tabs, each a FrameLayout with its title at child 0 and a
 * hidden badge at child 1 in the top-end corner. setTabs rebuilds the row and marks the starting
 * tab without calling the listener. A click goes through select, which skips the tab already
 * selected, repaints through mark and then tells the listener set by setTabListener. setBadge
 * finds a tab by index to show or hide its badge text.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs, each with a badge text that shows when set. */
public class EnCustomTabView extends LinearLayout {
    public interface TabSelectListener {
        void onTabSelected(EnCustomTabView tabView, int index);
    }

    public interface TabListener extends TabSelectListener {
    }

    /**
     * Set apart from setTabs, so it survives a rebuild of the tabs; if null, clicks only repaint.
     */
    private TabSelectListener listener;
    private int selected = -1;

    public EnCustomTabView(Context context) {
        this(context, null);
    }

    public EnCustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(String[] titles, int selected) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 16, 0, 16);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the title fills the tab and the badge
            // wraps its text.
            tab.addView(title, new FrameLayout.LayoutParams(-1, -1));
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(Color.RED);
            badge.setTextSize(10);
            badge.setVisibility(View.GONE);
            tab.addView(badge, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(v -> select(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marking here does not notify, so setting the starting tab never reaches the listener.
        mark(selected);
    }

    public void initTabs(String[] titles, int selected) {
        setTabs(titles, selected);
    }

    public void setTabListener(TabSelectListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        // A repeat click on the current tab neither repaints nor notifies.
        if (index == selected) {
            return;
        }
        mark(index);
        if (listener != null) {
            listener.onTabSelected(this, index);
        }
    }

    private void mark(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Relies on the child order that setTabs builds, with the title at 0 and the badge at
            // 1; a tab built any other way would break this cast.
            TextView title = (TextView) ((FrameLayout) getChildAt(i)).getChildAt(0);
            title.setSelected(i == index);
            title.setTextColor(i == index ? 0xFFFF4F7B : Color.DKGRAY);
        }
    }

    /** A null or empty badge hides it. */
    public void setBadge(int index, String badge) {
        // Out-of-range indexes are ignored, including every index before setTabs has built any
        // tabs.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        TextView badgeView = (TextView) ((FrameLayout) getChildAt(index)).getChildAt(1);
        badgeView.setText(badge);
        badgeView.setVisibility(badge == null || badge.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
