/*
 * Drives account removal end to end against the test server that AppStart runs. A signed-in user
 * whose server balance is set by hand opens the privacy screen and follows its removal row to the
 * removal screen. There the user agrees, requests the SMS code, types the code the server recorded
 * and submits. The balance dialog's text is checked against that balance, and its OK is pressed.
 * The server's user and session maps are then checked for the uid.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.AccountEndpoints;
import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Removing the account from the privacy settings: after agreeing, the code texted to the account's
 * phone and the submit, the dialog tells the coins still held; its OK removes the account on the
 * server, whose sessions end.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRemovalTest {

    @Test
    public void theAccountIsRemovedWithThePhonesCode() throws Exception {
        AppStart.signIn("13793000004");
        ApiServer server = AppStart.server();
        Store.User me = server.store.findPhone(86, "13793000004", false);
        // Money is set on the server's own user record before the home screen launches, so the
        // balance dialog later has a known value to end with: 1200.
        me.money = 1200;
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        PrivacySetActivity privacy = Robolectric.buildActivity(PrivacySetActivity.class, new Intent(home, PrivacySetActivity.class)).setup().get();
        privacy.findViewById(R.id.remove_account_layout).performClick();
        // Runs the main looper so the click's activity start is recorded before the
        // started-activity queue is read below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do { // skips what the home screen started on its own meanwhile
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !RemoveAccountActivity.class.getName().equals(next.getComponent().getClassName())));
        // The removal screen is built from the recorded Intent, so whatever extras the privacy
        // screen put on it reach the screen under test.
        RemoveAccountActivity remove = Robolectric.buildActivity(RemoveAccountActivity.class, next).setup().get();

        remove.findViewById(R.id.ll_agree).performClick();
        ((EditText) remove.findViewById(R.id.et_phone)).setText("13793000004");
        remove.findViewById(R.id.tv_code).performClick();
        // The code is read back from the server's record for the +86 number rather than from any
        // message, so the test waits until the server holds one.
        AppStart.waitFor(() -> AccountEndpoints.of(server).smsCode(86, "13793000004") != null);
        // The disabled send button shows that the code countdown is running; the same countdown is
        // cancelled at the end.
        AppStart.waitFor(() -> !remove.sendCodeButton.isEnabled());
        ((EditText) remove.findViewById(R.id.et_code)).setText(AccountEndpoints.of(server).smsCode(86, "13793000004"));
        remove.findViewById(R.id.tv_submit).performClick();
        // The balance dialog is recognised by its OK button id, because the latest dialog can
        // first be a different one.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_wheel) != null);
        Dialog wealth = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) wealth.findViewById(R.id.wheel_dialog_content)).getText().toString().endsWith("1200"));

        wealth.findViewById(R.id.btn_ok_wheel).performClick();
        AppStart.waitFor(remove::isFinishing);
        // Removal is checked on the server: the uid is gone from the users map, and no session
        // still maps to it.
        assertFalse(server.store.users.containsKey(me.uid));
        assertFalse(server.store.sessions.containsValue(me.uid));
        assertEquals("账号已注销，您已退出!", AppStart.toastText());
        // Stops the screen's countdown before settling, so its remaining ticks are not left queued
        // on the looper.
        remove.countDownTimer.cancel();
        AppStart.settle();
    }
}
