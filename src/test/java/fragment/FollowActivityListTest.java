package fragment;

import android.content.Intent;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertFalse;

/**
 * The followed users' activity list (fragment.FollowListFragment: nothing in the program creates
 * it, so it is opened in FragmentContainerActivity): its first tab lists the photos that the users
 * one follows uploaded, from the server, and not those of users one doesn't follow.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityListTest {

    @Test
    public void uploadsTabListsFollowedUsersPhotos() throws Exception {
        AppStart.signIn("13711000071");
        AppStart.signIn("13711000072");
        AppStart.signIn("13711000073");
        Store store = AppStart.server().store;
        Store.User followed = store.findPhone(86, "13711000071", false);
        Store.User stranger = store.findPhone(86, "13711000072", false);
        Store.User me = store.findPhone(86, "13711000073", false);
        followed.nickname = "followed7171";
        stranger.nickname = "stranger7172";
        me.follows.add(followed.uid);
        photo(followed, 7171, "river at dusk");
        photo(stranger, 7172, "not followed");
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", FollowListFragment.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("followed7171"));
        assertFalse(AppStart.viewTree(screen).contains("stranger7172"));
        AppStart.settle();
    }

    /** A photo that the user uploaded, as the server keeps it. */
    private static void photo(Store.User owner, int pid, String note) throws Exception {
        JSONObject photo = new JSONObject().put("pid", pid).put("uid", owner.uid).put("nickName", owner.nickname)
                .put("url", AppStart.server.url() + "/photos/" + pid + ".jpg").put("bigUrl", AppStart.server.url() + "/photos/" + pid + ".jpg")
                .put("note", note);
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(owner.uid, uid -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(photo);
    }
}
