/*
 * Runs the bubble-setting flow from a watched room. The viewer opens the bubble dialog, and its
 * settings button starts ShowPublicBubbleSettingActivity. The test builds that screen from the
 * captured intent, taps its switch with raw touch events, and polls the server store until the
 * user's flag is set. The room and its anchor are made for this test and the room is removed
 * afterwards.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alsania.show.utils.RoomPublicBubbleDialogTest;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public bubble setting, opened in a room by the bubble dialog's settings button: a tap on the
 * guard-priority switch saves it on the server, and the switch shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicBubbleSettingTest {

    @Test
    public void switchSavesGuardBubblesFirst() throws Exception {
        AppStart.signIn("13792000001");
        ApiServer api = AppStart.server();
        Store.User user = api.store.findPhone(86, "13792000001", false);
        Store.Room room = api.store.addRoom(api.store.addUser("bubble-setting-anchor", "pw", "气泡设置主播", false), "bubble setting");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity watching = WatchRoomTest.watch(home, api, room, "13792000001");
            RoomPublicBubbleDialogTest.openBubbles(watching).findViewById(R.id.setting_button).performClick();
            Intent opened = shadowOf(watching).getNextStartedActivity();
            assertEquals(ShowPublicBubbleSettingActivity.class.getName(), opened.getComponent().getClassName());

            ShowPublicBubbleSettingActivity screen = Robolectric.buildActivity(ShowPublicBubbleSettingActivity.class, opened).setup().get();
            assertEquals(0, screen.type); // the room's category
            // Lets pending startup work on the main looper run before the tap is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, form one tap. They are dispatched
            // as touch events rather than performClick, so the switch's own touch handling is what
            // toggles it.
            screen.sbtnSpread.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            screen.sbtnSpread.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // Polls up to 20 rounds of 300 ms looper time plus 50 ms of real sleep, ending early
            // once the store holds the flag. The real sleep gives work outside the main looper
            // time to run.
            for (int i = 0; i < 20 && !user.guardBubbleFirst; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            // One more idle lets the answer's callback reach the switch before its state is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(user.guardBubbleFirst);
            assertTrue(screen.sbtnSpread.getState());
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
