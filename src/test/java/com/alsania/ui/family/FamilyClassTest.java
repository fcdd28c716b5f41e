/*
 * Tests a family's level upgrade through the family's page, with the app signed in as the family's
 * leader. The test creates the family on the test server and opens its page. It follows the level
 * row to the upgrade screen and upgrades once. It then reopens that screen from the same Intent,
 * which still holds the old level. That second try must fail with the server's message, and the
 * server must keep the level of one upgrade only.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A family's level, from the family's page: the leader's level row opens the upgrade page, whose
 * upgrade raises the level on the server and shows the new one; the page opened with the old level
 * is then refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyClassTest {

    @Test
    public void theLeaderUpgradesTheFamilyOnce() throws Exception {
        AppStart.signIn("13900000515");
        Store store = AppStart.server().store;
        // A session for the same user lets the test call the server's endpoints directly, outside
        // the app's screens.
        String session = store.openSession(FamilyDiscussTest.user(store, "13900000515"));
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // type=1 on serv_editfamily.php creates a new family; the family id is read from the
        // reply's data object.
        String made = AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + session + "&type=1&family_name=升级的家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // Sets the family's review status on the test server to 1 before the page loads it.
        FeaturesEndpoints.review(store, familyId, 1);
        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup().get();
        // The title shows the family name only once the page has loaded the family from the
        // server, so the clicks below act on a filled page.
        AppStart.waitFor(() -> "升级的家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        page.findViewById(R.id.family_grade_layout).performClick();
        // The level row starts the upgrade screen through the application, so the Intent is taken
        // from the application's queue of started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so this first upgrade screen can be torn down before the same
        // Intent is used again.
        ActivityController<FamilyClassActivity> opened = Robolectric.buildActivity(FamilyClassActivity.class, intent).setup();
        FamilyClassActivity upgrade = opened.get();
        upgrade.findViewById(R.id.button).performClick();
        // The expected new level is the one the Intent carried plus one: a family_class extra of 1
        // expects "LV2".
        int level = intent.getIntExtra("family_class", -1) + 1;
        AppStart.waitFor(() -> ("LV" + level).equals(((TextView) upgrade.findViewById(R.id.desc_text)).getText().toString()));
        // The first screen is destroyed before the stale one is built from the same Intent.
        opened.pause().stop().destroy();

        // the page opened again with the level it was given before the upgrade
        FamilyClassActivity stale = Robolectric.buildActivity(FamilyClassActivity.class, intent).setup().get();
        // Clearing earlier toasts makes the wait below count only the toast from the stale
        // upgrade.
        ShadowToast.reset();
        stale.findViewById(R.id.button).performClick();
        AppStart.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("家族等级已变化，请刷新后重试", AppStart.toastText());
        String info = AppStart.post(AppStart.server, "serv_getfamilyinfo.php", "sessionid=" + session + "&family_id=" + familyId);
        // The server still holds the level from the single upgrade, so the stale request did not
        // raise it again.
        assertEquals(level, new JSONObject(info).getJSONObject("data").getInt("family_class"));
        AppStart.settle();
    }
}
