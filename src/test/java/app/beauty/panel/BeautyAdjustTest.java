package app.beauty.panel;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.media.laifeng.ui.CameraLivingView;
import com.sjbeautylib.view.BeautyProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.notice.BeautyDefaults;
import data.BeautyData;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's beauty panel as the push screen opens it (its camera view's openBeautyPanel): moving
 * the slider on the first face item (smooth) changes that level, keeps it on the device, and the
 * face list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyAdjustTest {

    @Test
    public void theSliderChangesAndKeepsTheSmoothLevel() throws Exception {
        AppStart.signIn("13800000041");
        Activity host = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        BeautyParams.resetBeautyDefaults();
        new CameraLivingView(host, null).openBeautyPanel(host, 0);
        shadowOf(Looper.getMainLooper()).idle();

        BeautyProgressBar bar = ShadowDialog.getLatestDialog().findViewById(com.torvefen.sjbeautylib.R.id.a);
        assertEquals(0.6, bar.getValue(), 1e-6);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertEquals(0.65, BeautyParams.smoothLevel, 1e-6);
        assertEquals(0.65, BeautyDefaults.getSmoothLevel(), 1e-6);
        assertEquals(65, new BeautyData().getFaceList().get(0).getValue());
        ShadowDialog.getLatestDialog().findViewById(com.torvefen.sjbeautylib.R.id.y).performClick();
    }
}
