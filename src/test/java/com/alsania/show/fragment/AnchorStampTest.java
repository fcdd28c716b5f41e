package com.alsania.show.fragment;

import android.view.View;

import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * An anchor's stamp heard in the room (message 232): the watch screen covers the room with the
 * stamp's picture from the server's stamp table for the stamp's seconds, then takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorStampTest {

    @Test
    public void theStampCoversTheRoomForItsSeconds() throws Exception {
        AppStart.signIn("13755000009");
        ApiServer api = AppStart.server();
        // the server's table of stamps
        List<Map<String, Object>> stamps = api.store.resources.computeIfAbsent("stampDefs", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> stamp = Map.of("id", 3, "image", api.url() + "/stamps/3.png");
        stamps.add(stamp);
        api.store.resourceVersion++;
        PkExtrasTest room = new PkExtrasTest();
        try {
            PullStreamActivity screen = room.watch("13755000009");
            View cover = screen.pullStreamFragment.coverImage;
            // the room's join answer starts the room's clock and hides the cover of an anchor without a stamp
            AppStart.waitFor(() -> screen.pullStreamFragment.timer != null);
            AppStart.settle();
            assertEquals(View.GONE, cover.getVisibility());
            room.tell(new JSONObject().put("type", 232).put("isAnchor", 1).put("toStampId", 3).put("duration", 3));
            AppStart.waitFor(() -> cover.getVisibility() == View.VISIBLE);
            AppStart.waitFor(() -> cover.getVisibility() == View.GONE);
            assertEquals(View.GONE, cover.getVisibility());
        } finally {
            room.leave();
            stamps.remove(stamp);
            api.store.resourceVersion++; // changed again: a screen holding the test's version fetches the tables anew
        }
    }
}
