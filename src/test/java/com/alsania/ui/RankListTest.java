package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.LiveShowsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's rank button opens the rankings, whose first board shows the server's ranked anchors. */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    @Test
    public void rankButtonShowsTheRankedAnchors() throws Exception {
        AppStart.signIn("13800000013");
        Store store = AppStart.server().store;
        store.addRoom(store.addUser(null, null, "Top Anchor", false), "Evening show");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        LiveShowsFragment live = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("liveshow");
        live.getView().findViewById(R.id.btn_rank).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RankListActivity.class.getName(), opened.getComponent().getClassName());

        Activity rank = Robolectric.buildActivity(RankListActivity.class, opened).setup().get();
        String tree = "";
        for (int i = 0; i < 40 && !tree.contains("Top Anchor"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            tree = AppStart.viewTree(rank);
        }
        assertTrue(tree, tree.contains("\"Stars\"") && tree.contains("\"Top Anchor\""));
    }
}
