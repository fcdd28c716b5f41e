/*
 * Drives the forgotten-password screens under Robolectric against the ApiServer that
 * AppStart.server() returns, and reads back what that server stored. The first test goes from the
 * log-in list through the SMS-code page and the new-password page, checks the store, and then
 * signs in with the new password. The second test builds the new-password page straight from an
 * intent and gives it bad input. The helper next follows each screen change: it waits for the
 * started intent and builds its activity. A click that calls the server is followed by
 * AppStart.settle before its outcome is read.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.AccountEndpoints;
import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a forgotten password: from the password log-in page, "forgot password" asks the server
 * for an SMS code to the phone, the next page sets a new password with it, and the password page
 * then signs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void resetPasswordBySmsCodeThenSignInWithIt() throws Exception {
        AppStart.signIn("13811100602");
        ApiServer api = AppStart.server();
        // Clearing myLoginInfo after signIn drops any stored log-in, so the log-in list below
        // starts from a signed-out device.
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        list.findViewById(R.id.phone_number_login).performClick();
        PhoneRegActivity reg = (PhoneRegActivity) next(PhoneRegActivity.class);
        // The password page's view is kept because the same page is used again at the end to sign
        // in with the new password, after the reset screens have finished.
        View page = reg.passwordFragment.mContentView;
        page.findViewById(R.id.forget_password).performClick();

        Activity identify = next(FindPassGetIdentifyActivity.class);
        ((EditText) identify.findViewById(R.id.et_phone)).setText("13811100602");
        identify.findViewById(R.id.btn_get_identify).performClick();
        AppStart.settle();
        // smsCode looks up the code the server sent to area 86 and this number; a null here means
        // the code request never reached it.
        String code = AccountEndpoints.of(api).smsCode(86, "13811100602");
        assertNotNull(code);
        ((EditText) identify.findViewById(R.id.et_identify_code)).setText(code);
        identify.findViewById(R.id.btn_next).performClick();

        Activity enter = next(FindPassEnterNewPasswordActivity.class);
        ((EditText) enter.findViewById(R.id.et_new_password)).setText("found123");
        ((EditText) enter.findViewById(R.id.et_new_password_again)).setText("found123");
        enter.findViewById(R.id.btn_submit).performClick();
        AppStart.settle();
        assertEquals(true, enter.isFinishing());
        // The store now holds the new password for the account, so the submit reached the server
        // and was accepted, not just closed the page.
        assertEquals("found123", api.store.findPhone(86, "13811100602", false).password);

        ((EditText) page.findViewById(R.id.phone_edit)).setText("13811100602");
        ((EditText) page.findViewById(R.id.password_edit)).setText("found123");
        page.findViewById(R.id.login_tv).performClick();
        // next fails unless the loading screen opens, which is the sign-in with the new password
        // going through.
        next(LoadingActivity.class);
    }

    /** The new password page's own rules (mismatch, then length) refuse before anything is sent. */
    @Test
    public void mismatchedOrShortNewPasswordIsRefusedWithTheAppsMessage() throws Exception {
        AppStart.signIn("13811100604");
        ApiServer api = AppStart.server();
        // A code is requested first so that the intent below can carry a real code as its token,
        // the way the SMS-code page would pass it on.
        AppStart.post(api, "v2/users/login/sms/code", "phone=13811100604");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPassEnterNewPasswordActivity.class)
                .putExtra("setPassword", false).putExtra("account", "13811100604").putExtra("nationCode", 86)
                .putExtra("token", AccountEndpoints.of(api).smsCode(86, "13811100604"));
        Activity enter = Robolectric.buildActivity(FindPassEnterNewPasswordActivity.class, intent).setup().get();
        EditText password = enter.findViewById(R.id.et_new_password);
        EditText again = enter.findViewById(R.id.et_new_password_again);
        password.setText("found123");
        again.setText("found124");
        enter.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的密码不一致", AppStart.toastText());
        // The first field ends with a space. The expected message is the length one, not the
        // mismatch one, so the page compares after dropping that space, which leaves 'abc12' with
        // 5 characters, one fewer than 6.
        password.setText("abc12 ");
        again.setText("abc12");
        enter.findViewById(R.id.btn_submit).performClick();
        AppStart.settle();
        assertEquals("密码不能少于6位", AppStart.toastText());
        assertEquals(false, enter.isFinishing());
        // A null password on the account shows that neither submit sent a change to the server.
        assertEquals(null, api.store.findPhone(86, "13811100604", false).password);
    }

    /**
     * Waits for the next screen the app starts: up to 40 rounds, each advancing the main looper by
     * 500 ms and sleeping 50 ms so background work can post back, which is at most 20 s of looper
     * time. getNextStartedActivity removes the intent it returns, so each call sees a new screen.
     * The latest toast goes into the failure message, and the activity is built and set up from
     * that intent so it gets its extras.
     */
    private static Activity next(Class<? extends Activity> expected) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("no screen opened; toast: " + AppStart.toastText(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
