/*
 * Drives the leader's view of join applications from start to finish against the server that
 * AppStart holds. Two other users apply to a freshly made family through the server's endpoints.
 * The app then opens the family page and, from its apply button, the applications screen. One
 * application is deleted by a long press and a confirmed dialog, and the rest by the title bar's
 * right button and its dialog. After each step both the list's size and the server's applicant
 * array are checked, so the screen and the server must agree.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The applications to join a family, from the leader's apply button on the family's page: they are
 * listed; holding one and confirming deletes it on the server, and the title bar's button deletes
 * them all.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMessageTest {

    /**
     * Sends one application from the user with this phone: it signs that phone in, opens a store
     * session for its user and posts the type=5 family edit with the family id. It leaves the app
     * signed in as that applicant.
     */
    private static void applies(Store store, String phone, int familyId) throws Exception {
        AppStart.signIn(phone);
        AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid="
                + store.openSession(FamilyDiscussTest.user(store, phone)) + "&type=5&family_id=" + familyId);
    }

    /**
     * Asks the server directly, not the screen, for the family's applicants; the array at
     * data.applicant is empty once all of them are deleted.
     */
    private static JSONArray applications(String session, int familyId) throws Exception {
        String page = AppStart.post(AppStart.server, "serv_getfamilyapplyinfo.php", "sessionid=" + session + "&family_id=" + familyId);
        return new JSONObject(page).getJSONObject("data").getJSONArray("applicant");
    }

    @Test
    public void theLeaderDeletesApplications() throws Exception {
        AppStart.signIn("13900000516");
        Store store = AppStart.server().store;
        String session = store.openSession(FamilyDiscussTest.user(store, "13900000516"));
        // type=1 with a family_name makes the family, and the reply's data.family_id is the id
        // that every later request and the page's intent use.
        String made = AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + session + "&type=1&family_name=招人的家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        FeaturesEndpoints.review(store, familyId, 1);
        applies(store, "13900000517", familyId);
        applies(store, "13900000518", familyId);
        Store.User first = FamilyDiscussTest.user(store, "13900000517");

        // applies left the last applicant signed in, so the leader signs in again before the app
        // starts.
        AppStart.signIn("13900000516");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup().get();
        AppStart.waitFor(() -> "招人的家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        page.findViewById(R.id.family_apply).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FamilyMessageActivity messages = Robolectric.buildActivity(FamilyMessageActivity.class, intent).setup().get();
        ListView list = messages.findViewById(R.id.family_member_list);
        // The adapter holds one entry more than there are applications: 3 for the two applicants
        // here, 2 after one deletion and 1 once none are left.
        AppStart.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(first.nickname, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.family_message_item_name)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(messages.getString(R.string.delete_prompt), shadowOf(delete).getMessage().toString());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> list.getAdapter().getCount() == 2);
        // Deleting row 0, the first applicant, leaves the second applicant first in the server's
        // array.
        assertEquals(FamilyDiscussTest.user(store, "13900000518").uid, applications(session, familyId).getJSONObject(0).getInt("uid"));

        messages.findViewById(R.id.right_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(0, applications(session, familyId).length());
        AppStart.settle();
    }
}
