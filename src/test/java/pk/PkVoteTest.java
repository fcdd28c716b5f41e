package pk;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.show.PullStreamActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.PkGiftEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A vote in the room: the room's chat starts it and the watch screen shows its entry counting
 * down; the viewer opens it, picks an option, confirms, and the option shows its new count.
 */
@RunWith(RobolectricTestRunner.class)
public class PkVoteTest {

    @Test
    public void aViewerVotesAndSeesTheNewCount() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13800000075");
        try {
            PkGiftEndpoints.of(AppStart.server()).startVote(pk.room.roomid, "谁会赢", 2, 60, "红方", "蓝方");
            View entry = screen.findViewById(R.id.speaking_mic_layout);
            PkExtrasTest.idleUntil(() -> entry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            PkExtrasTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rlOption2) != null);
            Dialog vote = ShadowDialog.getLatestDialog();
            assertEquals("蓝方", ((TextView) vote.findViewById(R.id.tvOption2Name)).getText().toString());
            vote.findViewById(R.id.rlOption2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
            TextView count = vote.findViewById(R.id.tvOption2Count);
            PkExtrasTest.idleUntil(() -> "2".contentEquals(count.getText()) && count.getVisibility() == View.VISIBLE);
            assertEquals("2", count.getText().toString());
            assertEquals("已投2票", ((TextView) vote.findViewById(R.id.tvOption2Label)).getText().toString());
        } finally {
            pk.leave();
        }
    }
}
