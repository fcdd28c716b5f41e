/*
 * Two tests of the audio-room gift panel against the test server. Each creates a room with
 * showType 1, opens its watch screen and opens the gift panel. Each waits until gift item 2 is on
 * the pager and the money load has finished, picks that gift and taps send. The first sends with
 * no receiver picked and expects the app's toast and an unchanged balance. The second seats two
 * guests through the seat endpoints first, uses select all, and checks the debit and the server's
 * gift records. In finally each closes the opened activity, removes the room and settles.
 */
package com.alsania.show.utils;

import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import com.alsania.cylara.bean.NorraLiaGiftBean;
import org.json.JSONObject;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In an audio room a gift goes to the seated guests picked in the panel: a send with none picked
 * is refused with the app's own message, and nothing is debited; "select all" picks every seat.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomGiftReceiverTest {

    @Test
    public void giftToNobodyIsRefused() throws Exception {
        AppStart.signIn("13800000905");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800000905", false);
        // 50 coins; the balance is still 50 at the end, which shows the refused send debited
        // nothing.
        viewer.money = 50;
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "语音主播", false), "voice gifts");
        // showType 1 is the audio room kind both tests need.
        room.showType = 1;
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800000905");
            AppStart.settle();
            screen.findViewById(R.id.gift_button).performClick();
            GiftDialog panel = screen.pullStreamFragment.giftDialog;
            // No tap is made before the panel is shown, gift 2's cell exists and the balance load
            // has finished.
            AppStart.waitFor(() -> panel.binding != null && panel.binding.getRoot().isShown()
                    && panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2") != null && !panel.giftPanel.isLoadingMoney);
            // 450 ms of virtual time between taps keeps each tap from being taken as a too-quick
            // repeat of the one before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2").performClick(); // 棒棒糖, 10
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.btnSendGift1.performClick();
            AppStart.settle();
            // The toast text is the only sign the send was refused, so it must be this exact
            // message.
            assertEquals("请点击头像选择收礼嘉宾", AppStart.toastText());
            assertEquals(50, viewer.money);
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** "Select all" picks every seated receiver but oneself, and one send reaches each of them. */
    @Test
    public void selectAllSendsToEverySeatedGuest() throws Exception {
        AppStart.signIn("13834000001");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13834000001", false);
        viewer.money = 100;
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "语音主播", false), "voice select all");
        room.showType = 1;
        Store.User first = api.store.addUser("selall-guest-1", "pw", "一号嘉宾", false);
        Store.User second = api.store.addUser("selall-guest-2", "pw", "二号嘉宾", false);
        // Both guests are seated before the room is opened, so the watch screen loads them with
        // the room. Each call accepts the application with the given id.
        seat(api, room, first, "1");
        seat(api, room, second, "2");
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13834000001");
            PullStreamActivity watching = screen;
            // Waits until the mic view lists both guests' uids, so select all has receivers to
            // pick.
            AppStart.waitFor(() -> uids(watching.pullStreamFragment.micView.getMicAvatarUid()).containsAll(List.of((long) first.uid, (long) second.uid)));
            AppStart.settle();
            screen.findViewById(R.id.gift_button).performClick();
            GiftDialog panel = screen.pullStreamFragment.giftDialog;
            AppStart.waitFor(() -> panel.binding != null && panel.binding.getRoot().isShown() && panel.binding.tvMicSelectAll.isShown()
                    && panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2") != null && !panel.giftPanel.isLoadingMoney);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.tvMicSelectAll.performClick();
            assertTrue(panel.binding.tvMicSelectAll.isSelected());
            // The receivers are captured right after select all. The list may hold more than the
            // two guests, which is why the checks below use its size instead of 2.
            List<Long> receivers = uids(panel.micGiftList);
            assertTrue(receivers.containsAll(List.of((long) first.uid, (long) second.uid)));
            // Every mic bean must be marked selected, not only the two guests.
            assertTrue(panel.micGiftList.stream().allMatch(NorraLiaGiftBean::isSelected));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2").performClick(); // 棒棒糖, 10
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.btnSendGift1.performClick();
            // the server debits first and records each receiver's gift after it
            AppStart.waitFor(() -> viewer.money == 100 - 10 * receivers.size()
                    && api.store.gifts.stream().filter(g -> g.fromUid == viewer.uid).count() == receivers.size());
            // With two receivers, the wait above needs 100 − 10 × 2 = 80 coins and two gift
            // records. Sorting both lists and comparing them then shows each receiver got exactly
            // one gift and no one else got one.
            List<Long> reached = api.store.gifts.stream().filter(g -> g.fromUid == viewer.uid)
                    .map(g -> (long) g.toUid).sorted().collect(Collectors.toList());
            assertEquals(receivers.stream().sorted().collect(Collectors.toList()), reached);
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy(); // its voice room is left
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    private static List<Long> uids(List<NorraLiaGiftBean> mics) {
        // A null list maps to an empty one, so the containsAll waits keep polling instead of
        // throwing before the data arrives.
        return mics == null ? List.of() : mics.stream().map(NorraLiaGiftBean::getUid).collect(Collectors.toList());
    }

    /** The user applies for a seat and the anchor accepts the application. */
    private static void seat(ApiServer api, Store.Room room, Store.User user, String applyId) throws Exception {
        // The application is posted in the user's own session. The acceptance is posted in a
        // session opened for the room's anchor, carrying the apply id.
        AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid="
                + api.store.openSession(user));
        String accepted = AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=4&applyId="
                + applyId + "&sessionid=" + api.store.openSession(api.store.users.get(room.anchorUid)));
        // Requires statuscode 0 under status, and reports the whole response if the acceptance
        // failed.
        assertEquals(accepted, 0, new JSONObject(accepted).getJSONObject("status").getInt("statuscode"));
    }
}
