/*
 * Puts a push for the signed-in user into the server store's pushMessages list, starts the chat
 * service that the home screen asked for, and waits for the service's poll to show the push dialog
 * over the app. The push carries one action whose content and first button label become the
 * dialog's text. Closing the dialog makes the app report back, and the server records that as an
 * answer key on the same push map. The finally block destroys the service if it started and
 * removes the push from the shared list.
 */
package com.alsania.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The chat service's notification poll hears of a push for the user and shows it over the app in
 * its dialog; closing the dialog tells the server the push was closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDialogTest {

    @Test
    public void thePollShowsThePushAndItsCloseIsReported() throws Exception {
        AppStart.signIn("13826000001");
        Store store = AppStart.server().store;
        Store.User me = store.findPhone(86, "13826000001", false);
        Map<String, Object> action = new HashMap<>();
        action.put("action_type", "1");
        action.put("action_sub_type", "29");
        action.put("content", "今晚八点有你关注的主播开播");
        action.put("first_button", "去看看");
        Map<String, Object> push = new HashMap<>();
        push.put("uid", me.uid);
        push.put("pushid", 826001);
        push.put("action", new ArrayList<>(List.of(action)));
        // computeIfAbsent creates the list on first use. A CopyOnWriteArrayList lets it be read
        // and changed from different threads without a ConcurrentModificationException.
        List<Map<String, Object>> pushes = store.resources.computeIfAbsent("pushMessages", k -> new CopyOnWriteArrayList<>());
        pushes.add(push);
        // Declared outside the try so finally can destroy the service; null means it never
        // started.
        ServiceController<ShowselfService> running = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            Intent service = null;
            // Drains every recorded service start and keeps the last Intent that names the chat
            // service. Robolectric only records the start, so the service is built from that
            // Intent below.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) service = i;
            }
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(home, HomeActivity.class); // the app is in front
            // The activity manager's task list is seeded with this single entry, with the home
            // screen on top.
            shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
            // create followed by startCommand, with flags 0 and start id 1, runs the service's
            // start the way the system would.
            running = Robolectric.buildService(ShowselfService.class, service).create().startCommand(0, 1);

            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.service_guide_content) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("今晚八点有你关注的主播开播", ((TextView) dialog.findViewById(R.id.service_guide_content)).getText().toString());
            assertEquals("去看看", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());

            dialog.findViewById(R.id.service_guide_close).performClick();
            assertFalse(dialog.isShowing());
            waitFor(() -> push.containsKey("answer"));
            // 1 is the answer the server records for a closed push.
            assertEquals(1, push.get("answer"));
            AppStart.settle();
        } finally {
            if (running != null) running.destroy();
            pushes.remove(push);
        }
    }
}
