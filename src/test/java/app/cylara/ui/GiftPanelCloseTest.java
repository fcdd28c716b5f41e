/*
 * Signs in a viewer with 50 coins, creates a room for a new anchor, watches it, opens the gift
 * panel and picks a gift. It then delivers an ACTION_OUTSIDE touch straight to the panel's dialog
 * and checks that the panel hides. It reopens the panel and presses send, expecting the no-gift
 * toast. Every click is preceded by tap(), because the app ignores clicks that come too close
 * together. The room is removed in finally whatever the outcome.
 */
package app.cylara.ui;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alsania.show.utils.GiftDialog;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's gift panel (a PopupDialogHelper window) closes on a touch outside it; the panel
 * opened next starts with no gift chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelCloseTest {

    @Test
    public void touchOutsideClosesThePanel() throws Exception {
        AppStart.signIn("13800000907");
        ApiServer api = AppStart.server();
        // The balance is set on the server's stored user, so the panel loads it; open waits for
        // isLoadingMoney to clear before returning.
        api.store.findPhone(86, "13800000907", false).money = 50;
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "关面板主播", false), "gift panel close");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800000907");
            GiftDialog panel = open(screen);
            // open has just clicked the gift button, so the clock must move on before this click
            // counts.
            tap();
            panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2").performClick();
            Dialog window = panel.popupWindow.dialog;
            assertTrue(panel.popupWindow.isShowing());
            long now = SystemClock.uptimeMillis();
            // Down and event time are both the current uptime; Dialog.onTouchEvent cancels on
            // ACTION_OUTSIDE when the window closes on outside touch.
            window.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 540, 100, 0));
            // The dismissal runs on the main looper, so it must settle before the check.
            AppStart.settle();
            assertFalse(panel.popupWindow.isShowing());

            open(screen);
            tap();
            panel.binding.btnSendGift1.performClick();
            assertEquals("请选择礼物！", AppStart.toastText());
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /**
     * Waits until the binding exists and its root is shown, gift item 2 is in the pager, and the
     * money request has finished.
     */
    private static GiftDialog open(PullStreamActivity screen) throws Exception {
        tap();
        screen.findViewById(R.id.gift_button).performClick();
        GiftDialog panel = screen.pullStreamFragment.giftDialog;
        AppStart.waitFor(() -> panel.binding != null && panel.binding.getRoot().isShown()
                && panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2") != null && !panel.giftPanel.isLoadingMoney);
        return panel;
    }

    /** Lets the app's double-click interval (400 ms of its clock) pass before a tap. */
    private static void tap() {
        // 450 ms leaves 50 ms over the interval; tasks due in that span run as the clock advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }
}
