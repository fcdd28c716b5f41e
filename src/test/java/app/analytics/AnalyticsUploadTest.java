package app.analytics;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.LiveShowsFragment;
import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static start.AppStart.waitFor;

/**
 * The analytics tracker takes its upload setting from the server (here: upload at every event, and
 * every 5 s besides); the event of a hall tab the user picks (its room list's first load) is zipped
 * and uploaded, and the server keeps it with the user's id. Two uploads that overlap can fail the
 * later one (the answer to the earlier one deletes a zip that both list); the app leaves what it
 * could not send for its next timed upload, which the short interval brings within the wait.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    @Test
    public void theEventOfAPickedHallTabReachesTheServer() throws Exception {
        AppStart.signIn("13793000005");
        Store store = AppStart.server().store;
        Store.User me = store.findPhone(86, "13793000005", false);
        store.analyticsSetting.put("threshold", 1);
        store.analyticsSetting.put("timeInterval", 5);
        if (EventTracker.instance != null) { // a new process: no tracker of an earlier test in this JVM
            EventTracker.instance.handlerThread.quitSafely();
            EventTracker.instance = null;
        }
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            LiveShowsFragment[] live = new LiveShowsFragment[1];
            waitFor(() -> (live[0] = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentByTag("liveshow")) != null && live[0].pagerAdapter != null);
            waitFor(() -> EventTracker.getInstance().threshold == 1);
            int tag = live[0].tags.get(1).getTag_id();
            live[0].viewPager.setCurrentItem(1);
            waitFor(() -> picked(store, me.uid, tag));
            AppStart.settle();
        } finally {
            store.analyticsSetting.put("threshold", 20);
            store.analyticsSetting.put("timeInterval", 300);
            if (EventTracker.instance != null) {
                EventTracker.instance.handlerThread.quitSafely();
                EventTracker.instance = null;
            }
        }
    }

    private static boolean picked(Store store, int uid, int tag) {
        for (JSONObject event : store.analyticsEvents) {
            JSONObject params = event.optJSONObject("params");
            if (event.optInt("uid") == uid && "RoomList.reportEnterRefresh".equals(event.optString("category"))
                    && params != null && params.optInt("tagId") == tag) return true;
        }
        return false;
    }
}
