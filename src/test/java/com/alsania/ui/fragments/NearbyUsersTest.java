/*
 * Two tests of the nearby list against the fake server. Each first signs in other users, sets
 * their genders and places them in the static HomeEndpoints.LOCATIONS map, then signs in the
 * viewer and plants its position with allowLocationAt before opening the nearby screen. The first
 * test reaches that screen through the banner and follows the list's first-visit prompt to the
 * store. The second resolves the link directly and picks a gender filter while the first load is
 * pending. Both clear the shared static state in finally so later tests start clean.
 */
package com.alsania.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.StorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.HomeEndpoints;
import apiserver.Store;
import app.util2.ProfileConstants;
import jc.PosterItem;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the location allowed and the phone's position known, the hall's "nearby" banner lists the
 * users the server knows near it, with their distance; the first visit's prompt leads to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyUsersTest {

    @Test
    public void nearbyListsTheServersNeighboursAndItsPromptOpensTheStore() throws Exception {
        AppStart.signIn("13800000093");
        Store store = AppStart.server().store;
        // Looks up the account the sign-in above just made; gender 2 is what the list shows as ♀
        // below.
        Store.User neighbour = store.findPhone(86, "13800000093", false);
        neighbour.gender = 2;
        // Positions are latitude and longitude pairs keyed by uid. This one is 0.01° north and
        // 0.03° east of the viewer at 31.23, 121.47: about 1.11 km and 2.86 km, so roughly 3.06
        // km, which is the "3.1km" waited for below.
        HomeEndpoints.LOCATIONS.put(neighbour.uid, new double[]{31.24, 121.50});
        // The viewer signs in last, so it is the account the app runs as.
        AppStart.signIn("13800000094");
        allowLocationAt(31.23, 121.47);
        JSONObject poster = new JSONObject().put("image", "").put("link", "showself://nearby").put("bgColor", "#FFFFFF");
        HomeEndpoints.POSTERS.add(poster);
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            View[] banner = new View[1];
            AppStart.waitFor(() -> (banner[0] = posterView(home.getWindow().getDecorView())) != null);
            banner[0].performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            Activity nearby = Robolectric.buildActivity(FindActivity.class, opened).setup().get();
            AppStart.waitFor(() -> AppStart.viewTree(nearby).contains("3.1km"));
            assertTrue(AppStart.viewTree(nearby).contains("♀"));

            // The first-visit prompt is the latest alert dialog. Clicking its positive button and
            // idling the main looper lets its handler start the store screen.
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(nearby.getString(com.sobot.chat.R.string.near_by_description), shadowOf(prompt).getMessage().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent store2 = shadowOf(nearby).getNextStartedActivity();
            assertEquals(StorActivity.class.getName(), store2.getComponent().getClassName());
            // Builds the store screen so its startup runs, then settles its work before the
            // finally block resets state.
            Robolectric.buildActivity(StorActivity.class, store2).setup();
            AppStart.settle();
        } finally {
            HomeEndpoints.POSTERS.remove(poster);
            HomeEndpoints.LOCATIONS.clear();
            // These static fields are zeroed so values left by this run do not carry into later
            // tests.
            ProfileConstants.ratioWidth = 0;
            ProfileConstants.ratioHeight = 0;
        }
    }

    /** The location is allowed and the phone's last known position is the given one. */
    private static void allowLocationAt(double latitude, double longitude) {
        // Grants fine location to the shadow application, then makes the shadow LocationManager
        // report a network-provider fix, dated now, as its last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /**
     * Picking "women" while the first page is still on its way asks again for the women only: the
     * list then shows the woman (3.1 km away) and not the man that the earlier answer held.
     */
    @Test
    public void aGenderPickedWhileThePageLoadsListsOnlyThatGender() throws Exception {
        AppStart.signIn("13800000095");
        Store store = AppStart.server().store;
        Store.User woman = store.findPhone(86, "13800000095", false);
        woman.gender = 2;
        HomeEndpoints.LOCATIONS.put(woman.uid, new double[]{31.24, 121.50});
        AppStart.signIn("13800000096");
        Store.User man = store.findPhone(86, "13800000096", false);
        man.gender = 1;
        HomeEndpoints.LOCATIONS.put(man.uid, new double[]{31.30, 121.47});
        AppStart.signIn("13800000097");
        allowLocationAt(31.23, 121.47);
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            // Resolves the same link the banner carries, skipping the banner search.
            Intent opened = app.util2.IntentRouter.resolveIntent("showself://nearby", home);
            Activity nearby = Robolectric.buildActivity(FindActivity.class, opened).setup().get();
            // the list asks for everybody 200 ms after it shows; the user picks "women" before the answer
            android.widget.TextView header = nearby.findViewById(com.sobot.chat.R.id.header_text);
            // Steps the main looper one task at a time, at most 1000, until the header shows its
            // loading text. This stops the test after the first request has gone out and before
            // its answer is shown. Idling the whole looper would run past that window.
            for (int i = 0; i < 1000 && !header.getText().toString().startsWith("正在加载"); i++) {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
            // Opens the filter menu, which is the latest dialog, and picks the female option
            // inside it.
            nearby.findViewById(com.sobot.chat.R.id.btn_filter).performClick();
            android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            menu.findViewById(com.sobot.chat.R.id.btn_female).performClick();
            // Matches the distance exactly as it appears quoted, trailing space included, in the
            // view tree text.
            AppStart.waitFor(() -> AppStart.viewTree(nearby).contains("\"3.1km \""));
            AppStart.settle();
            // the man, 7.8 km away, is not listed
            assertTrue(AppStart.viewTree(nearby).contains("\"3.1km \""));
            // The man is 0.07° of latitude north of the viewer, about 7.8 km, so this text appears
            // only if the earlier unfiltered answer was shown.
            assertFalse(AppStart.viewTree(nearby).contains("7.8km"));
        } finally {
            HomeEndpoints.LOCATIONS.clear();
            ProfileConstants.ratioWidth = 0;
            ProfileConstants.ratioHeight = 0;
        }
    }

    /**
     * Same depth-first search for the first shown PosterItem-tagged view; it returns null until
     * the banner is in the tree.
     */
    private static View posterView(View v) {
        if (v.getTag() instanceof PosterItem && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = posterView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
