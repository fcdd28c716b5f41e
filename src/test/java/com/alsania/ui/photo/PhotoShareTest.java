/*
 * Checks that sharing a followed user's photo to QZone reaches QQ. Two users sign in, the second
 * follows the first, and the first user's photo is seeded on the server before the home screen
 * launches. The photo is opened from the follow notice list, whose row the row helper finds by
 * photo id, and then the share sheet's QZone entry is clicked. With no QQ client present, the
 * share fails. The test requires both the login_fail toast and a "Tencent" log line that carries
 * the server's share page address.
 */
package com.alsania.ui.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alsania.domain.MyAttentionInfo;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.R;
import com.alsania.ui.notificationbox.FollowNotificationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import apiserver.StartEndpoints;
import apiserver.Store;
import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a followed user's photo from its share button: the share sheet's QZone row hands the
 * photo-share template's link to QQ, which (no QQ client here) fails, and the app says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoShareTest {

    @Test
    public void qzoneShareOfAPhotoGoesToQq() throws Exception {
        AppStart.signIn("13794000501");
        AppStart.signIn("13794000502");
        Store.User owner = AppStart.server.store.findPhone(86, "13794000501", false);
        Store.User me = AppStart.server.store.findPhone(86, "13794000502", false);
        // Following the owner is what lets this photo appear in the follow notice list opened
        // below.
        me.follows.add(owner.uid);
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(owner.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("pid", 94501).put("uid", owner.uid).put("nickName", owner.nickname)
                        .put("url", AppStart.server.url() + "/photos/94501.jpg").put("note", "lake"));
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The link handed to QQ comes from this stored photo-share template, so no share is tried
        // until the start has stored it.
        AppStart.waitFor(() -> AppPrefs.getPicShare() != null);

        Activity box = Robolectric.buildActivity(FollowNotificationActivity.class, new Intent(home, FollowNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(R.id.follow_notification_list);
        // row returns null, after idling the main looper, while the notice for pid 94501 is not
        // yet bound, so waitFor keeps polling until the row shows.
        AppStart.waitFor(() -> row(list, 94501) != null);
        row(list, 94501).performClick();
        PhotoScrollActivity photo = Robolectric.buildActivity(PhotoScrollActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
        photo.findViewById(R.id.rl_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.TV_QQ_Zone).performClick();
        // Picking the QZone entry closes the sheet before the share runs, which this assertion
        // pins down.
        assertFalse(sheet.isShowing());

        AppStart.waitFor(() -> photo.getString(R.string.login_fail).equals(AppStart.toastText()));
        // Every log line under the "Tencent" tag is scanned, and |= keeps the flag true once any
        // line matches, wherever it sits in the list.
        boolean handedToQq = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tencent")) {
            handedToQq |= item.msg.equals("shareToQzone " + AppStart.server.url() + "/h5/share.html: QQ client not installed");
        }
        assertTrue(handedToQq);
        AppStart.settle();
    }

    /** The follow notice row of the photo pid, once the list shows it. */
    private static View row(ListView list, int pid) {
        // Only the list's current children are searched. A row matches when its view of that id
        // carries a MyAttentionInfo tag whose photo id equals pid.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(2131298978);
            if (row != null && row.getTag(2131296496) instanceof MyAttentionInfo
                    && ((MyAttentionInfo) row.getTag(2131296496)).getPhoto_id() == pid) {
                return row;
            }
        }
        // Idling the main looper before giving up lets pending adapter work run, so the next poll
        // from waitFor can see newly bound rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return null;
    }
}
