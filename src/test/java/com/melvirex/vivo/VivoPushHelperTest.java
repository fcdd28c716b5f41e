/*
 * Signs in, launches the home screen and sets device type 2, then starts VivoPushHelperActivity
 * with a link under skipLinkKey. The intent it starts must carry the same link under skipTypeKey
 * and resolve to com.melvirex.SJPushHelperActivity.
 */
package com.melvirex.vivo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import push.PushManager;
import push2.PushPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push on a vivo phone (device type 2, as PushManager keeps it there): the tapped notification opens
 * the vivo helper with the link, which hands it on to the app's push helper.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoPushHelperTest {

    @Test
    public void tappedVivoNotificationHandsTheLinkOn() throws Exception {
        AppStart.signIn("13800001103");
        new AppStart().launch(HomeActivity.class.getName());
        PushPrefs.setDeviceType(RuntimeEnvironment.getApplication(), 2);

        String link = "showself://webview/Notice/http://127.0.0.1/vivo-notice";
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), VivoPushHelperActivity.class)
                .putExtra(PushManager.skipLinkKey, link);
        // setup runs create, start and resume, so whatever the helper starts in any of them is
        // recorded before it is read below.
        Activity helper = Robolectric.buildActivity(VivoPushHelperActivity.class, tapped).setup().get();
        Intent handedOn = shadowOf(helper).getNextStartedActivity();
        assertEquals(link, handedOn.getStringExtra(PushManager.skipTypeKey));
        // The forwarded intent is checked by resolving it against the manifest, so it need not
        // name its target; the first match must be the app's push helper.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(handedOn, 0);
        assertEquals("com.melvirex.SJPushHelperActivity", found.get(0).activityInfo.name);
    }
}
