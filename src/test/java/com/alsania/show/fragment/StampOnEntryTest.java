package com.alsania.show.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;


import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer who comes into a room whose anchor was stamped a moment ago sees the running stamp
 * (the room entry's anchor stamp) cover the room for the seconds the stamp has left.
 */
@RunWith(RobolectricTestRunner.class)
public class StampOnEntryTest {

    @Test
    public void aViewerComingInSeesTheAnchorsRunningStamp() throws Exception {
        AppStart.signIn("13769000002");
        AppStart.signIn("13769000001");
        ApiServer api = AppStart.server();
        api.store.findPhone(86, "13769000001", false).money = 100;
        List<Map<String, Object>> categories = api.store.resources.computeIfAbsent("stampCategoryDefs", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> stamps = api.store.resources.computeIfAbsent("stampDefs", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> category = Map.of("categoryId", 71, "name", "印章", "status", 1, "displayOrder", 1);
        Map<String, Object> stamp = Map.of("id", 72, "category", 71, "status", 1, "name", "小红印", "note", "盖个小红印",
                "image", api.url() + "/stamps/72.png", "cost", 10, "displayOrder", 1, "duration", 20);
        categories.add(category);
        stamps.add(stamp);
        api.store.resourceVersion++;
        PkExtrasTest room = new PkExtrasTest();
        try {
            // the first viewer stamps the anchor from the anchor's card, then leaves
            PullStreamActivity first = room.watch("13769000001");
            Dialog panel = StampSendTest.stampTheAnchor(first);
            AppStart.waitFor(() -> first.pullStreamFragment.coverImage.getVisibility() == View.VISIBLE);
            panel.dismiss();
            WatchRoomTest.opening.pause().stop().destroy();

            // a second viewer comes in while the stamp runs: the room is covered until it ends
            AppStart.signIn("13769000002");
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity second = WatchRoomTest.watch(home, api, room.room, "13769000002");
            View cover = second.pullStreamFragment.coverImage;
            AppStart.waitFor(() -> second.pullStreamFragment.timer != null); // in the room's chat: the entry is shown
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, cover.getVisibility());
            AppStart.waitFor(() -> cover.getVisibility() == View.GONE);
            assertEquals(View.GONE, cover.getVisibility());
        } finally {
            room.leave();
            categories.remove(category);
            stamps.remove(stamp);
            api.store.resourceVersion++; // the tables changed again: apps holding this version fetch them anew
        }
    }
}
