/*
 * Pushes a chat packet through the service's packet listener. Its JSON body has type 1004, a
 * background image and a page URL. The test then opens the me tab and takes the last child of the
 * tab's root layout as the floating button. Tapping it must show a dialog whose web view last
 * loaded that page, and the button must no longer be shown. Sticky EventBus events are cleared in
 * a finally block, so a failing assertion still leaves none behind.
 */
package com.alsania.ui.fragments.card;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.WebPagesTest;

import org.greenrobot.eventbus.EventBus;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating button that a pushed message (type 1004) puts on the me tab opens its page in
 * WebViewDialog; the button hides while the dialog is open.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWebViewDialogTest {

    @Test
    public void floatButtonOpensItsPageInTheDialog() throws Exception {
        AppStart.signIn("13800000801");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        // buildService(...).get() creates the service without running onCreate, so the listener is
        // set up by hand before processPacket is called below.
        service.initPacketListener();
        String page = AppStart.server().url() + "/h5/float.html";
        Message packet = new Message();
        packet.setType(Message.Type.chat);
        packet.setFrom("10000@127.0.0.1/system");
        // type 1004 selects the floating-button message; the same page string is what the URL
        // assertion later compares against.
        packet.setBody(new JSONObject().put("type", 1004).put("bg", AppStart.server().url() + "/h5/float.png")
                .put("url", page).toString());
        try {
            service.packetListener.processPacket(packet);
            home.findViewById(R.id.tab_me).performClick();
            // Half a second of main-looper time lets the tab switch finish before currentFragment
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            CardOwnFragment me = (CardOwnFragment) home.currentFragment;
            RelativeLayout root = (RelativeLayout) me.findViewById(2131299087);
            // The button is expected to be appended last to the root, and the instanceof check
            // fails the test if that child is something else.
            View button = root.getChildAt(root.getChildCount() - 1);
            assertTrue(button instanceof ImageView);
            button.performClick();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            android.webkit.WebView web = WebPagesTest.find(dialog.getWindow().getDecorView());
            // startsWith rather than equals, so extra query text added to the page URL still
            // passes; the loaded URL doubles as the failure message.
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));
            assertFalse(button.isShown());
        } finally {
            // Runs even when an assertion throws, because EventBus.getDefault() is process-wide
            // and sticky events would otherwise reach the next test.
            EventBus.getDefault().removeAllStickyEvents();
        }
        // Sits after the finally block, so it runs only when every assertion passed.
        AppStart.settle();
    }
}
