package com.alsania.ui.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;

import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.garvorio.ShareLauncher;
import app.login.QqPlatform;
import app.login.WeiboPlatform;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The log-in list's WeChat, Weibo and QQ buttons, on a phone with none of those apps: WeChat asks
 * for the app to be installed; the Weibo button starts Weibo's sign-in (which, with no Weibo app,
 * asks nothing and leaves the wait showing); the QQ button starts QQ's, whose "not installed"
 * answer closes the wait. Nobody is signed in and no screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    @Test
    public void eachButtonStartsItsOwnPlatformAndSignsNobodyIn() throws Exception {
        AppStart.signIn("13794000301");
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        assertEquals(LoginListActivity.class, list.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

        list.findViewById(R.id.wechat_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.no_have_wechat_tip), AppStart.toastText());

        list.findViewById(R.id.weibo_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShareLauncher.current.getChannel() instanceof WeiboPlatform);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        list.findViewById(R.id.qq_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShareLauncher.current.getChannel() instanceof QqPlatform);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AppStart.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));
    }
}
