/*
 * Drives PermissionHelper on a Robolectric activity in which CAMERA is already granted. The
 * request the helper makes is read from the shadow activity, and results are fed back through
 * onRequestPermissionsResult. A recording callback shows how often the helper answers and with
 * what. A second request, made after READ_PHONE_STATE is also granted, takes the path that asks
 * for nothing.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen's permission request as LoadingActivity makes it: only the permissions not yet
 * held are asked for, the answer comes when the activity hands on its result, a refused one is
 * named in onDenied, and a request whose permissions are all held is answered at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequestTest {

    /**
     * Records each callback as a string, so the test can count the answers and read the denied
     * text.
     */
    private static class Answers implements PermissionCallback {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied(String deniedPermissions) {
            answers.add("denied " + deniedPermissions);
        }
    }

    @Test
    public void asksForMissingPermissionsAndAnswersWhenTheResultComes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        PermissionHelper helper = new PermissionHelper(activity);
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Answers first = new Answers();
        helper.requestPermissions(wanted, first);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // CAMERA is already held, so only READ_PHONE_STATE is asked for, and nothing is answered
        // until a result comes.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        assertEquals(0, first.answers.size());

        // A result carrying a different request code is ignored; -1 is the platform's denied
        // value.
        helper.onRequestPermissionsResult(asked.requestCode + 1, asked.requestedPermissions, new int[]{-1});
        assertEquals(0, first.answers.size());
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals(1, first.answers.size());
        assertEquals("denied ", first.answers.get(0).substring(0, 7));
        // The denied text names only the refused permission and not the granted CAMERA.
        assertEquals(-1, first.answers.get(0).indexOf("CAMERA"));
        // A second result for the same request gets no second answer.
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals(1, first.answers.size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Answers second = new Answers();
        // With both permissions held, the callback is answered inside requestPermissions itself.
        helper.requestPermissions(wanted, second);
        assertEquals(1, second.answers.size());
        assertEquals("granted", second.answers.get(0));
    }
}
