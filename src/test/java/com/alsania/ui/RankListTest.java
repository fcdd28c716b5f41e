/*
 * Drives the rankings screen against the fake server's store in three tests. First, the home rank
 * button's started intent opens the board. Second, clicking a rich user's top avatar starts the
 * card screen with that user's id. Third, scrolling the fan board to its end adds one more page
 * without repeating a row. Two helpers search the UI: fanPage walks fragments and their child
 * fragments for a loaded fan-board page, and topName walks the view tree for the first-place name
 * view. Store rows a test adds are removed or reset in finally.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.LiveShowsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.room.RankListFragment2;
import com.alsania.domain.RankListInfos;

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
        // An anchor with a room gives the first board a named entry to show.
        store.addRoom(store.addUser(null, null, "Top Anchor", false), "Evening show");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The live-shows fragment is found by its tag; its rank button's start is recorded by the
        // shadow rather than launched, so the test builds that activity itself.
        LiveShowsFragment live = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("liveshow");
        live.getView().findViewById(R.id.btn_rank).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RankListActivity.class.getName(), opened.getComponent().getClassName());

        Activity rank = Robolectric.buildActivity(RankListActivity.class, opened).setup().get();
        String tree = "";
        // Polls for at most 40 rounds of 250 ms looper time, rebuilding the view-tree text each
        // round, until the anchor's name appears; the assert prints the tree on failure.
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
        // A balance of 2.1 billion, close to the int maximum of 2147483647, so this user outranks
        // the others on the riches board; it is reset to 0 in finally.
        rich.money = 2_100_000_000;
        try {
            Activity rank = Robolectric.buildActivity(RankListActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankListActivity.class)).setup().get();
            AppStart.waitFor(() -> ((ViewPager) rank.findViewById(R.id.view_pager)).getAdapter() != null);
            ((ViewPager) rank.findViewById(R.id.view_pager)).setCurrentItem(1);
            AppStart.waitFor(() -> topName(rank.getWindow().getDecorView(), "Top Spender") != null);
            // Draining the started-activity queue leaves only what the avatar click starts, so the
            // next read returns the card.
            while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the screens opened so far
            }
            // The avatar is looked up under the same parent as the matched name view, which ties
            // it to that first-place entry.
            View avatar = ((View) topName(rank.getWindow().getDecorView(), "Top Spender").getParent()).findViewById(R.id.ranklist_top_avatar_1);
            avatar.performClick();
            Intent card = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(card);
            assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
            // The card carries the user's uid in the id extra; 0 is returned if the extra is
            // absent.
            assertEquals(rich.uid, card.getIntExtra("id", 0));
        } finally {
            rich.money = 0;
            AppStart.settle();
        }
    }

    @Test
    public void fanBoardScrolledToItsEndLoadsTheNextPageOnce() throws Exception {
        AppStart.signIn("13835000002");
        Store store = AppStart.server().store;
        List<Store.Room> rooms = new ArrayList<>();
        // 22 anchors are more than one page of 20, so a second page exists to load.
        for (int i = 0; i < 22; i++) {
            rooms.add(store.addRoom(store.addUser(null, null, "Fan Board Anchor " + i, false), "Fan show " + i));
        }
        try {
            Activity rank = Robolectric.buildActivity(RankListActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankListActivity.class)).setup().get();
            AppStart.waitFor(() -> ((ViewPager) rank.findViewById(R.id.view_pager)).getAdapter() != null);
            // the fan board (粉丝榜) shows its periods' pages
            ((ViewPager) rank.findViewById(R.id.view_pager)).setCurrentItem(2);
            AppStart.waitFor(() -> fanPage(((FragmentActivity) rank).getSupportFragmentManager().getFragments()) != null);
            RankListFragment2 page = fanPage(((FragmentActivity) rank).getSupportFragmentManager().getFragments());
            ExpandableListView list = page.getView().findViewById(R.id.elv_rank_list);
            // the first page: 20 rows, 3 of them in the header
            AppStart.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 17);
            // the list is dragged with its last row in sight: the scroll callbacks come one after another
            page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            // The plain adapter's count is passed as both the visible and the total count, which
            // puts the last row in sight.
            int count = list.getAdapter().getCount();
            // onScroll fires twice with the same numbers; only one next-page load may follow, and
            // the uid check below catches a second one.
            page.onScroll(list, 0, count, count);
            page.onScroll(list, 0, count, count);
            // More than 17 groups shows the next page has arrived.
            AppStart.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 17);
            AppStart.settle();
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            Set<Integer> uids = new HashSet<>();
            // HashSet.add returns false on a repeat, so any uid met twice fails with the index of
            // the row shown twice.
            for (int i = 0; i < rows.getGroupCount(); i++) {
                assertTrue("row " + i + " shown twice", uids.add(((RankListInfos) rows.getGroup(i)).getInfo().getUid()));
            }
        } finally {
            // Removing the 22 rooms keeps later boards from listing these anchors.
            for (Store.Room room : rooms) store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** A period page of the fan board whose list has loaded its first rows. */
    private static RankListFragment2 fanPage(List<Fragment> fragments) {
        // Depth-first: a fragment matches only when its view exists and its rank list holds at
        // least one group; otherwise, if it is added, its child fragments are searched. Null if
        // nothing matches.
        for (Fragment f : fragments) {
            if (f instanceof RankListFragment2 && f.getView() != null
                    && ((ExpandableListView) f.getView().findViewById(R.id.elv_rank_list)).getExpandableListAdapter().getGroupCount() > 0) {
                return (RankListFragment2) f;
            }
            if (f.isAdded()) {
                RankListFragment2 page = fanPage(f.getChildFragmentManager().getFragments());
                if (page != null) return page;
            }
        }
        return null;
    }

    /** The first place's name view showing the name, on any page of the boards. */
    private static View topName(View v, String name) {
        // A match needs both the first-place name id and the exact text, so another page's first
        // place with a different name is passed over; children are searched depth-first, and the
        // result is null if none match.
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
