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

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The chat service's notification poll hears of glory news (the popularity board's new leader),
 * fetches it and pops it up over the app; the leader's avatar in the popup opens the leader's card.
 */
@RunWith(RobolectricTestRunner.class)
public class GloryNewsPopupTest {

    @Test
    public void thePollPopsUpTheNewLeaderWhoseAvatarOpensTheCard() throws Exception {
        AppStart.signIn("13801000907");
        ApiServer api = AppStart.server();
        Store.User star = api.store.addUser("glory-star", "", "人气之星", false);
        long most = api.store.users.values().stream().mapToLong(u -> api.store.users.values().stream().filter(f -> f.follows.contains(u.uid)).count()).max().orElse(0);
        for (int i = 0; i <= most; i++) api.store.addUser("glory-fan-" + i, "", "粉丝" + i, false).follows.add(star.uid);

        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        Intent service = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) service = i;
        }
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(home, HomeActivity.class); // the app is in front
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ServiceController<ShowselfService> running = Robolectric.buildService(ShowselfService.class, service).create().startCommand(0, 1);
        try {
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    && GloryDialogActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            GloryDialogActivity popup = Robolectric.buildActivity(GloryDialogActivity.class, opened).setup().get();
            ShadowDialog.getLatestDialog().findViewById(R.id.share_head1_pic).performClick();
            Intent card = shadowOf(popup).getNextStartedActivity();
            assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
            assertEquals(star.uid, card.getIntExtra("id", 0));
            assertEquals(true, popup.isFinishing());
            AppStart.settle();
        } finally {
            running.destroy();
            for (Store.User u : api.store.users.values()) u.follows.remove(star.uid); // later boards keep their leader
        }
    }
}
