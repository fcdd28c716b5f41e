/*
 * Prepares an account on the server, then walks from the login list through the phone page's
 * password tab to the account login page, and submits that page twice. The first submit has no
 * password: the app's password_null toast shows and no login token is saved. The second submit,
 * with the password, must finish the page, save a token and start the package's launch activity
 * again. The next helper finds and builds each screen from the intents the app starts.
 */
package com.alsania.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.login.LoginListActivity;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account log-in page that the phone page's password tab offers: a missing password is
 * refused with the app's message and nothing is sent; the account's phone and password sign in,
 * store the token and start the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordLoginTest {

    @Test
    public void accountAndPasswordSignInAfterAMissingPasswordIsRefused() throws Exception {
        // A login by SMS code creates the account for this phone, and a second SMS code then sets
        // its password to secret21. Each code is read from the endpoint's state rather than from a
        // message.
        ApiServer api = AppStart.server();
        AppStart.post(api, "v2/users/login/sms/code", "phone=13800001021");
        AppStart.post(api, "v2/users/login/mobile", "phone=13800001021&smscode=" + AccountEndpoints.of(api).smsCode(86, "13800001021"));
        apiserver.StartEndpoints.of(api).newRegistrations.clear();
        AppStart.post(api, "v2/users/login/sms/code", "phone=13800001021");
        AppStart.post(api, "v2/users/change/password/by/sms/code", "phone=13800001021&password=secret21&smscode="
                + AccountEndpoints.of(api).smsCode(86, "13800001021"));
        Context app = RuntimeEnvironment.getApplication();
        // Both preference flags are written with commit, which writes synchronously, so they are
        // stored before the list screen starts.
        app.getSharedPreferences("msg_is_show_rule", 0).edit().putBoolean("msg_is_show_rule", true).commit();
        app.getSharedPreferences("msg_is_show_permissions", 0).edit().putBoolean("msg_is_show_permissions", true).commit();

        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        // Runs the launch's queued main-thread work before the checkbox and the button are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        list.findViewById(R.id.phone_number_login).performClick();
        PhoneRegActivity reg = (PhoneRegActivity) next(PhoneRegActivity.class);
        reg.passwordFragment.mContentView.findViewById(R.id.account_login).performClick();
        Activity page = next(FragmentContainerActivity.class);

        ((EditText) page.findViewById(R.id.account_input)).setText("13800001021");
        page.findViewById(R.id.send_password).performClick();
        assertEquals(page.getString(R.string.password_null), AppStart.toastText());
        // Nothing was sent, so the token key stays absent.
        assertNull(app.getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));

        ((EditText) page.findViewById(R.id.password_input)).setText("secret21");
        page.findViewById(R.id.send_password).performClick();
        AppStart.waitFor(page::isFinishing);
        assertNotNull(app.getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the app's launch screen, anew
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), start.getComponent());
        AppStart.settle();
    }

    /**
     * Polls up to 40 times for the next activity the application started. Each round advances the
     * main looper by 500 ms and then sleeps 50 ms of real time for other threads, so it gives up
     * after 20 s of looper time. A miss fails with the last toast in the message; a hit must name
     * the expected class and is then built and set up.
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
