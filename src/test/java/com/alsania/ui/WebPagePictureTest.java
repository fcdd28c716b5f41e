/*
 * Checks how the web page screen answers a page's request for a picture through its
 * WebChromeClient's file chooser. The test opens an upload page by the app link, finds the system
 * WebView inside the screen, and calls onShowFileChooser directly with a callback that records
 * what the page would receive. The picture source dialog's cancel and gallery buttons then decide
 * what reaches that callback.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.util2.IntentRouter;
import permission.PermissionHelper;
import start.AppStart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page (opened by a showself://webview link) asks for a picture: the picture source dialog
 * opens; cancelled, the page gets no picture; the album button opens the gallery and the chosen picture goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagePictureTest {

    @Test
    public void albumChoiceGoesBackToThePage() throws Exception {
        AppStart.signIn("13800000064");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // Album permissions are granted beforehand so the gallery tap is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getAlbumPermissions());
        Intent intent = IntentRouter.resolveIntent("showself://webview/upload/" + AppStart.server().url() + "/h5/upload.html", home);
        HtmlDisplayActivity web = Robolectric.buildActivity(HtmlDisplayActivity.class, intent).setup().get();
        android.webkit.WebView system = WebPagesTest.find(web.getWindow().getDecorView());

        // cancelled, the page hears that no picture comes
        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        // The reference starts as an empty array, not null, so reading null after the cancel
        // proves the callback was called with null.
        shadowOf(system).getWebChromeClient().onShowFileChooser(system, chosen::set, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chosen.get());

        shadowOf(system).getWebChromeClient().onShowFileChooser(system, chosen::set, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The gallery button closes the dialog and starts a pick for result; the screen's answer
        // is fed back below through receiveResult.
        dialog.findViewById(R.id.tv_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK carrying the Uri as data reaches the callback as a one-element array holding
        // that Uri.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[] {picture}, chosen.get());
    }
}
