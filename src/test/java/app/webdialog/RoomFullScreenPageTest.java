/*
 * Checks the room's full-size web dialog controller on the watch screen. A link with an encoded
 * page address opens that page in loadingDialog with the room on its address. A second link while
 * the dialog is open goes into pendingUrls. Dismissing the dialog takes the queued page and shows
 * it in the dialog again.
 */
package app.webdialog;

import android.net.Uri;
import android.webkit.WebView;

import com.alsania.ui.show.PullStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.IntentRouter;
import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page link for the room's full-size web dialog (showself://fullScreenH5Dialog/<page>): on the
 * watch screen the controller its fragment built opens the page, with the room on its address, in
 * a bottom dialog; a second page waits until the first is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFullScreenPageTest {

    @Test
    public void aPageLinkOpensInTheRoomsDialogAndTheNextWaitsForIt() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13808000001");
        WebDialogController web = screen.pullStreamFragment.webDialogController;
        try {
            String first = AppStart.server().url() + "/h5/event.html";
            String second = AppStart.server().url() + "/h5/rank.html?tab=2";
            IntentRouter.openLink(screen, "showself://fullScreenH5Dialog/" + Uri.encode(first));
            AppStart.waitFor(() -> web.loadingDialog != null && web.loadingDialog.isShowing());
            String url = shadowOf((WebView) web.webView.getView()).getLastLoadedUrl();
            // first has no query, so the added parameters start with ?activity=; second below has
            // ?tab=2 and so expects &activity=.
            assertTrue(url, url.startsWith(first + "?activity="));
            assertTrue(url, url.contains("roomid=" + room.room.roomid));

            IntentRouter.openLink(screen, "showself://fullScreenH5Dialog/" + Uri.encode(second));
            // The second page is queued, not loaded: the queue holds the bare address, and the web
            // view still shows the first page.
            AppStart.waitFor(() -> web.pendingUrls.size() == 1);
            assertEquals(second, web.pendingUrls.getFirst());
            assertTrue(shadowOf((WebView) web.webView.getView()).getLastLoadedUrl().startsWith(first));

            web.loadingDialog.dismiss();
            // Dismissing the first dialog must both empty the queue and show the dialog again with
            // the second page.
            AppStart.waitFor(() -> web.pendingUrls.isEmpty() && web.loadingDialog.isShowing());
            url = shadowOf((WebView) web.webView.getView()).getLastLoadedUrl();
            assertTrue(url, url.startsWith(second + "&activity="));
            assertTrue(url, url.contains("roomid=" + room.room.roomid));
            // The second dialog is dismissed before the room is left, so no dialog stays open
            // after the test.
            web.loadingDialog.dismiss();
        } finally {
            room.leave();
            AppStart.settle();
        }
    }
}
