/*
 * Gives the signed-in viewer two bubbles in the server's store, 901 at value 1 and 902 at value 2,
 * and enters an anchor's room. It opens the dialog through openBubbles and clicks the wear control
 * on the list's first row. It then waits for the two values to swap on the server and for the
 * app's put-on toast. openBubbles is public and static, so it can be called without an instance of
 * this class.
 */
package com.alsania.show.utils;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a room, the input bar's props button opens the viewer's public-message bubbles
 * (PublicMsgBubbleDialog, from the server's list); wearing an owned one takes off the one worn
 * before, on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPublicBubbleDialogTest {

    @Test
    public void propsButtonOpensTheBubblesToWear() throws Exception {
        AppStart.signIn("13800000833");
        ApiServer api = AppStart.server();
        Store.User me = api.store.findPhone(86, "13800000833", false);
        // The test reads this same map later to see the server's change after the click.
        Map<Integer, Integer> owned = ChatEndpoints.bubblesOf(me);
        owned.put(901, 1);
        owned.put(902, 2);
        Store.Room room = api.store.addRoom(api.store.addUser("bubble-dialog-anchor", "pw", "气泡房主播", false), "bubbles");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000833");
            View root = openBubbles(screen);
            RecyclerView list = root.findViewById(R.id.bubble_list);
            // A RecyclerView creates no view holders until it is measured and laid out, so without
            // these two calls the lookup below returns null.
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            // The wear control is found on the first row's item view by its numeric id.
            TextView wear = list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131300216);
            wear.performClick();
            // 901 goes from 1 to 2 and 902 from 2 to 1, so wearing one takes off the one worn
            // before.
            AppStart.waitFor(() -> owned.get(901) == 2);
            assertEquals(Integer.valueOf(1), owned.get(902));
            AppStart.waitFor(() -> screen.getString(R.string.room_bubble_put_on).equals(AppStart.toastText()));
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The viewer taps the room's props button; returns the bubble dialog's view once it shows. */
    public static View openBubbles(PullStreamActivity screen) throws InterruptedException {
        screen.findViewById(R.id.prop).performClick();
        // Waits until a fragment tagged bubble exists, is a PublicMsgBubbleDialog and has created
        // its view. Only then is the returned view non-null.
        AppStart.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("bubble") instanceof PublicMsgBubbleDialog
                && ((PublicMsgBubbleDialog) screen.getSupportFragmentManager().findFragmentByTag("bubble")).getView() != null);
        return ((PublicMsgBubbleDialog) screen.getSupportFragmentManager().findFragmentByTag("bubble")).getView();
    }
}
