/*
 * Walks from the home screen's me tab to the settings page, turns parent mode on through the
 * status page and PIN pad, then tries to turn it off with a different PIN. The pinPad helper finds
 * the status page among the application's started activities and opens the pad from its action.
 * The type helper taps one key per digit. The parent-mode state is read through LoginPrefs for the
 * signed-in uid, and short looper pauses keep taps apart so the app does not drop them as repeats.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alsania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util2.LoginPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parent mode from the settings page: a four-digit PIN typed twice turns it on; turning it off
 * with another PIN is refused with the app's error dialog and parent mode stays on.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentModeTest {

    @Test
    public void pinTurnsParentModeOnAndAWrongPinCannotTurnItOff() throws Exception {
        AppStart.signIn("13800000771");
        // This uid keys the parent-mode flag that LoginPrefs is asked about.
        int uid = AppStart.server.store.findPhone(86, "13800000771", false).uid;
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        AppStart.settle();
        home.findViewById(com.alsania.ui.R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        home.currentFragment.getView().findViewById(R.id.iv_more).performClick();
        // Settings is started for a result, so its Intent is taken from the for-result queue.
        FragmentContainerActivity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.parentMode).performClick();
        // Eight digits enter a four-digit PIN and then the same PIN again to confirm it.
        type(pinPad(settings), "12341234");
        // The flag changes only after the request completes, so the test polls for it instead of
        // checking once.
        AppStart.waitFor(() -> LoginPrefs.getInstance().isFeatureDisabled(uid));
        assertEquals(RuntimeEnvironment.getApplication().getString(2131822673), AppStart.toastText());

        // 450 ms passes the 400 ms window in which the app drops a second click, so the second tap
        // on the row counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        settings.findViewById(R.id.parentMode).performClick();
        // Four digits that differ from the PIN set above.
        type(pinPad(settings), "9999");
        // The refusal appears as a dialog, and only once it is showing is the flag checked to be
        // still on.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LoginPrefs.getInstance().isFeatureDisabled(uid));
        AppStart.settle();
    }

    /** The status page that the settings row opens, and the PIN pad its action opens. */
    private static ParentModeModificationActivity pinPad(Activity settings) {
        // The settings row's start is recorded on the application's queue, which is read entry by
        // entry until the status page turns up.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The status page must be somewhere in the queue; if the queue runs empty, the null Intent
        // throws on getComponent.
        while (!ParentModeActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ParentModeActivity status = Robolectric.buildActivity(ParentModeActivity.class, open).setup().get();
        status.findViewById(R.id.tv_parent_mode_action).performClick();
        // The action starts the pad from the status activity itself, so the pad's Intent is in
        // that activity's own shadow.
        return Robolectric.buildActivity(ParentModeModificationActivity.class, shadowOf(status).getNextStartedActivity()).setup().get();
    }

    private static void type(ParentModeModificationActivity pad, String digits) {
        int[] keys = {R.id.parent_mode_key_0, R.id.parent_mode_key_1, R.id.parent_mode_key_2, R.id.parent_mode_key_3,
                R.id.parent_mode_key_4, R.id.parent_mode_key_5, R.id.parent_mode_key_6, R.id.parent_mode_key_7,
                R.id.parent_mode_key_8, R.id.parent_mode_key_9};
        // c - '0' turns each digit character into its index in keys, so '7' taps
        // parent_mode_key_7. Only the characters 0 to 9 map inside the array.
        for (char c : digits.toCharArray()) pad.findViewById(keys[c - '0']).performClick();
    }
}
