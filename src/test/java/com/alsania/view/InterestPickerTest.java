/*
 * One Robolectric test walks from the vest home to the profile editor and opens the interest
 * picker twice, once cancelled and once finished, checking the server store after each. Before
 * that it puts the app's package_version key into the server's in-review set and adds three hobby
 * tags to the store; the finally block removes both, so later tests see the server as before. Two
 * helpers handle the waiting. idle advances the main looper and gives background threads a short
 * sleep. openPicker clicks the interest row and polls until a new ProfileDialog is the latest
 * dialog.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.alsania.ui.ProfileActivity;
import com.alsania.ui.R;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.galtenix.checkVersion.fragment.HomeVestCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import apiserver.ApiServer;
import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The own page's editor, opened from the vest home's "me" tab: its interests open the picker
 * dialog (ProfileDialog) with the server's hobby tags; its back button closes it and saves nothing,
 * its finish button closes it and saves the checked tags on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestPickerTest {

    @Test
    public void checkedTagsAreSavedAsTheInterest() throws Exception {
        AppStart.signIn("13800000070");
        ApiServer server = AppStart.server();
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        Set<String> inReview = StartEndpoints.of(server).versionsInReview;
        // The key is the package name, an underscore and the version name; for example, package p
        // at version 1.0 gives p_1.0.
        String version = app.packageName + "_" + app.versionName;
        List<String> tags = List.of("travel", "music", "films");
        inReview.add(version);
        server.store.hobbyTags.addAll(tags);
        try {
            HomeVestActivity vest = (HomeVestActivity) new AppStart().launch(HomeVestActivity.class.getName());
            idle(1);
            vest.tabViews[3].performClick();
            // Polls up to 60 quarter-second rounds, about 15 s of looper time, until the me tab's
            // fragment has its userPageInfo.
            for (int i = 0; i < 60 && ((HomeVestCardFragment) vest.currentFragment).userPageInfo == null; i++) idle(0.25);
            vest.findViewById(R.id.ll_to_user_info).performClick();
            // The profile editor's intent is taken from the application's started-activity queue
            // and its class is checked before the activity is built from it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
            idle(1);

            Store.User me = server.store.findPhone(86, "13800000070", false);
            // the back button closes the picker and saves nothing
            ProfileDialog picker = openPicker(page);
            ListView list = picker.findViewById(R.id.listView);
            // Three rows, one for each tag added to the store.
            assertEquals(3, list.getCount());
            // Clicking the row view the adapter builds for position 0 checks that tag before back
            // is pressed.
            list.getAdapter().getView(0, null, list).performClick();
            picker.findViewById(R.id.btn_back).performClick();
            idle(1);
            assertFalse(picker.isShowing());
            // The store's user details gain an interest key only when the picker saves, so its
            // absence shows that back sent nothing.
            assertFalse(me.details.containsKey("interest"));

            // A fresh picker is opened; only the tag checked here appears in the saved value.
            picker = openPicker(page);
            list = picker.findViewById(R.id.listView);
            list.getAdapter().getView(1, null, list).performClick();
            picker.findViewById(R.id.btn_menu).performClick();
            // The save reaches the server asynchronously, so the store is polled for up to 40
            // quarter-second rounds.
            for (int i = 0; i < 40 && !me.details.containsKey("interest"); i++) idle(0.25);
            // The saved string for the single checked tag is that tag followed by a space.
            assertEquals("music ", me.details.get("interest"));
            assertFalse(picker.isShowing());
        } finally {
            inReview.remove(version);
            server.store.hobbyTags.removeAll(tags);
        }
    }

    private static ProfileDialog openPicker(Activity page) throws InterruptedException {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.rl_interest).performClick();
        // Waits until the latest dialog differs from the one shown before the click and is a
        // ProfileDialog, so the second open does not return the first, dismissed picker.
        for (int i = 0; i < 40 && (ShadowDialog.getLatestDialog() == before || !(ShadowDialog.getLatestDialog() instanceof ProfileDialog)); i++) idle(0.25);
        return (ProfileDialog) ShadowDialog.getLatestDialog();
    }

    private static void idle(double seconds) throws InterruptedException {
        // seconds is converted to whole milliseconds, for example 0.25 gives 250 ms of looper
        // time; the 50 ms real sleep lets other threads post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        Thread.sleep(50);
    }
}
