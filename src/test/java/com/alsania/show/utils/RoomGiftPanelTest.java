/*
 * Each test signs in its own phone number with a set balance through watchWith, opens the panel
 * with openPanel and calls leave in its finally block. The room and screen fields are set by
 * watchWith and read by openPanel and leave, so watchWith has to run first. Clicks that need to
 * pass the app's double-click guard go through tap, which first advances the main looper 450 ms.
 * Server effects are awaited with AppStart.waitFor on the store's user money, bag counts and gift
 * records.
 */
package com.alsania.show.utils;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;
import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's own gift panel, opened by the watch screen's gift button: it lists the server's
 * gifts (coupons, bag and the gift resource tables); sending one debits the sender on the server
 * and the panel shows the new balance; a gift sent from the bag is used up there instead; refused
 * sends debit nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftPanelTest {

    @Test
    public void panelSendDebitsTheSender() throws Exception {
        Store.User viewer = watchWith("13800000071", 50);
        try {
            GiftDialog panel = openPanel();
            assertTrue(AppStart.viewTree(panel.binding.getRoot()).contains("#tv_name \"棒棒糖\""));
            // The balance label starts at the 50 passed to watchWith, because openPanel waits
            // until the panel is no longer loading money.
            assertEquals("50", panel.binding.tvMoney1.getText().toString());
            // Gift cells are tagged GIFT_ITEM_ followed by the gift id. Id 2 costs 10, so one send
            // takes 50 down to 40.
            tap(panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2")); // 棒棒糖, 10
            panel.binding.btnSendGift1.performClick();
            // Waits for both the server's money and the label, since the debit and the refreshed
            // text land separately.
            AppStart.waitFor(() -> viewer.money == 40 && panel.binding.tvMoney1.getText().toString().equals("40"));
            // The last toast is the failure message, so a refused send shows its reason.
            assertEquals(AppStart.toastText(), "40", panel.binding.tvMoney1.getText().toString());
            assertEquals(40, viewer.money);
        } finally {
            leave();
        }
    }

    @Test
    public void bagGiftIsUsedUp() throws Exception {
        Store.User viewer = watchWith("13800000072", 5);
        // One gift of id 2 is put in the bag before the panel loads. A balance of 5 cannot cover
        // its price of 10, so money still at 5 afterwards shows the bag paid for it.
        PkGiftEndpoints.of(AppStart.server()).bag(viewer.uid).put(2, 1); // one 棒棒糖, worth 10
        try {
            GiftDialog panel = openPanel();
            // Clicks each touchable under the view with that id whose titleView reads 背包,
            // switching the panel to its bag page.
            for (View tab : panel.binding.getRoot().findViewById(2131298551).getTouchables()) {
                if (tab.findViewById(R.id.titleView) instanceof TextView
                        && ((TextView) tab.findViewById(R.id.titleView)).getText().toString().equals("背包")) tab.performClick();
            }
            // Lets the bag page load its items before a cell is looked up by tag.
            idle();
            tap(panel.binding.bagViewPager.findViewWithTag("GIFT_ITEM_2"));
            panel.binding.btnSendGift1.performClick();
            // The panel's own bag list empties once the only item is sent.
            AppStart.waitFor(() -> panel.giftPanel.bagGifts.isEmpty());
            assertEquals(0, (int) PkGiftEndpoints.of(AppStart.server()).bag(viewer.uid).get(2));
            assertEquals(5, viewer.money);
        } finally {
            leave();
        }
    }

    /**
     * Sends the panel refuses: with no gift chosen (the app's own toast), beyond the balance (the
     * server's refusal in the app's recharge dialog), and a bag gift used up elsewhere meanwhile
     * (the server's refusal in the app's dialog); nothing is debited.
     */
    @Test
    public void refusedSendsKeepTheBalance() throws Exception {
        Store.User viewer = watchWith("13800000078", 5);
        PkGiftEndpoints.of(AppStart.server()).bag(viewer.uid).put(1, 1); // one 玫瑰
        try {
            GiftDialog panel = openPanel();
            // Nothing has been chosen yet, so send is refused locally with a toast and no request.
            tap(panel.binding.btnSendGift1);
            assertEquals("请选择礼物！", AppStart.toastText());

            tap(panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2")); // 棒棒糖, 10
            // A price of 10 against a balance of 5 is refused by the server.
            panel.binding.btnSendGift1.performClick();
            AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("余额不足，请充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The dialog is dismissed and Robolectric's record reset, or the next waitFor would
            // pass at once on this old dialog.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            ShadowAlertDialog.reset();

            for (View tab : panel.binding.getRoot().findViewById(2131298551).getTouchables()) {
                if (tab.findViewById(R.id.titleView) instanceof TextView
                        && ((TextView) tab.findViewById(R.id.titleView)).getText().toString().equals("背包")) tab.performClick();
            }
            idle();
            tap(panel.binding.bagViewPager.findViewWithTag("GIFT_ITEM_1"));
            // Set to 0 after the cell is selected, so the panel still offers the gift while the
            // server's bag is empty.
            PkGiftEndpoints.of(AppStart.server()).bag(viewer.uid).put(1, 0); // sent from another phone
            panel.binding.btnSendGift1.performClick();
            AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("背包礼物数量不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Money is still 5 after both refusals, so neither refused send debited anything.
            assertEquals(5, viewer.money);
        } finally {
            leave();
        }
    }

    /** The receiver row opens the list of who may receive; the one chosen there gets the next send. */
    @Test
    public void receiverChosenFromTheListGetsTheGift() throws Exception {
        Store.User viewer = watchWith("13831000001", 50);
        try {
            GiftDialog panel = openPanel();
            tap(panel.binding.layoutSelectReceiver);
            ListView list = panel.binding.countAndUserView.binding.giftList;
            // The list fills asynchronously, so the wait covers both its visibility and its first
            // row.
            AppStart.waitFor(() -> list.isShown() && list.getChildCount() > 0);
            TextView row = list.getChildAt(0).findViewById(com.valsatia.ui.R.id.tv_text);
            assertEquals("礼物主播", row.getText().toString());
            // Like tap, this moves past the double-click interval so the item click is not
            // swallowed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            list.performItemClick(list.getChildAt(0), 0, 0);
            // Choosing a row sets the panel's receiver and hides the shared count-and-user list.
            assertEquals(room.anchorUid, panel.giftPanel.receiverUid);
            assertTrue(!panel.binding.countAndUserView.isShown());
            assertEquals("礼物主播", panel.binding.tvReceiver1.getText().toString());
            tap(panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2")); // 棒棒糖, 10
            panel.binding.btnSendGift1.performClick();
            List<Store.GiftRecord> gifts = AppStart.server().store.gifts;
            AppStart.waitFor(() -> viewer.money == 40 && gifts.stream().anyMatch(g -> g.fromUid == viewer.uid));
            // The newest record is read from the end of the store's list. The wait above has made
            // sure a record from this viewer exists.
            Store.GiftRecord sent = gifts.get(gifts.size() - 1);
            assertEquals(viewer.uid, sent.fromUid);
            assertEquals(room.anchorUid, sent.toUid);
        } finally {
            leave();
        }
    }

    /** The count row opens the server's count list; the count chosen there is sent and charged price x count. */
    @Test
    public void countChosenFromTheListIsSentAndCharged() throws Exception {
        Store.User viewer = watchWith("13833000001", 500);
        try {
            GiftDialog panel = openPanel();
            tap(panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2")); // 棒棒糖, 10
            tap(panel.binding.layoutSelectCount);
            ListView list = panel.binding.countAndUserView.binding.giftList;
            AppStart.waitFor(() -> list.isShown() && list.getChildCount() > 0);
            View ten = null;
            // Scans the visible rows for the one reading 10. If none matches, ten stays null and
            // the item click below fails.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(com.valsatia.ui.R.id.tv_text);
                if ("10".equals(text.getText().toString())) ten = list.getChildAt(i);
            }
            // The count list starts at 1, the default that the 10 replaces.
            assertEquals("1", ((TextView) list.getChildAt(0).findViewById(com.valsatia.ui.R.id.tv_text)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            list.performItemClick(ten, list.getPositionForView(ten), 0);
            assertEquals("10", panel.binding.tvCount1.getText().toString());
            tap(panel.binding.btnSendGift1);
            List<Store.GiftRecord> gifts = AppStart.server().store.gifts;
            // 10 of the gift priced 10 cost 100, so 500 drops to 400.
            AppStart.waitFor(() -> viewer.money == 400 && gifts.stream().anyMatch(g -> g.fromUid == viewer.uid));
            Store.GiftRecord sent = gifts.get(gifts.size() - 1);
            assertEquals(viewer.uid, sent.fromUid);
            assertEquals(10, sent.count);
            // The record's coins are price × count, 10 × 10.
            assertEquals(100, sent.coins);
        } finally {
            leave();
        }
    }

    /**
     * Set by watchWith for the current test and read by openPanel and leave.
     */
    private Store.Room room;
    private PullStreamActivity screen;

    /**
     * Creates a new room with its own anchor for each call, so tests share no room state.
     */
    private Store.User watchWith(String phone, int money) throws Exception {
        AppStart.signIn(phone);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        room = api.store.addRoom(api.store.addUser(null, "pw", "礼物主播", false), "gifts");
        // The money is set on the signed-in user's store record before entering the room, so the
        // panel's first balance load reads it.
        Store.User viewer = api.store.findPhone(86, phone, false);
        viewer.money = money;
        screen = WatchRoomTest.watch(home, api, room, phone);
        return viewer;
    }

    /** Taps the watch screen's gift button and waits for the panel's gifts. */
    private GiftDialog openPanel() throws Exception {
        screen.findViewById(R.id.gift_button).performClick();
        GiftDialog panel = screen.pullStreamFragment.giftDialog;
        // All four conditions must hold: the binding exists, its root is shown, the first gift
        // cell is bound and the balance is no longer loading. Only then are the asserted texts
        // final.
        AppStart.waitFor(() -> panel.binding != null && panel.binding.getRoot().isShown()
                && panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_1") != null && !panel.giftPanel.isLoadingMoney);
        return panel;
    }

    private void leave() throws Exception {
        // Removes the room from the shared store, then settles pending work so nothing from this
        // test runs into the next one.
        AppStart.server().store.rooms.remove(room.roomid);
        AppStart.settle();
    }

    /** A tap after the app's double-click interval (400 ms of the app's clock). */
    private static void tap(View view) {
        // 450 ms is past the 400 ms interval, so each tap counts as a fresh click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        view.performClick();
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper 300 ms, then sleeps 50 ms of real time for work off the main
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(50);
    }
}
