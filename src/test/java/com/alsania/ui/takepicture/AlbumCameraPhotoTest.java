/*
 * Drives one Robolectric flow across four activities and an intent service. The next helper hops
 * from screen to screen: it polls the started-activity queues and builds the activity of the
 * wanted class once it turns up. The test signs in and launches home first, then opens the album
 * with the signed-in account's uid read from the server's store. The upload service is taken from
 * the application's started-service queue, and its intent is handled on a separate thread. The
 * test ends only when that thread has finished and the album's view tree shows the typed caption.
 */
package com.alsania.ui.takepicture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alsania.R;
import com.alsania.service.UploadService;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.activity.card.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import permission.PermissionHelper;
import start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * Add a photo from the album: its camera button opens the picture page; the picture it hands back
 * (as the picker's result Intent carries it) is previewed, noted and uploaded, and the album,
 * told the upload is done, shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumCameraPhotoTest {

    @Test
    public void pictureFromTheAlbumsCameraIsUploadedAndListed() throws Exception {
        AppStart.signIn("13800000713");
        new AppStart().launch(HomeActivity.class.getName());
        // The album is keyed by this account's uid, looked up in the server store by the same
        // phone with country code 86.
        int uid = AppStart.server.store.findPhone(86, "13800000713", false).uid;
        // Every permission PermissionHelper reports as required is granted up front, so the
        // picture flow is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getRequiredPermissions());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("id", uid)).setup().get();
        // The album's refresh button is the control that starts the picture page; next then takes
        // that start from the queue.
        album.findViewById(R.id.btn_refresh).performClick();
        TakePictureActivity camera = (TakePictureActivity) next(album, TakePictureActivity.class);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        // An 8x8 RGB JPEG written into the cache dir gives the gallery result a real image file to
        // decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Advancing the main looper 450 ms lets the picture page's posted and delayed main-thread
        // work run before the gallery button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        camera.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // The gallery button starts a picker for a result; answering that same request with
        // RESULT_OK and the file's Uri acts as the user picking the JPEG.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        PictureAcitivityPreview preview = (PictureAcitivityPreview) next(camera, PictureAcitivityPreview.class);
        preview.findViewById(R.id.iv_edit).performClick();
        PictrueUploadActivity upload = (PictrueUploadActivity) next(preview, PictrueUploadActivity.class);
        ((android.widget.EditText) upload.findViewById(R.id.upload_et)).setText("from the camera");
        upload.findViewById(R.id.add_radio).performClick();

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be queued ahead of UploadService, so entries are popped until its
        // intent is reached.
        while (!start.getComponent().getClassName().equals(UploadService.class.getName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // as an IntentService runs: created on the main thread, the intent handled on its worker
        UploadService uploader = Robolectric.buildIntentService(UploadService.class, start).create().get();
        // work is an effectively final copy that the lambda can capture; start is reassigned in
        // the loop above and cannot be.
        Intent work = start;
        Thread service = new Thread(() -> uploader.onHandleIntent(work));
        service.start();
        // Both conditions are needed: the thread ending means the upload call returned, and the
        // caption in the album's views shows the list was reloaded with it.
        AppStart.waitFor(() -> !service.isAlive() && AppStart.viewTree(album).contains("from the camera"));
        AppStart.settle();
    }

    /** Starts the activity of the given class that the app started last. */
    private static Activity next(Activity from, Class<? extends Activity> cls) throws Exception {
        Intent started = null;
        // Runs up to 40 rounds, each advancing the looper 250 ms and sleeping 50 ms for background
        // threads, until an intent for cls is found; intents for other classes are dropped along
        // the way.
        for (int i = 0; i < 40 && (started == null || !started.getComponent().getClassName().equals(cls.getName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Starts made through the application land in its queue and starts made through the
            // activity land in the activity's own shadow, so both queues are checked.
            if (started == null) started = shadowOf(from).getNextStartedActivity();
        }
        // setup runs create, start, postCreate and resume, so the returned activity's views are
        // ready for clicks.
        return Robolectric.buildActivity(cls, started).setup().get();
    }
}
