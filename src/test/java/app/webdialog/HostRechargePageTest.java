/*
 * Checks that a recharge link while the host is live opens the pay page in the host screen's
 * bottom sheet. The test adds two constant rows to the fake server's store and raises
 * resourceVersion. It then starts a live room and makes the Robolectric activity manager report
 * the live screen as the top task before opening the link. The finally block undoes every change
 * (sheet, live activity, room, constants, version), so later tests see the store as before.
 */
package app.webdialog;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.WebView;

import com.alsania.ui.show.PushStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.Store;
import app.config.RechargeHelper;
import app.util2.IntentRouter;
import pk.PkInviteTest;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With recharge set to go through the web page (constant user.recharge.use.h5), a recharge link
 * while the host is live opens the pay page in the host screen's bottom sheet, with the room on its
 * address.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRechargePageTest {

    @Test
    public void aRechargeLinkWhileLiveOpensThePayPageInTheBottomSheet() throws Exception {
        Store store = AppStart.server().store;
        // The constants list is created if no test has made it yet; rows is kept so exactly these
        // two entries can be removed again.
        List<Map<String, Object>> constants = store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> rows = List.of(Map.of("key", "user.recharge.use.h5", "value", "1"),
                Map.of("key", "user.app.pay.h5", "value", AppStart.server().url() + "/h5/pay.html"));
        constants.addAll(rows);
        // resourceVersion is raised after each change to the constants, here and again in finally
        // after the rows are removed.
        store.resourceVersion++;
        // opening is cleared first, so finally only stops a live activity that this test's
        // startLive set.
        PkInviteTest.opening = null;
        // page and roomId live outside try, so finally can clean up with whatever startLive got to
        // before a failure.
        TelraFenH5Page page = null;
        int roomId = 0;
        try {
            PushStreamActivity push = PkInviteTest.startLive("13808000002");
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = push.getComponentName(); // the phone's top screen, which the router asks for
            shadowOf((ActivityManager) push.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
            TelraFenH5Page h5 = page = push.roomUiFragment.h5Page;
            roomId = push.getRoomId();

            IntentRouter.openLink(push, "showself://getgold");
            AppStart.waitFor(() -> h5.bottomSheet != null && h5.bottomSheet.isShowing());
            String url = shadowOf(h5.webView).getLastLoadedUrl();
            // payUrlSecondary already carries a query, so the test expects &activity= right after
            // it, not ?activity=.
            assertTrue(url, url.startsWith(RechargeHelper.payUrlSecondary + "&activity="));
            assertTrue(url, url.contains("roomid=" + push.getRoomId()));
        } finally {
            if (page != null && page.bottomSheet != null) page.bottomSheet.dismiss();
            if (PkInviteTest.opening != null) PkInviteTest.opening.pause().stop().destroy();
            store.rooms.remove(roomId);
            constants.removeAll(rows);
            store.resourceVersion++;
            AppStart.settle();
        }
    }
}
