/*
 * Builds a legion with one approved member entirely through server posts: create, apply as the
 * member, approve as the leader. It then opens the member management page from the army menu and
 * acts on the member's row. Row 0 is the leader and row 1 is the member. The row view is fetched
 * anew from the adapter before each click, so it reflects the list after the previous click.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A legion's leader manages a member from the army page's menu: the member list shows the member,
 * whom the leader makes an admin and then removes from the legion.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyManageTest {

    @Test
    public void theLeaderPromotesAndRemovesAMember() throws Exception {
        AppStart.signIn("13800000905");
        ApiServer api = AppStart.server();
        Store.User leader = api.store.findPhone(86, "13800000905", false);
        String session = api.store.openSession(leader);
        String answer = AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + session + "&armyName=管理军团&armyIconUrl=icon");
        // The create answer's data.armyGroupId is the legion id that the apply and approve posts
        // need.
        int armyId = new org.json.JSONObject(answer).getJSONObject("data").getInt("armyGroupId");
        Store.User member = api.store.addUser("manage-member", "", "新兵", false);
        AppStart.post(api, "armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", "sessionid=" + api.store.openSession(member) + "&armyGroupId=" + armyId);
        // status=1 with uids set to the member approves the application under the leader's
        // session.
        AppStart.post(api, "armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do", "sessionid=" + session + "&armyGroupId=" + armyId + "&status=1&uids=" + member.uid);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ArmyActivity army = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        waitFor(army.findViewById(R.id.army_button)::isClickable);
        army.findViewById(R.id.army_button).performClick();
        // For the legion's leader, the join-or-manager item opens the manager page.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_join_or_manager_item).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TeamManagerActivity manager = Robolectric.buildActivity(TeamManagerActivity.class, opened).setup().get();
        ListView list = manager.findViewById(R.id.team_manager_listview);
        // Once the count is above two, both people and the footer are present, and index 1 is the
        // member.
        waitFor(() -> list.getAdapter().getCount() > 2); // the leader, the member and the footer
        assertEquals("新兵", ((android.widget.TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.manager_nickname)).getText().toString());

        View row = list.getAdapter().getView(1, null, list);
        // The option toggle on the member's row precedes the set-role click. That click is made on
        // a freshly fetched view of the same row.
        row.findViewById(R.id.rl_mamanger_list_option_set).performClick();
        row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.rl_set_role).performClick();
        waitFor(() -> manager.getString(R.string.role_set_success).equals(AppStart.toastText()));

        row = list.getAdapter().getView(1, null, list);
        // The kick is done on another fresh view of row 1, after the role change has been
        // confirmed by its toast.
        row.findViewById(R.id.rl_mamanger_kick).performClick();
        waitFor(() -> manager.getString(R.string.str_have_out_member).equals(AppStart.toastText()));
        // A count of 2 after the kick means only the leader and the footer remain.
        waitFor(() -> list.getAdapter().getCount() == 2);
        AppStart.settle();
    }
}
