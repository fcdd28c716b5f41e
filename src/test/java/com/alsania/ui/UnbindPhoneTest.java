/*
 * Drives the phone unbinding end to end. The path runs from the home screen's me tab and the
 * profile's more button to the settings page, which is hosted in FragmentContainerActivity, and
 * from its phone row to BindPhoneActivity. The verification code is read back from the server's
 * AccountEndpoints for +86 and the bound number. A wrong code is submitted first, then the real
 * one. The results are checked on the server's user record and on the locally stored login info.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.AccountEndpoints;
import apiserver.Store;
import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unbind the phone from the settings page's phone row: the code texted to the bound phone unbinds
 * it; a wrong code is refused with the server's message and the phone stays bound.
 */
@RunWith(RobolectricTestRunner.class)
public class UnbindPhoneTest {

    @Test
    public void codeSentToTheBoundPhoneUnbindsIt() throws Exception {
        AppStart.signIn("13800000801");
        Store.User user = AppStart.server.store.findPhone(86, "13800000801", false);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        AppStart.settle();
        home.findViewById(com.alsania.ui.R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        home.currentFragment.getView().findViewById(R.id.iv_more).performClick();
        FragmentContainerActivity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.bindPhone).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been started before BindPhoneActivity, so entries from the
        // application's queue are skipped until one targets it.
        while (!BindPhoneActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        BindPhoneActivity page = Robolectric.buildActivity(BindPhoneActivity.class, open).setup().get();

        page.findViewById(R.id.get_code).performClick();
        // The server records the code only when the app's request reaches it, so the wait confirms
        // the request was sent.
        AppStart.waitFor(() -> AccountEndpoints.of(AppStart.server).smsCode(86, "13800000801") != null);
        AppStart.waitFor(() -> "验证码已发送".equals(AppStart.toastText())); // the app has the code request's answer
        String code = AccountEndpoints.of(AppStart.server).smsCode(86, "13800000801");
        EditText codeInput = page.findViewById(R.id.et_phone_code);
        // Appending "9" always gives a string that differs from the real code; for example "1234"
        // is submitted as "12349".
        codeInput.setText(code + "9");
        page.findViewById(R.id.btn_submit).performClick();
        AppStart.waitFor(() -> "验证码错误".equals(AppStart.toastText()));
        // After the refusal the server still holds the phone on the user.
        assertEquals("13800000801", user.phone);

        codeInput.setText(code);
        page.findViewById(R.id.btn_submit).performClick();
        // The page finishing is taken as the sign that the unbinding succeeded.
        AppStart.waitFor(page::isFinishing);
        assertNull(user.phone);
        // The stored login info also has to show no phone bound, as mobilestatus 0.
        assertEquals(0, AppPrefs.getLoginInfo().getMobilestatus());
        AppStart.settle();
    }
}
