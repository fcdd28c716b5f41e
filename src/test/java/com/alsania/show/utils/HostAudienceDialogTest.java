package com.alsania.show.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alsania.show.fragment.RoomVipFragment;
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
 * The host's audience entry opens the audience dialog (MyAudienceDialog, ranks enabled) on its VIP
 * seats page (RoomVipFragment): of the room's audience, the viewer who bought a VIP level is
 * listed there, the other viewer is not. The viewer who bought a guard card for the host is on the
 * guard tab, the one the host made a manager on the managers tab, and the tabs count them.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAudienceDialogTest {

    @Test
    public void hostsAudienceEntryOpensTheVipSeatsGuardsAndManagers() throws Exception {
        AppStart.signIn("13795000011"); // a viewer who buys a month of VIP with coins
        AppStart.signIn("13795000012"); // a viewer without VIP
        AppStart.signIn("13800000840");
        Store store = AppStart.server().store;
        Store.User vip = store.findPhone(86, "13795000011", false), plain = store.findPhone(86, "13795000012", false);
        vip.nickname = "vip011";
        plain.nickname = "plain012";
        vip.money += 1000;
        for (java.util.Map.Entry<String, Integer> session : store.sessions.entrySet()) {
            if (session.getValue() == vip.uid) AppStart.post(AppStart.server, "serv_buy_vip.php", "sessionid=" + session.getKey() + "&product_id=1");
        }
        plain.money += 1000;
        Store.User host = store.findPhone(86, "13800000840", false);
        for (java.util.Map.Entry<String, Integer> session : store.sessions.entrySet()) {
            if (session.getValue() == plain.uid) {
                AppStart.post(AppStart.server, "serv_buyprop.php", "sessionid=" + session.getKey() + "&admin_pid=3&fuid=" + host.uid);
            }
        }
        apiserver.MoneyEndpoints.of(AppStart.server).addManager(host.uid, vip.uid);
        Store.Room room = store.addRoom(host, "host audience");
        room.live = false;
        ActivityController<PushStreamActivity> opening = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 2);
            Intent[] next = new Intent[1];
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            opening = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = opening.get();
            AppStart.waitFor(() -> push.streamerInitDone);
            push.findViewById(R.id.enter_room).performClick();
            AppStart.waitFor(() -> room.pushing && push.roomBaseInfo != null);
            AppStart.settle();
            room.audience.add(vip.uid); // both viewers came into the room
            room.audience.add(plain.uid);

            push.roomUiFragment.audienceEntryLayout.performClick();
            MyAudienceDialog dialog = push.roomUiFragment.audienceDialog.audienceDialog;
            AppStart.waitFor(() -> dialog.getView() != null && dialog.fragments != null && dialog.fragments.get(1).getView() != null);
            assertTrue(dialog.fragments.get(1) instanceof RoomVipFragment);
            String tree = AppStart.viewTree(dialog.getDialog().getWindow().getDecorView());
            assertTrue(tree, tree.contains("贵宾席"));
            RoomVipFragment seats = (RoomVipFragment) dialog.fragments.get(1);
            AppStart.waitFor(() -> !seats.hasMore); // the server's list has come
            AppStart.waitFor(() -> seats.memberAdapter.getCount() > 0);
            assertEquals(View.GONE, seats.emptyHeaderView.getVisibility());
            assertEquals(1, seats.memberAdapter.getCount()); // the audience page lists both viewers
            String row = AppStart.viewTree(seats.memberAdapter.getView(0, null, seats.getView().findViewById(R.id.lv_fans_rank)));
            assertTrue(row, row.contains("vip011"));
            assertEquals(1, dialog.selectedTab);

            assertEquals("plain012", listedOn(dialog, 2, "守护(1)"));
            assertEquals("vip011", listedOn(dialog, 3, "场控(1)"));
        } finally {
            if (opening != null) opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** Taps the dialog's tab, whose title must read the given text, and gives the one name its list shows. */
    private static String listedOn(MyAudienceDialog dialog, int tab, String title) throws Exception {
        android.view.ViewGroup tabs = (android.view.ViewGroup) dialog.tabLayout.getChildAt(0);
        AppStart.waitFor(() -> title.equals(dialog.tabLayout.getTitleView(tab).getText().toString()));
        tabs.getChildAt(tab).performClick();
        android.widget.ListView[] list = new android.widget.ListView[1];
        AppStart.waitFor(() -> dialog.fragments.get(tab).getView() != null
                && (list[0] = dialog.fragments.get(tab).getView().findViewById(R.id.lv_visitlist)) != null
                && ((android.widget.HeaderViewListAdapter) list[0].getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((android.widget.HeaderViewListAdapter) list[0].getAdapter()).getWrappedAdapter().getView(0, null, list[0]);
        String tree = AppStart.viewTree(row);
        return tree.contains("plain012") ? "plain012" : tree.contains("vip011") ? "vip011" : tree;
    }
}
