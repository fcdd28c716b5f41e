/*
 * Tests two of the owner's actions on a seated guest, each checked by its effect outside the
 * screen. hostWithSeatedGuest seats the guest on seat 1 through the server and opens the owner's
 * hosting screen in the audio room. guestCard taps that seat and waits for the card, and
 * RoomRoleManageTest.tapRole then taps the action by name. The quiet test enters the room as the
 * guest to read the server's answer. The report test reads the intent of the next screen started.
 * Each finally block tears down the screen and the room.
 */
package app.cylara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alsania.cylara.view.NorraLiaView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.valsatia.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's other actions on a seated guest of an audio room (the guest's card, detail, then
 * RoleOperationDialog): "禁言10分钟" asks the server to keep the guest quiet, so the guest's next
 * entry to the room says so (silent 1); "举报" opens the server's report page for the guest and
 * the room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRoleQuietReportTest {

    @Test
    public void ownerKeepsAGuestQuiet() throws Exception {
        AppStart.signIn("13744000011");
        ApiServer api = AppStart.server();
        Store.User guest = api.store.addUser("quiet-role-guest", "pw", "禁言嘉宾", false);
        // The room belongs to the signed-in user, so the screen opened is the owner's.
        Store.Room room = api.store.addRoom(api.store.findPhone(86, "13744000011", false), "voice quiet");
        ActivityController<PushStreamActivity> hosting = null;
        try {
            hosting = hostWithSeatedGuest(api, room, guest);
            Dialog actions = RoomRoleManageTest.tapRole(guestCard(hosting.get()), "禁言10分钟");
            // a screen an earlier test left open may toast after it, so the answer's toast is caught as it shows
            AppStart.waitFor(() -> "已禁言10分钟".equals(AppStart.toastText()));
            // The actions dialog closes once the server answers.
            assertFalse(actions.isShowing());
            // Enters the room under a new session of the guest and reads silent from the answer's
            // data.
            String entry = AppStart.post(api, "v2/yrooms/" + room.roomid + "/enter", "sessionid=" + api.store.openSession(guest));
            // The whole entry answer is the assertion's message, so a failure shows it.
            assertEquals(entry, 1, new JSONObject(entry).getJSONObject("data").getInt("silent"));
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void ownerReportsAGuest() throws Exception {
        AppStart.signIn("13744000012");
        ApiServer api = AppStart.server();
        Store.User guest = api.store.addUser("report-role-guest", "pw", "被举报嘉宾", false);
        Store.Room room = api.store.addRoom(api.store.findPhone(86, "13744000012", false), "voice report");
        ActivityController<PushStreamActivity> hosting = null;
        try {
            hosting = hostWithSeatedGuest(api, room, guest);
            // Drains the queue of started screens, so the next one read is the one the report tap
            // starts.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the screens opened so far
            }
            Dialog actions = RoomRoleManageTest.tapRole(guestCard(hosting.get()), "举报");
            Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HtmlDisplayActivity.class.getName(), report.getComponent().getClassName());
            // The report page's url carries the guest's uid, the room and isAnchor=0 under the
            // test server's base url.
            assertEquals(api.url() + "/h5/report.html?uid=" + guest.uid + "&roomId=" + room.roomid + "&isAnchor=0",
                    report.getStringExtra("url"));
            assertFalse(actions.isShowing());
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The owner hosts the audio room with the guest on seat 1. */
    private static ActivityController<PushStreamActivity> hostWithSeatedGuest(ApiServer api, Store.Room room, Store.User guest) throws Exception {
        room.live = false;
        AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid="
                + api.store.openSession(guest));
        AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=4&applyId=1&sessionid="
                + api.store.openSession(api.store.users.get(room.anchorUid)));
        // Puts the guest in the room's audience alongside the seat.
        room.audience.add(guest.uid);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands each intent out only once, so the array keeps the first
        // hit.
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        ActivityController<PushStreamActivity> hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
        PushStreamActivity push = hosting.get();
        AppStart.settle();
        push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
        NorraLiaView seats = push.roomUiFragment.micView;
        // Returns only once the seat row shows both the owner and the guest, so the caller's seat
        // tap finds the guest.
        AppStart.waitFor(() -> seats.getMicAvatarUid().size() == 2); // the owner on the host's seat, the guest
        return hosting;
    }

    /** The seated guest's card, opened from the seat. */
    private static Dialog guestCard(PushStreamActivity push) throws InterruptedException {
        // Seat item 1 is the guest's seat.
        push.roomUiFragment.micView.findViewById(R.id.mic_item1).performClick();
        // Waits until the newest dialog is the card, with its detail button.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        // Settles so the card has finished loading before the caller taps its detail button.
        AppStart.settle();
        return card;
    }
}
