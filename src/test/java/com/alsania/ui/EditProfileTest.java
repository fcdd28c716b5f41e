package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        AppStart.waitFor(() -> me.pageInfo != null);
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        me.getView().findViewById(2131297632).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(666, open.requestCode);
        return Robolectric.buildActivity(ProfileActivity.class, open.intent).setup().get();
    }

    /** Types a nickname in the edit page that the editor's nickname row opens, and hands its result back. */
    private static void editNickname(ProfileActivity editor, String nickname) {
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rl_username).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        EditActivity page = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        ((EditText) page.findViewById(R.id.et_set)).setText(nickname);
        page.findViewById(R.id.btn_finish).performClick();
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
        user.details.put("birthday", String.valueOf(System.currentTimeMillis() / 1000 - 5L * 365 * 24 * 3600));
        try {
            ProfileActivity editor = openEditor("13800000702");
            editNickname(editor, "Kid");
            assertEquals(editor.getString(R.string.privacy_tips_popup_minors_prompt), AppStart.toastText());
            AppStart.settle();
            assertEquals(before, user.nickname);
        } finally {
            user.details.remove("birthday");
        }
    }
}
