/*
 * Seeds the in-process API server before any screen opens, then walks the app from home through
 * the army page's menu to the contribution list. The seeding uses AppStart.post with a session
 * opened on the store, so it creates a legion and has its leader send a gift. That state therefore
 * already exists when the pages first ask the server for it. The assertions read rows straight
 * from the list's adapter.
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

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A legion's contributions from the army page's menu: its members ranked by the coins they spent
 * on gifts, as the server counts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyContributionTest {

    @Test
    public void membersRankedByTheirGifts() throws Exception {
        AppStart.signIn("13800000156");
        ApiServer api = AppStart.server();
        Store.User leader = api.store.findPhone(86, "13800000156", false);
        // Gives the leader coins to spend on the gift sent below.
        leader.money = 1000;
        String session = api.store.openSession(leader);
        // Creates the legion under the leader's session, so the leader already belongs to it when
        // the gift is sent.
        AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + session + "&armyName=贡献军团&armyIconUrl=icon");
        int anchor = api.store.addUser("army-anchor156", "", "收礼主播", false).uid;
        // Sends three of gift 2 to the anchor. The test later expects the top row's score to read
        // 30, so the server counts these three gifts as 30.
        AppStart.post(api, "v2/yrooms/1/userSendGift", "sessionid=" + session + "&giftId=2&giftNum=3&receiveUserList=[" + anchor + "]");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        ArmyActivity page = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        View menuButton = page.findViewById(R.id.army_button);
        // Clicks the menu button only once it is clickable, because the menu depends on the page's
        // server list.
        waitFor(menuButton::isClickable);
        menuButton.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.menu_contribution_item).performClick();
        // The menu item starts the contribution page through the application. The Intent is
        // therefore taken from the application's shadow and built into an activity by hand.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity contributions = Robolectric.buildActivity(ArmyContributionActivity.class, opened).setup().get();
        ListView list = contributions.findViewById(R.id.rpjl_listview);
        // Waits for two things: more than one row, and the first row's score showing "30". getView
        // is called anew on each check, so it reflects the adapter's current data.
        waitFor(() -> list.getAdapter().getCount() > 1 && "30".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.score_First)).getText().toString()));
        // The top row's nickname is read from the view with id diamonds_First.
        assertEquals(leader.nickname, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.diamonds_First)).getText().toString());
        AppStart.settle();
    }
}
