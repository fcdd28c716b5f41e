package com.alsania.ui.login;

import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.AccountEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The log-in dialog that a visitor's follow tab opens (LoginListDialogActivity): its area code
 * opens AreaCodeDialog, whose picked row (Macau, 853) the dialog shows and sends with the phone;
 * the code texted under it signs the number in, and the dialog hands on to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogPhoneTest {

    @Test
    public void visitorSignsInByPhoneWithThePickedArea() throws Exception {
        LoginListDialogActivity dialog = openAsVisitor("13794000201");
        // what the user reads in the dialog before typing
        assertEquals("请输入手机号", dialog.binding.phoneEdit.getHint().toString());
        assertEquals("请输入验证码", dialog.binding.codeEdit.getHint().toString());
        assertEquals("获取验证码", dialog.binding.getCodeText.getText().toString());
        assertEquals("登录", ((TextView) dialog.binding.loginButton).getText().toString());

        click(dialog.binding.areaCodeText);
        assertEquals(true, dialog.areaDialog.isShowing());
        int row = -1;
        for (int i = 0; i < dialog.areaDialog.adapter.getCount() && row < 0; i++) {
            if (((CountryAreaInfo) dialog.areaDialog.adapter.getItem(i)).getArea() == 853) row = i;
        }
        dialog.areaDialog.listView.performItemClick(null, row, row);
        assertEquals(false, dialog.areaDialog.isShowing());
        assertEquals("+ 853", dialog.binding.areaCodeText.getText().toString());

        dialog.binding.phoneEdit.setText("61794201");
        click(dialog.binding.getCodeText);
        AccountEndpoints accounts = AccountEndpoints.of(AppStart.server);
        AppStart.waitFor(() -> accounts.smsCode(853, "61794201") != null);
        AppStart.waitFor(() -> "验证码已发送".equals(AppStart.toastText())); // the dialog has the code request's answer
        assertNull(accounts.smsCode(86, "61794201"));
        dialog.binding.codeEdit.setText(accounts.smsCode(853, "61794201"));
        click(dialog.binding.agreeCheck);
        click(dialog.binding.loginButton);

        AppStart.waitFor(dialog::isFinishing);
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertNotNull(next);
        assertNotNull(AppStart.server.store.findPhone(853, "61794201", false));
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getInt("loginType", -1));
        AppStart.settle();
    }

    /**
     * Log-in tapped with the agreement unticked: the agreement dialog links its user agreement
     * and privacy policy, and its agree ticks the box.
     */
    @Test
    public void logInWithoutTheAgreementAsksForIt() throws Exception {
        LoginListDialogActivity dialog = openAsVisitor("13794000202");
        click(dialog.binding.loginButton);
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView message = agreement.findViewById(R.id.message_tv);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        agreement.findViewById(R.id.agree_btn).performClick();
        assertEquals(true, dialog.binding.agreeCheck.isSelected());
    }

    /** The log-in dialog as the follow tab of a visitor (a user whose log-in token is gone) opens it. */
    private static LoginListDialogActivity openAsVisitor(String phone) throws Exception {
        AppStart.signIn(phone);
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit()
                .remove("loginToken").putInt("loginType", 4).commit();
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(com.alsania.ui.R.id.tab_follow).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginListDialogActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(LoginListDialogActivity.class, open).setup().get();
    }

    /** The dialog drops a second tap within 400 ms. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
