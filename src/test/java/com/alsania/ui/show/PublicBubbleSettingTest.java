package com.alsania.ui.show;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public bubble setting, opened from the bubble screen as the signed-in user: a tap on the
 * guard-priority switch saves it on the server, and the switch shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicBubbleSettingTest {

    @Test
    public void switchSavesGuardBubblesFirst() throws Exception {
        AppStart.signIn("13800000012");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server().store.findPhone(86, "13800000012", false);

        Intent intent = new Intent().setClass(home, ShowPublicBubbleSettingActivity.class).putExtra("type", 1);
        ShowPublicBubbleSettingActivity screen = Robolectric.buildActivity(ShowPublicBubbleSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        screen.sbtnSpread.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.sbtnSpread.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < 20 && !user.guardBubbleFirst; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(user.guardBubbleFirst);
        assertTrue(screen.sbtnSpread.getState());
    }
}
