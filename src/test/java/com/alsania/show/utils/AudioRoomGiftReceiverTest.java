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

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * In an audio room a gift goes to the seated guests picked in the panel: a send with none picked
 * is refused with the app's own message, and nothing is debited.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomGiftReceiverTest {

    @Test
    public void giftToNobodyIsRefused() throws Exception {
        AppStart.signIn("13800000905");
        ApiServer api = AppStart.server();
        Store.User viewer = api.store.findPhone(86, "13800000905", false);
        viewer.money = 50;
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "语音主播", false), "voice gifts");
        room.showType = 1;
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13800000905");
            AppStart.settle();
            screen.findViewById(R.id.gift_button).performClick();
            GiftDialog panel = screen.pullStreamFragment.giftDialog;
            AppStart.waitFor(() -> panel.binding != null && panel.binding.getRoot().isShown()
                    && panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2") != null && !panel.giftPanel.isLoadingMoney);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2").performClick(); // 棒棒糖, 10
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.btnSendGift1.performClick();
            AppStart.settle();
            assertEquals("请点击头像选择收礼嘉宾", AppStart.toastText());
            assertEquals(50, viewer.money);
        } finally {
            if (screen != null) screen.pullStreamFragment.dataTracker.onDestroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
