/*
 * Seeds two owned bubbles for the signed-in user in the chat endpoints' map, opens the bubble
 * screen and wears the first one. The map both supplies the screen's list and receives the wear
 * request, so the test checks status values in the map and in the screen's list. As the seeding
 * and the asserts show, status 2 marks the worn bubble and 1 an owned one that is not worn.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Public bubble: the signed-in user's bubbles list from the server, and wearing an owned bubble
 * takes off the one worn before, on the server and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicBubbleTest {

    @Test
    public void wearingABubbleTakesOffTheOneWornBefore() throws Exception {
        AppStart.signIn("13800000401");
        new AppStart().launch(HomeActivity.class.getName());
        // The user is found by scanning the store's users for the phone number.
        Store.User me = AppStart.server.store.users.values().stream().filter(u -> "13800000401".equals(u.phone)).findFirst().get();
        Map<Integer, Integer> owned = ChatEndpoints.bubblesOf(me);
        // Bubble 901 starts owned but not worn, and 902 starts worn.
        owned.put(901, 1);
        owned.put(902, 2);

        PublicBubbleActivity screen = Robolectric.buildActivity(PublicBubbleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicBubbleActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_bubble);
        // The list is measured and laid out by hand in each round, because a view holder exists
        // only after layout. The loop tries up to 40 times and sleeps so the background load can
        // finish.
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.findViewHolderForAdapterPosition(0) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(2, screen.mbubbleList.size());
        TextView wear = list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131300216);
        assertEquals("佩戴", wear.getText().toString());
        wear.performClick();
        // Polls, for at most 40 rounds, until the first bubble reads as worn.
        for (int i = 0; i < 40 && screen.mbubbleList.get(0).getStatus() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // In the server's map the worn status has moved from 902 to 901.
        assertEquals(Integer.valueOf(2), owned.get(901));
        assertEquals(Integer.valueOf(1), owned.get(902));
        assertEquals(1, screen.mbubbleList.get(1).getStatus());
    }
}
