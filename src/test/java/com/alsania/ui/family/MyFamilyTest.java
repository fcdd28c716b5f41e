/*
 * Exercises the family page's action button while the tests change the server's store directly
 * between screen actions. The first test confirms the give-up dialog twice. While another member
 * remains, the page shows the server's refusal and stays open; after that member is removed from
 * the store, the page finishes and the family is gone. The second test opens the page as a plain
 * member, swaps the roles in the store, and then pauses and resumes the page so that it shows the
 * button.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Giving a family up from its page: the leader confirms, the server refuses while other members
 * stay (its message shows and the page stays), and once the leader is alone the family goes and the
 * page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyTest {

    @Test
    public void theLeaderLeavesOnlyAFamilyWithoutOtherMembers() throws Exception {
        // The member signs in first and the leader last, so the app launched below runs as the
        // leader.
        AppStart.signIn("13800000367");
        Store store = AppStart.server.store;
        Store.User member = FamilyDiscussTest.user(store, "13800000367");
        AppStart.signIn("13800000368");
        Store.User leader = FamilyDiscussTest.user(store, "13800000368");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        int familyId = familyOf(store, leader, member, "要散的家族");

        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup().get();
        AppStart.waitFor(() -> "要散的家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        // Clears earlier toasts so the count below only sees the toast raised by this give-up.
        ShadowToast.reset();
        giveUp(page);
        AppStart.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("家族还有其他成员，族长请先转让家族", AppStart.toastText());
        assertFalse(page.isFinishing());

        // Removes the member in the store itself, which leaves the leader alone in the family.
        FeaturesEndpoints.membersOf(store, familyId).remove(member.uid);
        giveUp(page);
        AppStart.waitFor(page::isFinishing);
        // membersOf returns null once the family is gone from the store.
        assertNull(FeaturesEndpoints.membersOf(store, familyId));
        AppStart.settle();
    }

    /** A member's page hides the leader's button; once the member leads the family, coming back shows it. */
    @Test
    public void theButtonReturnsWhenTheViewerBecomesLeader() throws Exception {
        // Here the order is reversed: the leader signs in first, so the page is seen by the
        // member.
        AppStart.signIn("13800000377");
        Store store = AppStart.server.store;
        Store.User leader = FamilyDiscussTest.user(store, "13800000377");
        AppStart.signIn("13800000378");
        Store.User member = FamilyDiscussTest.user(store, "13800000378");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        int familyId = familyOf(store, leader, member, "换族长的家族");

        // The controller is kept so that the same page instance can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<MyFamilyActivity> controller = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup();
        MyFamilyActivity page = controller.get();
        AppStart.waitFor(() -> "换族长的家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        assertEquals(android.view.View.GONE, page.findViewById(R.id.action_button).getVisibility());

        FeaturesEndpoints.membersOf(store, familyId).put(leader.uid, 0);
        FeaturesEndpoints.membersOf(store, familyId).put(member.uid, 2);
        // The page picks up the changed roles on resume, which this pause and resume drive.
        controller.pause().resume();
        AppStart.waitFor(() -> page.findViewById(R.id.action_button).getVisibility() == android.view.View.VISIBLE);
        AppStart.settle();
    }

    /** The leader makes a family of that name, and the member joins it; gives the family's id. */
    private static int familyOf(Store store, Store.User leader, Store.User member, String name) throws Exception {
        String made = AppStart.post(AppStart.server, "serv_editfamily.php",
                "sessionid=" + store.openSession(leader) + "&type=1&family_name=" + name);
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // The member joins through a direct write to the store's member map with value 0, not by
        // applying.
        FeaturesEndpoints.membersOf(store, familyId).put(member.uid, 0);
        return familyId;
    }

    /**
     * Clicks the action button, checks that the dialog asks the discard question and confirms it.
     * The server's answer arrives later, so callers wait for its effect.
     */
    private static void giveUp(MyFamilyActivity page) {
        page.findViewById(R.id.action_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.discard_message), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
