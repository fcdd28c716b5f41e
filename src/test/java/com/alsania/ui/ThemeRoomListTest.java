package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.ui.show.PullStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A theme's room list (nothing opens it; the test uses the Intent its own createIntent builds):
 * it shows the theme's title and the server's rooms of that theme, and a room's tile enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeRoomListTest {

    private static View named(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = named(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theThemeListsTheServersRooms() throws Exception {
        AppStart.signIn("13722000081");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Theme Anchor", false), "Theme night");
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            // On Android an activity's base context inflates views for the activity itself (the
            // room tiles are inflated from it and open the room from their context); Robolectric
            // does so only when each activity gets its own context.
            System.setProperty("robolectric.createActivityContexts", "true");
            RoomListActivity list = Robolectric.buildActivity(RoomListActivity.class,
                    RoomListActivity.createIntent(home, 5, "Singing", 0)).setup().get();
            assertEquals("Singing", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
            waitFor(() -> AppStart.viewTree(list).contains("\"Theme Anchor\""));
            View item = named(list.getWindow().getDecorView(), "Theme Anchor");
            while (!item.hasOnClickListeners()) item = (View) item.getParent();
            item.performClick();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent entered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PullStreamActivity.class.getName(), entered.getComponent().getClassName());
            assertEquals(room.roomid, entered.getIntExtra("roomid", 0));
            AppStart.settle();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
        }
    }
}
