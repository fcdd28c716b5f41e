/*
 * Drives phone registration screen by screen, building each started Activity by hand with next().
 * It reads the real SMS code from the fake server's AccountEndpoints. It first enters a different
 * six-digit code and checks the error toast and that no account exists. It then enters the real
 * code, follows the loading screen to the first-login profile page, saves a nickname and checks
 * that the server stored it. Finally it hands the loading screen the profile page's OK result so
 * it opens the home screen.
 */
package com.alsania.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alsania.ui.FirstLoginEditProfileActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new phone number on a fresh install, from the launcher's start dialogs: the code page asks the server for an SMS code, a wrong code
 * gets the server's message alone and no account, the right one creates the account and the start
 * opens the first-login profile page, whose nickname the server keeps before the home screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @Test
    public void newPhoneRegistersWithSmsCodeAndNamesItself() throws Exception {
        // The number registered below differs from this one, so the store holds no account for it
        // until the right code is entered.
        AppStart.signIn("13811100600");
        ApiServer api = AppStart.server();
        AppStart.freshInstallAgrees();
        Activity list = next(LoginListActivity.class);
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        list.findViewById(R.id.phone_number_login).performClick();
        PhoneRegActivity reg = (PhoneRegActivity) next(PhoneRegActivity.class);

        // The code fragment's content view holds the phone field, the code field and both buttons
        // used below.
        View page = reg.codeFragment.mContentView;
        ((EditText) page.findViewById(R.id.phone_edit)).setText("13811100601");
        page.findViewById(R.id.get_code_btn).performClick();
        AppStart.settle();
        // The server's stored code for country code 86 and the new number; it must exist once the
        // get-code tap has settled.
        String code = AccountEndpoints.of(api).smsCode(86, "13811100601");
        assertNotNull(code);

        ((EditText) page.findViewById(R.id.code_edit)).setText(code.equals("000000") ? "000001" : "000000");
        page.findViewById(R.id.login_btn).performClick();
        AppStart.settle();
        assertEquals("验证码错误", AppStart.toastText());
        // A wrong code must not be treated as an expired login; only the code error is shown.
        assertFalse(AppStart.toastShown("登录已过期，请重新登录"));
        assertNull(api.store.findPhone(86, "13811100601", false));

        ((EditText) page.findViewById(R.id.code_edit)).setText(code);
        page.findViewById(R.id.login_btn).performClick();
        LoadingActivity loading = (LoadingActivity) next(LoadingActivity.class);
        FirstLoginEditProfileActivity profile = (FirstLoginEditProfileActivity) next(FirstLoginEditProfileActivity.class);
        assertFalse(AppStart.toastShown("登录已过期，请重新登录"));
        profile.binding.nicknameInput.setText("Newcomer");
        profile.binding.saveButton.performClick();
        AppStart.settle();
        assertEquals(true, profile.isFinishing());
        assertEquals("Newcomer", api.store.findPhone(86, "13811100601", false).nickname);

        // The profile page was started from the loading screen. Delivering RESULT_OK to it is what
        // lets the next() below find the home screen.
        shadowOf(loading).receiveResult(new Intent(loading, FirstLoginEditProfileActivity.class), Activity.RESULT_OK, null);
        next(HomeActivity.class);
    }

    /**
     * Polls at most 40 rounds. Each round advances the main looper 500 ms (up to 20 s of looper
     * time in total), takes the next Intent the application started, and sleeps 50 ms for
     * background threads. If none appears it fails with the latest toast text. Otherwise it checks
     * the class and returns that Activity, built and set up.
     */
    static Activity next(Class<? extends Activity> expected) throws Exception {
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
