/*
 * Builds two female users with different locations and a third that follows both, signs another
 * user in, and walks from the boards list to the PK board and its filter screen. The filter's
 * result is carried back by hand: the test takes the request from the board's shadow, builds
 * SiftActivity from it, reads the result code and Intent the filter set, and hands them to the
 * board with receiveResult. The board's persons list, taken from the grid's wrapped
 * BoardGridAdapter, is polled before and after the filter to see the board narrow.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.BoardPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.BoardGridAdapter;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The PK board's filter: the board lists the users of every area; an area picked in the filter
 * screen narrows the board to that area's users.
 */
@RunWith(RobolectricTestRunner.class)
public class SiftTest {

    @Test
    public void anAreaPickedNarrowsTheBoard() throws Exception {
        Store store = AppStart.server().store;
        Store.User north = store.addUser("sift-bj", "", "北京姑娘", false);
        Store.User south = store.addUser("sift-sh", "", "上海姑娘", false);
        // Both users get gender 2, and their locations differ only in city, so one area pick can
        // keep one and drop the other.
        north.gender = south.gender = 2;
        north.details.put("location", "北京市");
        south.details.put("location", "上海市");
        Store.User fan = store.addUser("sift-fan", "", null, false);
        fan.follows.add(north.uid);
        fan.follows.add(south.uid);
        // The finally block undoes the fan's follows even when an assertion fails, since the store
        // outlives this test.
        try {
            AppStart.signIn("13800000901");
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            // the boards, by the Intent the push action 21 builds; the PK board opens PKActivity
            Intent intent = new Intent(home, FragmentContainerActivity.class)
                    .putExtra("className", com.alsania.fragment.StartsFragment.class.getName());
            Activity boards = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            ListView list = boards.findViewById(R.id.list_view);
            waitFor(() -> list.getAdapter().getCount() > 4);
            int pk = -1;
            // Scans rows up to the second-to-last for the one titled PK榜 and stops at the first
            // match; that index is then clicked.
            for (int i = 0; i < list.getAdapter().getCount() - 1 && pk < 0; i++) {
                View row = list.getAdapter().getView(i, null, list);
                if ("PK榜".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) pk = i;
            }
            list.performItemClick(list.getAdapter().getView(pk, null, list), pk, 0);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PKActivity board = Robolectric.buildActivity(PKActivity.class, next).setup().get();
            ListView grid = board.findViewById(R.id.gridview_pk);
            // The test keeps this list reference and re-reads it in every wait below instead of
            // fetching the adapter again.
            List<BoardPerson> persons = ((BoardGridAdapter) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter()).persons;
            waitFor(() -> names(persons).contains("上海姑娘") && names(persons).contains("北京姑娘"));

            board.findViewById(R.id.btn_sift).performClick();
            ShadowActivity.IntentForResult sift = shadowOf(board).getNextStartedActivityForResult();
            SiftActivity filter = Robolectric.buildActivity(SiftActivity.class, sift.intent).setup().get();
            ListView areas = filter.findViewById(R.id.area_list);
            for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                View row = areas.getAdapter().getView(i, null, areas);
                // Clicks every area row whose text starts with 上海, so several matching rows would
                // all be clicked.
                if (((TextView) row.findViewById(R.id.adress)).getText().toString().startsWith("上海")) row.performClick();
            }
            filter.findViewById(R.id.confirm_button).performClick();
            assertEquals(333, shadowOf(filter).getResultCode());
            // Hands the filter's result back to the board under the same request Intent, as the
            // system would once the filter finishes.
            shadowOf(board).receiveResult(sift.intent, 333, shadowOf(filter).getResultIntent());

            waitFor(() -> !names(persons).contains("北京姑娘") && names(persons).contains("上海姑娘"));
            assertEquals("上海", ((TextView) board.findViewById(R.id.tv_area)).getText().toString());
            AppStart.settle();
        } finally {
            fan.follows.clear(); // the boards of later tests in this JVM
        }
    }

    private static List<String> names(List<BoardPerson> persons) {
        List<String> names = new ArrayList<>();
        // Copies the list before iterating, so a change to it during the read cannot break the
        // loop.
        for (BoardPerson person : new ArrayList<>(persons)) names.add(person.getUsername());
        return names;
    }
}
