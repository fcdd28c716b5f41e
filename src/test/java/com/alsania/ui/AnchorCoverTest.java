/*
 * Checks the anchor cover page against the test server. The status label reads a string resource
 * followed by two spaces, and the page is loaded when the label matches that with nothing after
 * it. The first test hands the page a gallery result holding a real JPEG and waits for the label
 * to gain the waiting-for-review string and the toast. The second test grants storage permissions,
 * then opens the picture source sheet. Its gallery choice must close the sheet and start a pick
 * for result.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import permission.PermissionHelper;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor cover page (from my card) uploads a picture picked from the gallery; the server keeps it waiting for review, and the page says so; its picture button offers the picture's sources, and the album opens the gallery. */
@RunWith(RobolectricTestRunner.class)
public class AnchorCoverTest {

    @Test
    public void pickedCoverIsUploadedAndWaitsForReview() throws Exception {
        AppStart.signIn("13800000812");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        AnchorCoverActivity cover = Robolectric.buildActivity(AnchorCoverActivity.class, new Intent(home, AnchorCoverActivity.class)).setup().get();
        // With no cover on the server, the label is this resource string plus two spaces and
        // nothing after it.
        String label = cover.getString(2131821171) + "  ";
        AppStart.waitFor(() -> label.equals(cover.statusText.getText().toString())); // no cover yet

        File picture = new File(home.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 160x90 JPEG is written, so the page has a picture it can decode and upload.
            Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The gallery result is delivered straight to the page with request code 14, the same code
        // the second test sees the album's pick use.
        cover.onActivityResult(14, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the upload, a second resource string follows the label, and the toast reports the
        // cover waiting for review.
        AppStart.waitFor(() -> cover.statusText.getText().toString().equals(label + cover.getString(2131821173)));
        assertEquals("上传成功，等待审核", AppStart.toastText());
        AppStart.settle();
    }

    @Test
    public void pictureButtonOffersTheSourcesAndTheAlbumOpensTheGallery() throws Exception {
        AppStart.signIn("13828000002");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // Storage permissions are granted before the page is built; the test expects the album
        // choice to lead straight to the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getStoragePermissions());
        AnchorCoverActivity cover = Robolectric.buildActivity(AnchorCoverActivity.class, new Intent(home, AnchorCoverActivity.class)).setup().get();
        String label = cover.getString(2131821171) + "  ";
        AppStart.waitFor(() -> label.equals(cover.statusText.getText().toString()));
        AppStart.settle();
        // The picture button shows the source sheet. Its gallery choice must close the sheet and
        // start an ACTION_PICK for result with code 14.
        cover.findViewById(2131300244).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_gallery).performClick();
        assertFalse(sheet.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(14, pick.requestCode);
        AppStart.settle();
    }
}
