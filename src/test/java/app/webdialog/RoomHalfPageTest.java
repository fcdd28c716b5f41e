/*
 * Checks the bottom web sheet the watch screen opens for a type-342 room message. The first test
 * checks the address, which carries the room. The second checks that a full-screen video from the
 * page takes the web view's place in its parent and gives it back. The third counts calls to the
 * pay order route and checks that a pay link is acted on only while the sheet shows the room
 * page's own site. Every test dismisses the sheet and leaves the room.
 */
package app.webdialog;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alsania.ui.show.PullStreamActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page the room sends its viewers (message 342): the watch screen opens it in the bottom web
 * sheet, with the room on its address.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomHalfPageTest {

    @Test
    public void theRoomsPageOpensInTheBottomSheet() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13755000008");
        try {
            String page = AppStart.server().url() + "/h5/task.html";
            room.tell(new JSONObject().put("type", 342).put("url", page));
            TelraFenWebManager web = screen.webViewHelper;
            AppStart.waitFor(() -> web.bottomSheet != null && web.bottomSheet.isShowing());
            // bottomWebView wraps a platform WebView; getView and the cast let the shadow report
            // what it last loaded.
            String url = shadowOf((WebView) web.bottomWebView.getView()).getLastLoadedUrl();
            assertTrue(url, url.startsWith(page));
            assertTrue(url, url.contains("roomid=" + room.room.roomid));
            web.bottomSheet.dismiss();
        } finally {
            room.leave();
        }
    }

    @Test
    public void theSheetsVideoGoesFullScreenInThePagesPlace() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13755000018");
        try {
            room.tell(new JSONObject().put("type", 342).put("url", AppStart.server().url() + "/h5/task.html"));
            TelraFenWebManager web = screen.webViewHelper;
            AppStart.waitFor(() -> web.bottomSheet != null && web.bottomSheet.isShowing());
            // The sheet's web view parent is the container the video has to take over.
            ViewGroup page = (ViewGroup) web.bottomWebView.getParent();
            View video = new View(screen);
            // the page's video asks for full screen, as its web view tells its chrome client
            web.chromeClient.onShowCustomView(video, () -> { });
            // The video is placed in the page's container and the web view is taken out of it;
            // hiding the custom view puts the web view back in the same container.
            assertSame(page, video.getParent());
            assertNull(web.bottomWebView.getParent());
            web.chromeClient.onHideCustomView();
            assertSame(page, web.bottomWebView.getParent());
            web.bottomSheet.dismiss();
        } finally {
            room.leave();
        }
    }

    /** The sheet's pay link (showself://appPay/) orders from the room page's own site, not from another site's page. */
    @Test
    public void payLinkOrdersOnlyFromTheRoomPagesSite() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13755000028");
        // The current order handler is saved so the counting route can pass each call on to it and
        // finally can put it back.
        ApiServer.Handler alipay = AppStart.server().handler("v2/pay/alipay/app/channel");
        AtomicInteger orders = new AtomicInteger();
        try {
            String page = AppStart.server().url() + "/h5/task.html";
            room.tell(new JSONObject().put("type", 342).put("url", page));
            TelraFenWebManager web = screen.webViewHelper;
            AppStart.waitFor(() -> web.bottomSheet != null && web.bottomSheet.isShowing());
            // Each order request is counted and then answered by the saved handler, so the app
            // gets the same reply as without counting.
            AppStart.server().route("v2/pay/alipay/app/channel", r -> {
                orders.incrementAndGet();
                return alipay.handle(r);
            });
            // The pay data is a JSON object in Base64; NO_WRAP keeps line breaks out of the link.
            String link = "showself://appPay/" + Base64.encodeToString("{\"type\":1,\"spend\":6}".getBytes("UTF-8"), Base64.NO_WRAP);
            // The first link is given while another site's page is loaded and must place no order;
            // the second, from the room page, must place one.
            web.bottomWebView.loadUrl("https://www.other.example/offer.html");
            web.bottomWebView.getWebViewClient().shouldOverrideUrlLoading(web.bottomWebView, link);
            web.bottomWebView.loadUrl(page);
            web.bottomWebView.getWebViewClient().shouldOverrideUrlLoading(web.bottomWebView, link);
            AppStart.waitFor(() -> orders.get() > 0);
            // settle after the first order gives a late order from the first link time to arrive,
            // so a count of exactly 1 shows it made none.
            AppStart.settle();
            assertEquals(1, orders.get());
            web.bottomSheet.dismiss();
        } finally {
            AppStart.server().route("v2/pay/alipay/app/channel", alipay);
            room.leave();
        }
    }
}
