/*
 * Drives a live anchor's push screen under Robolectric against the in-process test server, which
 * reports PK changes through the room's chat. Each test shortens the server's PK minute with
 * setPkMinuteMillis, so time-outs and show times pass within waitFor's polling. Tests post the
 * other anchor's requests straight to the server's endpoints, using a session opened for that
 * user. They then poll screen fields, reading private ones through ReflectionHelpers. The invite
 * helper takes one anchor live and invites a second, watched room from the PK panel. Every test
 * ends with AppStart.settle, and the After hook restores the minute and closes the rooms.
 */
package pk;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.pk.view.PkResultView;
import com.alsania.ui.show.PushStreamActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;
import voice.PkVoiceEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A PK's life on the anchor's push screen, told by the server through the room's chat: the anchor
 * invites a room, the invited anchor accepts, the start button starts the PK and the screen shows
 * the opponent; the panel then shows the PK under way, a gift in the room moves the score, and at
 * the time-out the screen plays the result and the winner's streak, until the show time ends the
 * PK, or another round starts from the panel. The panel's 1v1 match pairs two anchors' rooms in a random PK, and its random multi-PK
 * match, with four rooms in it, starts their multi-PK. (A PK minute lasts a few seconds of the
 * server's here.)
 */
@RunWith(RobolectricTestRunner.class)
public class PkLifeTest {

    /**
     * Runs after each test, pass or fail, so a shortened PK minute or an open room does not carry
     * over to the next test on the server that AppStart.server() returns.
     */
    @org.junit.After
    public void closeRooms() throws Exception {
        PkGiftEndpoints.of(AppStart.server()).setPkMinuteMillis(60_000L);
        // These are the phones of every anchor the tests take live, invite, match or add to the
        // multi-PK, including the three partner rooms the multi-match loop builds as 13811000006
        // to 13811000008.
        PkInviteTest.closeRooms("13811000001", "13811000002", "13811000003", "13811000004", "13811000005", "13811000006",
                "13811000007", "13811000008", "13811000009", "13811000010", "13818000001", "13818000002", "13818000003", "13818000004");
    }

    @Test
    public void anInvitedPkRunsFromTheStartButtonToItsResult() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(api);
        // At three seconds per PK minute the PK lasts long enough for the gift's score to be
        // checked before the time-out.
        pk.setPkMinuteMillis(3000);
        // invite returns once the invitation has gone out and the wait dialog has closed; the next
        // line looks up the anchor that invite set up.
        PushStreamActivity push = invite("13811000001", "13811000002", "应战主播");
        Store.User other = store.findPhone(86, "13811000002", false);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkManager stage = push.roomUiFragment.pkGiftPanel.stage;
        int room = push.getRoomId();

        // the invited anchor accepts, as its panel's accept button sends it; the inviter's seat says so
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(other), "operateCode=2&pkTypeCode=3");
        // The first seat of the start dialog holds the room that invite picked, so its text
        // changes once the server passes on the accept.
        TextView seat = panel.startDialog.findViewById(R.id.text_seat1);
        waitFor(() -> "已接受".contentEquals(seat.getText()));
        // The start button is pressed only after the accept; pressed earlier, it starts nothing
        // (see the show-time test below).
        panel.startDialog.findViewById(R.id.bottom_btn).performClick();
        // The opponent's name on the stage is the first sign that the PK has started on this
        // screen.
        waitFor(() -> "应战主播".contentEquals(stage.pkBinding.opponentNameText.getText()));
        assertFalse(panel.startDialog.isShowing());

        // A tap on PK during a running PK opens the recommend dialog, which is dismissed at once
        // so the gift and the result play on a clear screen.
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.recommendDialog != null && panel.recommendDialog.isShowing());
        panel.recommendDialog.dismiss();
        MultiPkTest.give(api, room, "13811000001", "送礼的", 1);
        // The self score text is a private field of the progress view, so it is read by
        // reflection.
        TextView score = ReflectionHelpers.getField(stage.pkBinding.pkProgressView, "selfScoreText");
        // A single gift, sent from the anchor's own phone, must move the self score to 10.
        waitFor(() -> "10".contentEquals(score.getText()));

        PkResultView result = stage.pkBinding.pkResultView;
        // The animation name stays null until the result plays, so the wait ends as soon as it is
        // set.
        waitFor(() -> ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName") != null);
        // Only this side scored, so its own result is the success animation and the rival's is the
        // failed one.
        assertEquals("lottie/room_pk_result_success.json", ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName"));
        assertEquals("lottie/room_pk_result_failed.json", ReflectionHelpers.getField(result.binding.lottieRivalResult, "animationName"));
        waitFor(() -> "胜1场".contentEquals(stage.fromStreakView.streakText.getText()));
        // pkOf returning 0 means the server holds no PK for the room any more; the screen hides
        // the opponent's info once the show time is over.
        waitFor(() -> pk.pkOf(room) == 0 && stage.pkBinding.opponentInfoLayout.getVisibility() == View.GONE);
        AppStart.settle();
    }

    @Test
    public void theOneOnOneMatchPairsTwoRoomsInARandomPk() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(api);
        // At half a second per PK minute, the random PK ends soon enough for the last wait.
        pk.setPkMinuteMillis(500);
        Store.User other = store.findPhone(86, "13811000004", true);
        other.nickname = "匹配到的主播";
        // The other anchor and its room must exist before its match request, and its nickname is
        // the text the screen must show for the opponent.
        Store.Room otherRoom = store.addRoom(other, "d");
        PushStreamActivity push = PkInviteTest.startLive("13811000003");
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkManager stage = push.roomUiFragment.pkGiftPanel.stage;
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        // This item starts the 1v1 match and opens the pending dialog; the server is then polled
        // to check that the room is really matching.
        panel.timeDialog.findViewById(R.id.haizhan_pk_item).performClick();
        panel.pkPendingDialog.findViewById(R.id.cancel).performClick();
        waitFor(() -> pk.isMatching(push.getRoomId()));

        // the other anchor's match, as its own dialog sends it
        AppStart.post(api, "v2/ygames/pkgame/applyMatch?sessionid=" + store.openSession(other),
                "uid=" + other.uid + "&roomId=" + otherRoom.roomid);
        waitFor(() -> "匹配到的主播".contentEquals(stage.pkBinding.opponentNameText.getText()) && !panel.pkPendingDialog.isShowing());
        // Both rooms must carry the same PK id, proving that they were paired with each other.
        assertEquals(pk.pkOf(push.getRoomId()), pk.pkOf(otherRoom.roomid));
        waitFor(() -> pk.pkOf(push.getRoomId()) == 0 && stage.pkBinding.opponentInfoLayout.getVisibility() == View.GONE);
        AppStart.settle();
    }

    @Test
    public void theRandomMultiMatchStartsAMultiPkOfFourRooms() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(api);
        // One second per PK minute keeps the multi-PK short enough to end within the last wait.
        pk.setPkMinuteMillis(1000);
        PushStreamActivity push = PkInviteTest.startLive("13811000005");
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        MultiPkRoomPanel multi = push.roomUiFragment.multiPkRoomPanel;
        int room = push.getRoomId();
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        // The crown seat leads to the accept dialog, whose random-match button puts the room into
        // the multi-match, as in PkRandomMatchTest.
        panel.timeDialog.findViewById(R.id.random_pk_seat_crown).performClick();
        panel.acceptDialog.findViewById(R.id.random_match_button).performClick();
        waitFor(() -> pk.isMatching(room));

        // Three more rooms join this one, making four for the multi-PK.
        String[] names = {"乙房", "丙房", "丁房"};
        for (int i = 0; i < names.length; i++) {
            // Phones are built as 1381100000 plus 6, 7 and 8, the ones listed in the After hook.
            Store.User other = store.findPhone(86, "1381100000" + (6 + i), true);
            other.nickname = names[i];
            Store.Room otherRoom = store.addRoom(other, "m" + i);
            // the other anchors' matches, as their panels send them
            AppStart.post(api, "v2/ygames/pkgame/multipk/operate?sessionid=" + store.openSession(other),
                    "roomid=" + otherRoom.roomid + "&operateCode=1");
            // The room list opens after the first join, so only that pass waits; the later rooms
            // join while the list is showing.
            if (i == 0) waitFor(() -> panel.roomListDialog != null && panel.roomListDialog.isShowing());
        }
        // With four rooms in, the multi-PK panel appears and the room list closes.
        waitFor(() -> multi.binding != null && multi.container.getVisibility() == View.VISIBLE && !panel.roomListDialog.isShowing());
        MultiPkTest.give(api, room, "13811000005", "多人送礼", 1);
        // The multi panel has its own self money text, which must show 10 after one gift, as on
        // the 1v1 stage.
        waitFor(() -> "10".contentEquals(multi.binding.tvMoneySelf.getText()));
        waitFor(() -> pk.pkOf(room) == 0 && multi.container.getVisibility() == View.GONE);
        AppStart.settle();
    }

    /**
     * The start button before the invited anchor has accepted starts nothing; in a PK's show time
     * the panel's reject button ends the PK for both rooms at once.
     */
    @Test
    public void theStartWaitsForTheAcceptAndTheShowTimeEndsFromThePanel() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(api);
        pk.setPkMinuteMillis(1000);
        PushStreamActivity push = invite("13811000009", "13811000010", "后接受的主播");
        Store.User other = store.findPhone(86, "13811000010", false);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkManager stage = push.roomUiFragment.pkGiftPanel.stage;
        int room = push.getRoomId();
        // Pressed before any accept, the start button only shows a toast and leaves the server
        // without a PK for the room.
        panel.startDialog.findViewById(R.id.bottom_btn).performClick();
        waitFor(() -> "对方还未接受邀请".equals(AppStart.toastText()));
        assertEquals(0, pk.pkOf(room));

        // After the accept, the same button starts the PK.
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(other), "operateCode=2&pkTypeCode=3");
        panel.startDialog.findViewById(R.id.bottom_btn).performClick();
        waitFor(() -> "后接受的主播".contentEquals(stage.pkBinding.opponentNameText.getText()));
        pk.setPkMinuteMillis(60_000L); // the show time after the time-out lasts a minute
        PkResultView result = stage.pkBinding.pkResultView;
        waitFor(() -> ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName") != null);
        // No gift was given in this PK, and its result plays the dark-room animation rather than
        // success or failed.
        assertEquals("lottie/room_pk_result_dark_room.json", ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName"));
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.recommendDialog != null && panel.recommendDialog.isShowing());
        // The recommend dialog is opened during the show time, and its reject button ends the PK.
        panel.recommendDialog.findViewById(R.id.reject_button).performClick();
        waitFor(() -> pk.pkOf(room) == 0 && stage.pkBinding.opponentInfoLayout.getVisibility() == View.GONE);
        // The dialog closes along with the PK.
        assertFalse(panel.recommendDialog.isShowing());
        AppStart.settle();
    }

    @Test
    public void anotherRoundFromThePanelStartsANewPkWithTheSameRoom() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        PkGiftEndpoints pk = PkGiftEndpoints.of(api);
        pk.setPkMinuteMillis(1000);
        PushStreamActivity push = invite("13818000001", "13818000002", "再来一局的主播");
        Store.User other = store.findPhone(86, "13818000002", false);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkManager stage = push.roomUiFragment.pkGiftPanel.stage;
        int room = push.getRoomId();
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(other), "operateCode=2&pkTypeCode=3");
        panel.startDialog.findViewById(R.id.bottom_btn).performClick();
        waitFor(() -> "再来一局的主播".contentEquals(stage.pkBinding.opponentNameText.getText()));
        // The first PK's id is kept so that the new round can be told apart from it.
        int first = pk.pkOf(room);
        // A long show time keeps the result on screen while the panel is used.
        pk.setPkMinuteMillis(60_000L);
        PkResultView result = stage.pkBinding.pkResultView;
        waitFor(() -> ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName") != null); // the show time
        // The name is cleared so that the later wait can only pass when the new PK sets it again.
        stage.pkBinding.opponentNameText.setText("");
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.recommendDialog != null && panel.recommendDialog.isShowing());
        // The accept button of the recommend dialog asks for another round with the same room.
        panel.recommendDialog.findViewById(R.id.accept_button).performClick();
        // A different, non-zero id shows that the server started a new PK rather than keeping the
        // first one.
        waitFor(() -> pk.pkOf(room) != 0 && pk.pkOf(room) != first && !panel.recommendDialog.isShowing());
        waitFor(() -> "再来一局的主播".contentEquals(stage.pkBinding.opponentNameText.getText())
                && stage.pkBinding.opponentInfoLayout.getVisibility() == View.VISIBLE);
        assertEquals(pk.pkOf(room), pk.pkOf(other.uid));
        AppStart.settle();
    }

    /** In a PK the tools menu's volume slider sets the PK volume (20 to 100); opened again, it shows that volume and keeps it. */
    @Test
    public void theVolumeSliderOpensAgainAtThePkVolumeSet() throws Exception {
        ApiServer api = AppStart.server();
        Store store = api.store;
        // A full PK minute keeps the PK running for the whole time the slider is being used.
        PkGiftEndpoints.of(api).setPkMinuteMillis(60_000L);
        PushStreamActivity push = invite("13818000003", "13818000004", "调音量的主播");
        Store.User other = store.findPhone(86, "13818000004", false);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkManager stage = push.roomUiFragment.pkGiftPanel.stage;
        AppStart.post(api, "v2/ygames/pkgame/invited/operate?sessionid=" + store.openSession(other), "operateCode=2&pkTypeCode=3");
        panel.startDialog.findViewById(R.id.bottom_btn).performClick();
        waitFor(() -> "调音量的主播".contentEquals(stage.pkBinding.opponentNameText.getText()));
        try {
            SeekBar slider = openVolume(push);
            // Moving the slider to 50 must set the static PK volume to 60 straight away, without
            // closing the dialog.
            slider.setProgress(50);
            assertEquals(60, PkVoiceEvent.currentVolume);
            ShadowDialog.getLatestDialog().dismiss();

            SeekBar again = openVolume(push);
            // Reopened, the slider shows the position that was set, and the volume is not changed
            // by opening it.
            assertEquals(50, again.getProgress());
            assertEquals(60, PkVoiceEvent.currentVolume);
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            // currentVolume is static and outlives this test, so it is put back to 100 even when
            // an assertion fails.
            PkVoiceEvent.currentVolume = 100;
        }
        AppStart.settle();
    }

    /** The anchor opens the room's tools menu and taps its PK volume button; returns the slider. */
    private static SeekBar openVolume(PushStreamActivity push) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a tap within 400 ms is a double click
        push.findViewById(R.id.prop_icon).performClick();
        // The tools menu is a popup window, so it is fetched from the application's shadow rather
        // than looked up in the activity.
        PopupWindow tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The pause is repeated before the second tap for the same double-click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tools.getContentView().findViewById(R.id.live_bottom_layout_sound).performClick();
        // Idling the looper lets the volume dialog be created before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.backsound_volume);
    }

    /** The anchor goes live, opens its PK panel and invites the other anchor's room from it (the start dialog's first seat). */
    private static PushStreamActivity invite(String phone, String otherPhone, String otherName) throws Exception {
        Store store = AppStart.server().store;
        // The other anchor is created here with the nickname that the tests later wait for on the
        // stage.
        Store.User other = store.findPhone(86, otherPhone, true);
        other.nickname = otherName;
        store.addRoom(other, "b").audience.add(other.uid); // watched, so listed first
        PushStreamActivity push = PkInviteTest.startLive(phone);
        PkInviteController panel = push.roomUiFragment.pkInviteController;
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        // This help item opens the start dialog, and its first seat opens the wait dialog with the
        // list of recommended rooms.
        panel.timeDialog.findViewById(R.id.random_pk_help1).performClick();
        panel.startDialog.findViewById(R.id.seat_item1).performClick();
        RecyclerView rooms = panel.waitDialog.findViewById(R.id.recommend_pk_list);
        // The list fills in asynchronously, so the wait covers both its layout and the row for the
        // other anchor.
        waitFor(() -> PkInviteTest.layout(panel.waitDialog) && PkInviteTest.row(rooms, otherName) != null);
        PkInviteTest.row(rooms, otherName).findViewById(R.id.tv_invite).performClick();
        waitFor(() -> !panel.waitDialog.isShowing());
        return push;
    }
}
