/*
 * Follows one legion leader through two edit pages opened from the legion page: the announcement
 * editor and the info editor. Each is tried first with input it must refuse and then with valid
 * input. The legion page's controller is kept so the page can be paused and resumed at the end,
 * which is when it is expected to show the new name and announcement. Each editor is built from
 * the Intent the legion page itself started, taken from that page's shadow.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A legion's leader, from the legion's page that the army page's menu opens, sets its announcement
 * and its name (a name that isn't two Chinese characters is refused with the app's own hint); the
 * page shows both when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyInfoTest {

    @Test
    public void theLeaderSetsTheAnnouncementAndName() throws Exception {
        AppStart.signIn("13800000904");
        ApiServer api = AppStart.server();
        Store.User leader = api.store.findPhone(86, "13800000904", false);
        String session = api.store.openSession(leader);
        // With the legion already on the server, the create-or-member item leads to the legion
        // page built below.
        AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + session + "&armyName=信息军团&armyIconUrl=icon");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ArmyActivity army = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        waitFor(army.findViewById(R.id.army_button)::isClickable);
        army.findViewById(R.id.army_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_create_or_member_item).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Keeps the controller, not just the activity, so the page can be paused and resumed at
        // the end.
        ActivityController<TeamPersonActivity> pageController = Robolectric.buildActivity(TeamPersonActivity.class, opened).setup();
        TeamPersonActivity page = pageController.get();
        // Waits until mTeamPerson is filled, so the page has its legion data before its buttons
        // are used.
        waitFor(() -> page.mTeamPerson != null);

        page.findViewById(R.id.img_annouce_ico).performClick();
        // The announcement editor is started by the page itself, so its Intent comes from
        // shadowOf(page).
        opened = shadowOf(page).getNextStartedActivity();
        ArmyAnnouncementActivity announcement = Robolectric.buildActivity(ArmyAnnouncementActivity.class, opened).setup().get();
        // The empty-input refusal is asserted right away with no waitFor, so the page decides it
        // without a server round trip.
        announcement.submitButton.performClick();
        assertEquals(announcement.getString(R.string.army_announcement_empty), AppStart.toastText());
        announcement.contentInput.setText("今晚八点集合");
        announcement.submitButton.performClick();
        waitFor(announcement::isFinishing);

        page.findViewById(R.id.send).performClick();
        // The send button opens a dialog, and its edit-info item leads to the info editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_info_button).performClick();
        opened = shadowOf(page).getNextStartedActivity();
        ArmySetInfoActivity setInfo = Robolectric.buildActivity(ArmySetInfoActivity.class, opened).setup().get();
        // editing the name shows the name input, not the avatar row
        assertEquals(View.VISIBLE, setInfo.findViewById(R.id.create_name_layout).getVisibility());
        assertEquals(View.GONE, setInfo.findViewById(R.id.rl_add_avator).getVisibility());
        EditText name = setInfo.findViewById(R.id.et_name);
        // "军团A" has three characters, one of them a Latin letter, so the name rule refuses it.
        name.setText("军团A");
        setInfo.confirmButton.performClick();
        assertEquals(setInfo.getString(R.string.army_name_hint), AppStart.toastText());
        name.setText("青龙");
        setInfo.confirmButton.performClick();
        waitFor(setInfo::isFinishing);

        // Pausing and resuming brings the page back as if returning from the editors. The test
        // then waits for the refreshed name.
        pageController.pause().resume(); // the page comes back to the front
        waitFor(() -> "青龙".equals(((TextView) page.findViewById(R.id.text_army_name)).getText().toString()));
        assertEquals("今晚八点集合", ((TextView) page.findViewById(R.id.text_announcement)).getText().toString());
        AppStart.settle();
    }
}
