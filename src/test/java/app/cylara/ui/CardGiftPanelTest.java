package app.cylara.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.alsania.show.utils.GiftDialog;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift button of a user's card in the room (here the anchor's, from the anchor's avatar)
 * closes the card and opens the room's gift panel window with that user as the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGiftPanelTest {

    @Test
    public void theCardsGiftButtonOpensThePanelForItsUser() throws Exception {
        AppStart.signIn("13800001021");
        ApiServer api = AppStart.server();
        api.store.findPhone(86, "13800001021", false).money = 50;
        Store.User anchor = api.store.addUser("card-gift-anchor", "pw", "名片主播", false);
        Store.Room room = api.store.addRoom(anchor, "card gift");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13800001021");
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = screen.getComponentName(); // the phone's top screen, which the room's event handler asks for
            shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
            tap();
            screen.findViewById(R.id.anchor_avatar).performClick();
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.show_private_chat) != null);
            Dialog card = ShadowDialog.getLatestDialog();
            AppStart.settle();
            tap();
            card.findViewById(R.id.show_private_chat).performClick();
            GiftDialog panel = screen.pullStreamFragment.giftDialog;
            AppStart.waitFor(() -> panel.popupWindow != null && panel.popupWindow.isShowing()
                    && panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2") != null);
            assertEquals("名片主播", panel.binding.tvReceiver1.getText().toString());
            assertFalse(card.isShowing());
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** Lets the app's double-click interval (400 ms of its clock) pass before a tap. */
    private static void tap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }
}
