/*
 * Drives the full path from seat to card to actions twice on the same card. First the server
 * grants the manager role and its toast shows. Then the role is removed from the store behind the
 * screen's back, and the card's refreshed "取消管理" meets the server's refusal. tapRole, shared with
 * other tests of this package, opens the actions from a card, lays them out and taps the row
 * named. It fails with the view tree when that row is missing.
 */
package app.cylara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Room roles: the owner of an audio room makes a seated guest a manager from the guest's card
 * (detail, "添加管理"); the server keeps the role and the refreshed card offers "取消管理". When
 * the role changed meanwhile, the server's refusal is shown and the actions stay open.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRoleManageTest {

    @Test
    public void ownerMakesAGuestManager() throws Exception {
        AppStart.signIn("13800000901");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13800000901", false);
        Store.User guest = api.store.addUser("role-guest", "pw", "管理候选", false);
        Store.Room room = api.store.addRoom(owner, "voice roles");
        room.live = false;
        // A fixed session key for the guest, named in the guest's seat request.
        api.store.sessions.put("role-guest-session", guest.uid);
        String ownerSession = null;
        // Picks the session key signIn left for the owner; with several, the last one iterated
        // wins.
        for (Map.Entry<String, Integer> e : api.store.sessions.entrySet()) if (e.getValue() == owner.uid) ownerSession = e.getKey();
        ActivityController<PushStreamActivity> hosting = null;
        try {
            // The guest asks with seat -1 and action 0, then the owner's action 4 on application 1
            // seats the guest on seat 1.
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid=role-guest-session");
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=4&applyId=1&sessionid=" + ownerSession);

            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
            Intent[] next = new Intent[1];
            // getNextStartedActivity hands each intent out only once, so the array keeps the first
            // hit.
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = hosting.get();
            AppStart.settle();
            push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
            NorraLiaView seats = push.roomUiFragment.micView;
            AppStart.waitFor(() -> seats.getMicAvatarUid().size() == 2); // the owner on the host's seat, the guest
            // Seat item 1 is the guest's seat.
            seats.findViewById(R.id.mic_item1).performClick();
            // Waits until the newest dialog is the guest's card, with its detail button.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
            Dialog card = ShadowDialog.getLatestDialog();
            AppStart.settle();

            Dialog actions = tapRole(card, "添加管理");
            // Role 12 is what the server keeps for a manager, and getOrDefault reads 13 until it
            // is written.
            AppStart.waitFor(() -> room.roles.getOrDefault(guest.uid, 13) == 12);
            AppStart.settle();
            assertEquals("管理添加成功", AppStart.toastText());
            // Only the actions dialog closes; the card stays open for the next tap.
            assertTrue(!actions.isShowing() && card.isShowing());

            room.roles.remove(guest.uid); // taken back elsewhere before the owner's next tap
            // The same card is tapped again, and its detail now offers "取消管理" because the role was
            // granted.
            actions = tapRole(card, "取消管理");
            AppStart.settle();
            // The server refuses, because the store no longer has the role the card shows.
            assertEquals("该用户的身份已变更", AppStart.toastText());
            // On refusal the actions dialog stays open.
            assertTrue(actions.isShowing());
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** Opens the owner's actions from the card and taps the one named; fails if it is not offered. */
    static Dialog tapRole(Dialog card, String name) throws InterruptedException {
        // Each call opens a new actions dialog from the card's detail button and takes it as the
        // newest dialog.
        card.findViewById(R.id.tv_detail).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        View decor = actions.getWindow().getDecorView();
        // Without this measure and layout the RecyclerView makes no rows, and every name would be
        // reported as not offered.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        RecyclerView list = decor.findViewById(R.id.recycler_view);
        AppStart.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // The first row whose text matches exactly is tapped, and its dialog is returned for
            // the caller's checks.
            if (name.equals(((TextView) item.findViewById(R.id.tvName)).getText().toString())) {
                item.performClick();
                return actions;
            }
        }
        // The failure carries the dialog's view tree, to show what was offered instead.
        throw new AssertionError(name + " not offered: " + AppStart.viewTree(decor));
    }
}
