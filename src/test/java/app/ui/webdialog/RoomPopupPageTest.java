/*
 * Checks that a type-116 room message opens a pop-up dialog on the watch screen, and that a room
 * page link inside that pop-up is acted on only while its web view shows the pop-up's own site.
 * Each test watches a room through PkExtrasTest and sends the message with room.tell. It then
 * waits on AppStart for the dialog and reads the web view's last loaded address through the
 * Robolectric shadow. room.leave sits in finally, so the room is left even when an assertion
 * fails.
 */
package app.ui.webdialog;

import android.app.Dialog;
import android.webkit.WebView;

import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's pop-up page (message 116): the watch screen opens the page the message names in a
 * dialog over the room, with the message's data, the viewer's session and the room on its address;
 * its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPopupPageTest {

    @Test
    public void theRoomOpensThePopupPageWithItsData() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13755000007");
        try {
            String page = AppStart.server().url() + "/h5/lottery.html";
            String data = new JSONObject().put("prize", "跑车").toString();
            // data is put in as a JSON string, not an object, so the whole string is what the
            // expected address carries, URL-encoded, as alertData.
            room.tell(new JSONObject().put("type", 116).put("popUrl", page).put("data", data).put("width", 300).put("height", 400));

            BralaNixDialog popup = screen.pullStreamFragment.bralaNixDialog;
            Dialog dialog = popup.dialog;
            AppStart.waitFor(dialog::isShowing);
            com.tencent.smtt.sdk.WebView web = popup.webView;
            // getView gives the platform WebView behind the library web view; the cast lets the
            // Robolectric shadow report the last address it loaded.
            String url = shadowOf((WebView) web.getView()).getLastLoadedUrl();
            // Only the start (page, ?alertData=, then &activity=) and the end (&roomid=) are
            // checked, since the value after activity is not fixed by this test.
            assertTrue(url, url.startsWith(page + "?alertData=" + URLEncoder.encode(data, "UTF-8") + "&activity="));
            assertTrue(url, url.endsWith("&roomid=" + room.room.roomid));

            // cover_iv acts as the dialog's close button; the click must take the dialog down.
            dialog.findViewById(com.alsania.ui.R.id.cover_iv).performClick();
            AppStart.waitFor(() -> !dialog.isShowing());
            assertEquals(false, dialog.isShowing());
        } finally {
            room.leave();
        }
    }

    /** A room page link (showself://roomh5/) moves the room's page from the pop-up's own site, not from another site's page. */
    @Test
    public void onlyThePopupsOwnSiteMovesTheRoomsPage() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13755000019");
        try {
            String page = AppStart.server().url() + "/h5/lottery.html";
            room.tell(new JSONObject().put("type", 116).put("popUrl", page).put("data", "{}").put("width", 300).put("height", 400));
            BralaNixDialog popup = screen.pullStreamFragment.bralaNixDialog;
            AppStart.waitFor(popup.dialog::isShowing);
            com.tencent.smtt.sdk.WebView web = popup.webView;
            String link = "showself://roomh5/" + URLEncoder.encode(AppStart.server().url() + "/h5/prize.html", "UTF-8");

            // With another site's page loaded, the link handed to the client must be ignored, so
            // the dialog is still up after settle.
            web.loadUrl("https://www.other.example/offer.html");
            // The client is called directly, as the web view would call it on a navigation; the
            // link's target is the encoded prize page address.
            web.getWebViewClient().shouldOverrideUrlLoading(web, link);
            AppStart.settle();
            assertTrue(popup.dialog.isShowing());

            // Once the pop-up's own page is loaded, the same link is acted on and the dialog
            // closes.
            web.loadUrl(page);
            web.getWebViewClient().shouldOverrideUrlLoading(web, link);
            AppStart.waitFor(() -> !popup.dialog.isShowing());
        } finally {
            room.leave();
        }
    }
}
