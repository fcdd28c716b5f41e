package com.alsania.ui;

import android.content.Intent;
import android.os.Looper;

import com.alsania.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab's settings button opens FragmentContainerActivity, which shows the settings fragment
 * named in its Intent: it shows the bound phone with its area code, and its anonymous users' row
 * shows the server's tips page.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentContainerHostTest {

    @Test
    public void settingsButtonOpensTheSettingsFragmentInTheContainer() throws Exception {
        AppStart.signIn("13800000041");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.iv_more).performClick();

        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FragmentContainerActivity.class.getName(), opened.getComponent().getClassName());
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingFragment.class, container.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertTrue(container.contentFragment.isVisible());
        // the bound phone, with its area code
        assertTrue(AppStart.viewTree(container), AppStart.viewTree(container).contains("\"+86 13800000041\""));
        // the anonymous users' row shows the tips page that the server names
        container.findViewById(R.id.setting_msg_shudong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String tips = shadowOf(WebPagesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(tips, tips.startsWith(AppStart.server().url() + "/h5/anonymous.html"));
        AppStart.settle();
    }
}
