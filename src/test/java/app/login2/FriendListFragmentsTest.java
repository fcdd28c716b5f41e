/*
 * Opens the friend list fragments in FragmentContainerActivity the way their arguments require,
 * then drives the follow button on one row. Each test sets up the follow relation directly in the
 * test server's Store, waits for the row to appear, clicks, and then waits twice: first until the
 * Store shows the changed relation, then until the row's label changes. The two waits are separate
 * because the server update and the list refresh happen at different times.
 */
package app.login2;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.relation.RelationListsTest;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * The friend list fragments of app.login2 (nothing in the program creates them: each is opened in
 * FragmentContainerActivity with the "fuid" argument it reads): the signed-in user's fans, a fan
 * followed back from the row's button, and whom the user follows, one unfollowed from the row.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListFragmentsTest {

    /**
     * Launches the app into HomeActivity first, then opens the container with the fragment's class
     * name and the user's uid as "fuid".
     */
    private static FragmentContainerActivity open(Class<?> fragment, Store.User me) throws Exception {
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", fragment.getName()).putExtra("fuid", me.uid);
        // setup() drives the activity through resume, so the fragment is attached and begins
        // loading before the test waits on it.
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private static TextView followButton(ListView list, int row) {
        // getChildAt counts laid-out child views, header views included, so callers must pass the
        // row's position among those children.
        return list.getChildAt(row).findViewById(R.id.follow_button);
    }

    @Test
    public void fansListFollowsAFanBack() throws Exception {
        Store.User fan = RelationListsTest.user("13711000041", "fan7141");
        Store.User me = RelationListsTest.user("13711000042", "me7142");
        // Only the fan follows me, so the fan is listed among my fans with the button still
        // showing 关注.
        fan.follows.add(me.uid);

        FragmentContainerActivity screen = open(FriendFansFragment.class, me);
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("fan7141"));
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals("关注", followButton(list, 0).getText().toString());
        followButton(list, 0).performClick();
        // Waits on the Store first, so the assertion is about the server-side follow, not only the
        // label.
        AppStart.waitFor(() -> me.follows.contains(fan.uid));
        AppStart.waitFor(() -> "已关注".equals(followButton(list, 0).getText().toString()));
        AppStart.settle();
    }

    @Test
    public void followListUnfollowsFromTheRow() throws Exception {
        Store.User star = RelationListsTest.user("13711000043", "star7143");
        Store.User me = RelationListsTest.user("13711000044", "me7144");
        me.follows.add(star.uid);

        FragmentContainerActivity screen = open(FollowListFragment.class, me);
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("star7143"));
        ListView list = screen.findViewById(R.id.lv_friends);
        // The follow list has header views ahead of its rows, so the first user row sits just
        // after them; the fans list above uses 0 directly.
        int row = list.getHeaderViewsCount();
        assertEquals("已关注", followButton(list, row).getText().toString());
        followButton(list, row).performClick();
        // Unfollowing must remove the star's uid from my follows in the Store before the label is
        // expected back at 关注.
        AppStart.waitFor(() -> !me.follows.contains(star.uid));
        AppStart.waitFor(() -> "关注".equals(followButton(list, row).getText().toString()));
        AppStart.settle();
    }
}
