/*
 * Three tests share watchAndDo, which signs a phone in and watches a new anchor's room from the
 * home screen. It runs the test's steps and then destroys the watch activity, removing the room in
 * finally. The report test goes from the anchor's card to its actions and checks the started
 * HtmlDisplayActivity's url extra. The guard and mall tests read, through bottomPage, the url the
 * room's bottom sheet WebView last loaded.
 */
package app.show.overlay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.webdialog.TelraFenWebManager;
import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch screen's entries to the server's pages: a user's card's report, the followed anchor's
 * guard button and the function panel's vehicle mall.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPagesTest {

    @Test
    public void reportFromTheAnchorsCardOpensTheReportPage() throws Exception {
        watchAndDo("13800003821", (api, room, screen) -> {
            AppStart.tap(screen.findViewById(R.id.anchor_avatar));
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
            AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail));
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.report_html) != null);
            // Drains the application's queue of started activities, so the next one read is the
            // report page.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the screens opened so far
            }
            AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.report_html));
            Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HtmlDisplayActivity.class.getName(), report.getComponent().getClassName());
            assertEquals(api.url() + "/h5/report.html?uid=" + room.anchorUid + "&roomId=" + room.roomid + "&isAnchor=1", report.getStringExtra("url"));
        });
    }

    @Test
    public void followedAnchorsGuardButtonOpensTheGuardPage() throws Exception {
        watchAndDo("13800003822", (api, room, screen) -> {
            AppStart.tap(screen.findViewById(2131298945)); // follow: the button becomes the guard's
            AppStart.waitFor(() -> screen.roomBaseInfo.getRelation() == 2);
            // The second tap on the same button is the one expected to open the guard page, once
            // the follow has been recorded.
            AppStart.tap(screen.findViewById(2131298945));
            // Checked by prefix, as more query parameters follow anchorId.
            assertTrue(bottomPage(screen), bottomPage(screen).startsWith(api.url() + "/h5/guardroom.html?anchorId=" + room.anchorUid + "&"));
        });
    }

    @Test
    public void functionPanelsVehicleMallOpensTheMall() throws Exception {
        watchAndDo("13800003823", (api, room, screen) -> {
            AppStart.tap(screen.findViewById(R.id.army_group_button));
            // Advances the main looper's clock half a second so the panel's delayed work runs
            // before its list is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView functions = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_recycler);
            View mall = null;
            // Each position is scrolled to in turn because the layout manager holds views only for
            // positions on screen; the loop stops at the first item whose text matches.
            for (int i = 0; i < functions.getAdapter().getItemCount() && mall == null; i++) {
                functions.scrollToPosition(i); // the panel's items one by one, as a swipe brings them
                shadowOf(Looper.getMainLooper()).idle();
                View item = functions.getLayoutManager().findViewByPosition(i);
                if (AppStart.viewTree(item).contains("\"座驾商城\"")) mall = item;
            }
            AppStart.tap(mall);
            assertTrue(bottomPage(screen), bottomPage(screen).startsWith(api.url() + "/h5/vehiclemall.html?"));
        });
    }

    interface InRoom {
        void run(ApiServer api, Store.Room room, PullStreamActivity screen) throws Exception;
    }

    /** Signs in, watches a new anchor's room from the home screen and does what the test does there. */
    private static void watchAndDo(String phone, InRoom then) throws Exception {
        AppStart.signIn(phone);
        ApiServer api = AppStart.server();
        // The last two digits of the phone, for example "21" from "13800003821", give each test's
        // anchor its own nickname.
        Store.Room room = api.store.addRoom(api.store.addUser(null, null, "页面主播" + phone.substring(9), false), "pages");
        try {
            PullStreamActivity screen = WatchRoomTest.watch((HomeActivity) new AppStart().launch(HomeActivity.class.getName()), api, room, phone);
            then.run(api, room, screen);
            // The watch activity is closed only after the steps have run.
            WatchRoomTest.opening.pause().stop().destroy();
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The address of the page that the room shows in its bottom sheet. */
    private static String bottomPage(PullStreamActivity screen) throws InterruptedException {
        TelraFenWebManager web = screen.webViewHelper;
        // The url is read only after the bottom sheet is showing.
        AppStart.waitFor(() -> web.bottomSheet != null && web.bottomSheet.isShowing());
        return shadowOf((WebView) web.bottomWebView.getView()).getLastLoadedUrl();
    }
}
