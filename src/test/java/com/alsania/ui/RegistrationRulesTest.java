package com.alsania.ui;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import app.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AccountEndpoints;
import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The registration's rules: a phone number that already has an account gets the server's message
 * and no code (the code button keeps its text, no countdown); the nickname page refuses a name
 * outside 2 to 10 characters without asking the server, and a name in use with the server's
 * message, creating no account.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        AppStart.signIn("13711000151");
        ApiServer api = AppStart.server();
        AppPreferences.saveOtherSwitches(RuntimeEnvironment.getApplication(), "");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Button codeButton = reg.findViewById(R.id.send_code_btn);
        String before = codeButton.getText().toString();

        ((EditText) reg.findViewById(R.id.phoneEdit)).setText("13711000151");
        codeButton.performClick();
        AppStart.waitFor(() -> "该手机号已注册".equals(AppStart.toastText()));
        assertNull(AccountEndpoints.of(api).smsCode(86, "13711000151"));
        assertEquals(before, codeButton.getText().toString());
        AppStart.settle();
    }

    @Test
    public void nicknameOutOfLengthOrInUseIsRefused() throws Exception {
        AppStart.signIn("13711000152");
        ApiServer api = AppStart.server();
        api.store.findPhone(86, "13711000152", false).nickname = "已有名字";
        // as the account registration page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickNamAfterRegisterActivity.class)
                .putExtra("account", "rules7152").putExtra("password", "pass7152").putExtra("registerType", "username")
                .putExtra("subtype", 2).putExtra("gender", 1);
        NickNamAfterRegisterActivity nick = Robolectric.buildActivity(NickNamAfterRegisterActivity.class, intent).setup().get();

        ((EditText) nick.findViewById(R.id.et_nickname)).setText("字");
        nick.findViewById(R.id.btn_submit).performClick();
        assertEquals(nick.getString(R.string.register_nickname_too_long), AppStart.toastText());

        ((EditText) nick.findViewById(R.id.et_nickname)).setText("已有名字");
        nick.findViewById(R.id.btn_submit).performClick();
        AppStart.waitFor(() -> "该昵称已被使用".equals(AppStart.toastText()));
        assertNull(api.store.findAccount("rules7152"));
        AppStart.settle();
    }
}
