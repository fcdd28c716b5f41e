/*
 * Checks that the family ranking shows a family made on the server, and that clicking its row
 * starts the family page for that family's id. The family gets six extra members written straight
 * into the store. The row is found by name rather than by position, so families left by earlier
 * tests in the same store don't change the result.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family ranking (nothing opens it; opened with the board type it reads): it lists the
 * server's families, the biggest first, and a family's row opens the family's page.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyRankTest {

    /**
     * Finds the position of the row whose name view reads the given name, or -1 if none does. The
     * last adapter entry is never read, because the loop stops one short of the count.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) view.findViewById(R.id.family_rank_item_name)).getText().toString())) return i;
        }
        return -1;
    }

    @Test
    public void theRankingListsFamiliesAndOpensOne() throws Exception {
        AppStart.signIn("13722000111");
        Store store = AppStart.server().store;
        Store.User leader = FamilyDiscussTest.user(store, "13722000111");
        String made = AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + store.openSession(leader) + "&type=1&family_name=排行的家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // Each new store user is put into the family's member map with value 0, with no request
        // sent.
        for (int i = 0; i < 6; i++) FeaturesEndpoints.membersOf(store, familyId).put(store.addUser(null, null, "成员" + i, false).uid, 0);

        Activity home = new AppStart().launch(HomeActivity.class.getName());
        FamilyRankActivity rank = Robolectric.buildActivity(FamilyRankActivity.class,
                new Intent(home, FamilyRankActivity.class).putExtra("board_type", 1)).setup().get();
        assertEquals(rank.getString(R.string.family_rank_title), ((TextView) rank.findViewById(R.id.title_text)).getText().toString());
        ListView list = rank.findViewById(R.id.family_ranking_list);
        // Waits for the server's list to arrive; the row's position is read again afterwards,
        // because the lambda's result is not kept.
        AppStart.waitFor(() -> row(list, "排行的家族") >= 0);
        int at = row(list, "排行的家族");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyFamilyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(familyId, page.getIntExtra("family_id", 0));
        AppStart.settle();
    }
}
