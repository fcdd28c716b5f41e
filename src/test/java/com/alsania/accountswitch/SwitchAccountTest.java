/*
 * Checks switching to another saved account from the switch-account screen. openSwitchScreen signs
 * in two accounts, so the second is current, and walks from the me tab through settings to the
 * switch screen, building each started activity with Robolectric. The first test taps the first
 * account's row and checks that the app's login info becomes that user. The second removes that
 * user's login tokens on the server first; the progress dialog must close and the login list must
 * open.
 */
package com.alsania.accountswitch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.login.LoginListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switch account: a tap on another account in the settings' switch-account list signs in with
 * that account's saved token (then its chat signature, chat token and white-list state), and the
 * app goes on as that user; a token the server refuses sends the user to the login list.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void tappedAccountBecomesTheSignedInUser() throws Exception {
        // The first account is the one not signed in, so tapping its row makes a switch.
        AccountSwitchActivity accounts = openSwitchScreen("13800000751", "first751", "13800000752", "second752");

        RecyclerView list = accounts.findViewById(R.id.recycler);
        View row = find(list, "first751");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The success toast shows the switch finished; the login info is read only after it.
        AppStart.waitFor(() -> "切换成功".equals(AppStart.toastText()));
        // The signed-in user id must be the server's uid for the first phone, not the second's.
        assertEquals(AppStart.server.store.findPhone(86, "13800000751", false).uid, AppPrefs.getLoginInfo().getUserId());
        assertEquals("first751", AppPrefs.getLoginInfo().getUserName());
        AppStart.settle();
    }

    /** The server refuses the tapped account's saved token: the switch's progress dialog closes, and the login list opens. */
    @Test
    public void refusedTokenClosesTheProgressDialog() throws Exception {
        AccountSwitchActivity accounts = openSwitchScreen("13800000753", "first753", "13800000754", "second754");
        int first = AppStart.server.store.findPhone(86, "13800000753", false).uid;
        AppStart.server.store.loginTokens.values().removeIf(uid -> uid == first); // the token has run out

        RecyclerView list = accounts.findViewById(R.id.recycler);
        View row = find(list, "first753");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Read right after the click, before any waiting, the latest dialog is the switch's
        // progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppStart.waitFor(() -> "登录已过期，请重新登录".equals(AppStart.toastText()));
        // Started intents are skipped until the login list's; other screens may have been started
        // before it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !LoginListActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The login list gets the reason in errorCode; the default 0 makes a missing extra fail
        // the check.
        assertEquals(5, next.getIntExtra("errorCode", 0));
        // The progress dialog must close even though the switch failed.
        assertFalse(progress.isShowing());
        AppStart.settle();
    }

    /**
     * Leaves the second account signed in and the switch screen open once the first account's name
     * shows, and returns that screen.
     */
    private static AccountSwitchActivity openSwitchScreen(String firstPhone, String firstName, String secondPhone, String secondName) throws Exception {
        AppStart.signIn(firstPhone);
        AppStart.server.store.findPhone(86, firstPhone, false).nickname = firstName;
        // Launching home after the first sign-in makes the app keep that account before the second
        // one signs in.
        new AppStart().launch(HomeActivity.class.getName());
        AppStart.settle();
        AppStart.signIn(secondPhone);
        AppStart.server.store.findPhone(86, secondPhone, false).nickname = secondName;
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        AppStart.settle();
        home.findViewById(com.alsania.ui.R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        home.currentFragment.getView().findViewById(R.id.iv_more).performClick();
        // Settings is started for a result, so the intent comes from the home activity's shadow,
        // not the application's.
        FragmentContainerActivity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.switch_account).performClick();
        Intent openSwitch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!AccountSwitchActivity.class.getName().equals(openSwitch.getComponent().getClassName())) {
            openSwitch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        AccountSwitchActivity accounts = Robolectric.buildActivity(AccountSwitchActivity.class, openSwitch).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(accounts).contains(firstName));
        return accounts;
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text, or
     * null when none does.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
