/*
 * Drives RegisterActivity's phone and account-name paths under Robolectric against the test API
 * server from AppStart, then checks the server's store for the new account. Each test empties the
 * stored log-in info and sets the registration switch through AppPreferences before building the
 * page, since both decide what the page and the later start show. Screen changes are found in the
 * started-activity queues: next waits for an Intent and builds the opened screen so the test can
 * type into it, while follow only checks where the start went. Refused steps are recognised by
 * their toast text, read through AppStart.toastText.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.AccountEndpoints;
import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration (RegisterActivity: nothing in the program opens it, so it is opened as its manifest
 * entry allows, with no extras): a phone number gets its code from the server, the code is
 * checked, and the nickname page registers the account with its password and opens the start,
 * which (holding no log-in token) opens the log-in list; with the registration switch on, an account name that is taken gets the server's
 * message and a free one registers the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void phoneNumberRegistersWithCodePasswordAndNickname() throws Exception {
        AppStart.signIn("13711000001");
        ApiServer api = AppStart.server();
        // Emptying the log-in preferences removes any stored token, so the loading screen opened
        // after registering has nothing to sign in with and goes to the log-in list, as checked at
        // the end.
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        // An empty switch keeps the page on the phone-number form; the second test sets "1" to
        // reach the account-name form instead.
        AppPreferences.saveOtherSwitches(RuntimeEnvironment.getApplication(), "");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        // Runs the main-thread work that setup posted, so the page is laid out before its fields
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) reg.findViewById(R.id.phoneEdit)).setText("13711000002");
        reg.findViewById(R.id.send_code_btn).performClick();
        AppStart.waitFor(() -> "验证码已发送".equals(AppStart.toastText())); // the page's request is answered
        // Reads the code the server issued for country code 86 and this number; it exists only
        // once the send request above was handled, which is why the wait comes first.
        String code = AccountEndpoints.of(api).smsCode(86, "13711000002");
        AppStart.waitFor(() -> "验证码已发送".equals(AppStart.toastText())); // the user sees the code sent
        ((EditText) reg.findViewById(R.id.password)).setText("abc123");
        ((EditText) reg.findViewById(R.id.register_code)).setText(code.equals("000000") ? "000001" : "000000");
        reg.findViewById(R.id.loginButton).performClick();
        AppStart.waitFor(() -> "验证码错误".equals(AppStart.toastText()));

        ((EditText) reg.findViewById(R.id.register_code)).setText(code);
        reg.findViewById(R.id.loginButton).performClick();
        // With the right code the page opens the nickname screen; next builds that screen from the
        // recorded Intent, so it gets whatever extras the registration page put in.
        NickNamAfterRegisterActivity nick = (NickNamAfterRegisterActivity) next(NickNamAfterRegisterActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("新人七一");
        nick.findViewById(R.id.btn_submit).performClick();
        // Submitting the nickname creates the account and opens the loading screen; the store
        // check below runs only after that Intent was seen.
        Activity loading = next(LoadingActivity.class);

        // The account is looked up by phone under country code 86, and its password is compared as
        // the same plain value typed on the page.
        Store.User user = api.store.findPhone(86, "13711000002", false);
        assertNotNull(user);
        assertEquals("新人七一", user.nickname);
        assertEquals("abc123", user.password);
        // the registration keeps the account and password, not a log-in token: the start asks to log in
        follow(loading, com.alsania.ui.login.LoginListActivity.class);
        AppStart.settle();
    }

    @Test
    public void accountNameRegistersWhenFree() throws Exception {
        AppStart.signIn("13711000003");
        ApiServer api = AppStart.server();
        // Giving the signed-in user the account name taken711 makes that name already in use on
        // the server before the page asks about it.
        api.store.findPhone(86, "13711000003", false).account = "taken711";
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        AppPreferences.saveOtherSwitches(RuntimeEnvironment.getApplication(), "1"); // the log-in's shall_other_switch
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup segments = reg.findViewById(R.id.segment);
        // The segment's second child switches the page to the account-name form; idling afterwards
        // lets the switch finish before its fields are looked up.
        segments.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) reg.findViewById(R.id.et_account_input)).setText("taken711");
        ((EditText) reg.findViewById(R.id.et_password_input)).setText("pass711");
        reg.findViewById(R.id.bn_nextstep).performClick();
        AppStart.waitFor(() -> "该账号已被注册".equals(AppStart.toastText()));
        // A taken name must open no screen, so the application's started-activity queue stays
        // empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) reg.findViewById(R.id.et_account_input)).setText("free711");
        ((EditText) reg.findViewById(R.id.et_password_input)).setText("pass711");
        reg.findViewById(R.id.bn_nextstep).performClick();
        NickNamAfterRegisterActivity nick = (NickNamAfterRegisterActivity) next(NickNamAfterRegisterActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("名字七一");
        nick.findViewById(R.id.btn_submit).performClick();
        next(LoadingActivity.class);
        // This path keeps the user under the account name, so it is found by findAccount rather
        // than by phone.
        Store.User user = api.store.findAccount("free711");
        assertNotNull(user);
        assertEquals("名字七一", user.nickname);
        assertEquals("pass711", user.password);
        // Putting the switch back to empty keeps the account-name form from carrying over to tests
        // that share the application's preferences.
        AppPreferences.saveOtherSwitches(RuntimeEnvironment.getApplication(), "");
        AppStart.settle();
    }

    /**
     * Polls up to 40 rounds, each advancing the main looper by 500 ms of simulated time and
     * sleeping 50 ms of real time so server threads can answer, until the application records a
     * started activity; that is at most 20 s simulated. It fails with the latest toast in the
     * message when nothing opened, checks the target class, and returns that screen built and set
     * up from the recorded Intent.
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

    /** Follows the screens that the start opens until the expected one. */
    private static void follow(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // When the application queue is empty, the given screen's own queue is checked too, so
            // a start recorded on either is found.
            if (intent == null) intent = shadowOf(from).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("the start opened nothing; toast: " + AppStart.toastText(), intent);
        // Only the target's class is checked; unlike next, no screen is built from the Intent.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
