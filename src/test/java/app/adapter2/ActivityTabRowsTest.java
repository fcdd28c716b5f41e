/*
 * Builds four activities that differ in status, join flag and action id, and renders each row
 * through ActivityListAdapter.getView. For each row it checks which drawable resource the status
 * icon was loaded from and whether the tag icon is visible. It then switches the adapter to mode 2
 * and renders the first row again, whose tag must now be gone.
 */
package app.adapter2;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsania.domain.TheActivityInfo;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activities tab's list (ActivitytFragment): each row's button follows the activity's status
 * and whether the user joined, and the tag shows only for a linked activity in the tab's mode 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTabRowsTest {

    /**
     * Sets only status, join flag and action id; every other field keeps TheActivityInfo's
     * defaults.
     */
    private static TheActivityInfo activity(int status, int joinflag, int actionid) {
        TheActivityInfo info = new TheActivityInfo();
        info.setStatus(status);
        info.setJoinflag(joinflag);
        info.setActionid(actionid);
        return info;
    }

    @Test
    public void rowButtonFollowsStatusAndTagFollowsModeAndLink() {
        Activity context = Robolectric.setupActivity(Activity.class);
        List<TheActivityInfo> list = new ArrayList<>();
        // Expected per row: status 1 and joined, with action 7, gives the qianghong button and a
        // tag; status 1 not joined with action 0 gives baoming and no tag; status 2 with action 7
        // gives the end button and a tag; status 3 with action 0 gives noinit and no tag.
        list.add(activity(1, 1, 7));
        list.add(activity(1, 0, 0));
        list.add(activity(2, 0, 7));
        list.add(activity(3, 0, 0));
        ActivityListAdapter adapter = new ActivityListAdapter(context, list);
        FrameLayout parent = new FrameLayout(context);

        int[] buttons = {R.drawable.my_page_activity_qianghong_bitton, R.drawable.my_page_item_baoming,
                R.drawable.my_page_item_end_bitton, R.drawable.my_page_item_noinit_bitton};
        int[] tags = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < list.size(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so nothing from an
            // earlier row carries over.
            View row = adapter.getView(i, null, parent);
            ImageView status = row.findViewById(R.id.activity_status_icon);
            // Robolectric's drawable shadow reports the resource id the drawable was created from,
            // which is what lets the test compare it against R.drawable ids.
            assertEquals(buttons[i], shadowOf(status.getDrawable()).getCreatedFromResId());
            assertEquals(tags[i], row.findViewById(R.id.activity_tag_icon).getVisibility());
        }

        // This is the same linked, joined row that showed its tag in the mode the adapter starts
        // in.
        adapter.setMode(2);
        View linked = adapter.getView(0, null, parent);
        assertEquals(View.GONE, linked.findViewById(R.id.activity_tag_icon).getVisibility());
    }
}
