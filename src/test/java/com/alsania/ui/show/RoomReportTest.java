/*
 * Builds the report screen straight from an intent carrying a fresh room's id, after signing in
 * and launching the home screen. It types a reason and taps the button that sends it, then checks
 * the server store. The room's first saved report must be the fixed prefix, the room id, a colon
 * and the reason, joined as asserted.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a room: ShowReportActivity, opened for a room (its "roomid" extra), sends the typed
 * reason to the server, which keeps the report with the room, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomReportTest {

    @Test
    public void reasonIsSentAndThePageCloses() throws Exception {
        AppStart.signIn("13800000016");
        new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        // The anchor gets null login name and password; the test only needs a room to report.
        Store.Room room = api.store.addRoom(api.store.addUser(null, null, "被举报主播", false), "report");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowReportActivity.class).putExtra("roomid", room.roomid);
            ShowReportActivity screen = Robolectric.buildActivity(ShowReportActivity.class, intent).setup().get();
            ((EditText) screen.findViewById(R.id.report_complaints)).setText("直播内容违规");
            screen.findViewById(R.id.btn_close2).performClick();
            // Polls up to 40 rounds of 300 ms looper time and 50 ms real sleep until the screen
            // finishes. The saved report is read only after that.
            for (int i = 0; i < 40 && !screen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            assertTrue(screen.isFinishing());
            assertEquals("举报秀场 ID" + room.roomid + "：直播内容违规", room.reports.get(0));
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }
}
