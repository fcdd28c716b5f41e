/*
 * Shows a PK's end as a viewer of the room sees it, with no server-side PK behind it.
 * PkExtrasTest's watch opens a viewer's pull screen on an anchor's room. Its tell then feeds that
 * screen PK chat messages of type 234, one to start the PK and one to end it. Each test waits for
 * the opponent's name before sending the end, so the result arrives for a PK that is already on
 * screen. leave is called in a finally block so the room closes even when an assertion fails. The
 * asserts pair a win value of 2 with the success animation and 1 with the failed one.
 */
package pk;

import com.alsania.pk.view.PkResultView;
import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A PK's end as a viewer of the room sees it, from the PK messages of the room's chat: the result
 * view plays the watched anchor's and the opponent's outcome (won, lost); when a random PK's
 * result has played, its winner shows the new win streak; the PK's top user confirms a punishment
 * gift in the chooser and the server keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class PkResultTest {

    @Test
    public void aRandomPkEndsWithTheWinnersStreak() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13800000076");
        try {
            PkManager stage = screen.pullStreamFragment.pkGiftPanel.stage;
            // The same JSONObject is changed and sent twice, so the end message carries the start
            // message's id, type, opponent and room.
            JSONObject running = new JSONObject().put("id", 31).put("pkType", 1).put("nickname", "对手").put("restTime", 300)
                    .put("roomid", pk.room.roomid + 1);
            pk.tell(new JSONObject().put("type", 234).put("dataJson", running.put("status", 1).toString()));
            AppStart.waitFor(() -> "对手".contentEquals(stage.pkBinding.opponentNameText.getText()));
            // Here the watched side has win 2 and the opponent toWin 1. fromStreak 4 is the streak
            // that the winner's view must show.
            pk.tell(new JSONObject().put("type", 234).put("dataJson", running.put("status", 2).put("win", 2).put("toWin", 1)
                    .put("fromStreak", 4).put("showTime", 60).toString()));
            PkResultView result = stage.pkBinding.pkResultView;
            AppStart.waitFor(() -> ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName") != null); // played, and gone again when it ends
            assertEquals("lottie/room_pk_result_success.json", ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName"));
            assertEquals("lottie/room_pk_result_failed.json", ReflectionHelpers.getField(result.binding.lottieRivalResult, "animationName"));
            AppStart.waitFor(() -> "4连胜".contentEquals(stage.fromStreakView.streakText.getText()));
            assertEquals("4连胜", stage.fromStreakView.streakText.getText().toString());
        } finally {
            pk.leave();
        }
    }

    @Test
    public void anInvitedPkEndsWithBothSidesResults() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13800000077");
        try {
            PkManager stage = screen.pullStreamFragment.pkGiftPanel.stage;
            // Each entry in pkRooms gives one room's own win value. The watched room has 1 and the
            // invited room 2, so the assertions expect failed for this side and success for the
            // rival.
            JSONArray rooms = new JSONArray().put(new JSONObject().put("roomId", pk.room.roomid + 1).put("nickName", "邀请来的").put("win", 2))
                    .put(new JSONObject().put("roomId", pk.room.roomid).put("nickName", "PK主播").put("win", 1));
            JSONObject invited = new JSONObject().put("status", 107).put("pkId", 32).put("pkType", 3).put("pkSeconds", 120)
                    .put("pkRooms", rooms);
            // Subtype 2 starts the invited PK; the same data sent with subtype 1 makes the screen
            // play the result.
            pk.tell(new JSONObject().put("type", 234).put("subtype", 2).put("dataJson", invited.toString()));
            AppStart.waitFor(() -> "邀请来的".contentEquals(stage.pkBinding.opponentNameText.getText()));
            pk.tell(new JSONObject().put("type", 234).put("subtype", 1).put("dataJson", invited.toString()));
            PkResultView result = stage.pkBinding.pkResultView;
            AppStart.waitFor(() -> ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName") != null); // played, and gone again when it ends
            assertEquals("lottie/room_pk_result_failed.json", ReflectionHelpers.getField(result.binding.lottieMyResult, "animationName"));
            assertEquals("lottie/room_pk_result_success.json", ReflectionHelpers.getField(result.binding.lottieRivalResult, "animationName"));
        } finally {
            pk.leave();
        }
    }

    @Test
    public void theTopUsersChosenPunishmentGiftReachesTheServer() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13829000010");
        try {
            PkManager stage = screen.pullStreamFragment.pkGiftPanel.stage;
            // The viewer's own uid is sent as topUser, and that makes this screen the one that
            // shows the punishment chooser.
            int viewer = AppStart.server().store.findPhone(86, "13829000010", false).uid;
            JSONObject running = new JSONObject().put("id", 29010).put("pkType", 1).put("nickname", "对手").put("restTime", 300)
                    .put("roomid", pk.room.roomid + 1);
            pk.tell(new JSONObject().put("type", 234).put("dataJson", running.put("status", 1).toString()));
            AppStart.waitFor(() -> "对手".contentEquals(stage.pkBinding.opponentNameText.getText()));
            // A long showTime keeps the result and its chooser on screen while the test clicks
            // through them.
            pk.tell(new JSONObject().put("type", 234).put("dataJson", running.put("status", 2).put("win", 1).put("toWin", 2)
                    .put("showTime", 20000).put("topUser", viewer).toString()));
            PkResultView result = stage.pkBinding.pkResultView;
            AppStart.waitFor(() -> result.popup != null && result.popup.isShowing());
            // The chooser is taken as the latest dialog once the result's popup is showing.
            android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            AppStart.settle();
            chooser.findViewById(com.valsatia.ui.R.id.layout_card_btn_confirm).performClick();
            // The server stores the chosen gifts by PK id, and here that id is 29010 from the
            // messages above.
            java.util.Map<Integer, String> chosen = apiserver.PkGiftEndpoints.of(AppStart.server()).punishGifts;
            AppStart.waitFor(() -> chosen.containsKey(29010));
            // The server must hold the gift id at the chooser's selected index, and confirming
            // must close the chooser.
            assertEquals(result.giftIds.get(result.selectedIndex), chosen.get(29010));
            assertEquals(false, chooser.isShowing());
        } finally {
            pk.leave();
        }
    }
}
