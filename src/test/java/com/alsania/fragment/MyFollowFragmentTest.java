/*
 * Signs in two users, makes the second follow the first, and seeds one photo with pid 92201 for
 * the first. The follow fragment is hosted in FragmentContainerActivity by class name. row is
 * polled until the row carrying that photo shows. Clicking the row must start PhotoScrollActivity
 * with phototype 2 and the owner's uid as fuid.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alsania.domain.MyAttentionInfo;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The follow list fragment (only the left-out ChatMenuFragment creates it; it is shown in the
 * fragment container by its class name): its first tab lists the photos that the followed users
 * uploaded, and a photo's row opens the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowFragmentTest {

    @Test
    public void aFollowedUsersPhotoIsListedAndOpens() throws Exception {
        AppStart.signIn("13722000101");
        AppStart.signIn("13722000102");
        Store.User owner = AppStart.server.store.findPhone(86, "13722000101", false);
        Store.User me = AppStart.server.store.findPhone(86, "13722000102", false);
        // Written straight to the store's user, before any screen asks who is followed.
        me.follows.add(owner.uid);
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(owner.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("pid", 92201).put("uid", owner.uid).put("nickName", owner.nickname)
                        .put("url", AppStart.server.url() + "/photos/92201.jpg").put("note", "lake"));
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(home, FragmentContainerActivity.class).putExtra("className", MyFollowFragment.class.getName())).setup().get();
        ListView list = screen.findViewById(R.id.summary_share_list);
        // row idles the main looper whenever it misses, so each poll also runs pending main-thread
        // work.
        AppStart.waitFor(() -> row(list, 92201) != null);
        row(list, 92201).performClick();
        // The started intent is read from the application's shadow rather than the screen's.
        Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoScrollActivity.class.getName(), open.getComponent().getClassName());
        // A missing extra reads as 0, so these fail if the click didn't set them.
        assertEquals(2, open.getIntExtra("phototype", 0));
        assertEquals(owner.uid, open.getIntExtra("fuid", 0));
        AppStart.settle();
    }

    /** The row of the photo pid, once the list shows it. */
    private static View row(ListView list, int pid) {
        // Only attached children are checked, so the photo must be in a visible row. Each row's
        // subview is matched by the MyAttentionInfo kept under a numeric tag key, comparing
        // getPhoto_id with pid.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(2131298978);
            if (row != null && row.getTag(2131296496) instanceof MyAttentionInfo
                    && ((MyAttentionInfo) row.getTag(2131296496)).getPhoto_id() == pid) {
                return row;
            }
        }
        // Reached only on a miss; lets the list handle pending work before the next poll.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return null;
    }
}
