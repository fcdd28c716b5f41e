/*
 * Drives the glory news popup from start to finish. popup() makes the given user the popularity
 * leader, starts ShowselfService from the Intent the home screen queued, and builds the
 * GloryDialogActivity that its poll starts. end() stops the service and removes every follow of
 * the star, so later tests see their own leader. Each test holds the service controller in a
 * one-slot array, so its finally block can destroy the service even if popup() fails partway
 * through. The tests then click the avatar or the close button, or send a cancelled activity
 * result, and check both the dialog and the activity.
 */
package com.alsania.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The chat service's notification poll hears of glory news (the popularity board's new leader),
 * fetches it and pops it up over the app; the leader's avatar in the popup opens the leader's card,
 * and its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GloryNewsPopupTest {

    /** Makes a new leader of the popularity board, starts the chat service as the home screen does with the app in front, and opens the popup that its poll starts. */
    static GloryDialogActivity popup(String phone, Store.User star, ServiceController<?>[] running) throws Exception {
        AppStart.signIn(phone);
        Store store = AppStart.server().store;
        // most is the highest follower count of any user, counted from every user's follows set;
        // an empty store gives 0.
        long most = store.users.values().stream().mapToLong(u -> store.users.values().stream().filter(f -> f.follows.contains(u.uid)).count()).max().orElse(0);
        // i runs from 0 to most inclusive, so the star gets most + 1 fans and outranks everyone;
        // with most = 3 it gets 4.
        for (int i = 0; i <= most; i++) store.addUser("glory-fan-" + star.uid + "-" + i, "", "粉丝" + i, false).follows.add(star.uid);

        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        Intent service = null;
        // Drains every service start that the launch queued and keeps the last ShowselfService
        // Intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) service = i;
        }
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(home, HomeActivity.class); // the app is in front
        // The shadow ActivityManager now reports HomeActivity as the top task.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // startCommand passes flags 0 and start id 1; the popup is then waited for instead of
        // expected at once.
        running[0] = Robolectric.buildService(ShowselfService.class, service).create().startCommand(0, 1);
        // peek leaves the Intent queued, so the wait can check again and the next line can take
        // it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && GloryDialogActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GloryDialogActivity.class, opened).setup().get();
    }

    static void end(ServiceController<?>[] running, Store.User star) throws Exception {
        // running[0] stays null if popup() failed before the service was built.
        if (running[0] != null) running[0].destroy();
        for (Store.User u : AppStart.server().store.users.values()) u.follows.remove(star.uid); // later boards keep their leader
    }

    @Test
    public void thePollPopsUpTheNewLeaderWhoseAvatarOpensTheCard() throws Exception {
        Store.User star = AppStart.server().store.addUser("glory-star", "", "人气之星", false);
        ServiceController<?>[] running = new ServiceController<?>[1];
        try {
            GloryDialogActivity popup = popup("13801000907", star, running);
            ShadowDialog.getLatestDialog().findViewById(R.id.share_head1_pic).performClick();
            Intent card = shadowOf(popup).getNextStartedActivity();
            assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
            // The card Intent carries the leader's uid under id.
            assertEquals(star.uid, card.getIntExtra("id", 0));
            // The popup finishes itself once it has opened the card.
            assertTrue(popup.isFinishing());
            AppStart.settle();
        } finally {
            end(running, star);
        }
    }

    @Test
    public void theCloseButtonClosesThePopup() throws Exception {
        Store.User star = AppStart.server().store.addUser("glory-star-2", "", "新人气之星", false);
        ServiceController<?>[] running = new ServiceController<?>[1];
        try {
            GloryDialogActivity popup = popup("13801000910", star, running);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_close_wechat_ui).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(popup.isFinishing());
            // Closing starts no other screen.
            assertNull(shadowOf(popup).getNextStartedActivity());
            AppStart.settle();
        } finally {
            end(running, star);
        }
    }

    @Test
    public void aResultFromAShareTargetLeavesThePopupUp() throws Exception {
        Store.User star = AppStart.server().store.addUser("glory-star-3", "", "第三人气之星", false);
        ServiceController<?>[] running = new ServiceController<?>[1];
        try {
            GloryDialogActivity popup = popup("13801000913", star, running);
            // A cancelled result arrives with request code 10103, as one from a share target
            // would; the dialog must stay showing.
            popup.onActivityResult(10103, android.app.Activity.RESULT_CANCELED, null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            AppStart.settle();
        } finally {
            end(running, star);
        }
    }
}
