package com.alsania.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older log-in list (com.alsania.ui.login.LoginListFragment: nothing opens it, so it is shown
 * as the log-in list screen shows its newer copy, made by newInstance with the list's arguments):
 * a log-in way tapped before the terms are agreed shows the tip and opens nothing; once agreed,
 * the phone or password way opens the phone log-in, and the guest way signs in as a visitor and
 * goes on to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginListTest {

    @Test
    public void agreedListOpensThePhoneLogInOrEntersAsGuest() throws Exception {
        AppStart.signIn("13794001101");
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.getFragmentManager().beginTransaction()
                .add(android.R.id.content, LoginListFragment.newInstance(new Bundle(), false)).commit();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

        screen.findViewById(R.id.tv_other_login).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_tip_bubble).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_tip_bubble).getVisibility());
        screen.findViewById(R.id.tv_other_login).performClick();
        assertEquals(PhoneRegActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.iv_guest_login).performClick();
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getInt("loginType", -1));
        assertEquals(true, screen.isFinishing());
        AppStart.settle();
    }
}
