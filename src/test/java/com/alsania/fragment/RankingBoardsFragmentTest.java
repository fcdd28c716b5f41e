package com.alsania.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

/**
 * The rankings fragment of this package (nothing opens it; it is shown in the fragment container
 * by its class name): one tab per server board, whose first page (an anchor board) ranks the
 * server's anchors; the fans board (a star board) shows its periods and ranks them too, and so
 * does the rooms board (a PK board).
 */
@RunWith(RobolectricTestRunner.class)
public class RankingBoardsFragmentTest {

    /** The view of the board page of that kind, once the pager has made it. */
    private static android.view.View page(FragmentContainerActivity rank, Class<?> kind) {
        for (androidx.fragment.app.Fragment f : rank.contentFragment.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    @Test
    public void theBoardsRankTheServersAnchors() throws Exception {
        AppStart.signIn("13722000041");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Board Anchor", false), "Board show");
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            FragmentContainerActivity rank = Robolectric.buildActivity(FragmentContainerActivity.class,
                    new Intent(home, FragmentContainerActivity.class).putExtra("className", RankingListFragment.class.getName())).setup().get();
            waitFor(() -> AppStart.viewTree(rank).contains("\"Board Anchor\""));
            String tree = AppStart.viewTree(rank);
            assertTrue(tree, tree.contains("\"Stars\"") && tree.contains("\"Fans\"") && tree.contains("\"Rooms\""));

            ViewPager pager = rank.findViewById(R.id.viewpager);
            pager.setCurrentItem(2);
            waitFor(() -> page(rank, StarRankFragments.class) != null
                    && AppStart.viewTree(page(rank, StarRankFragments.class)).contains("\"Board Anchor\""));
            assertTrue(AppStart.viewTree(page(rank, StarRankFragments.class)).contains("\"Month\""));
            pager.setCurrentItem(3);
            waitFor(() -> page(rank, PkRankFragments.class) != null
                    && AppStart.viewTree(page(rank, PkRankFragments.class)).contains("\"Board Anchor\""));
            AppStart.settle();
        } finally {
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
        }
    }
}
