/*
 * Builds two women users, gives one three followers and the other one, and signs in. It opens the
 * boards fragment the way the push action's Intent does, finds the row titled as the hall and
 * clicks it. It then opens the started hall screen and checks its header and that the
 * more-followed user comes before the other. Follows are cleared in finally.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.BoardPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The glory boards' red persons' hall (a template-4 entry) opens the hall, which lists the users
 * from the server, the more followed before the less.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPersonHallTest {

    @Test
    public void theHallListsTheMoreFollowedFirst() throws Exception {
        Store store = AppStart.server().store;
        Store.User star = store.addUser("red174", "", "红人甲", false);
        Store.User other = store.addUser("red174b", "", "红人乙", false);
        star.gender = other.gender = 2; // the hall asks for women
        List<Store.User> fans = new ArrayList<>();
        // Three fans follow the star and one of them also follows the other: 3 followers against
        // 1.
        for (int i = 0; i < 3; i++) fans.add(store.addUser("fan174-" + i, "", null, false));
        for (Store.User fan : fans) fan.follows.add(star.uid);
        fans.get(0).follows.add(other.uid);
        try {
            AppStart.signIn("13800000174");
            Activity home = new AppStart().launch(HomeActivity.class.getName());

            // the boards, by the Intent the push action 21 builds
            Intent intent = new Intent(home, FragmentContainerActivity.class)
                    .putExtra("className", com.alsania.fragment.StartsFragment.class.getName());
            Activity boards = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            ListView list = boards.findViewById(R.id.list_view);
            // The list must hold more than 3 rows before the titles are searched.
            waitFor(() -> list.getAdapter().getCount() > 3);
            int hall = -1;
            // Each row is built from the adapter to read its title; the loop stops at the first
            // match.
            for (int i = 0; i < list.getAdapter().getCount() - 1 && hall < 0; i++) {
                View row = list.getAdapter().getView(i, null, list);
                if ("红人馆".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) hall = i;
            }
            // performItemClick runs the list's item click listener, which starts the hall screen
            // recorded below.
            list.performItemClick(list.getAdapter().getView(hall, null, list), hall, 0);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(RedPersonActivity.class.getName(), next.getComponent().getClassName());

            RedPersonActivity redPersons = Robolectric.buildActivity(RedPersonActivity.class, next).setup().get();
            assertEquals("红人馆", ((TextView) redPersons.findViewById(R.id.edittext_header)).getText().toString());
            // persons fills once the server's list arrives.
            waitFor(() -> !redPersons.persons.isEmpty());
            List<String> names = new ArrayList<>();
            for (BoardPerson person : redPersons.persons) names.add(person.getUsername());
            // indexOf gives -1 for a missing name, so the first check requires the star to be
            // listed and the second requires the star before the other; a missing other also gives
            // -1 and fails.
            assertTrue(names.toString(), names.indexOf("红人甲") >= 0 && names.indexOf("红人甲") < names.indexOf("红人乙"));
            AppStart.settle();
        } finally {
            for (Store.User fan : fans) fan.follows.clear(); // the popularity boards of later tests in this JVM
        }
    }
}
