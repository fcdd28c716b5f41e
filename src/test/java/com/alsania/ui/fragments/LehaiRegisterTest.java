/*
 * Opens the registration fragment in its container with the roomid argument and submits it twice
 * against the server. An account that a store user already holds must get the server's taken
 * message and start nothing. A free account must start the nickname page, and submitting a
 * nickname there must put a user with that account, nickname and password in the store and then
 * start LoadingActivity.
 */
package com.alsania.ui.fragments;

import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-mail or phone registration page (LehaiRegFragment: nothing in the program creates it, so it
 * is opened in FragmentContainerActivity with the "roomid" argument it reads): an address that is
 * taken gets the server's message; a free one goes on to the nickname page, which registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class LehaiRegisterTest {

    @Test
    public void freeAddressRegistersThroughTheNicknamePage() throws Exception {
        AppStart.signIn("13711000061");
        ApiServer api = AppStart.server();
        // Gives the signed-in user's store record the first address, which makes it taken without
        // any registration request.
        api.store.findPhone(86, "13711000061", false).account = "taken7161@example.com";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", LehaiRegFragment.class.getName()).putExtra("roomid", 0);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.user_edit)).setText("taken7161@example.com");
        ((EditText) screen.findViewById(R.id.psw_edit)).setText("pass7161");
        screen.findViewById(R.id.reg_btn).performClick();
        AppStart.waitFor(() -> "该账号已被注册".equals(AppStart.toastText()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.user_edit)).setText("free7162@example.com");
        ((EditText) screen.findViewById(R.id.psw_edit)).setText("pass7162");
        screen.findViewById(R.id.reg_btn).performClick();
        // Polls up to 40 settle rounds for the next started activity, because the nickname page
        // starts only after the server's reply.
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            AppStart.settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(NickNamAfterRegisterActivity.class.getName(), next.getComponent().getClassName());
        NickNamAfterRegisterActivity nick = Robolectric.buildActivity(NickNamAfterRegisterActivity.class, next).setup().get();
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("乐嗨七一");
        nick.findViewById(R.id.btn_submit).performClick();
        // Waits for the server to record the new account, then checks that the nickname and
        // password were stored exactly as typed.
        AppStart.waitFor(() -> api.store.findAccount("free7162@example.com") != null);
        Store.User user = api.store.findAccount("free7162@example.com");
        assertEquals("乐嗨七一", user.nickname);
        assertEquals("pass7162", user.password);
        // The start that follows registration is polled the same way as the nickname page.
        Intent start = null;
        for (int i = 0; i < 40 && start == null; i++) {
            AppStart.settle();
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoadingActivity.class.getName(), start.getComponent().getClassName());
        AppStart.settle();
    }
}
