/*
 * Puts one stamp category and one stamp into the server's resource tables, gives the viewer coins
 * and opens a room's watch screen. stampTheAnchor drives the taps from the anchor's avatar to
 * send, and StampOnEntryTest reuses it. The test then waits for the cover, checks the debit on
 * both the server and the screen, and waits for the cover to clear. The finally block takes both
 * table entries out and bumps the resource version again, so the shared server is left as before.
 */
package com.alsania.show.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.show.PullStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stamp from the anchor's card in the room: the card's stamp button opens the stamp panel with
 * the server's stamp table; the chosen stamp is paid for, and, put on the anchor, it covers the
 * room for its seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StampSendTest {

    @Test
    public void aStampOnTheAnchorIsPaidAndCoversTheRoom() throws Exception {
        AppStart.signIn("13766000011");
        ApiServer api = AppStart.server();
        Store.User me = api.store.findPhone(86, "13766000011", false);
        // 100 coins against a stamp costing 30: one send leaves 100 − 30 = 70, the figure both
        // money checks below expect.
        me.money = 100;
        List<Map<String, Object>> categories = api.store.resources.computeIfAbsent("stampCategoryDefs", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> stamps = api.store.resources.computeIfAbsent("stampDefs", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> category = Map.of("categoryId", 61, "name", "印章", "status", 1, "displayOrder", 1);
        Map<String, Object> stamp = Map.of("id", 62, "category", 61, "status", 1, "name", "大红印", "note", "盖个大红印",
                "image", api.url() + "/stamps/62.png", "cost", 30, "displayOrder", 1, "duration", 2);
        categories.add(category);
        stamps.add(stamp);
        // The version is raised after the tables change so the app treats its cached tables as
        // stale and fetches the new stamp.
        api.store.resourceVersion++;
        PkExtrasTest room = new PkExtrasTest();
        try {
            PullStreamActivity screen = room.watch("13766000011");
            View cover = screen.pullStreamFragment.coverImage;
            stampTheAnchor(screen);

            AppStart.waitFor(() -> cover.getVisibility() == View.VISIBLE);
            assertEquals(70, me.money);
            // The client's own room info must show the same 70 as the server record, not only the
            // server.
            assertEquals(70, screen.roomBaseInfo.getMoney());
            AppStart.waitFor(() -> cover.getVisibility() == View.GONE);
        } finally {
            room.leave();
            categories.remove(category);
            stamps.remove(stamp);
            api.store.resourceVersion++; // the tables changed again: apps holding this version fetch them anew
        }
    }

    /**
     * The viewer taps the anchor's avatar, the card's stamp button, the one stamp of the panel and
     * send; returns the stamp panel.
     */
    static Dialog stampTheAnchor(PullStreamActivity screen) throws InterruptedException {
        screen.pullStreamFragment.ivAnchorAvatar.performClick();
        // Waits for the anchor card dialog, recognised by having the stamp button.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.alsania.R.id.show_stamp) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // no double click
        ShadowDialog.getLatestDialog().findViewById(com.alsania.R.id.show_stamp).performClick();
        // A one-element array, so the lambda can store the latest dialog while it checks it.
        Dialog[] panel = new Dialog[1];
        AppStart.waitFor(() -> (panel[0] = ShadowDialog.getLatestDialog()) != null
                && panel[0].findViewById(com.alsania.ui.R.id.stampViewPager) != null);
        ViewPager pager = panel[0].findViewById(com.alsania.ui.R.id.stampViewPager);
        View root = panel[0].getWindow().getDecorView();
        // The dialog's decor view is measured and laid out at 1080 px wide on every poll, because
        // the pager and its grid only create child views when laid out. The wait ends at exactly
        // one page holding exactly one cell, matching the single stamp in the table.
        AppStart.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            return pager.getChildCount() == 1 && ((GridView) pager.getChildAt(0)).getChildCount() == 1;
        });
        // The only cell on the only page is the stamp that was added.
        ViewGroup item = (ViewGroup) ((GridView) pager.getChildAt(0)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // no double click
        item.findViewById(com.alsania.ui.R.id.ll_gift).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // no double click
        panel[0].findViewById(com.alsania.ui.R.id.chat_send).performClick();
        // The panel is handed back so the caller can dismiss it or inspect it.
        return panel[0];
    }
}
