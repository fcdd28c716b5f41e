/*
 * Checks removing a saved account from the switch-account screen. Two accounts are signed in one
 * after the other, each with a nickname set on the server, so the phone keeps both. The test walks
 * from the me tab through settings to the switch screen, building each started activity with
 * Robolectric. It then clicks the delete item in the first account's row and checks that the row
 * and the saved login entry are gone.
 */
package com.alsania.accountswitch;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.Store;
import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remove an account: the settings' switch-account entry lists the accounts signed in on this
 * phone; the delete item swiped out on another account's row removes it from the list and from
 * what the phone keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAccountTest {

    /**
     * Signs in, sets the nickname the server reports for that phone, and launches the home screen;
     * the nickname is what the list rows are found by.
     */
    private static HomeActivity signInAndStart(String phone, String nickname) throws Exception {
        AppStart.signIn(phone);
        AppStart.server.store.findPhone(86, phone, false).nickname = nickname;
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        AppStart.settle();
        return home;
    }

    @Test
    public void deletedAccountLeavesTheList() throws Exception {
        signInAndStart("13800000741", "first741");
        // The second sign-in leaves the second account current, so the first is another account
        // and shows a delete item.
        HomeActivity home = signInAndStart("13800000742", "second742");
        home.findViewById(com.alsania.ui.R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        home.currentFragment.getView().findViewById(R.id.iv_more).performClick();
        // iv_more opens settings for a result; Robolectric only records the intent, so the test
        // builds the activity from it.
        Intent openSettings = shadowOf(home).getNextStartedActivityForResult().intent;
        FragmentContainerActivity settings = Robolectric.buildActivity(FragmentContainerActivity.class, openSettings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.switch_account).performClick();
        // The started intents are taken in order until the switch screen's; earlier ones come from
        // other screens.
        Intent openSwitch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!AccountSwitchActivity.class.getName().equals(openSwitch.getComponent().getClassName())) {
            openSwitch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        AccountSwitchActivity accounts = Robolectric.buildActivity(AccountSwitchActivity.class, openSwitch).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(accounts).contains("first741") && AppStart.viewTree(accounts).contains("second742"));

        RecyclerView list = accounts.findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.viewTree(list.getChildAt(i)).contains("first741")) {
                ((View) find(list.getChildAt(i), "删除").getParent()).performClick();
            }
        }
        AppStart.waitFor(() -> !AppStart.viewTree(accounts).contains("first741"));
        // The first account must also be gone from the login info the app keeps, not just from the
        // list.
        assertFalse(AppPrefs.getLoginInfoArray().contains("first741"));
        assertTrue(AppStart.viewTree(accounts).contains("second742"));
        AppStart.settle();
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
