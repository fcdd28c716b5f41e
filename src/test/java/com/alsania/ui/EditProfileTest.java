/*
 * Three Robolectric tests of the profile editor all start from openEditor. It signs in, switches
 * home to the me tab, waits for that tab's page data and drains the activities started during
 * start-up. It then clicks the profile entry and builds ProfileActivity from the Intent started
 * with request code 666. editNickname plays the edit page round trip by hand: it builds
 * EditActivity, submits the name and passes the page's result back. The tests check the user
 * record in the server's Store, the refusal for a user under twelve, and the avatar sheet's cancel
 * and album options.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit profile: the me tab opens the profile editor; a new nickname typed in its edit page is kept
 * by the server and shown on the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** The profile editor as the me tab opens it for the signed-in user. */
    static ProfileActivity openEditor(String phone) throws Exception {
        AppStart.signIn(phone);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // Half a second of idling lets the home screen's posted start-up work run before the tab
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        // pageInfo is filled only once the tab's page has come back from the server, and the entry
        // clicked below needs it.
        AppStart.waitFor(() -> me.pageInfo != null);
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        me.getView().findViewById(2131297632).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // Checking 666 proves the click opened the editor, and not another screen started for a
        // result.
        assertEquals(666, open.requestCode);
        return Robolectric.buildActivity(ProfileActivity.class, open.intent).setup().get();
    }

    /** Types a nickname in the edit page that the editor's nickname row opens, and hands its result back. */
    private static void editNickname(ProfileActivity editor, String nickname) {
        // Idling lets the editor's own setup work finish before its nickname row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rl_username).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        EditActivity page = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        ((EditText) page.findViewById(R.id.et_set)).setText(nickname);
        page.findViewById(R.id.btn_finish).performClick();
        // Robolectric does not pass results between activities, so the page's result code and
        // Intent are handed back to the editor here.
        shadowOf(editor).receiveResult(edit.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private static Store.User user(String phone) {
        return AppStart.server.store.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }

    @Test
    public void newNicknameIsKeptAndShown() throws Exception {
        ProfileActivity editor = openEditor("13800000701");
        editNickname(editor, "Nova");

        Store.User user = user("13800000701");
        // The server keeps the new name in the shared Store record, so the test polls that record
        // rather than a copy.
        AppStart.waitFor(() -> "Nova".equals(user.nickname));
        TextView shown = editor.findViewById(R.id.tv_profile_username);
        AppStart.waitFor(() -> "Nova".contentEquals(shown.getText()));
        AppStart.settle();
    }

    @Test
    public void userUnderTwelveIsRefusedWithTheAppsMessage() throws Exception {
        AppStart.signIn("13800000702");
        Store.User user = user("13800000702");
        String before = user.nickname;
        // The birthday is stored as seconds in a string: now minus 5 × 365 × 24 × 3600 =
        // 157,680,000 s puts the user about five years old, under twelve.
        user.details.put("birthday", String.valueOf(System.currentTimeMillis() / 1000 - 5L * 365 * 24 * 3600));
        try {
            ProfileActivity editor = openEditor("13800000702");
            editNickname(editor, "Kid");
            assertEquals(editor.getString(R.string.privacy_tips_popup_minors_prompt), AppStart.toastText());
            AppStart.settle();
            // The server record still has its old nickname, so the refusal kept the edit from
            // being saved.
            assertEquals(before, user.nickname);
        } finally {
            // The Store is shared across tests, so the birthday is removed even when an assertion
            // fails.
            user.details.remove("birthday");
        }
    }

    @Test
    public void avatarTapShowsOptionsWhoseCancelClosesAndAlbumOpensThePicker() throws Exception {
        // The storage permissions are granted first, so the album option can open the picker
        // rather than ask for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity editor = openEditor("13832000001");
        // The editor is also idled for 500 ms, which clears the 400 ms guard against a repeated
        // click before the avatar is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.findViewById(R.id.btn_send).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(editor.getString(R.string.cancel),
                ((TextView) sheet.findViewById(R.id.btn_cancel)).getText().toString());
        sheet.findViewById(R.id.btn_cancel).performClick();
        assertFalse(sheet.isShowing());

        // Settling between the two sheets keeps the second tap from landing inside the window of
        // the first.
        AppStart.settle();
        editor.findViewById(R.id.btn_send).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_photo).performClick();
        assertFalse(again.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is started with request code 14, ACTION_PICK and the external images content
        // URI, which the editor must match when the result returns.
        assertEquals(14, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        AppStart.settle();
    }
}
