package com.alsania.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.HomeEndpoints;
import jc.PosterItem;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hall's "nearby" banner opens the nearby users' page; with no location known on this phone it
 * says so, as the app does, instead of asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyPosterTest {

    @Test
    public void nearbyBannerOpensNearbyWhichAsksForALocation() throws Exception {
        AppStart.signIn("13800000074");
        JSONObject poster = new JSONObject().put("image", "").put("link", "showself://nearby").put("bgColor", "#FFFFFF");
        HomeEndpoints.POSTERS.add(poster);
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            // A one-element array lets the lambda below store the view it finds, since a local
            // captured by a lambda must be effectively final.
            View[] banner = new View[1];
            AppStart.waitFor(() -> (banner[0] = posterView(home.getWindow().getDecorView())) != null);
            banner[0].performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(FindActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(NearByFragment.class.getName(), opened.getStringExtra("className"));

            Activity nearby = Robolectric.buildActivity(FindActivity.class, opened).setup().get();
            // Lets the nearby screen's startup work run so its dialog exists before the message is
            // read.
            AppStart.settle();
            assertEquals(nearby.getString(com.sobot.chat.R.string.near_by_no_location),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            HomeEndpoints.POSTERS.remove(poster);
        }
    }

    /**
     * Depth-first search for the first shown view whose tag is a PosterItem. It returns null while
     * the banner is not yet in the tree, so the waitFor above keeps polling.
     */
    private static View posterView(View v) {
        if (v.getTag() instanceof PosterItem && v.isShown()) return v;
        // The ViewGroup check sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = posterView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
