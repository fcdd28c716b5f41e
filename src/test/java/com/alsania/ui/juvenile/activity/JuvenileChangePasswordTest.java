/*
 * Tests the juvenile-mode password change for a server user with current password 1234 and
 * supervision switched on. The first test reaches the change screen from the state page's link and
 * types into its single password field step by step. A wrong 9999 must raise the toast of one
 * string resource, and 1234 must clear the field and set isChangingPassword. Then 5678 set twice
 * must reach the server and finish the screen with a second resource's toast. The second test
 * opens the change screen directly and sends ENTER after the right four digits. The password, the
 * open screen and the absent toast must then stay as they were.
 */
package com.alsania.ui.juvenile.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Juvenile mode's password change from its state page: a wrong current password is refused with
 * the app's message; the right one, then a new one typed twice, replaces it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class JuvenileChangePasswordTest {

    @Test
    public void currentPasswordThenNewOneTwiceChangesIt() throws Exception {
        AppStart.signIn("13800000781");
        Store.User user = AppStart.server.store.findPhone(86, "13800000781", false);
        // Fixed starting state for the screen's check; supervised is set back to false in the
        // finally block whatever the outcome.
        user.juvenilePassword = "1234";
        user.supervised = true;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            Activity state = Robolectric.buildActivity(JuvenileStateActivity.class, new Intent(home, JuvenileStateActivity.class)).setup().get();
            state.findViewById(R.id.tv_change_password).performClick();
            Intent open = shadowOf(state).getNextStartedActivity();
            Activity change = Robolectric.buildActivity(JuvenileChangePasswordActivity.class, open).setup().get();
            EditText password = change.findViewById(R.id.et_password_input);

            // setText alone is the input here: no button is pressed, so four characters in the
            // field are what start the check.
            password.setText("9999");
            AppStart.waitFor(() -> RuntimeEnvironment.getApplication().getString(2131821958).equals(AppStart.toastText()));
            password.setText("1234");
            // The check is not done when setText returns, so the cleared field and the changing
            // flag are polled together.
            AppStart.waitFor(() -> password.getText().length() == 0 && ((JuvenileChangePasswordActivity) change).isChangingPassword);
            password.setText("5678");
            // Setting the same value twice gives the new password and then its confirmation;
            // identical text still counts as a new entry.
            password.setText("5678");
            // Both the server record and the finishing screen are awaited before the last toast is
            // compared with the second resource string.
            AppStart.waitFor(() -> "5678".equals(user.juvenilePassword) && change.isFinishing());
            assertEquals(RuntimeEnvironment.getApplication().getString(2131821926), AppStart.toastText());
        } finally {
            // Runs even when a wait times out, so the account does not stay supervised.
            user.supervised = false;
            AppStart.settle();
        }
    }

    /** ENTER right after the fourth digit checks the current password twice; the second answer is no password change. */
    @Test
    public void enterAfterTheFourthDigitDoesNotTakeTheCheckAsAChange() throws Exception {
        AppStart.signIn("13800000782");
        Store.User user = AppStart.server.store.findPhone(86, "13800000782", false);
        user.juvenilePassword = "1234";
        user.supervised = true;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            Activity change = Robolectric.buildActivity(JuvenileChangePasswordActivity.class,
                    new Intent(home, JuvenileChangePasswordActivity.class)).setup().get();
            EditText password = change.findViewById(R.id.et_password_input);
            password.setText("1234");
            // ENTER right after the fourth digit makes the screen check the current password a
            // second time; that second answer must not be taken as the new password.
            password.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            AppStart.waitFor(() -> ((JuvenileChangePasswordActivity) change).isChangingPassword);
            AppStart.settle();
            // Three checks after settling: the screen is still open, the second resource's toast
            // never appeared, and the server still holds 1234.
            assertEquals(false, change.isFinishing());
            assertEquals(false, AppStart.toastShown(RuntimeEnvironment.getApplication().getString(2131821926)));
            assertEquals("1234", user.juvenilePassword);
        } finally {
            user.supervised = false;
            AppStart.settle();
        }
    }
}
