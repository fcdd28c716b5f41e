/*
 * Both tests share inviteTwo, which creates two watched rooms under the given names, starts a
 * third anchor's live through PkInviteTest.startLive and invites both rooms from the multi tab.
 * The invited anchors then answer through the server, each with its own session. The anchor's
 * screen reads the answers in its invite dialog, opens the next dialog from the PK icon and starts
 * the PK there. The server's pkOf shows which rooms share that PK. The PK minute and the rooms
 * that the tests change are reset by closeRooms.
 */
package pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.show.PushStreamActivity;
import com.valsatia.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The invited multi-PK from the anchor's PK panel: its multi tab invites two rooms, each accepts,
 * and the PK icon then opens the red-blue team dialog of the three rooms, where the anchor moves a
 * room into its team and starts the multi-PK, which the push screen shows; when only one invited
 * room accepts, the icon opens the two-room dialog, whose PK button starts a 1v1 with that room.
 * (A PK minute lasts a second of the server's in the first test.)
 */
@RunWith(RobolectricTestRunner.class)
public class InvitedMultiPkTest {

    /**
     * Runs after each test: it puts the server's PK minute back to 60 s, which the first test
     * shortens, and removes the rooms of all six phones so later tests list only their own rooms.
     */
    @After
    public void closeRooms() throws Exception {
        PkGiftEndpoints.of(AppStart.server()).setPkMinuteMillis(60_000L);
        PkInviteTest.closeRooms("13818000011", "13818000012", "13818000013", "13820000001", "13820000002", "13820000003");
    }

    @Test
    public void theInvitedRoomsFormTeamsAndTheMultiPkStarts() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(api);
        // A one-second PK minute lets the multi-PK end inside the test's final wait.
        pk.setPkMinuteMillis(1000);
        String[] names = {"红队主播", "蓝队主播"};
        Store.User[] others = new Store.User[2];
        PushStreamActivity push = inviteTwo("1381800001", names, others);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        MultiPkRoomPanel stage = push.roomUiFragment.multiPkRoomPanel;
        int room = push.getRoomId();
        for (Store.User other : others) {
            // Each invited anchor posts the same answer, using its own session.
            AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(other), "operateCode=2&pkTypeCode=4");
        }
        TextView second = panel.timeDialog.findViewById(R.id.text_seat2);
        // The second seat reads accepted only once the second room's answer has reached the panel;
        // the invite dialog is then closed before the icon is tapped again.
        waitFor(() -> "已接受".contentEquals(second.getText()));
        panel.timeDialog.cancel();

        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.resultDialog != null && panel.resultDialog.isShowing());
        TextView red = panel.resultDialog.findViewById(R.id.name2);
        // The first invited room's name is in the dialog's second name slot. Its seat badge starts
        // as the plus badge and turns into the delete badge once the seat is tapped, which is how
        // the test sees the room moved into the anchor's team.
        assertEquals(names[0], red.getText().toString());
        ImageView badge = panel.resultDialog.findViewById(R.id.icon2);
        assertEquals(R.drawable.pk_seat_plus2, shadowOf(badge.getDrawable()).getCreatedFromResId());
        panel.resultDialog.findViewById(R.id.team_seat2).performClick();
        waitFor(() -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.pk_seat_delete2);

        panel.resultDialog.findViewById(R.id.btn_end1).performClick();
        // Starting the multi-PK closes the dialog and shows the stage panel. All three rooms then
        // carry the same nonzero PK id. The short minute then ends the PK, which clears the id and
        // hides the panel.
        waitFor(() -> stage.binding != null && stage.container.getVisibility() == View.VISIBLE && !panel.resultDialog.isShowing());
        assertNotEquals(0, pk.pkOf(room));
        assertEquals(pk.pkOf(room), pk.pkOf(others[0].uid));
        assertEquals(pk.pkOf(room), pk.pkOf(others[1].uid));
        waitFor(() -> pk.pkOf(room) == 0 && stage.container.getVisibility() == View.GONE);
        AppStart.settle();
    }

    @Test
    public void oneAcceptedRoomOpensTheTwoRoomDialogWhosePkButtonStartsA1v1() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(api);
        String[] names = {"接受的主播", "拒绝的主播"};
        Store.User[] others = new Store.User[2];
        PushStreamActivity push = inviteTwo("1382000000", names, others);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkManager stage = push.roomUiFragment.pkGiftPanel.stage;
        int room = push.getRoomId();
        // The first room posts the same answer as in the first test and the second room posts a
        // different operate code, so only the first seat turns to accepted.
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(others[0]), "operateCode=2&pkTypeCode=4");
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(others[1]), "operateCode=3&pkTypeCode=4");
        TextView first = panel.timeDialog.findViewById(R.id.text_seat1);
        waitFor(() -> "已接受".contentEquals(first.getText()));
        panel.timeDialog.cancel();

        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.resultDialog != null && panel.resultDialog.isShowing());
        // Two seat images with no third, and no team seat view, mark the two-room dialog; no PK
        // exists yet.
        assertEquals(View.VISIBLE, panel.resultDialog.findViewById(R.id.seat_iv_1).getVisibility());
        assertEquals(View.VISIBLE, panel.resultDialog.findViewById(R.id.seat_iv_2).getVisibility());
        assertEquals(View.GONE, panel.resultDialog.findViewById(R.id.seat_iv_3).getVisibility());
        assertNull(panel.resultDialog.findViewById(R.id.team_seat1)); // not the team dialog
        assertEquals(0, pk.pkOf(room));

        panel.resultDialog.findViewById(R.id.btn_end2).performClick();
        // The 1v1 pairs the anchor's room with the accepting room only. The other room stays
        // without a PK, and the PK stage shows the accepting anchor's name.
        waitFor(() -> pk.pkOf(room) != 0);
        assertEquals(pk.pkOf(room), pk.pkOf(others[0].uid));
        assertEquals(0, pk.pkOf(others[1].uid));
        waitFor(() -> names[0].contentEquals(stage.pkBinding.opponentNameText.getText())
                && stage.pkBinding.opponentInfoLayout.getVisibility() == View.VISIBLE);
        AppStart.settle();
    }

    /** Rooms prefix+2 and prefix+3 go live under the names; the anchor prefix+1 goes live and invites both from its multi tab. */
    private static PushStreamActivity inviteTwo(String prefix, String[] names, Store.User[] others) throws Exception {
        Store store = AppStart.server().store;
        for (int i = 0; i < 2; i++) {
            // The invited phones are the prefix plus 2 and plus 3: for example, the prefix
            // 1381800001 gives 13818000012 and 13818000013.
            others[i] = store.findPhone(86, prefix + (2 + i), true);
            others[i].nickname = names[i];
            store.addRoom(others[i], "t" + i).audience.add(others[i].uid); // watched, so listed first
        }
        // The anchor's phone is the prefix plus 1. It opens its PK panel from the icon and then
        // switches to the multi tab.
        PushStreamActivity push = PkInviteTest.startLive(prefix + 1);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        panel.timeDialog.findViewById(R.id.index_multi).performClick();
        int[] seats = {R.id.seat_item1, R.id.seat_item2};
        // Each seat opens the wait dialog with its room list. The row is searched only after the
        // dialog is laid out, so that its children exist. Tapping the invite button on that row
        // closes the wait dialog before the next seat is used.
        for (int i = 0; i < 2; i++) {
            panel.timeDialog.findViewById(seats[i]).performClick();
            RecyclerView rooms = panel.waitDialog.findViewById(R.id.recommend_pk_list);
            String name = names[i];
            waitFor(() -> PkInviteTest.layout(panel.waitDialog) && PkInviteTest.row(rooms, name) != null);
            PkInviteTest.row(rooms, name).findViewById(R.id.tv_invite).performClick();
            waitFor(() -> !panel.waitDialog.isShowing());
        }
        return push;
    }
}
