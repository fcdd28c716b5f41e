/*
 * Seats a guest with posts under both sessions, opens the owner's hosting screen in the audio
 * room, and taps the guest's seat to get the card. From the card, RoomRoleManageTest.tapRole opens
 * the actions and taps "踢出房间". The test passes once the server's audience no longer holds the
 * guest and the actions dialog has closed. The finally block tears down the screen and the room
 * even when a wait fails.
 */
package app.cylara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alsania.cylara.view.NorraLiaView;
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
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of an audio room puts a seated guest out of the room from the guest's card (detail,
 * then "踢出房间" in RoleOperationDialog): the hosting screen asks the server, which takes the
 * guest out of the room's audience.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRoleKickTest {

    @Test
    public void ownerPutsAGuestOut() throws Exception {
        AppStart.signIn("13800001024");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13800001024", false);
        Store.User guest = api.store.addUser("kick-role-guest", "pw", "被踢嘉宾", false);
        Store.Room room = api.store.addRoom(owner, "voice kick");
        room.live = false;
        ActivityController<PushStreamActivity> hosting = null;
        try {
            String guestSession = api.store.openSession(guest);
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid=" + guestSession);
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=4&applyId=1&sessionid="
                    + api.store.openSession(owner));
            // The guest is added to the audience directly, so its removal from there is what the
            // test can watch for.
            room.audience.add(guest.uid);

            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
            Intent[] next = new Intent[1];
            // getNextStartedActivity hands out each intent only once, so the array keeps the first
            // hit for the lambda.
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = hosting.get();
            AppStart.settle();
            push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
            NorraLiaView seats = push.roomUiFragment.micView;
            AppStart.waitFor(() -> seats.getMicAvatarUid().size() == 2); // the owner on the host's seat, the guest
            // Seat item 1 holds the guest, who was seated on seat 1 above.
            seats.findViewById(R.id.mic_item1).performClick();
            // Waits until the newest dialog is the guest's card, with its detail button.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
            Dialog card = ShadowDialog.getLatestDialog();
            AppStart.settle();

            Dialog actions = RoomRoleManageTest.tapRole(card, "踢出房间");
            // The wait ends only when the server has dropped the guest from the audience.
            AppStart.waitFor(() -> !room.audience.contains(guest.uid));
            // The actions dialog has closed itself after the server's answer.
            assertFalse(actions.isShowing());
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            // Removes the room from the store so later tests do not meet it.
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
