package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's rank button opens the rankings, whose first board shows the server's ranked anchors.
 * The riches board's top avatar opens that user's card.
 */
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
        assertTrue(tree, tree.contains("\"明星榜\"") && tree.contains("\"Top Anchor\""));
    }

    @Test
    public void richesTopAvatarOpensTheUsersCard() throws Exception {
        AppStart.signIn("13835000001");
        Store store = AppStart.server().store;
        Store.User rich = store.addUser(null, null, "Top Spender", false);
        rich.money = 2_100_000_000;
        try {
            Activity rank = Robolectric.buildActivity(RankListActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankListActivity.class)).setup().get();
            AppStart.waitFor(() -> ((ViewPager) rank.findViewById(R.id.view_pager)).getAdapter() != null);
            ((ViewPager) rank.findViewById(R.id.view_pager)).setCurrentItem(1);
            AppStart.waitFor(() -> topName(rank.getWindow().getDecorView(), "Top Spender") != null);
            while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the screens opened so far
            }
            View avatar = ((View) topName(rank.getWindow().getDecorView(), "Top Spender").getParent()).findViewById(R.id.ranklist_top_avatar_1);
            avatar.performClick();
            Intent card = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(card);
            assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
            assertEquals(rich.uid, card.getIntExtra("id", 0));
        } finally {
            rich.money = 0;
            AppStart.settle();
        }
    }

    /** The first place's name view showing the name, on any page of the boards. */
    private static View topName(View v, String name) {
        if (v.getId() == R.id.ranklist_top_name_1 && name.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = topName(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
