/*
 * Exercises two older audience pages against the test server. VisitorListFragment is hosted in
 * FragmentContainerActivity with room and request extras; once the viewer added to the room's
 * audience shows, a tap on the first row must post a SHOW_PROFILE_DIALOG PositionEvent, which
 * CardAsks records from the default EventBus. RoomVisitorsFragment is added on top of a watched
 * room's PullStreamActivity. With an empty VIP list its footer hides, its empty view stays
 * visible, and its fan-list button opens a panel holding the tab container.
 */
package app.room;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import event.PositionEvent;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The older audience pages of a room (nothing opens them; opened with the arguments they read):
 * VisitorListFragment lists the room's audience and a row's tap asks for that user's card;
 * RoomVisitorsFragment, on a watched room's screen (the host its fan panel casts to), shows its
 * empty VIP list and its fan-list button opens the room's fan-rank panel.
 */
@RunWith(RobolectricTestRunner.class)
public class OldVisitorListsTest {

    public static class CardAsks {
        final List<Integer> uids = new ArrayList<>();

        @Subscribe
        public void on(PositionEvent event) {
            if (event.getType() == PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG) uids.add(event.getSubType().getValue());
        }
    }

    @Test
    public void audienceListShowsTheViewersAndARowAsksForTheCard() throws Exception {
        AppStart.signIn("13804000005");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser("oldvis-anchor", "pw", "旧观众页主播", false), "old visitors");
        Store.User viewer = api.store.addUser("oldvis-viewer", "pw", "旧观众页来客", false);
        // The viewer is added straight to the room's audience, so the list has one row without
        // anyone joining the room.
        room.audience.add(viewer.uid);
        CardAsks asks = new CardAsks();
        // Registered before the screen is built and unregistered in finally, so later tests do not
        // feed this recorder.
        EventBus.getDefault().register(asks);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("className", VisitorListFragment.class.getName())
                    .putExtra("roomId", room.roomid).putExtra("reqType", 3).putExtra("type", 1).putExtra("anchor", false);
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("#tv_nickname \"旧观众页来客\""));
            ListView list = screen.findViewById(2131296738);
            // performItemClick on position 0 runs the list's item click listener directly; no row
            // view is needed.
            list.performItemClick(null, 0, 0);
            // A @Subscribe with no thread mode is delivered on the posting thread during the post
            // itself, so the uid is already recorded without any wait.
            assertEquals(List.of(viewer.uid), asks.uids);
        } finally {
            EventBus.getDefault().unregister(asks);
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void vipPageOpensTheFanRankPanel() throws Exception {
        AppStart.signIn("13804000006");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser("oldvip-anchor", "pw", "旧贵宾页主播", false), "old vip");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13804000006");
            // The fragment is added over the watch screen, so the host it is attached to is that
            // PullStreamActivity.
            RoomVisitorsFragment vip = RoomVisitorsFragment.newInstance(room.roomid, 1, true);
            screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vip).commitNow();
            ListView list = vip.getView().findViewById(R.id.listview);
            // The header holding the empty view and the fan-list button is the adapter's first
            // item, and the footer is its last.
            android.view.View header = list.getAdapter().getView(0, null, list);
            android.view.View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            // the server's VIP list of the room is empty: its empty view stays, the footer goes
            AppStart.waitFor(() -> footer.getVisibility() == android.view.View.GONE);
            assertEquals(android.view.View.VISIBLE, header.findViewById(R.id.nodata).getVisibility());
            header.findViewById(R.id.btn_fan_list).performClick();
            // The panel shows only after the click has been handled, so the test waits for a
            // showing dialog.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog panel = ShadowDialog.getLatestDialog();
            assertNotNull(panel.findViewById(R.id.ll_tab_container));
            // Dismissed so the panel does not stay open after the test's screen.
            panel.dismiss();
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
