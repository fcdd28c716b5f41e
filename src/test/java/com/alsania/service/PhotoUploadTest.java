package com.alsania.service;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.takepicture.PictrueUploadActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import apiserver.StartEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture upload page's upload button starts UploadService with the picture and its note; the
 * service posts them to the server and, the upload done, tells the album pages to refresh. The
 * share icons tapped go to the service too.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    @Test
    public void uploadButtonSendsThePictureThroughTheService() throws Exception {
        PictrueUploadActivity page = uploadPage("13800000071");
        ((android.widget.EditText) page.findViewById(R.id.upload_et)).setText("sunset");
        page.findViewById(R.id.add_radio).performClick();

        Intent start = uploadServiceStart();
        assertNotNull(start);
        // As an IntentService runs: created on the main thread, the intent handled on its worker.
        UploadService uploader = Robolectric.buildIntentService(UploadService.class, start).create().get();
        Intent upload = start;
        Thread service = new Thread(() -> uploader.onHandleIntent(upload));
        Throwable[] failed = new Throwable[1];
        service.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
        service.start();
        for (int i = 0; i < 60 && service.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }

        if (failed[0] != null) throw new AssertionError(failed[0]);
        List<org.json.JSONObject> photos = StartEndpoints.of(AppStart.server()).photos
                .get(AppStart.server().store.findPhone(86, "13800000071", false).uid);
        assertEquals("sunset", photos.get(0).getString("note"));
        boolean refreshed = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refreshed |= "com.valsatia.updata".equals(sent.getAction());
        }
        assertTrue(refreshed);
        AppStart.settle();
    }

    @Test
    public void shareIconTappedBeforeUploadGoesToTheService() throws Exception {
        PictrueUploadActivity page = uploadPage("13800000072");
        page.findViewById(R.id.weixin_iv).performClick();
        page.findViewById(R.id.add_radio).performClick();

        Intent start = uploadServiceStart();
        assertEquals(java.util.Arrays.asList(5), start.getSerializableExtra("shareTo"));
        AppStart.settle();
    }

    /** The picture upload page, on a new picture, for the phone's user on the home screen. */
    private static PictrueUploadActivity uploadPage(String phone) throws Exception {
        AppStart.signIn(phone);
        new AppStart().launch(HomeActivity.class.getName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PictrueUploadActivity.class)
                .putExtra("picPath", picture.getPath()).putExtra("isPutvideo", 0).putExtra("isfinish", true);
        return Robolectric.buildActivity(PictrueUploadActivity.class, edit).setup().get();
    }

    /** The next start of UploadService, other services started before it passed over. */
    private static Intent uploadServiceStart() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (start != null && !start.getComponent().getClassName().equals(UploadService.class.getName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return start;
    }
}
