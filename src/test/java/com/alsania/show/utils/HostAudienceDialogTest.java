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
 * listed there, the other viewer is not.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAudienceDialogTest {

    @Test
    public void hostsAudienceEntryOpensTheVipSeats() throws Exception {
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
        Store.Room room = store.addRoom(store.findPhone(86, "13800000840", false), "host audience");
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
        } finally {
            if (opening != null) opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
