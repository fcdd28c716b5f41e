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
 * Bind a phone from the settings page's phone row, for an account with none: the code texted to
 * the typed number binds it to the account, and the app keeps the number; a wrong code is refused
 * with the server's message and binds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void codeSentToTheTypedNumberBindsIt() throws Exception {
        AppStart.signIn("13800000971");
        Store.User user = AppStart.server.store.findPhone(86, "13800000971", false);
        user.phone = null; // an account with no phone, as after an unbind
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
        while (!BindPhoneActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(0, open.getIntExtra("bindPhoneStatus", -1));
        BindPhoneActivity page = Robolectric.buildActivity(BindPhoneActivity.class, open).setup().get();

        ((EditText) page.findViewById(R.id.et_userCode)).setText("13900000971");
        page.findViewById(R.id.get_code).performClick();
        AppStart.waitFor(() -> AccountEndpoints.of(AppStart.server).smsCode(86, "13900000971") != null);
        AppStart.waitFor(() -> "验证码已发送".equals(AppStart.toastText())); // the app has the code request's answer
        String code = AccountEndpoints.of(AppStart.server).smsCode(86, "13900000971");
        EditText codeInput = page.findViewById(R.id.et_phone_code);
        codeInput.setText(code + "9");
        page.findViewById(R.id.btn_submit).performClick();
        AppStart.waitFor(() -> "验证码错误".equals(AppStart.toastText()));
        assertNull(user.phone);

        codeInput.setText(code);
        page.findViewById(R.id.btn_submit).performClick();
        AppStart.waitFor(page::isFinishing);
        assertEquals("13900000971", user.phone);
        assertEquals(1, AppPrefs.getLoginInfo().getMobilestatus());
        assertEquals("13900000971", AppPrefs.getLoginInfo().getMobile());
        AppStart.settle();
    }
}
