/*
 * Drives the home screen's tab bar to check the one-time refresh hint on the video tab. A first
 * visit opens the hint, and five seconds of main-looper time close it. A later visit leaves the
 * activity's hint field null, which shows that no new hint is created.
 */
package com.alsania.shortvideo.view;

import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab's pull-to-refresh hint shows on the first visit only, and closes itself after five seconds. */
@RunWith(RobolectricTestRunner.class)
public class VideoRefreshHintTest {

    @Test
    public void hintShowsOnTheFirstVideoTabVisitOnly() throws Exception {
        // Signs in before launching, so the home screen opens with the video tab reachable.
        AppStart.signIn("13800009605");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        tap(home, R.id.tab_video);
        // The activity exposes the hint it created, so the test can watch that same popup close.
        VideoRefreshPop hint = home.videoRefreshPop;
        assertTrue(hint.isShowing());
        // Advances the main looper's clock by the hint's five seconds, which runs its delayed
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(hint.isShowing());

        tap(home, R.id.tab_live);
        // Leaving for the live tab and coming back counts as a second visit.
        tap(home, R.id.tab_video);
        assertNull(home.videoRefreshPop);
        // Lets pending main-looper work finish so it does not spill into later tests.
        AppStart.settle();
    }

    /**
     * Passes half a second of looper time before each click, so clicks in a row are spaced like
     * separate user taps. After the click it runs the work the click posted.
     */
    private static void tap(HomeActivity home, int tab) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
