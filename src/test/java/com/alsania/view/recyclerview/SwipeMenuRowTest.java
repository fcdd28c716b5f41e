/*
 * Builds a SwipeRecyclerView inside a bare Robolectric activity and gives it three things: a menu
 * creator that puts one "Delete" item in each row's right menu, a listener that records clicked
 * positions, and a three-row adapter of plain TextViews. After the main looper is idled so layout
 * runs, the third child is read as a SwipeMenuLayout. Its first child is the adapter's row view
 * and its second holds the menu. Clicking the menu's first item must hand position 2, and nothing
 * else, to the listener.
 */
package com.alsania.view.recyclerview;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.swipe.SwipeMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The swipe-to-delete lists (saved accounts, received likes and comments): each row carries the
 * menu the creator gives it, and a menu click tells the listener that row's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuRowTest {

    /**
     * The item view is the TextView itself, kept in name so binding can set its label without a
     * view lookup.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView name;

        Row(TextView name) {
            super(name);
            this.name = name;
        }
    }

    @Test
    public void menuClickReportsTheRowsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRecyclerView list = new SwipeRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The creator runs per view type, so every row of this single-type adapter gets the same
        // one-item right menu and an empty left menu.
        list.setSwipeMenuCreator((leftMenu, rightMenu, viewType) ->
                rightMenu.addMenuItem(new SwipeMenuItem(activity).setText("Delete").setWidth(120).setHeight(-1)));
        List<Integer> deleted = new ArrayList<>();
        // The listener closes the open menu before recording the position; collecting positions in
        // a list lets the final assertion also catch an extra or doubled callback.
        list.setOnItemMenuClickListener((bridge, position) -> {
            bridge.closeMenu();
            deleted.add(position);
        });
        list.setAdapter(new RecyclerView.Adapter<Row>() {
            @NonNull
            @Override
            public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Row(new TextView(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(@NonNull Row holder, int position) {
                holder.name.setText("account " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Idling the main looper lets the posted layout pass run, so the rows exist as children
        // before getChildAt is called.
        ShadowLooper.idleMainLooper();

        // With three rows, child 2 is the last one; the casts and reads below expect each adapter
        // view wrapped in a SwipeMenuLayout, with the row at child 0 and the menu container at
        // child 1.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(2);
        assertEquals("account 2", ((TextView) row.getChildAt(0)).getText().toString());
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals("Delete", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
        // performClick returns true only when a click listener is attached, so this also checks
        // that the menu item was wired to a handler.
        assertTrue(menu.getChildAt(0).performClick());
        assertEquals(Arrays.asList(2), deleted);
    }
}
