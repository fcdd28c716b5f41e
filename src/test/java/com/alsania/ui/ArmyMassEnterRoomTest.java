/*
 * Seeds a legion and an applicant who owns a room, posting the applicant's join request straight
 * to the server. It then opens the mass list from the army page's menu and clicks the first row's
 * action. The test ends by reading the started Intent for the live-stream page and its room id.
 * The room is removed from the shared store in finally, whether or not the assertions pass.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alsania.ui.show.PullStreamActivity;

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

/** A request to join a legion shows in its mass list (a type-1 row), whose button enters the applicant's room. */
@RunWith(RobolectricTestRunner.class)
public class ArmyMassEnterRoomTest {

    @Test
    public void aJoinRequestRowEntersTheApplicantsRoom() throws Exception {
        AppStart.signIn("13801000901");
        ApiServer api = AppStart.server();
        Store.User leader = api.store.findPhone(86, "13801000901", false);
        String answer = AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + api.store.openSession(leader) + "&armyName=进房军团&armyIconUrl=icon");
        int armyId = new org.json.JSONObject(answer).getJSONObject("data").getInt("armyGroupId");
        Store.User applicant = api.store.addUser("mass-applicant", "", "申请人", false);
        // The room belongs to the applicant, so the row's action has that room to enter.
        Store.Room room = api.store.addRoom(applicant, "申请人的房间");
        try {
            // Only the apply post is made, with no approval, so the request is still pending when
            // the list loads.
            AppStart.post(api, "armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", "sessionid=" + api.store.openSession(applicant) + "&armyGroupId=" + armyId);
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            ArmyActivity page = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
            waitFor(page.findViewById(R.id.army_button)::isClickable);
            page.findViewById(R.id.army_button).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.menu_mass_list_item).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ArmyMassListActivity masses = Robolectric.buildActivity(ArmyMassListActivity.class, opened).setup().get();
            // massList is filled asynchronously, so row 0 is read only after the list is
            // non-empty.
            waitFor(() -> !masses.massList.isEmpty());
            ListView list = masses.findViewById(R.id.mic_list);
            list.getAdapter().getView(0, null, list).findViewById(R.id.action_view).performClick();
            // The room page is started asynchronously, so the test waits until an Intent is queued
            // before taking it.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent entered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PullStreamActivity.class.getName(), entered.getComponent().getClassName());
            // The roomid extra must equal the applicant's room id, which ties the row to the
            // applicant.
            assertEquals(room.roomid, entered.getIntExtra("roomid", 0));
            AppStart.settle();
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }
}
