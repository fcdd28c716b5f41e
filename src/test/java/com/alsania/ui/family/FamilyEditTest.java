/*
 * Tests editing a family that review sent back, as its leader. The leader creates a family, and
 * the test gives it review status 2. It opens the family's page and waits until the loaded family
 * has that status. The action button then opens the edit screen. rename() drives the name row
 * through the text editor and returns its result to the edit screen. A two-character name is
 * refused before anything is sent; a five-character name is saved on the server and the edit
 * screen finishes.
 */
package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.R;
import com.alsania.ui.EditActivity;
import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.FeaturesEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The leader of a family the review refused edits it from the family's page: a name under three
 * characters is refused with the app's message, a good one reaches the server and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyEditTest {

    @Test
    public void theLeaderRenamesARefusedFamily() throws Exception {
        AppStart.signIn("13800000155");
        Store store = AppStart.server.store;
        Store.User leader = FamilyDiscussTest.user(store, "13800000155");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The family is created with an introduction as well as a name.
        String made = AppStart.post(AppStart.server, "serv_editfamily.php", "sessionid=" + store.openSession(leader)
                + "&type=1&family_name=被退回的家族&family_introduction=" + "一个等待审核通过的家族，欢迎大家加入");
        int familyId = new JSONObject(made).getJSONObject("data").getInt("family_id");
        // Status 2 is the status the page waits for before the action button opens the edit
        // screen.
        FeaturesEndpoints.review(store, familyId, 2);

        MyFamilyActivity page = Robolectric.buildActivity(MyFamilyActivity.class,
                new Intent(home, MyFamilyActivity.class).putExtra("family_id", familyId)).setup().get();
        // The wait checks the loaded family object, not the title, because the action button's
        // target depends on its status.
        AppStart.waitFor(() -> page.familyInfo != null && page.familyInfo.getStatus() == 2);
        page.findViewById(R.id.action_button).performClick();
        Activity edit = Robolectric.buildActivity(FamilyEditActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        // "家族" is two characters, under the three the edit screen needs.
        rename(edit, "家族");
        // title_operation is the edit screen's save action.
        edit.findViewById(R.id.title_operation).performClick();
        assertEquals(edit.getString(R.string.family_name_not_allowed), AppStart.toastText());

        rename(edit, "改过的家族");
        edit.findViewById(R.id.title_operation).performClick();
        // A successful save finishes the edit screen, so the wait ends only after the server
        // accepted the name.
        AppStart.waitFor(edit::isFinishing);
        // The family is read back with no session id in the request.
        String info = AppStart.post(AppStart.server, "serv_getfamilyinfo.php", "family_id=" + familyId);
        assertEquals("改过的家族", new JSONObject(info).getJSONObject("data").getString("family_name"));
        AppStart.settle();
    }

    /** The name row opens the text editor; its result comes back to the edit screen. */
    private static void rename(Activity edit, String name) {
        // The name row opens the text editor for a result.
        edit.findViewById(R.id.family_edit_name_layout).performClick();
        Intent opened = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(EditActivity.class, opened).setup().get();
        ((EditText) editor.findViewById(R.id.et_set)).setText(name);
        // btn_finish sets the editor's result code and Intent with the typed name.
        editor.findViewById(R.id.btn_finish).performClick();
        // The editor's result is handed back as the answer to the request the edit screen made.
        shadowOf(edit).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }
}
