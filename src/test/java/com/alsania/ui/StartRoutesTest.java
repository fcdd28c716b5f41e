package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.StartEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where LoadingActivity goes besides the returning user's home screen (ReturningUserStartTest):
 * a new user of the phone agrees to the privacy and notice dialogs and gets the log-in list; an
 * account that the server reports as newly registered gets the first-login profile; an account
 * under juvenile supervision gets the juvenile hall; a visitor gets the home screen, where the tabs
 * of an account ask to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutesTest {

    @Test
    public void newUserAgreesToTheDialogsAndGetsTheLoginList() throws Exception {
        AppStart.signIn("13800000031");
        AppStart.freshInstallAgrees();
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("errorCode", -1));
        AppStart.settle();
    }

    @Test
    public void newRegistrationGetsTheFirstLoginProfile() throws Exception {
        AppStart.signIn("13800000032");
        StartEndpoints.of(AppStart.server()).newRegistrations.add(AppStart.server().store.findPhone(86, "13800000032", false).uid);
        Activity screen = new AppStart().launch(HomeActivity.class.getName());

        assertEquals(FirstLoginEditProfileActivity.class, screen.getClass());
        AppStart.settle();
    }

    @Test
    public void supervisedAccountGetsTheJuvenileHall() throws Exception {
        AppStart.signIn("13800000033");
        apiserver.Store store = AppStart.server().store;
        store.findPhone(86, "13800000033", false).supervised = true;
        Activity screen = new AppStart().launch(HomeActivity.class.getName());

        assertEquals(JuvenileHallActivity.class, screen.getClass());
        assertEquals(1, screen.getIntent().getIntExtra("spvSwitch", 0));
        AppStart.settle();
    }

    @Test
    public void visitorGetsTheHomeScreenAndItsOwnTabsAskToLogIn() throws Exception {
        AppStart.signIn("13800000034");
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit()
                .remove("loginToken").putInt("loginType", 4).commit();
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        assertEquals(HomeActivity.class, home.getClass());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_follow).performClick();
        assertEquals(com.alsania.ui.login.LoginListDialogActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, home.findViewById(R.id.tab_live).isSelected());
        AppStart.settle();
    }
}
