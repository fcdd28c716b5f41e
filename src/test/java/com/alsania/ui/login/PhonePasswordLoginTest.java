/*
 * Drives the phone-and-password sign-in under Robolectric. The account and its password are made
 * by posting straight to the ApiServer, and then the log-in list, phone page and password page are
 * tapped as a user would. Both tests use the helper next, which turns each started intent into a
 * live activity, and both read the result from the myLoginInfo preferences, where a stored
 * loginToken means signed in. The second test enters a password that fails the page's own format
 * rule and then one the server refuses, and checks that neither opens a screen or stores a token.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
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
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in by phone and password as a signed-out user meets it: the start opens the log-in list,
 * "phone or password log-in" opens the phone page, and on its password page the phone and the
 * password that the account was given sign it in: the home screen opens with the token stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePasswordLoginTest {

    @Test
    public void phoneAndPasswordSignInAndOpenHome() throws Exception {
        ApiServer api = AppStart.server();
        // Requesting a code and then logging in with it by SMS makes the account on the server;
        // the code is read back from the server with smsCode.
        AppStart.post(api, "v2/users/login/sms/code", "phone=13800000011");
        AppStart.post(api, "v2/users/login/mobile", "phone=13800000011&smscode=" + AccountEndpoints.of(api).smsCode(86, "13800000011"));
        apiserver.StartEndpoints.of(api).newRegistrations.clear(); // registered earlier: its first start is done
        // The password change needs a fresh code, which is read back the same way.
        AppStart.post(api, "v2/users/login/sms/code", "phone=13800000011");
        AppStart.post(api, "v2/users/change/password/by/sms/code", "phone=13800000011&password=secret77&smscode="
                + AccountEndpoints.of(api).smsCode(86, "13800000011"));
        Context app = RuntimeEnvironment.getApplication();
        // Both flags are written as true before any screen is launched, so the screens read them
        // already set.
        app.getSharedPreferences("msg_is_show_rule", 0).edit().putBoolean("msg_is_show_rule", true).commit();
        app.getSharedPreferences("msg_is_show_permissions", 0).edit().putBoolean("msg_is_show_permissions", true).commit();

        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        // The assertion pins that the launch lands on the log-in list and not on another screen,
        // so the taps below find their views.
        assertEquals(LoginListActivity.class, list.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        list.findViewById(R.id.phone_number_login).performClick();
        PhoneRegActivity reg = (PhoneRegActivity) next(PhoneRegActivity.class);

        // This is the password page's content view; the phone and password fields and the log-in
        // button are found in it, not in the activity.
        View page = reg.passwordFragment.mContentView;
        ((EditText) page.findViewById(R.id.phone_edit)).setText("13800000011");
        ((EditText) page.findViewById(R.id.password_edit)).setText("secret77");
        page.findViewById(R.id.login_tv).performClick();

        // The loading screen opens first and the home screen after it. Each next call consumes one
        // started intent, in that order.
        next(com.alsania.ui.LoadingActivity.class);
        next(HomeActivity.class);
        assertNotNull(app.getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));
    }

    /** A password that breaks the app's format rule is refused before the server; a wrong one gets the server's message and stays. */
    @Test
    public void malformedOrWrongPasswordGetsAMessageAndNoSignIn() throws Exception {
        AppStart.signIn("13811100605");
        // Clearing the stored log-in after signIn makes the log-in list start from a device with
        // no stored log-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        list.findViewById(R.id.phone_number_login).performClick();
        View page = ((PhoneRegActivity) next(PhoneRegActivity.class)).passwordFragment.mContentView;
        ((EditText) page.findViewById(R.id.phone_edit)).setText("13811100605");
        ((EditText) page.findViewById(R.id.password_edit)).setText("ab");
        // 'ab' has 2 characters, outside 6-16, so the page refuses it at once: the toast is read
        // with no settle, before any request could answer.
        page.findViewById(R.id.login_tv).performClick();
        assertEquals("密码需为6-16位字母或数字", AppStart.toastText());
        ((EditText) page.findViewById(R.id.password_edit)).setText("wrong999");
        // 'wrong999' is 8 letters and digits, so it passes the format rule and goes to the server,
        // which refuses it.
        page.findViewById(R.id.login_tv).performClick();
        AppStart.settle();
        // shown, though a stray toast of an earlier test's request may come after it
        assertTrue(AppStart.toastShown("密码错误"));
        // No screen opened and no token was stored: the refused password signs nobody in.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));
    }

    /**
     * The same wait as in the other tests: up to 40 rounds of 500 ms looper time plus a 50 ms
     * sleep, at most 20 s. The returned intent is consumed and its activity is built and set up.
     * The failure message reads the latest toast straight from ShadowToast.
     */
    private static Activity next(Class<? extends Activity> expected) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("no screen opened; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
