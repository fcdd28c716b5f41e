/*
 * Creates a family on the server as one user, then signs in a second user and searches on the
 * search screen with part of the family's name. The single result is clicked, and the started
 * intent must open the family page. That page, built from the same intent, must hide the apply
 * button for this viewer.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching a family: the keyword typed finds the family the server holds, and the family found
 * opens its page, which shows it to a user who is not in it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFamilyTest {

    @Test
    public void aFamilyFoundOpensItsPage() throws Exception {
        AppStart.signIn("13800000365");
        Store store = AppStart.server.store;
        Store.User leader = FamilyDiscussTest.user(store, "13800000365");
        AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + store.openSession(leader) + "&type=1&family_name=寻找的家族");
        // The second user signs in before the app launches, so the searcher is not in the family.
        AppStart.signIn("13800000366");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        SearchFamilyActivity search = Robolectric.buildActivity(SearchFamilyActivity.class,
                new Intent(home, SearchFamilyActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_keyword)).setText("寻找");
        search.findViewById(R.id.search).performClick();
        // The keyword is part of the family's name; the result is read from the activity's
        // families list once that list holds exactly one entry.
        AppStart.waitFor(() -> search.families.size() == 1);
        ListView results = search.findViewById(R.id.search_result);
        results.performItemClick(null, 0, 0);
        // The page is started by the search activity itself, so the activity's own shadow holds
        // the intent.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MyFamilyActivity.class.getName(), open.getComponent().getClassName());

        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class, open).setup().get();
        AppStart.waitFor(() -> "寻找的家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        assertEquals(android.view.View.GONE, page.findViewById(R.id.family_apply).getVisibility());
        AppStart.settle();
    }
}
