/*
 * Seeds the server's photo endpoint with photos for new users, then opens the hot photos screen
 * from FragmentContainerActivity. The first test resolves the same link through IntentRouter and
 * DeepLinkRouter and builds a screen from each. showsNewest waits for each list to fill and checks
 * the first entry of PhotoListHolder's list. The filter tests seed a man and a woman through pose
 * and wait until names() lists the expected poser. They then pick a gender from the sheet the
 * function button opens and wait until the other gender's poser drops out. Each test removes its
 * seeded photos in finally.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsania.domain.PhotoInfo;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhotoListHolder;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

/**
 * The hot photos screen that the "showself://hotshow" link opens: the web pages' link
 * (IntentRouter) shows com.alsania.fragment.HotShowFragment, DeepLinkRouter's link the copy
 * fragment.HotShowFragment, each in the fragment container; each lists the server's hot photos,
 * the newest first; the filter's choice of gender lists only that gender's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class HotShowLinkTest {

    /**
     * Depth-first like a tree walk: the view itself if it is a ListView, else the first ListView
     * among its descendants in index order, else null.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the link's screen and waits until its list holds the server's newest photo. */
    private static void showsNewest(Intent link, int pid) throws Exception {
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, link).setup().get();
        // The list is found by type inside the content fragment's view, so the two fragments'
        // layouts need not share an id.
        ListView photos = list(screen.contentFragment.getView());
        // Waits for an adapter holding more than one row, not just any.
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() > 1);
        // Read from the holder's shared list rather than the adapter, so index 0 is the first
        // photo in the data the screen loaded.
        PhotoInfo first = PhotoListHolder.getPhotoList().get(0);
        assertEquals(pid, first.getPid());
        assertEquals("Hot Poser", first.getNickName());
    }

    @Test
    public void hotshowLinkListsTheServersHotPhotos() throws Exception {
        AppStart.signIn("13792000004");
        ApiServer api = AppStart.server();
        Store.User poser = api.store.addUser(null, null, "Hot Poser", false);
        // Derived from the uid so each poser's photo is distinct, e.g. uid 42 gives pid 990042 and
        // the URL path /photos/990042.jpg.
        int pid = 990000 + poser.uid;
        String url = api.url() + "/photos/" + pid + ".jpg";
        // computeIfAbsent makes a CopyOnWriteArrayList the first time the uid is seen, then the
        // photo's JSON is appended; url and bigUrl share one address.
        StartEndpoints.of(api).photos.computeIfAbsent(poser.uid, uid -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("pid", pid).put("uid", poser.uid).put("nickName", poser.nickname).put("url", url).put("bigUrl", url));
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            Intent page = app.util2.IntentRouter.resolveIntent("showself://hotshow/all", home);
            assertEquals(HotShowFragment.class.getName(), page.getStringExtra("className"));
            showsNewest(page, pid);
            // Same link as above; the assertion that follows shows this route names the other
            // fragment class.
            Intent deep = app.common.DeepLinkRouter.parseUrlIntent("showself://hotshow/all", home, null);
            assertEquals(fragment.HotShowFragment.class.getName(), deep.getStringExtra("className"));
            showsNewest(deep, pid);
        } finally {
            StartEndpoints.of(api).photos.remove(poser.uid);
            AppStart.settle();
        }
    }

    /**
     * Copies the holder's list before iterating; a null list gives an empty result, so waits built
     * on names() keep polling instead of throwing.
     */
    private static java.util.List<String> names() {
        java.util.List<String> names = new java.util.ArrayList<>();
        java.util.List<PhotoInfo> photos = PhotoListHolder.getPhotoList();
        if (photos != null) for (PhotoInfo photo : new java.util.ArrayList<>(photos)) names.add(photo.getNickName());
        return names;
    }

    @Test
    public void webLinksFilterShowsOnlyTheWomensPhotos() throws Exception {
        AppStart.signIn("13828000004");
        ApiServer api = AppStart.server();
        Store.User[] posers = pose(api, "Link");
        Store.User man = posers[0], woman = posers[1];
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            Intent page = app.util2.IntentRouter.resolveIntent("showself://hotshow/all", home);
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, page).setup().get();
            // Waiting for the man confirms the unfiltered list loaded before the filter is
            // applied.
            waitFor(() -> names().contains("Link Man"));
            AppStart.settle();
            screen.findViewById(R.id.btn_func).performClick();
            android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The id says m while the label is 女, so the label is asserted to confirm which choice
            // is clicked.
            android.widget.Button women = sheet.findViewById(R.id.btn_gender_m);
            assertEquals("女", women.getText().toString());
            women.performClick();
            // Waits for the man to leave first, then checks the woman is still listed, so an empty
            // list would fail.
            waitFor(() -> !names().contains("Link Man"));
            assertTrue(names().contains("Link Woman"));
            // After filtering, the function button's label must be the female string.
            assertEquals(screen.getString(R.string.female), ((android.widget.Button) screen.findViewById(R.id.btn_func)).getText().toString());
        } finally {
            StartEndpoints.of(api).photos.remove(man.uid);
            StartEndpoints.of(api).photos.remove(woman.uid);
            AppStart.settle();
        }
    }

    @Test
    public void filterShowsOnlyThePhotosOfTheChosenGender() throws Exception {
        AppStart.signIn("13828000003");
        ApiServer api = AppStart.server();
        Store.User[] posers = pose(api, "Hot");
        Store.User man = posers[0], woman = posers[1];
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            Intent deep = app.common.DeepLinkRouter.parseUrlIntent("showself://hotshow/all", home, null);
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, deep).setup().get();
            waitFor(() -> names().contains("Hot Woman"));
            AppStart.settle();
            // The button, the sheet's choice and the expected label are looked up by numeric
            // resource id.
            screen.findViewById(2131296600).performClick();
            android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            sheet.findViewById(2131296639).performClick(); // the men
            // Waits for the woman to leave, then checks the man remains.
            waitFor(() -> !names().contains("Hot Woman"));
            assertTrue(names().contains("Hot Man"));
            assertEquals(screen.getString(2131822304), ((android.widget.Button) screen.findViewById(2131296600)).getText().toString());
        } finally {
            StartEndpoints.of(api).photos.remove(man.uid);
            StartEndpoints.of(api).photos.remove(woman.uid);
            AppStart.settle();
        }
    }

    /** A man and a woman (named prefix + " Man"/" Woman"), each with one photo on the server. */
    private static Store.User[] pose(ApiServer api, String prefix) throws Exception {
        // Both users are made with null login and password; their genders are set on the store
        // objects before any screen loads, then each gets one photo with pid 990000 + uid.
        Store.User man = api.store.addUser(null, null, prefix + " Man", false);
        Store.User woman = api.store.addUser(null, null, prefix + " Woman", false);
        man.gender = 1;
        woman.gender = 2;
        for (Store.User poser : new Store.User[] {man, woman}) {
            String url = api.url() + "/photos/" + (990000 + poser.uid) + ".jpg";
            StartEndpoints.of(api).photos.computeIfAbsent(poser.uid, uid -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(new JSONObject().put("pid", 990000 + poser.uid).put("uid", poser.uid).put("nickName", poser.nickname).put("url", url).put("bigUrl", url));
        }
        return new Store.User[] {man, woman};
    }
}
