/*
 * Tests applying from the screen of a family under review, with the leader and applicant as two
 * users on the test server. The leader creates the family, and the applicant signs in last so the
 * app acts as the applicant. FamilyExamineActivity is built straight from the extras it reads,
 * with examine status 0. It must show the waiting text, hide its title action and finish after the
 * apply tap. The leader's list of applications must then start with the applicant's uid.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A family under review (nothing opens its screen: it is opened with the extras it reads): it
 * shows the family as waiting, and its apply button sends the user's application, which the
 * family's leader then finds among the applications to join.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyExamineApplyTest {

    @Test
    public void applyingFromAFamilyUnderReviewReachesItsLeader() throws Exception {
        AppStart.signIn("13722000011");
        Store store = AppStart.server().store;
        Store.User leader = FamilyDiscussTest.user(store, "13722000011");
        // The family is only created here; the test sets no review status on the server.
        String made = AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + store.openSession(leader) + "&type=1&family_name=待审核的家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");

        // Signing in as the applicant last makes the app send the application as this user.
        AppStart.signIn("13722000012");
        Store.User applicant = FamilyDiscussTest.user(store, "13722000012");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        FamilyExamineActivity screen = Robolectric.buildActivity(FamilyExamineActivity.class,
                new Intent(home, FamilyExamineActivity.class).putExtra("family_id", familyId).putExtra("family_name", "待审核的家族")
                        .putExtra("owner", leader.nickname).putExtra("introduction", "hello").putExtra("examine_status", 0)).setup().get();
        assertEquals(screen.getString(R.string.waiting_for_examine), ((TextView) screen.findViewById(R.id.family_examine_status)).getText().toString());
        // The title action is hidden for the applicant.
        assertEquals(View.GONE, screen.findViewById(R.id.title_operation).getVisibility());
        screen.findViewById(R.id.family_examine_apply).performClick();
        // The screen finishes once the application has been sent.
        AppStart.waitFor(screen::isFinishing);

        // The applications are read with the leader's session.
        String applications = AppStart.post(AppStart.server, "serv_getfamilyapplyinfo.php", "sessionid=" + store.openSession(leader) + "&family_id=" + familyId);
        // The applicant is the first entry under "applicant", matched by uid; the reply is the
        // failure message.
        assertTrue(applications, new JSONObject(applications).getJSONObject("data").getJSONArray("applicant").getJSONObject(0).getInt("uid") == applicant.uid);
        AppStart.settle();
    }
}
