/*
 * Starts hosting the owner's room from home and builds the hosting activity from the intent
 * RoomEntry starts. A click on the notice entry must start CylaRaModifyNoticeActivity, which is
 * then built from that intent. Its input must open on the room's title; the new text is typed and
 * the footer clicked to save. Once that screen is finishing, the toast, the store room's title and
 * the hosting activity's roomInfo notice are all checked against the new text.
 */
package com.alsania.cylara;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of an audio room edits its notice from the room's control panel: the notice screen
 * opens on the room's notice, saves the new one on the server and hands it to the room's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNoticeEditTest {

    @Test
    public void ownerSavesTheRoomsNotice() throws Exception {
        AppStart.signIn("13800000902");
        ApiServer api = AppStart.server();
        // The second argument becomes room.title, which is what the edit screen shows as the
        // notice (checked against the input, then against room.title after saving).
        Store.Room room = api.store.addRoom(api.store.findPhone(86, "13800000902", false), "旧公告");
        room.live = false;
        ActivityController<PushStreamActivity> hosting = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
            Intent[] next = new Intent[1];
            // Short-circuits once an intent is held, so the intent taken from the shadow's queue
            // is not asked for again.
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = hosting.get();
            AppStart.settle();

            push.findViewById(R.id.notice_entry).performClick();
            // Read right after the click with no wait, so the entry must start the edit screen
            // synchronously; otherwise edit is null and the next line throws.
            Intent edit = shadowOf(push).getNextStartedActivity();
            assertEquals(CylaRaModifyNoticeActivity.class.getName(), edit.getComponent().getClassName());
            CylaRaModifyNoticeActivity screen = Robolectric.buildActivity(CylaRaModifyNoticeActivity.class, edit).setup().get();
            EditText input = screen.binding.inputField;
            assertEquals("旧公告", input.getText().toString());
            input.setText("今晚八点开唱");
            screen.binding.footerText.performClick();
            // The assertions below run only after the screen starts finishing, which the save's
            // handling sets off.
            AppStart.waitFor(screen::isFinishing);
            assertEquals("修改成功", AppStart.toastText());
            assertEquals("今晚八点开唱", room.title);
            // push is the hosting instance captured before the edit, so this checks that the new
            // notice reached the already open screen.
            assertEquals("今晚八点开唱", push.roomInfo.getNotice());
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
