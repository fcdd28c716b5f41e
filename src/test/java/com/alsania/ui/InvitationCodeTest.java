package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' invitation code: the inviter's code entered is taken by the server and the page
 * closes; a second code is refused with the server's message and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeTest {

    @Test
    public void takesTheInvitersCodeOnce() throws Exception {
        int inviter = AppStart.server().store.addUser("inviter143", "", "邀请人", false).uid;
        AppStart.signIn("13800000143");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity first = enter(home, String.valueOf(inviter));
        assertEquals("邀请码填写成功", AppStart.toastText());
        assertTrue(first.isFinishing());

        Activity second = enter(home, String.valueOf(inviter));
        assertEquals("已填写过邀请码", AppStart.toastText());
        assertFalse(second.isFinishing());
    }

    private static Activity enter(Activity home, String code) throws InterruptedException {
        // the Intent the settings' invitation code row builds
        InvitationCodeActivity page = Robolectric.buildActivity(InvitationCodeActivity.class,
                new Intent(home, InvitationCodeActivity.class)).setup().get();
        page.binding.codeInput.setText(code);
        ShadowToast.reset();
        page.binding.submitButton.performClick();
        for (int i = 0; i < 60 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        return page;
    }
}
