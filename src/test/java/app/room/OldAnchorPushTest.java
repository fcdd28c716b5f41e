package app.room;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * app.room.LiveRoomFragment, an older anchor push fragment (nothing creates it; the test puts it
 * where the anchor screen keeps its push fragment, with the room's quality, as newInstance reads
 * it): its camera push comes up, and the screen's start button has it publish the anchor's
 * stream, so the server hears the room is live. (Its stop is left out: the screen is closed
 * directly, which stops the fragment's engine.)
 */
@RunWith(RobolectricTestRunner.class)
public class OldAnchorPushTest {

    @Test
    public void startButtonPublishesThroughTheOldPushFragment() throws Exception {
        AppStart.signIn("13804000009");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.findPhone(86, "13804000009", false), "old push");
        room.live = false;
        ActivityController<PushStreamActivity> screen = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 2);
            Intent[] next = new Intent[1];
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            assertEquals(PushStreamActivity.class.getName(), next[0].getComponent().getClassName());
            screen = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = screen.get();
            AppStart.waitFor(() -> push.streamerInitDone);

            push.streamerInitDone = false;
            LiveRoomFragment old = LiveRoomFragment.newInstance(push.roomInfo.getParam_quality());
            push.getSupportFragmentManager().beginTransaction().replace(R.id.jinshanli_push, old, "push").commitNow();
            AppStart.waitFor(() -> push.streamerInitDone); // its engine is up (message 2)

            push.findViewById(R.id.enter_room).performClick();
            AppStart.waitFor(() -> room.pushing);
            assertTrue(room.live);
        } finally {
            if (screen != null) screen.pause().stop().destroy(); // the fragment's engine stops with it
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
