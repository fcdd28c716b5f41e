package com.alsania.view;

import android.content.Intent;
import android.widget.EditText;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.AppPreferences;
import fragment.SettingsFragment;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings' password row of an account whose password must be entered again (alterpwd 1)
 * opens LoginDialog, which logs in by account name and password through the server; a name that
 * the app's rule refuses and a wrong password each get their message; a right one is kept in the
 * stored login info.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoginDialogTest {

    @Test
    public void passwordRowLogsInAgainThroughTheDialog() throws Exception {
        AppStart.signIn("13800000071");
        apiserver.Store.User me = AppStart.server().store.findPhone(86, "13800000071", false);
        me.account = "settings71";
        me.password = "secret71";
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        LoginResultInfo info = AppPreferences.getLoginInfo(home);
        info.setAlterpwd(1);
        AppPreferences.saveLoginInfo(home, info);
        // the Intent the own profile's settings button builds (ProfileHeaderFragment)
        Intent intent = new Intent(home, FragmentContainerActivity.class).putExtra("className", SettingsFragment.class.getName());
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        container.findViewById(R.id.set_password_item).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // a name the app's own rule refuses never reaches the server
        ((EditText) dialog.findViewById(R.id.dialog_login_account_input)).setText("s7!");
        dialog.findViewById(R.id.dialog_login_login_button).performClick();
        assertEquals(home.getString(R.string.login_account_error), AppStart.toastText());
        assertEquals("", ((EditText) dialog.findViewById(R.id.dialog_login_account_input)).getText().toString());

        ((EditText) dialog.findViewById(R.id.dialog_login_account_input)).setText("settings71");
        ((EditText) dialog.findViewById(R.id.dialog_login_password_input)).setText("wrong71x");
        dialog.findViewById(R.id.dialog_login_login_button).performClick();
        AppStart.waitFor(() -> "账号或密码错误".equals(AppStart.toastText()));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.dialog_login_password_input)).setText("secret71");
        dialog.findViewById(R.id.dialog_login_login_button).performClick();
        AppStart.waitFor(() -> !dialog.isShowing());
        assertEquals(0, info.getAlterpwd());
        assertEquals("settings71", info.getAccountString());
        // and the stored login info says so too, as the next start reads it
        assertEquals(0, home.getSharedPreferences("login_info", 0).getInt("alterpwd", -1));
        assertEquals("settings71", home.getSharedPreferences("login_info", 0).getString("accountString", null));
        AppStart.settle();
    }
}
