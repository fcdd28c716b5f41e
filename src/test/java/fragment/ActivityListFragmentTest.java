/*
 * Seeds a joined activity by posting an intro note for activity 1 as the signed-in user, then
 * hosts the activities fragment in FragmentContainerActivity. The list is read through its
 * adapter. badges renders each row with getView and reads which drawable resource its status badge
 * came from, so rows are compared by resource id. The test checks both badge kinds on the first
 * tab, then switches the segment control to the second tab and waits for the expected order.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The activities list fragment (nothing opens it; it is shown in the fragment container by its
 * class name): the server's activities, each marked going (joined, for one the user declared in)
 * or ended; its second tab lists the new ones, the latest first.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityListFragmentTest {

    /** The status badges of the list's rows, in order. */
    private static java.util.List<Integer> badges(ListView list) {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        // The loop stops one short of the adapter's count, so the last position is left out; each
        // row is built fresh with a null convert view.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) out.add(badge(list.getAdapter().getView(i, null, list)));
        return out;
    }

    private static int badge(View row) {
        // Robolectric records the resource id a drawable was loaded from, which identifies the
        // badge without comparing bitmaps.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_status_badge)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theListMarksTheJoinedAndTheEndedActivities() throws Exception {
        AppStart.signIn("13722000051");
        Store store = AppStart.server().store;
        Store.User user = store.findPhone(86, "13722000051", false);
        // A session is opened for the user so the intro post counts as theirs, which is what later
        // gives one row the joined badge.
        AppStart.post(AppStart.server(), "serv_updateactintro.php", "sessionid=" + store.openSession(user) + "&aid=1&note=hi");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(home, FragmentContainerActivity.class).putExtra("className", ActivityListFragment.class.getName())).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Waiting for more than two items and then asserting count minus one equals 2 pins the
        // adapter to exactly 3 positions: two activities plus the left-out last one.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(2, list.getAdapter().getCount() - 1);
        assertTrue(badges(list).toString(), badges(list).containsAll(java.util.Arrays.asList(
                R.drawable.activity_item_bookmark_joined, R.drawable.activity_item_bookmark_ended)));

        ((ViewGroup) screen.findViewById(R.id.segment_view)).getChildAt(1).performClick();
        // waitFor retries until the reloaded rows give exactly ended then joined, the expected
        // latest-first order of the second tab.
        waitFor(() -> badges(list).equals(java.util.Arrays.asList(
                R.drawable.activity_item_bookmark_ended, R.drawable.activity_item_bookmark_joined)));
        AppStart.settle();
    }
}
