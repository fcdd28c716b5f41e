/*
 * Checks that a report on a followed user's photo is refused without a reason and stored with one.
 * The follower opens the owner's photo from the follow notice list, and the test asserts that the
 * intent carries phototype 2. It then picks the third button of the viewer's menu to reach
 * ReportPhotoActivity. The same submit view is clicked twice, first empty, when only a toast may
 * follow and no report may reach the server, then with a reason. After the second click the
 * server's photoReports entry must carry the reporter's uid and note, and the sent toast must
 * show. The row helper matches a follow notice to a photo id.
 */
package com.alsania.ui.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import apiserver.AccountEndpoints;
import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting another user's photo: a followed user's photo opened from the follow notices (type 2)
 * offers a report in its menu; a report with no reason is refused with the app's message, one
 * with a reason reaches the server and the app says it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPhotoTest {

    @Test
    public void reportOfAFollowedUsersPhotoIsKept() throws Exception {
        AppStart.signIn("13800000951");
        AppStart.signIn("13800000952");
        Store.User owner = AppStart.server.store.findPhone(86, "13800000951", false);
        Store.User me = AppStart.server.store.findPhone(86, "13800000952", false);
        // The follow is what puts the owner's photo into this user's follow notices, which the
        // test opens next.
        me.follows.add(owner.uid);
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(owner.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("pid", 90951).put("uid", owner.uid).put("nickName", owner.nickname)
                        .put("url", AppStart.server.url() + "/photos/90951.jpg").put("note", "river"));
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(FollowNotificationActivity.class, new Intent(home, FollowNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(R.id.follow_notification_list);
        // row idles the main looper on each miss, so waitFor polls until the notice for pid 90951
        // is bound.
        AppStart.waitFor(() -> row(list, 90951) != null);
        row(list, 90951).performClick();
        // getNextStartedActivity consumes the recorded intent, so it is kept in open for both the
        // extra check and building the viewer.
        Intent open = shadowOf(box).getNextStartedActivity();
        // getIntExtra falls back to 0 when the extra is absent, so a viewer opened without
        // phototype fails here rather than later.
        assertEquals(2, open.getIntExtra("phototype", 0));
        PhotoScrollActivity photo = Robolectric.buildActivity(PhotoScrollActivity.class, open).setup().get();
        photo.findViewById(R.id.iv_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's third button is the one that starts the report page, whose intent is read
        // from the viewer just below.
        menu.findViewById(R.id.btn_three).performClick();

        ReportPhotoActivity report = Robolectric.buildActivity(ReportPhotoActivity.class, shadowOf(photo).getNextStartedActivity()).setup().get();
        report.findViewById(2131296601).performClick(); // no reason typed: refused with the app's own message
        assertEquals(report.getString(2131821290), AppStart.toastText());
        // The refused report must not reach the server, so the map still has no entry for 90951.
        assertFalse(AccountEndpoints.of(AppStart.server).photoReports.containsKey(90951));
        ((EditText) report.findViewById(2131296901)).setText("not their own picture");
        report.findViewById(2131296601).performClick();
        // Waits for the page to finish, which follows a successful send, before reading the
        // server's copy.
        AppStart.waitFor(report::isFinishing);
        JSONObject kept = AccountEndpoints.of(AppStart.server).photoReports.get(90951).get(0);
        // The stored uid is the reporter's, not the photo owner's.
        assertEquals(me.uid, kept.getInt("uid"));
        assertEquals("not their own picture", kept.getString("note"));
        assertEquals(report.getString(2131822589), AppStart.toastText());
    }

    /** The follow notice row of the photo pid, once the list shows it. */
    private static View row(ListView list, int pid) {
        // Only the list's current children are checked, each by the MyAttentionInfo tag on its
        // view of that id and that tag's photo id.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(2131298978);
            if (row != null && row.getTag(2131296496) instanceof MyAttentionInfo
                    && ((MyAttentionInfo) row.getTag(2131296496)).getPhoto_id() == pid) {
                return row;
            }
        }
        // Idling before returning null lets queued adapter work run, so a later poll can find rows
        // not yet bound.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return null;
    }
}
