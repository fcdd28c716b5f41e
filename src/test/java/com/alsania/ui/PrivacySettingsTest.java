/*
 * Opens the privacy page for a signed-in user who holds only the camera permission, checks the
 * text of the camera and audio rows, then taps remove account and builds the page it starts. The
 * permission is granted after the home screen launches but before the privacy page is built, so
 * the page sees it when it is created.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Privacy settings as the profile page opens them for a signed-in user: each permission row tells
 * whether the app holds it, and "remove account" opens the removal page.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    @Test
    public void rowsShowHeldPermissionsAndRemoveAccountOpensItsPage() throws Exception {
        AppStart.signIn("13800000031");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity privacy = Robolectric.buildActivity(PrivacySetActivity.class, new Intent(home, PrivacySetActivity.class)).setup().get();

        // A held permission shows the close string and one not held shows the open string, which
        // is why the camera row reads close and the audio row reads open.
        assertEquals(privacy.getString(R.string.close), ((TextView) privacy.findViewById(R.id.tv_camera_status)).getText().toString());
        assertEquals(privacy.getString(R.string.open), ((TextView) privacy.findViewById(R.id.tv_audio_status)).getText().toString());

        privacy.findViewById(R.id.remove_account_layout).performClick();
        // Idling runs any work the click posted before the started-activity queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoveAccountActivity.class.getName(), next.getComponent().getClassName());
        // Building the removal page from that Intent checks that it can be created without
        // failing.
        Robolectric.buildActivity(RemoveAccountActivity.class, next).setup();
    }
}
