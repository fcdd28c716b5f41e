/*
 * Builds three dialog and manager classes directly on the owner's hosting screen, drives each
 * through its rows or messages, and checks the result in the test server's store or in the seat
 * view. Each test first signs in its own owner and adds a guest and a room. It then posts the
 * guest's request or seat under both users' sessions. hostAudioRoom opens the hosting screen from
 * the home screen and switches it to the audio room. laidOut gives a dialog a phone-sized layout
 * pass so its lists make rows. Each finally block destroys the screen and removes the room, even
 * when a wait fails.
 */
package app.cylara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.cylara.view.NorraLiaView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.valsatia.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import norralia.NorraLiaManager;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older copies of the audio room's role actions, mic applications and seat manager, which
 * nothing in the program creates (the room uses RoleOperationDialog, MicApplyDialog and
 * app.cylara.NorraLiaManager), built on the owner's hosting screen as their constructors read.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderAudioRoomCopiesTest {

    /** The owner's role actions for a seated plain user; making the user the room's host reaches the server. */
    @Test
    public void roleActionsMakeASeatedGuestTheHost() throws Exception {
        AppStart.signIn("13802000002");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13802000002", false);
        Store.User guest = api.store.addUser("old-role-guest", "pw", "老版嘉宾", false);
        Store.Room room = api.store.addRoom(owner, "voice old roles");
        room.live = false;
        ActivityController<PushStreamActivity> hosting = null;
        try {
            // openSession gives the guest a session key of its own for the seat request.
            String guestSession = api.store.openSession(guest);
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid=" + guestSession);
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=4&applyId=1&sessionid="
                    + api.store.openSession(owner));
            hosting = hostAudioRoom(room);
            PushStreamActivity push = hosting.get();

            // 13 is also the role the later wait assumes for a guest the room holds no role for.
            RoomRoleDialog actions = new RoomRoleDialog(push, room.roomid, guest.uid, 13, 1);
            actions.show();
            // The dialog is laid out after it is shown, so the list has made its rows before they
            // are read.
            ViewGroup list = laidOut(actions).findViewById(R.id.room_role_list);
            List<String> names = new ArrayList<>();
            View host = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                String name = ((TextView) list.getChildAt(i).findViewById(2131299984)).getText().toString();
                names.add(name);
                // Keeps the row named "添加主持", to tap it only after the whole list has been
                // checked.
                if (name.equals("添加主持")) host = list.getChildAt(i);
            }
            // Checks both which actions are offered and the order they come in.
            assertEquals(List.of("邀请上麦", "添加主持", "添加管理", "闭麦", "移下麦位", "踢出房间", "禁言10分钟", "举报"), names);
            host.performClick();
            // Role 11 in the room's roles is what the server keeps after the host action. Until it
            // is written, getOrDefault gives 13 and the wait goes on.
            AppStart.waitFor(() -> room.roles.getOrDefault(guest.uid, 13) == 11);
            AppStart.settle();
            assertEquals("主持添加成功", AppStart.toastText());
            // The actions dialog has closed itself after the server's success.
            assertFalse(actions.isShowing());
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The owner sees a user's application for a seat and approves it: the server seats the user. */
    @Test
    public void theOwnerApprovesAnApplicationFromTheList() throws Exception {
        AppStart.signIn("13802000003");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13802000003", false);
        Store.User guest = api.store.addUser("old-apply-guest", "pw", "申请嘉宾", false);
        Store.Room room = api.store.addRoom(owner, "voice old applies");
        room.live = false;
        ActivityController<PushStreamActivity> hosting = null;
        try {
            // Only the guest's request is posted, so the owner's list has exactly one application
            // to show.
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid="
                    + api.store.openSession(guest));
            hosting = hostAudioRoom(room);
            PushStreamActivity push = hosting.get();

            NorraLiaApplyDialog applies = new NorraLiaApplyDialog(push, room.roomid, true, true, true);
            applies.show();
            ViewGroup list = applies.getWindow().getDecorView().findViewById(R.id.norra_lia_apply_list);
            // laidOut never returns null. Calling it inside the wait lays the window out again on
            // each poll, so the row appears once the applications arrive from the server.
            AppStart.waitFor(() -> laidOut(applies) != null && list.getChildCount() == 1);
            View row = list.getChildAt(0);
            // The row names the guest, and the next line checks the seat asked for, seat 1.
            assertEquals("申请嘉宾", ((TextView) row.findViewById(com.alsania.R.id.sf)).getText().toString());
            assertEquals("申请1号麦位", ((TextView) row.findViewById(com.alsania.R.id.s0)).getText().toString());
            // The apply button is hidden on the owner's list.
            assertEquals(View.GONE, applies.getWindow().getDecorView().findViewById(R.id.norra_lia_apply_button).getVisibility());
            row.findViewById(com.alsania.R.id.ry).performClick();
            AppStart.waitFor(() -> {
                try {
                    // Seat info is read through the same post helper. The wait ends once seat 1
                    // has status 2 with the guest's uid.
                    return AppStart.post(api, "v2/yrooms/audio/seat/info", "roomId=" + room.roomid)
                            .contains("\"seatNum\":1,\"status\":2,\"userId\":" + guest.uid);
                } catch (Exception e) {
                    // A failed post ends the test at once instead of being retried by the wait.
                    throw new AssertionError(e);
                }
            });
            // Dismisses the dialog before the screen it was built on is torn down.
            applies.dismiss();
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The room's voice messages handed to the old seat manager: a seat change (410, subType 2) shows the server's seats. */
    @Test
    public void theOldSeatManagerShowsTheSeatsOnASeatChange() throws Exception {
        AppStart.signIn("13802000004");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13802000004", false);
        Store.User guest = api.store.addUser("old-seat-guest", "pw", "上麦嘉宾", false);
        Store.Room room = api.store.addRoom(owner, "voice old seats");
        room.live = false;
        ActivityController<PushStreamActivity> hosting = null;
        NorraLiaManager seats = null;
        try {
            hosting = hostAudioRoom(room);
            PushStreamActivity push = hosting.get();
            // A stand-alone seat view, not the screen's own, so only this manager fills it.
            NorraLiaView view = new NorraLiaView(push);
            seats = new NorraLiaManager(push, "", view);
            // The seats are arranged after the manager exists. The manager shows them only when
            // the message below asks.
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid="
                    + api.store.openSession(guest));
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=2&actionType=4&applyId=1&sessionid="
                    + api.store.openSession(owner));

            // A subType 2 message makes the manager read the seats from the server into the view.
            seats.handleVoiceRoomMsg(new JSONObject().put("subType", 2));
            AppStart.waitFor(() -> view.getMicAvatarUid().size() == 2); // the owner on the host's seat, the guest
            // Avatar 0 is the owner's on the host's seat, and avatar 1 is the guest just seated.
            assertEquals((long) guest.uid, view.getMicAvatarUid().get(1).getUid());
            // For subType 99 the test expects the message text to appear as a toast.
            seats.handleVoiceRoomMsg(new JSONObject().put("subType", 99).put("message", "麦位已更新"));
            AppStart.settle();
            assertTrue(AppStart.toastShown("麦位已更新")); // an earlier test's request may toast after it
        } finally {
            // The manager is destroyed before the screen it was built on.
            if (seats != null) seats.onDestroy();
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The owner's hosting screen of the room, switched to the audio room. */
    private static ActivityController<PushStreamActivity> hostAudioRoom(Store.Room room) throws Exception {
        // Each call launches a fresh home screen, and the room is entered from it.
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands an intent out only once, so the array keeps it and the
        // short-circuit stops later calls.
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // setup() runs create, start and resume, and the focus change lets focus-bound views
        // start.
        ActivityController<PushStreamActivity> hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
        AppStart.settle();
        // The tap switches the hosting screen to the audio room, and the settle after it lets the
        // room's requests finish.
        hosting.get().findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
        AppStart.settle();
        // The screen must see the signed-in user with role 10, the owner's role in these tests;
        // the owner's actions are checked only in that case.
        assertTrue(hosting.get().roomInfo.getRole() == 10);
        return hosting;
    }

    /** Lays the dialog's window out on a phone-sized screen, so its lists make their rows. */
    private static View laidOut(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // The width is exactly 1080 and the height at most 1920, so the window takes the height
        // its content needs. The layout then uses that measured height.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return decor;
    }
}
