/*
 * Checks the home screen's bottom tabs by clicking them and reading what the fragment manager
 * holds in home_content. Five tabs are paired by index with the fragment class each must show.
 * Each round checks the class, that it is home.currentFragment, that it is visible and that the
 * tab is selected. The go-live test waits for the me card's description text and reads its color.
 * The game tab test reads the Intent the tab starts and checks that the live tab stays selected.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alsania.fragment.LiveShowsFragment;
import com.alsania.im.ui.IMChatMenuFragment;
import com.alsania.shortvideo.fragment.ShortVideoFragment;
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A click on each bottom tab of the home screen shows that tab's fragment in the content area and
 * selects the tab; the game tab, which has no fragment, opens the game hall page that the
 * resources name. The me tab's go-live button shows its text in white.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabSwitchTest {

    @Test
    public void eachBottomTabShowsItsFragment() throws Exception {
        AppStart.signIn("13800009121");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // tabs and shown are parallel arrays, so an entry added to one needs its partner at the
        // same index.
        int[] tabs = {R.id.tab_follow, R.id.tab_video, R.id.tab_message, R.id.tab_me, R.id.tab_live};
        Class<?>[] shown = {FollowFragment.class, ShortVideoFragment.class, IMChatMenuFragment.class,
                CardOwnFragment.class, LiveShowsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // 500 ms of looper time before each click keeps the clicks apart, since the app drops
            // a second click that comes too soon.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            home.findViewById(tabs[i]).performClick();
            // idle runs what the click posted before the fragment manager is queried.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment content = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
            assertEquals(shown[i], content.getClass());
            assertSame(content, home.currentFragment);
            assertTrue(content.isVisible());
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }
        AppStart.settle();
    }

    /** The me tab's go-live button reads 我要开播 in white on its purple ground. */
    @Test
    public void meTabsGoLiveTextShowsInWhite() throws Exception {
        AppStart.signIn("13800009131");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        // descriptionText can be null until the card's view is built, so the wait checks both it
        // and its text.
        AppStart.waitFor(() -> me.descriptionText != null && "我要开播".contentEquals(me.descriptionText.getText()));
        assertEquals(Color.WHITE, me.descriptionText.getCurrentTextColor());
        AppStart.settle();
    }

    @Test
    public void gameTabOpensTheConfiguredGameHall() throws Exception {
        AppStart.signIn("13800000022");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_game).performClick();

        // The game tab starts HtmlDisplayActivity with the page address, built on the server's
        // base URL, in the url extra.
        android.content.Intent hall = shadowOf(home).getNextStartedActivity();
        assertEquals(HtmlDisplayActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals(AppStart.server().url() + "/h5/gamehall.html", hall.getStringExtra("url"));
        // With no fragment of its own, the game tab leaves the live tab selected.
        assertTrue(home.findViewById(R.id.tab_live).isSelected());
        AppStart.settle();
    }
}
