package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * Armies from the army page's menu (the page lists the armies from the server): a user creates one
 * with a picked icon and a two-character name; another user finds it in the join list and
 * applies; the leader agrees in the approval list (the application dated today), which then shows
 * the application approved.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyCreateJoinApproveTest {

    @Test
    public void createJoinAndApprove() throws Exception {
        AppStart.signIn("13800000146");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ArmyCreateActivity create = Robolectric.buildActivity(ArmyCreateActivity.class,
                fromArmyMenu(home, R.id.menu_create_or_member_item)).setup().get();
        // the photo picker's answer: a picture file
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "army.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        create.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> create.iconData != null);
        ((EditText) create.findViewById(R.id.name_edit)).setText("猛虎");
        create.findViewById(R.id.submit_button).performClick();
        waitFor(create::isFinishing);
        Intent team = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamPersonActivity.class.getName(), team.getComponent().getClassName());
        int armyId = team.getIntExtra("jid", 0);

        AppStart.signIn("13800000147");
        home = new AppStart().launch(HomeActivity.class.getName());
        Activity join = Robolectric.buildActivity(JoinTeamGroupActivity.class,
                fromArmyMenu(home, R.id.menu_join_or_manager_item)).setup().get();
        ListView armies = join.findViewById(R.id.join_list);
        waitFor(() -> armies.getAdapter().getCount() > 1);
        // other tests' armies may be listed too: the row of this one
        View row = null;
        for (int i = 0; row == null && i < armies.getAdapter().getCount(); i++) {
            View candidate = armies.getAdapter().getView(i, null, armies);
            TextView name = candidate.findViewById(R.id.team_name);
            if (name != null && name.getText().toString().contains("猛虎")) row = candidate;
        }
        assertNotNull(row);
        ShadowToast.reset();
        row.findViewById(R.id.action).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);

        AppStart.signIn("13800000146");
        home = new AppStart().launch(HomeActivity.class.getName());
        Intent approval = fromArmyMenu(home, R.id.menu_approve_item);
        assertEquals(armyId, approval.getIntExtra("jid", 0));
        Activity approve = Robolectric.buildActivity(ArmyApproveAdd.class, approval).setup().get();
        ListView applications = approve.findViewById(R.id.army_apply_list);
        waitFor(() -> applications.getAdapter().getCount() > 1);
        View application = applications.getAdapter().getView(0, null, applications);
        assertEquals(View.GONE, application.findViewById(R.id.approve_status).getVisibility());
        String applied = ((TextView) application.findViewById(R.id.apply_date)).getText().toString();
        assertTrue(applied, applied.endsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))); // applied today
        application.findViewById(R.id.accept_button).performClick();
        String approved = approve.getString(R.string.approved);
        waitFor(() -> approved.contentEquals(((TextView) applications.getAdapter().getView(0, null, applications)
                .findViewById(R.id.approve_status)).getText()));
    }

    /**
     * Opens the army page as the profile's army entry does, waits for the server's list (which the
     * menu needs), opens the menu and taps the item: the Intent it starts.
     */
    private static Intent fromArmyMenu(Activity home, int item) throws InterruptedException {
        ArmyActivity page = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        View menuButton = page.findViewById(R.id.army_button);
        waitFor(menuButton::isClickable); // not clickable until the list's answer
        menuButton.performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
