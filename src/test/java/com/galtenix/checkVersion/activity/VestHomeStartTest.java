/*
 * Marks the installed package's current version as under review on the test server, then launches
 * the start flow. It checks that the flow lands on HomeVestActivity with the hall fragment current
 * and the first tab selected.
 */
package com.galtenix.checkVersion.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.galtenix.checkVersion.fragment.HomeVestHallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import apiserver.StartEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * While the store reviews this app version, the start opens the vest home page on its hall tab,
 * which lists the live rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class VestHomeStartTest {

    @Test
    public void versionUnderReviewStartsIntoTheVestHome() throws Exception {
        AppStart.signIn("13800000068");
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        Set<String> inReview = StartEndpoints.of(AppStart.server()).versionsInReview;
        // The key is package name, an underscore, then version name; for example package p at
        // version 1.0 gives p_1.0.
        String version = app.packageName + "_" + app.versionName;
        inReview.add(version);
        try {
            Activity screen = new AppStart().launch(HomeVestActivity.class.getName());
            assertEquals(HomeVestActivity.class, screen.getClass());
            HomeVestActivity vest = (HomeVestActivity) screen;
            assertTrue(vest.currentFragment instanceof HomeVestHallFragment);
            assertTrue(vest.tabViews[0].isSelected());
        } finally {
            // Removing the key in finally keeps it out of the server object's set after this test,
            // even when an assertion fails.
            inReview.remove(version);
        }
    }
}
