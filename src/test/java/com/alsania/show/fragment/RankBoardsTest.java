package com.alsania.show.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alsania.fragment.RankingListFragment;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * The rankings screen of this version (nothing opens it, so it is opened in the app's fragment
 * container as its class name): one tab per board of the server, each of its three board kinds
 * listing the server's ranking of that board. The Stars board (anchor list), the Fans board (user
 * list, most followed first) and the Rooms board (room list) each show the anchor who leads it.
 */
@RunWith(RobolectricTestRunner.class)
public class RankBoardsTest {

    @Test
    public void eachBoardKindListsItsLeader() throws Exception {
        AppStart.signIn("13744000001");
        Store store = AppStart.server().store;
        Store.User leader = store.addUser(null, null, "Board Leader", false);
        Store.Room room = store.addRoom(leader, "leading show");
        for (int uid = 1; uid <= 1000; uid++) room.audience.add(-uid);
        for (int i = 0; i < 40; i++) store.addUser(null, null, "fan " + i, false).follows.add(leader.uid);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("className", RankingListFragment.class.getName());
            Activity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            ViewPager boards = screen.findViewById(R.id.viewpager);
            AppStart.waitFor(() -> boards.getAdapter() != null);
            assertEquals(4, boards.getAdapter().getCount());
            AppStart.waitFor(() -> lists(screen, AnchorListFragment.class, "\"Board Leader\""));
            boards.setCurrentItem(2); // Fans
            AppStart.waitFor(() -> lists(screen, UserRankListFragment.class, "\"Board Leader\""));
            boards.setCurrentItem(3); // Rooms
            AppStart.waitFor(() -> lists(screen, PkRankListFragment.class, "\"Board Leader\""));
        } finally {
            synchronized (store) {
                store.rooms.remove(room.roomid); // the hall lists of later tests in this JVM
            }
            AppStart.settle();
        }
    }

    /** The Stars board's top three show each anchor's rank value (the audience), not the room id. */
    @Test
    public void starsBoardTopThreeShowTheirRankValue() throws Exception {
        AppStart.signIn("13744000001");
        Store store = AppStart.server().store;
        Store.User leader = store.addUser(null, null, "Board Leader", false);
        Store.Room room = store.addRoom(leader, "leading show");
        for (int uid = 1; uid <= 1000; uid++) room.audience.add(-uid);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("className", RankingListFragment.class.getName());
            Activity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            AppStart.waitFor(() -> lists(screen, AnchorListFragment.class, "\"Board Leader\""));
            AnchorListFragment stars = find(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
            assertEquals("Board Leader", ((TextView) stars.header.findViewById(R.id.ranklist_top_name_1)).getText().toString());
            assertEquals("1000", ((TextView) stars.header.findViewById(R.id.ranklist_top_value_1)).getText().toString());
        } finally {
            synchronized (store) {
                store.rooms.remove(room.roomid); // the hall lists of later tests in this JVM
            }
            AppStart.settle();
        }
    }

    private static AnchorListFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof AnchorListFragment && f.getView() != null) return (AnchorListFragment) f;
            AnchorListFragment found = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Whether a fragment of that kind, anywhere on the screen, shows the text. */
    private static boolean lists(Activity screen, Class<? extends Fragment> kind, String text) {
        return lists(((FragmentActivity) screen).getSupportFragmentManager().getFragments(), kind, text);
    }

    private static boolean lists(List<Fragment> fragments, Class<? extends Fragment> kind, String text) {
        for (Fragment f : fragments) {
            if (kind.isInstance(f) && f.getView() != null && AppStart.viewTree(f.getView()).contains(text)) return true;
            if (f.isAdded() && lists(f.getChildFragmentManager().getFragments(), kind, text)) return true;
        }
        return false;
    }
}
