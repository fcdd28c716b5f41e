package com.alsania.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alsania.service.UpdateService;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.WebPagesTest;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An update pushed over the chat connection (message type 1010) opens UpdateDialog over the home
 * screen with the update's page; the page's download link closes it and starts UpdateService with
 * the package's address.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedUpdateDialogTest {

    @Test
    public void pushedUpdateDownloadsFromItsPage() throws Exception {
        AppStart.signIn("13800000083");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // Ten seconds of looper time lets the home screen's startup work run before the push
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // the listener that the service's onCreate makes and XmppManager registers on the chat connection
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        // build without create leaves packetListener unset, so initPacketListener is called
        // directly.
        service.initPacketListener();
        String page = AppStart.server().url() + "/h5/update.html";
        String apk = AppStart.server().url() + "/download/android/99.0.0";
        Message packet = new Message();
        packet.setType(Message.Type.chat);
        packet.setFrom("10000@127.0.0.1/system");
        // The inner message is turned into a string before it goes into the outer body, so the
        // listener has to parse JSON twice; base64Package is empty and forceUpdate is false.
        packet.setBody(new JSONObject().put("type", 1010).put("message", new JSONObject().put("framePicUrl", page)
                .put("base64Package", "").put("downloadUrl", apk).put("forceUpdate", false).toString()).toString());
        service.packetListener.processPacket(packet);
        // One second of looper time lets the dialog the listener posts actually show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.webkit.WebView web = WebPagesTest.find(dialog.getWindow().getDecorView());
        // startsWith allows extra query text after the page URL, and the assertion message prints
        // the URL actually loaded if it fails.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));
        // Calling shouldOverrideUrlLoading with the showself scheme acts as a tap on the page's
        // download link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebPagesTest.link("showself://download"));
        assertFalse(dialog.isShowing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be queued first; the loop stops at UpdateService or when the queue is
        // empty, and assertNotNull then reports a missing start.
        while (start != null && !start.getComponent().getClassName().equals(UpdateService.class.getName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(start);
        assertEquals(apk, start.getStringExtra("Key_Down_Url"));
        AppStart.settle();
    }
}
