/*
 * Tests who may edit a family's introduction, from the family's page. The member signs in first,
 * the leader creates the family, and the member is added to it on the server. Signed in as the
 * member, the introduction row is refused with the server's message. Signed in as the leader, a
 * new home screen and page open the introduction editor. The text saved there, typed with
 * surrounding spaces, is stored on the server without them. page() builds the family's page and
 * waits until it has loaded the family.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A family's introduction, from the family's page: a member who is not the leader is refused with
 * the server's message; the leader's tap opens the editor, and the text saved reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyIntroductionTest {

    /**
     * Builds the page for the family id and returns once its title shows the family's name, which
     * happens only after the family has loaded.
     */
    private static MyFamilyActivity page(Activity home, int familyId) throws Exception {
        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup().get();
        AppStart.waitFor(() -> "介绍的家族".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        return page;
    }

    @Test
    public void theLeaderEditsTheIntroduction() throws Exception {
        // The member signs in first so the user exists in the store before the family is created.
        AppStart.signIn("13900000511");
        Store store = AppStart.server().store;
        Store.User member = FamilyDiscussTest.user(store, "13900000511");
        AppStart.signIn("13900000512");
        Store.User leader = FamilyDiscussTest.user(store, "13900000512");
        // The leader's session creates the family and is reused to read it back at the end.
        String session = store.openSession(leader);
        String made = AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + session + "&type=1&family_name=介绍的家族");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // Adds the member to the family on the server with value 0.
        FeaturesEndpoints.membersOf(store, familyId).put(member.uid, 0);

        // Signing in again as the member makes the app act as the member for the refused tap.
        AppStart.signIn("13900000511");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        MyFamilyActivity page = page(home, familyId);
        // Clearing earlier toasts lets the wait react only to the refusal.
        ShadowToast.reset();
        page.findViewById(R.id.family_introduction_layout).performClick();
        AppStart.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The refusal text is the server's message, so it is compared as a literal string.
        assertEquals("只有族长可以操作", AppStart.toastText());

        AppStart.signIn("13900000512");
        // A new home screen and page are opened after signing in as the leader, so the page reads
        // the leader's rights.
        home = new AppStart().launch(HomeActivity.class.getName());
        page = page(home, familyId);
        page.findViewById(R.id.family_introduction_layout).performClick();
        // The editor starts only after the tap's work is done. peek leaves the Intent in the queue
        // until the next started activity is the introduction editor.
        AppStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && FamilyIntroductionActivity.class.getName().equals(
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
        // Taking the Intent removes it from the queue for the editor built below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FamilyIntroductionActivity editor = Robolectric.buildActivity(FamilyIntroductionActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.family_text_input_edit)).setText("  每周五晚上一起唱歌  ");
        // title_operation saves the introduction.
        editor.findViewById(R.id.title_operation).performClick();
        AppStart.waitFor(editor::isFinishing);
        String info = AppStart.post(AppStart.server, "serv_getfamilyinfo.php", "sessionid=" + session + "&family_id=" + familyId);
        // The stored introduction has no leading or trailing spaces.
        assertEquals("每周五晚上一起唱歌", new JSONObject(info).getJSONObject("data").getString("family_introduction"));
        AppStart.settle();
    }
}
