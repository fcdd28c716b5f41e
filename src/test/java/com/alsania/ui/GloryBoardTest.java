/*
 * Checks the glory boards list and the ranking page behind its first row, using users added
 * straight into the test server's store. Three new users follow the star and one follows the
 * other, so the star must lead the popularity ranking. The boards screen is
 * FragmentContainerActivity given StartsFragment's class name, and the Intent from the row click
 * is taken from the application's started activities and built by hand.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The glory boards, as the push action opens them: the boards come from the server, and a board
 * opens the glory page that ranks its users, the most followed first.
 */
@RunWith(RobolectricTestRunner.class)
public class GloryBoardTest {

    @Test
    public void aBoardRanksTheMostFollowedFirst() throws Exception {
        Store store = AppStart.server().store;
        Store.User star = store.addUser("star153", "", "大明星", false);
        Store.User other = store.addUser("other153", "", "新人", false);
        AppStart.signIn("13800000153");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // Only follows are counted here: the star gets three fans and the other user gets one.
        for (int i = 0; i < 3; i++) store.addUser("fan153-" + i, "", null, false).follows.add(star.uid);
        store.addUser("fan153-x", "", null, false).follows.add(other.uid);

        // the Intent the push action 21 builds
        Intent intent = new Intent(home, FragmentContainerActivity.class)
                .putExtra("className", com.alsania.fragment.StartsFragment.class.getName());
        Activity boards = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ListView list = boards.findViewById(R.id.list_view);
        // More than two rows means the server's board list has arrived; row 0 must then be the
        // popularity board.
        waitFor(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("人气榜", ((TextView) row.findViewById(R.id.title)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GloryActivity.class.getName(), next.getComponent().getClassName());

        Activity glory = Robolectric.buildActivity(GloryActivity.class, next).setup().get();
        ListView users = glory.findViewById(R.id.listview_glory_user);
        // As with the boards, more than two rows shows that the ranking reply has been applied.
        waitFor(() -> users.getAdapter().getCount() > 2);
        View first = users.getAdapter().getView(0, null, users);
        assertEquals("大明星", ((TextView) first.findViewById(R.id.room_listview_item_name)).getText().toString());
        // The star's value starts with its follower count, the three fans added above.
        assertTrue(((TextView) first.findViewById(R.id.room_listview_item_value)).getText().toString().startsWith("3"));
    }
}
