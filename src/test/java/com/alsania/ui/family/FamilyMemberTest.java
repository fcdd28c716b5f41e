/*
 * Tests a family's member list and handing the family over, as the leader. familyPage() creates a
 * family with the member and opens its page. open() follows a row of that page to
 * FamilyMemberActivity and waits for its list to fill, and row() finds a list row by name. The
 * first test picks through the manager row: the leader's own row is refused, picking a member who
 * has been removed shows the server's refusal, and after the member is restored the hand-over
 * swaps the two roles on the server. The second test hands over from a member row's menu in the
 * full list.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A family's members, from the family's page: the member row lists them; the leader's manager row
 * lists them to pick whom to hand the family to: picking oneself is refused with the app's message,
 * picking a member hands the family over on the server and closes the list, or shows the server's
 * refusal. In the full list a member's row opens the menu, whose hand-over does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberTest {

    /**
     * Searches every adapter item but the last for a row whose name text matches; each item's view
     * is built anew with no recycled view.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) view.findViewById(R.id.family_member_item_name)).getText().toString())) return view;
        }
        // A missing name fails the test with the name in the message.
        throw new AssertionError("no row " + name);
    }

    /**
     * Taps the given row of the page, builds the activity it started through the application, and
     * waits until the list holds more than two items.
     */
    private static ActivityController<FamilyMemberActivity> open(MyFamilyActivity page, int row) throws Exception {
        page.findViewById(row).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FamilyMemberActivity> members = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup();
        ListView list = members.get().findViewById(R.id.family_member_list);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 2);
        return members;
    }

    /** The leader (signed in last) makes a family with the member in it and opens its page. */
    private static MyFamilyActivity familyPage(Store.User member, Store.User leader) throws Exception {
        Store store = AppStart.server().store;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        String made = AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + store.openSession(leader) + "&type=1&family_name=交接的家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // The member joins with value 0; after a hand-over the tests expect 2 for the new leader
        // and 0 for the old one.
        FeaturesEndpoints.membersOf(store, familyId).put(member.uid, 0);
        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup().get();
        AppStart.waitFor(() -> "交接的家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        return page;
    }

    @Test
    public void theLeaderHandsTheFamilyToAMember() throws Exception {
        AppStart.signIn("13900000513");
        Store store = AppStart.server().store;
        Store.User member = FamilyDiscussTest.user(store, "13900000513");
        AppStart.signIn("13900000514");
        Store.User leader = FamilyDiscussTest.user(store, "13900000514");
        MyFamilyActivity page = familyPage(member, leader);
        // The family id comes back from the page's own Intent.
        int familyId = page.getIntent().getIntExtra("family_id", 0);

        ActivityController<FamilyMemberActivity> all = open(page, R.id.family_member_layout);
        // The member row opens the list with the members title.
        assertEquals(page.getString(R.string.family_members_title), ((TextView) all.get().findViewById(R.id.title_text)).getText().toString());
        // Fails unless the member is listed.
        row(all.get().findViewById(R.id.family_member_list), member.nickname);
        // The full list is closed before the manager row opens its own list.
        all.pause().stop().destroy();

        FamilyMemberActivity pick = open(page, R.id.family_manager_layout).get();
        ListView list = pick.findViewById(R.id.family_member_list);
        row(list, leader.nickname).performClick();
        // Picking the leader's own row shows a dialog with the app's refusal.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pick.getString(R.string.hand_family_to_self), shadowOf(refused).getMessage().toString());
        refused.dismiss();
        // The member is removed on the server only, so the list still shows them and the server
        // refuses the hand-over.
        FeaturesEndpoints.membersOf(store, familyId).remove(member.uid);
        row(list, member.nickname).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's answer comes as a new dialog, so the wait ends once the latest dialog is no
        // longer the question.
        AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("对方不是家族成员", shadowOf(failed).getMessage().toString());
        // The refusal dialog's positive button is labelled with the confirm string.
        assertEquals(pick.getString(R.string.confirm), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        failed.dismiss();
        // The member is put back so the next hand-over succeeds.
        FeaturesEndpoints.membersOf(store, familyId).put(member.uid, 0);
        row(list, member.nickname).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The question is the hand_family_to string, the member's nickname and "?", with no space
        // between them.
        assertEquals(pick.getString(R.string.hand_family_to) + member.nickname + "?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful hand-over closes the picking list.
        AppStart.waitFor(pick::isFinishing);
        // On the server the member now has 2 and the leader 0.
        assertEquals(Integer.valueOf(2), FeaturesEndpoints.membersOf(store, familyId).get(member.uid));
        assertEquals(Integer.valueOf(0), FeaturesEndpoints.membersOf(store, familyId).get(leader.uid));
        AppStart.settle();
    }

    @Test
    public void aMemberRowOpensTheMenuToHandTheFamilyOver() throws Exception {
        AppStart.signIn("13813000001");
        Store store = AppStart.server().store;
        Store.User member = FamilyDiscussTest.user(store, "13813000001");
        AppStart.signIn("13813000002");
        Store.User leader = FamilyDiscussTest.user(store, "13813000002");
        MyFamilyActivity page = familyPage(member, leader);
        int familyId = page.getIntent().getIntExtra("family_id", 0);

        FamilyMemberActivity all = open(page, R.id.family_member_layout).get();
        row(all.findViewById(R.id.family_member_list), member.nickname).performClick();
        // In the full list, a member's row opens the menu dialog.
        assertTrue(all.menuDialog.isShowing());
        Button handOver = all.menuDialog.findViewById(R.id.view3);
        assertEquals(View.VISIBLE, handOver.getVisibility());
        // The hand-over button closes the menu before it asks.
        handOver.performClick();
        assertFalse(all.menuDialog.isShowing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // This question puts a space between the family_member_hand_over string and the nickname.
        assertEquals(all.getString(R.string.family_member_hand_over) + " " + member.nickname + "?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is on the server's roles, because the full list does not finish here.
        AppStart.waitFor(() -> Integer.valueOf(2).equals(FeaturesEndpoints.membersOf(store, familyId).get(member.uid)));
        assertEquals(Integer.valueOf(0), FeaturesEndpoints.membersOf(store, familyId).get(leader.uid));
        AppStart.settle();
    }
}
