package com.alsania.h5notice;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowselfService;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 notice pushed over the chat connection (message type 1003) is kept and shown over the home
 * screen in the notice dialog, whose X5 web view loads the notice's page from the server; its close
 * button closes it and the notice is not kept; a notice past its valid time is dropped unseen.
 */
@RunWith(RobolectricTestRunner.class)
public class H5NoticeTest {

    @Test
    public void pushedNoticeShowsItsPageOverTheHomeScreen() throws Exception {
        AppStart.signIn("13800000066");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // the listener that the service's onCreate makes and XmppManager registers on the chat
        // connection; onCreate's own chat log-in (one connection per app) is left out
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        service.initPacketListener();
        String page = AppStart.server().url() + "/h5/notice.html";

        // a notice past its valid time is dropped unseen
        push(service, page, System.currentTimeMillis() / 1000 - 60);
        H5NotificationDialog notice = H5NotificationDialog.getInstance();
        assertFalse(notice.dialogIsShowing());
        assertNull(H5NoticeManager.getNotification());

        push(service, page, System.currentTimeMillis() / 1000 + 3600);
        assertTrue(notice.dialogIsShowing());
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.webkit.WebView system = com.alsania.ui.WebPagesTest.find(content);
        String loaded = shadowOf(system).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));

        content.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.dialogIsShowing());
        assertNull(H5NoticeManager.getNotification());
    }

    /** An H5 notice as the system pushes it over the chat connection. */
    private static void push(ShowselfService service, String page, long validTime) throws Exception {
        Message packet = new Message();
        packet.setType(Message.Type.chat);
        packet.setFrom("10000@127.0.0.1/system");
        packet.setBody(new JSONObject().put("type", 1003).put("method", "show").put("h5url", page)
                .put("location", "allpage").put("closeable", true).put("validTime", validTime).toString());
        service.packetListener.processPacket(packet);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
