/*
 * Replaces the given adapter with a MenuAdapter that delegates to it and puts each row it returns
 * inside a SwipeMenuLayout. A fresh menu is built from the creator every time a row is fetched.
 * Touches reach a SwipeRowTouch first along with the row under the finger. Once it claims a drag,
 * the list's own press and scroll are cancelled and the row follows the finger.
 */
package com.alsania.view.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsania.view.recyclerview.SwipeMenuLayout;
import com.alsania.view.recyclerview.SwipeRowTouch;

import java.util.ArrayList;
import java.util.List;

import app.swipe.SwipeMenuItem;
import menu.MenuCreator;
import menu.MenuItem2;
import menu.MenuPanel;

/**
 * A ListView whose rows slide open to a right menu: once a menu creator is set, each row the
 * adapter makes is shown inside a SwipeMenuLayout with the menu the creator fills, and a click on
 * a menu item closes the row and tells the listener the row's position, the menu and the item's
 * index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, MenuPanel menu, int index);
    }

    /**
     * This is read in getView each time a row is fetched, and it has to be set before setAdapter
     * for rows to be wrapped.
     */
    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final SwipeRowTouch swipeTouch;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeTouch = new SwipeRowTouch(context);
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter, or one set when no creator exists yet, passes through unwrapped.
        super.setAdapter(adapter == null || menuCreator == null ? adapter : new MenuAdapter(adapter));
    }

    private View rowAt(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // pointToPosition gives an adapter position, while children are counted from the first
        // visible row: if the first visible row is 10, position 12 is child 2. The result is null
        // when the point is not on a row.
        return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the drag here makes the list send the rest of the gesture to onTouchEvent.
        return swipeTouch.handle(ev, rowAt(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeTouch.handle(ev, rowAt(ev))) {
            // The list's own press and scroll end where the row's swipe begins.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // The copy came from obtain, so it is released here.
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register straight on the inner adapter, so its change notices reach the
            // list without being relayed.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every row this adapter hands out is a SwipeMenuLayout, so a recycled convertView
            // casts. Its child 0 is the inner adapter's old view, passed on for reuse.
            SwipeMenuLayout row = (SwipeMenuLayout) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new SwipeMenuLayout(getContext());
                row.addView(content);
            } else if (row.getChildAt(0) != content) {
                row.removeViewAt(0);
                row.addView(content, 0);
            }
            // A recycled row may have been left open.
            row.scrollTo(0, 0);
            // A new panel is made on each call, so each row's click reports the panel that was
            // built with it.
            final MenuPanel menu = new MenuPanel(getContext());
            menuCreator.create(menu);
            row.setRightMenu(toSwipeItems(menu), new SwipeMenuLayout.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(SwipeMenuLayout layout, int menuPosition) {
                    // The row closes before the listener runs; position is the one captured when
                    // this row was fetched.
                    layout.smoothCloseMenu();
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, menuPosition);
                    }
                }
            });
            return row;
        }
    }

    /**
     * The creators fill a MenuItem2 as: selectedIcon the item's background, padding its width, height
     * its title size; the item is as tall as the row.
     */
    private List<SwipeMenuItem> toSwipeItems(MenuPanel menu) {
        List<SwipeMenuItem> items = new ArrayList<>();
        for (MenuItem2 item : menu.getItems()) {
            SwipeMenuItem swipeItem = new SwipeMenuItem(getContext())
                    .setBackground(item.getSelectedIcon())
                    .setIcon(item.getIcon())
                    .setTitle(item.getTitle())
                    .setFontSize(item.getHeight())
                    .setWidth(item.getPadding())
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            items.add(swipeItem);
        }
        // List order is kept, so the index a click reports is the item's index in menu.getItems().
        return items;
    }
}
