/*
 * Each test signs an anchor in through startLive, which opens the anchor's own push screen and
 * presses its start button, and then drives the PK panel through its dialogs. Other anchors act
 * only through server posts made with their own sessions. The server's PkGiftEndpoints shows what
 * reached it: invite status, recommendation, matching and PK ids. The row and layout helpers find
 * a room in a dialog's list after forcing the dialog to lay out. tapPk waits past the double-click
 * window before each icon tap, and closeRooms removes the rooms of every phone used here.
 */
package pk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An anchor's PK panel (the push screen's PkInviteController, opened by its PK icon): the rooms to invite
 * come from the server and an invite reaches the invited room there; the invited anchor's panel
 * shows the invite, and refusing or accepting it reaches the server; unanswered, it closes when its
 * seconds run out. The panel's history tab lists the rooms the anchor invited, and its search box
 * finds a room by its anchor's name. Its settings tab turns the room's PK recommendation off, and
 * during a random PK the icon shows both rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class PkInviteTest {

    @Test
    public void anInviteReachesTheInvitedRoom() throws Exception {
        Store store = AppStart.server().store;
        // The nickname is what row matches in the room list.
        Store.User other = store.findPhone(86, "13800000052", true);
        other.nickname = "对面主播";
        Store.Room otherRoom = store.addRoom(other, "b");
        otherRoom.audience.add(other.uid); // watched, so listed first
        PkInviteController panel = openPanel("13800000051");

        // From the first dialog, the help item opens the start dialog, and the start dialog's
        // first seat opens the wait dialog with the room list.
        AppStart.waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        panel.timeDialog.findViewById(R.id.random_pk_help1).performClick();
        panel.startDialog.findViewById(R.id.seat_item1).performClick();
        RecyclerView rooms = panel.waitDialog.findViewById(R.id.recommend_pk_list);
        AppStart.waitFor(() -> layout(panel.waitDialog) && row(rooms, "对面主播") != null);
        row(rooms, "对面主播").findViewById(R.id.tv_invite).performClick();

        // Once the invite is sent, the wait dialog closes, the server holds status 0 for the
        // invited room and the first seat's text changes.
        AppStart.waitFor(() -> !panel.waitDialog.isShowing());
        assertEquals(0, PkGiftEndpoints.of(AppStart.server()).inviteStatus(otherRoom.roomid));
        assertEquals("邀请中", ((TextView) panel.startDialog.findViewById(R.id.text_seat1)).getText().toString());
    }

    @Test
    public void theHistoryTabListsInvitedRoomsAndTheSearchBoxFindsOne() throws Exception {
        Store store = AppStart.server().store;
        Store.User earlier = store.findPhone(86, "13801000012", true);
        earlier.nickname = "邀请过的主播";
        Store.Room earlierRoom = store.addRoom(earlier, "g");
        Store.User found = store.findPhone(86, "13801000013", true);
        found.nickname = "可搜到的主播";
        store.addRoom(found, "h");
        // the anchor invited that room once and withdrew, as its own panel sends it
        Store.User anchor = store.findPhone(86, "13801000011", true);
        // With this session, the anchor's posts stand in for its own panel.
        String session = store.openSession(anchor);
        AppStart.post(AppStart.server(), "v2/ygames/pkgame/invited/operate?sessionid=" + session,
                "operateCode=1&pkTypeCode=3&time=5&toRoomId=" + earlierRoom.roomid);
        AppStart.post(AppStart.server(), "v2/ygames/pkgame/invited/operate?sessionid=" + session, "operateCode=4&pkTypeCode=3");
        PkInviteController panel = openPanel("13801000011");

        AppStart.waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        panel.timeDialog.findViewById(R.id.random_pk_help1).performClick();
        panel.startDialog.findViewById(R.id.seat_item1).performClick();
        // index2 is the history tab, and its list must hold exactly the one room invited earlier.
        panel.waitDialog.findViewById(R.id.index2).performClick();
        RecyclerView history = panel.waitDialog.findViewById(R.id.history_pk_list);
        AppStart.waitFor(() -> layout(panel.waitDialog) && history.getChildCount() > 0);
        assertEquals(1, history.getChildCount());
        assertTrue(row(history, "邀请过的主播") != null);

        android.widget.EditText search = panel.waitDialog.findViewById(R.id.input_room_id);
        // The search takes part of a nickname and runs on the keyboard's search action; exactly
        // one room matches.
        search.setText("可搜到");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = panel.waitDialog.findViewById(R.id.random_pk_room_list);
        AppStart.waitFor(() -> layout(panel.waitDialog) && row(results, "可搜到的主播") != null);
        assertEquals(1, results.getChildCount());
        AppStart.settle();
    }

    @Test
    public void theInvitedAnchorRefusesOrAccepts() throws Exception {
        Store store = AppStart.server().store;
        Store.User inviter = store.findPhone(86, "13800000053", true);
        inviter.nickname = "邀请的主播";
        store.addRoom(inviter, "c");
        Store.User invited = store.findPhone(86, "13800000054", true);
        Store.Room room = store.addRoom(invited, "d");
        PkGiftEndpoints pk = PkGiftEndpoints.of(AppStart.server());

        // The invited anchor's panel is open before the invite is posted, and the icon is tapped
        // again to show the invite card, which names the inviter.
        PkInviteController panel = openPanel("13800000054");
        invite(inviter, room);
        tapPk(panel);
        AppStart.waitFor(() -> panel.inviteDialog != null && panel.inviteDialog.isShowing());
        assertEquals("邀请的主播", ((TextView) panel.inviteDialog.findViewById(R.id.tv_invitation_id)).getText().toString());
        panel.inviteDialog.findViewById(R.id.btn_invite_reject).performClick();
        AppStart.waitFor(() -> !panel.inviteDialog.isShowing());
        // Refusing sets the server's status for the room to -1.
        assertEquals(-1, pk.inviteStatus(room.roomid));

        invite(inviter, room);
        tapPk(panel);
        AppStart.waitFor(() -> panel.inviteDialog.isShowing());
        // A second invite is answered with the card's other button; the server's status becomes 1
        // and the panel shows its waiting hint.
        panel.inviteDialog.findViewById(R.id.btn_pk_cancel).performClick();
        AppStart.waitFor(() -> pk.inviteStatus(room.roomid) == 1);
        AppStart.waitFor(() -> panel.waitingHint.getVisibility() == View.VISIBLE);
        assertEquals("等待房主开启PK...", panel.waitingHint.getText().toString());
    }

    @Test
    public void anUnansweredInviteCardClosesWhenItsTimeRunsOut() throws Exception {
        Store store = AppStart.server().store;
        store.addRoom(store.findPhone(86, "13800000056", true), "e");
        Store.Room room = store.addRoom(store.findPhone(86, "13800000057", true), "f");
        PkInviteController panel = openPanel("13800000057");
        invite(store.findPhone(86, "13800000056", false), room);
        tapPk(panel);
        AppStart.waitFor(() -> panel.inviteDialog != null && panel.inviteDialog.isShowing());
        TextView refuse = panel.inviteDialog.findViewById(R.id.btn_invite_reject);
        // The refuse button shows a countdown such as 拒绝(30s); the pattern allows 0 to 39 seconds.
        assertTrue(refuse.getText().toString(), refuse.getText().toString().matches("拒绝\\([1-3]?[0-9]s\\)"));
        // the card counts down on the app's clock, and the panel's refresh takes the seconds left
        // from the server's own clock again: wait until either has run out
        for (int i = 0; i < 45 && panel.inviteDialog.isShowing(); i++) {
            // The loop runs at most 45 passes, and each pass advances the app's clock by one
            // second and lets 750 ms of real time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(750);
        }
        assertTrue(!panel.inviteDialog.isShowing());
    }

    @Test
    public void theSettingsTabTurnsTheRoomsPkRecommendationOff() throws Exception {
        PkInviteController panel = openPanel("13829000001");
        AppStart.waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        // index_close opens the settings dialog, and its switch starts out on.
        panel.timeDialog.findViewById(R.id.index_close).performClick();
        AppStart.waitFor(() -> panel.pkConfigDialog != null && panel.pkConfigDialog.isShowing());
        assertTrue(panel.recommendSwitch.getState());
        // settle lets pending work finish before the switch is touched.
        AppStart.settle();
        long now = android.os.SystemClock.uptimeMillis();
        // The switch is tapped with a down event and an up event at (5, 5), 100 ms apart.
        panel.recommendSwitch.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        panel.recommendSwitch.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // startLive keys each room by its anchor's uid, so recommendStatus is read with that uid.
        int room = AppStart.server().store.findPhone(86, "13829000001", false).uid;
        AppStart.waitFor(() -> !panel.recommendOn);
        // Once the panel's flag is off, the server holds 0 for the room and the switch shows off;
        // the back icon then closes the dialog.
        assertEquals(Integer.valueOf(0), PkGiftEndpoints.of(AppStart.server()).recommendStatus.get(room));
        assertTrue(!panel.recommendSwitch.getState());
        panel.pkConfigDialog.findViewById(R.id.iv_back).performClick();
        assertTrue(!panel.pkConfigDialog.isShowing());
        AppStart.settle();
    }

    @Test
    public void theIconDuringARandomPkShowsBothRooms() throws Exception {
        Store store = AppStart.server().store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(AppStart.server());
        // A two-second PK minute lets the random PK end within the test.
        pk.setPkMinuteMillis(2000);
        Store.User other = store.findPhone(86, "13829000003", true);
        other.nickname = "随机对手";
        Store.Room otherRoom = store.addRoom(other, "r");
        PushStreamActivity push = startLive("13829000002");
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkManager stage = push.roomUiFragment.pkGiftPanel.stage;
        tapPk(panel);
        AppStart.waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        // The random item and the pending dialog's button put the anchor's room into matching on
        // the server.
        panel.timeDialog.findViewById(R.id.haizhan_pk_item).performClick();
        panel.pkPendingDialog.findViewById(R.id.cancel).performClick();
        int room = panel.activity.getRoomId();
        AppStart.waitFor(() -> pk.isMatching(room));
        // The other anchor applies for a match with its own session; this pairs the two rooms and
        // closes the pending dialog.
        AppStart.post(AppStart.server(), "v2/ygames/pkgame/applyMatch?sessionid=" + store.openSession(other),
                "uid=" + other.uid + "&roomId=" + otherRoom.roomid);
        AppStart.waitFor(() -> pk.pkOf(room) != 0 && !panel.pkPendingDialog.isShowing());

        AppStart.waitFor(() -> "随机对手".contentEquals(stage.pkBinding.opponentNameText.getText()));
        // During the PK the icon opens the notice dialog. The opponent's name may be in either
        // name view, so both views are joined before the check.
        tapPk(panel);
        AppStart.waitFor(() -> panel.pkNoticeDialog != null && panel.pkNoticeDialog.isShowing());
        String names = panel.oneName1.getText() + "|" + panel.oneName2.getText();
        assertTrue(names, names.contains("随机对手"));
        panel.pkNoticeDialog.dismiss();
        AppStart.waitFor(() -> pk.pkOf(room) == 0);
        AppStart.settle();
    }

    /** The anchors' rooms close at the end, so that other tests' room lists are as they made them. */
    @org.junit.After
    public void closeRooms() throws Exception {
        // The list holds every phone that the tests in this class sign in or create.
        closeRooms("13800000051", "13800000052", "13800000053", "13800000054", "13800000056", "13800000057",
                "13801000011", "13801000012", "13801000013", "13829000001", "13829000002", "13829000003");
    }

    /**
     * A phone with no user is skipped; rooms are keyed by their anchor's uid.
     */
    public static void closeRooms(String... phones) throws Exception {
        Store store = AppStart.server().store;
        for (String phone : phones) {
            Store.User anchor = store.findPhone(86, phone, false);
            if (anchor != null) store.rooms.remove(anchor.uid);
        }
    }

    /** The inviter's invite, through the server as its own panel sends it. */
    private static void invite(Store.User inviter, Store.Room to) throws Exception {
        // Sends the same invite post that the history test sends, from a new session of the
        // inviter, naming the invited room.
        AppStart.post(AppStart.server(), "v2/ygames/pkgame/invited/operate?sessionid=" + AppStart.server().store.openSession(inviter),
                "operateCode=1&pkTypeCode=3&time=5&toRoomId=" + to.roomid);
    }

    /** Signs the anchor in, starts its live (the push screen's start button) and taps the PK icon. */
    static PkInviteController openPanel(String phone) throws Exception {
        PushStreamActivity push = startLive(phone);
        tapPk(push.roomUiFragment.pkInviteController);
        return push.roomUiFragment.pkInviteController;
    }

    /** The last push screen that startLive opened, for a test that closes it. */
    public static org.robolectric.android.controller.ActivityController<PushStreamActivity> opening;

    /** Signs the anchor in and starts its live: its own room's push screen and its start button. */
    public static PushStreamActivity startLive(String phone) throws Exception {
        AppStart.signIn(phone);
        Store store = AppStart.server().store;
        Store.User anchor = store.findPhone(86, phone, false);
        // An anchor that already has a room keeps it, so calling startLive twice for one phone
        // reuses the same room.
        Store.Room room = store.rooms.containsKey(anchor.uid) ? store.rooms.get(anchor.uid) : store.addRoom(anchor, "a");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // Asks the home screen to open the push screen; the intent it starts is then read from the
        // shadow.
        RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 2);
        Intent[] next = new Intent[1];
        // The one-slot array keeps the intent across polls. Once the intent is found, later polls
        // stop reading the shadow, which hands out each started intent only once.
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // shown with the window's focus, as on a phone
        opening = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
        PushStreamActivity push = opening.get();
        // The start button is pressed only after the streamer has finished its set-up. The live
        // counts as running once the server's room is pushing and the screen has its room info.
        AppStart.waitFor(() -> push.streamerInitDone);
        push.findViewById(R.id.enter_room).performClick();
        AppStart.waitFor(() -> room.pushing && push.roomBaseInfo != null);
        return push;
    }

    /** The anchor taps the room's PK icon. */
    static void tapPk(PkInviteController panel) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a tap within 400 ms is a double click
        panel.activity.findViewById(R.id.pk_entry_layout).performClick();
    }

    /** The listed room whose anchor has that name. */
    static View row(RecyclerView rooms, String name) {
        // Only rows that the list has laid out are its children, so callers lay out the dialog
        // first; returns null when no row has that name.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View row = rooms.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Measures the dialog's window at 1080 wide and at most 1920 high and lays it out, so its
     * lists create their rows. It always returns true, so it can lead a waitFor condition joined
     * with &&.
     */
    static boolean layout(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return true;
    }
}
