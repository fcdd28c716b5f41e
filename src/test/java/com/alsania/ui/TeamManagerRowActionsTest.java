/*
 * Builds a legion through the server's HTTP endpoints and then reaches its member list through the
 * UI. The leader creates the army, the member applies, and the leader approves with status 1.
 * memberList then opens ArmyActivity, takes its menu's manager entry and builds
 * TeamManagerActivity from the Intent that entry records. Each test adds its own member and uses
 * its own leader phone and army name, clicks one control in row 1 (the member's row), and checks
 * the started Intent's target class and extras.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alsania.ui.notificationbox.ChatActivity;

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

/** The member list's row actions other than roles: leaving a member a message opens the chat, the avatar the member's card. */
@RunWith(RobolectricTestRunner.class)
public class TeamManagerRowActionsTest {

    /** Signs the leader in, makes a legion with one member (新兵) and opens its member list from the army page's menu. */
    static ListView memberList(String leaderPhone, String armyName, Store.User member) throws Exception {
        AppStart.signIn(leaderPhone);
        ApiServer api = AppStart.server();
        // This is the leader's session id, and it is reused both for creating the army and for
        // approving the member.
        String session = api.store.openSession(api.store.findPhone(86, leaderPhone, false));
        String answer = AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + session + "&armyName=" + armyName + "&armyIconUrl=icon");
        // The create reply carries the new id at data.armyGroupId, and the apply and approve calls
        // both need it.
        int armyId = new org.json.JSONObject(answer).getJSONObject("data").getInt("armyGroupId");
        // The member applies under a session opened for them on the spot, not under the leader's
        // session.
        AppStart.post(api, "armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", "sessionid=" + api.store.openSession(member) + "&armyGroupId=" + armyId);
        // The leader approves the application for this member's uid. Together with the apply call,
        // this puts the member's row in the list that the count check below expects.
        AppStart.post(api, "armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do", "sessionid=" + session + "&armyGroupId=" + armyId + "&status=1&uids=" + member.uid);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ArmyActivity army = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        // The menu button is clicked only after it reports clickable.
        waitFor(army.findViewById(R.id.army_button)::isClickable);
        army.findViewById(R.id.army_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_join_or_manager_item).performClick();
        // The menu entry starts the manager screen, so its Intent is taken from the application's
        // queue of started activities and built.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TeamManagerActivity manager = Robolectric.buildActivity(TeamManagerActivity.class, opened).setup().get();
        ListView list = manager.findViewById(R.id.team_manager_listview);
        waitFor(() -> list.getAdapter().getCount() > 2); // the leader, the member and the footer
        return list;
    }

    @Test
    public void leavingAMessageOpensTheChat() throws Exception {
        // The member has a name unique to this test, and the name is checked again in the chat
        // extras.
        Store.User member = AppStart.server().store.addUser("row-chat-member", "", "留言新兵", false);
        ListView list = memberList("13801000902", "留言军团", member);
        // Row 0 is the leader and row 1 is the member, so the leave-message control of row 1
        // belongs to the new member.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_leave_show).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra returns 0 when the extra is missing, so this checks that the member's uid
        // was actually passed.
        assertEquals(member.uid, opened.getIntExtra("fuid", 0));
        assertEquals("留言新兵", opened.getStringExtra("fnickname"));
        AppStart.settle();
    }

    @Test
    public void theAvatarOpensTheMembersCard() throws Exception {
        // This test uses its own member and leader phone, apart from the chat test.
        Store.User member = AppStart.server().store.addUser("row-card-member", "", "名片新兵", false);
        ListView list = memberList("13801000903", "名片军团", member);
        list.getAdapter().getView(1, null, list).findViewById(R.id.manager_avatar_group).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), opened.getComponent().getClassName());
        // The card receives the member's uid under the "id" extra, not under "fuid" as the chat
        // does.
        assertEquals(member.uid, opened.getIntExtra("id", 0));
        AppStart.settle();
    }
}
