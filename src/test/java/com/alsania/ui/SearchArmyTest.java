/*
 * Creates two armies through the test server's army endpoint, each led by a new store user, signs
 * a different user in, and opens SearchArmyActivity with a plain Intent. The list is read through
 * its adapter: the test waits for the first load, searches, waits for the narrowed count, then
 * clicks the first row and checks that the Intent it starts for TeamPersonActivity carries the
 * searched army's id.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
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
 * The army menu's search: the page first lists the armies, a search by name keeps the matching
 * one, and its row opens that army's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchArmyTest {

    @Test
    public void findsAnArmyByName() throws Exception {
        Store store = AppStart.server().store;
        // The id kept here is the one compared with the jid extra at the end; the second army is
        // created only to be filtered out.
        int tigers = createArmy(store.addUser("leader154a", "", "团长甲", false).uid, "山虎");
        createArmy(store.addUser("leader154b", "", "团长乙", false).uid, "海鹰");
        AppStart.signIn("13800000154");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        // the Intent the army menu's search item builds
        Activity search = Robolectric.buildActivity(SearchArmyActivity.class, new Intent(home, SearchArmyActivity.class)).setup().get();
        ListView list = search.findViewById(R.id.pull_refresh_listView);
        waitFor(() -> list.getAdapter().getCount() > 2);
        ((EditText) search.findViewById(R.id.et_search)).setText("山");
        search.findViewById(R.id.iv_search).performClick();
        // A search for 山 must bring the list down to two rows from the more than two of the first
        // load.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_rank_list_army_name)).getText().toString().startsWith("山虎"));
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamPersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tigers, next.getIntExtra("jid", 0));
    }

    /**
     * Posts the leader's uid, the name and an icon value as form fields and returns
     * data.armyGroupId from the JSON answer; a missing data object or id throws JSONException and
     * fails the test.
     */
    private static int createArmy(int leader, String name) throws Exception {
        String answer = AppStart.post(AppStart.server(), "armyservice/armygroupinfo/saveCustArmyGroupInfo.do",
                "createUid=" + leader + "&armyName=" + name + "&armyIconUrl=icon");
        return new JSONObject(answer).getJSONObject("data").getInt("armyGroupId");
    }
}
