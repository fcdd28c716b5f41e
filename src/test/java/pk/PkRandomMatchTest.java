/*
 * Runs the random multi-PK match with only one room in it, to check the room-list dialog's
 * countdown and the match's end. The test starts the match from the crown seat and the accept
 * dialog, then confirms it on the server. A second tap on PK now opens the room list, whose
 * countdown is read as the main looper's clock is moved forward. Since no other room joins, the
 * dialog closes once the countdown has run out.
 */
package pk;

import android.os.Looper;
import android.widget.TextView;

import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.PkGiftEndpoints;
import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The random multi-PK match from the anchor's PK panel: starting it puts the room in the server's
 * match; the panel, opened again, counts down the match's seconds and, with too few rooms found,
 * ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PkRandomMatchTest {

    @org.junit.After
    public void closeRoom() throws Exception {
        PkInviteTest.closeRooms("13800000055");
    }

    @Test
    public void theMatchCountsDownAndEndsWithTooFewRooms() throws Exception {
        // openPanel takes the anchor live and opens its PK panel, which shows the time dialog
        // awaited below.
        PkInviteController panel = PkInviteTest.openPanel("13800000055");
        int room = panel.activity.getRoomId();
        PkGiftEndpoints pk = PkGiftEndpoints.of(AppStart.server());
        waitFor(() -> panel.timeDialog != null && panel.timeDialog.isShowing());
        panel.timeDialog.findViewById(R.id.random_pk_seat_crown).performClick();
        panel.acceptDialog.findViewById(R.id.random_match_button).performClick();
        waitFor(() -> pk.isMatching(room));

        // While the room is matching, a tap on PK opens the room list instead of the time dialog.
        PkInviteTest.tapPk(panel);
        waitFor(() -> panel.roomListDialog != null && panel.roomListDialog.isShowing());
        TextView countdown = panel.roomListDialog.findViewById(R.id.countdown_text);
        // The pattern accepts 30 or 29 surrounded by any text, allowing for a second already
        // passed.
        assertTrue(countdown.getText().toString().matches("\\D*(30|29)\\D*"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(countdown.getText().toString().matches("\\D*(20|19)\\D*"));
        // A further 25 seconds takes the clock past the thirty-second match, and with no other
        // rooms the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(panel.roomListDialog.isShowing());
    }
}
