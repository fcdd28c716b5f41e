/*
 * Opens a watch screen for a room with one extra viewer in its audience, then taps the audience
 * count to open the audience dialog. On the dialog's first page it finds that viewer's row by name
 * and clicks it. The test passes once the newest dialog shows the same name, which is the viewer's
 * card.
 */
package com.alsania.show.fragment;

import android.widget.ListView;

import com.alsania.show.utils.MyAudienceDialog;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/**
 * A viewer's audience count opens the audience dialog on its audience page (CommonListFragment),
 * which lists the room's viewers from the server; a viewer's row opens that viewer's card.
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceListCardTest {

    @Test
    public void audiencePageListsTheViewersAndARowOpensTheCard() throws Exception {
        AppStart.signIn("13800000941");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("list-anchor", "pw", "名单主播", false);
        Store.User other = api.store.addUser("list-viewer", "pw", "名单上的观众", false);
        Store.Room room = api.store.addRoom(anchor, "who is watching");
        // Adds the other viewer to the room's audience, so the server's list includes it.
        room.audience.add(other.uid);
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000941");
            AppStart.settle();
            // The audience count text is the entry point to the dialog.
            screen.findViewById(R.id.audience_count_text).performClick();
            MyAudienceDialog dialog = screen.pullStreamFragment.audienceDialogController.audienceDialog;
            // The dialog builds its pages lazily, so the test waits until the first page has a
            // view.
            AppStart.waitFor(() -> dialog.fragments != null && dialog.fragments.get(0).getView() != null);
            CommonListFragment page = (CommonListFragment) dialog.fragments.get(0);
            ListView list = page.getView().findViewById(R.id.lv_visitlist);
            // A one-element array, so the lambda below can record the row it finds.
            int[] row = {-1};
            AppStart.waitFor(() -> {
                // A ListView only makes child rows when it is laid out, and the test does not lay
                // it out for itself. Measuring and laying it out on each poll makes rows appear
                // once the server's data arrives.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                // Stops at the first child whose view tree contains the viewer's name.
                for (int i = 0; i < list.getChildCount() && row[0] < 0; i++) {
                    if (AppStart.viewTree(list.getChildAt(i)).contains("名单上的观众")) row[0] = i;
                }
                return row[0] >= 0;
            });
            // The adapter position is the first visible position plus the child index. The two are
            // equal only while the list is not scrolled.
            list.performItemClick(list.getChildAt(row[0]), list.getFirstVisiblePosition() + row[0], row[0]);
            // The card is the newest dialog, and it is matched by the viewer's name in its whole
            // window.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && AppStart.viewTree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("名单上的观众"));
        } finally {
            WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
