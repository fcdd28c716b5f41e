package com.alsania.ui.juvenile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import juvenile.JuvenileDialogs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Juvenile mode from the settings page of a signed-in user: its juvenile row opens the state page,
 * whose switch opens the password page, the same four digits twice put the account under
 * supervision and the juvenile hall opens; the app's next start opens the juvenile hall again.
 */
@RunWith(RobolectricTestRunner.class)
public class JuvenileModeTest {

    @Test
    public void samePasswordTwiceTurnsJuvenileModeOnAndOpensTheHall() throws Exception {
        AppStart.signIn("13800000021");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.iv_more).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity settingsPage = Robolectric.buildActivity(FragmentContainerActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settingsPage.findViewById(R.id.setting_juvenile_state).performClick();
        Activity state = next(JuvenileStateActivity.class);
        // the rules and the time limit name the app, as their texts are given it
        String app = state.getString(R.string.app_name);
        assertTrue(((TextView) state.findViewById(R.id.tv_app_name)).getText().toString().contains(app));
        assertTrue(((TextView) state.findViewById(R.id.tv_spv_switch)).getText().toString().contains(app));
        state.findViewById(R.id.tv_change_to_close).performClick();
        Activity change = next(JuvenileChangeStateActivity.class);

        EditText password = change.findViewById(R.id.et_password_input);
        password.setText("1234");
        password.setText("1234");

        next(JuvenileHallActivity.class);

        AppStart.signIn("13800000021");
        assertEquals(JuvenileHallActivity.class, new AppStart().launch(HomeActivity.class.getName()).getClass());
        AppStart.settle();
    }

    /** The dialog that the juvenile hall shows once today's time is used up: its confirm tapped twice opens the password change and closes the dialog. */
    @Test
    public void timeUpDialogsConfirmTappedTwiceOpensThePasswordChange() throws Exception {
        AppStart.signIn("13800000024");
        new AppStart().launch(HomeActivity.class.getName());
        JuvenileDialogs.showJuvenilePasswordDialog(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View confirm = dialog.findViewById(R.id.tv_confirm);
        confirm.performClick();
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(JuvenileChangePasswordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        AppStart.settle();
    }

    private static Activity next(Class<? extends Activity> expected) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("no screen opened; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
