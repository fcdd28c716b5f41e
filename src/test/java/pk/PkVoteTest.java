/*
 * Drives a room vote from both the server side and the viewer side under Robolectric.
 * PkExtrasTest's watch puts a signed-in viewer on the watch screen of its room, and
 * PkGiftEndpoints starts and ends votes on the server. Each test then waits, through
 * AppStart.waitFor, for the speaking-mic entry, the vote dialog and the record dialog that follow.
 * Each test uses its own phone numbers and leaves the room in its finally block, so a later test
 * does not find this viewer still in the room.
 */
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
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A vote in the room: the room's chat starts it and the watch screen shows its entry counting
 * down; the viewer opens it, picks an option, confirms, and the option shows its new count. When
 * the vote ends, the viewer sees its counts, and its record button lists the room's ended votes.
 */
@RunWith(RobolectricTestRunner.class)
public class PkVoteTest {

    @Test
    public void aViewerVotesAndSeesTheNewCount() throws Exception {
        // PkExtrasTest supplies the room and the watch set-up; its room's id is what the vote
        // endpoints take.
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13800000075");
        try {
            // The option-2 count the test expects later is "2", the same as the third argument
            // here, after a single confirm.
            PkGiftEndpoints.of(AppStart.server()).startVote(pk.room.roomid, "谁会赢", 2, 60, "红方", "蓝方");
            View entry = screen.findViewById(R.id.speaking_mic_layout);
            // The entry appears only once the vote's start has reached the client, so the test
            // waits for it instead of checking at once.
            AppStart.waitFor(() -> entry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            // Until the vote dialog has been built, the latest dialog can be some other dialog or
            // none, so the wait requires option 2's row to be present.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rlOption2) != null);
            Dialog vote = ShadowDialog.getLatestDialog();
            assertEquals("蓝方", ((TextView) vote.findViewById(R.id.tvOption2Name)).getText().toString());
            vote.findViewById(R.id.rlOption2).performClick();
            // The confirm button is looked up on whichever dialog is latest after the option tap,
            // not on the vote dialog itself.
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
            TextView count = vote.findViewById(R.id.tvOption2Count);
            // Both the text and the visibility are awaited, because the count changes only when
            // the server's answer comes back.
            AppStart.waitFor(() -> "2".contentEquals(count.getText()) && count.getVisibility() == View.VISIBLE);
            assertEquals("2", count.getText().toString());
            assertEquals("已投2票", ((TextView) vote.findViewById(R.id.tvOption2Label)).getText().toString());
        } finally {
            pk.leave();
        }
    }

    @Test
    public void anEndedVoteShowsItsCounts() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13800000080");
        try {
            PkGiftEndpoints votes = PkGiftEndpoints.of(AppStart.server());
            // The returned id is used twice: to build the option's item id and to end this vote.
            int id = votes.startVote(pk.room.roomid, "谁唱得好", 1, 60, "甲", "乙");
            View entry = screen.findViewById(R.id.speaking_mic_layout);
            AppStart.waitFor(() -> entry.getVisibility() == View.VISIBLE);
            // A second account casts the vote, so the watching viewer's dialog shows only the
            // result of someone else's vote.
            Store.User other = AppStart.server().store.findPhone(86, "13800000081", true);
            // The item id is the vote id times ten plus the option number: for vote 7 the first
            // option is item 71.
            AppStart.post(AppStart.server(), "v2/ygames/vote/join?sessionid=" + AppStart.server().store.openSession(other),
                    "voteId=" + id + "&itemId=" + (id * 10 + 1) + "&num=1");
            // Ending the vote is what opens the result dialog on the viewer's screen, which the
            // next wait looks for.
            votes.endVote(id);
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog result = ShadowDialog.getLatestDialog();
            assertEquals("已停止投票", ((TextView) result.findViewById(R.id.tvSutatus)).getText().toString());
            TextView count = result.findViewById(R.id.tvOption1Count);
            assertEquals(View.VISIBLE, count.getVisibility());
            assertEquals("1", count.getText().toString());
            // Once the vote has ended, the entry's name text is hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.tv_speaking_mic_name).getVisibility());

            // the record button lists the room's ended votes, this one with its counts
            result.findViewById(R.id.tvRecord).performClick();
            // The record dialog is told apart from the result dialog by its identity and by its
            // record_count view.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog().findViewById(R.id.record_count) != null);
            Dialog records = ShadowDialog.getLatestDialog();
            assertEquals("共1条记录", ((TextView) records.findViewById(R.id.record_count)).getText().toString());
            View decor = records.getWindow().getDecorView();
            // The rows of the RecyclerView exist only after a layout pass, so the window is
            // measured at an exact width of 1080 and at most 1920 high; without this,
            // getChildAt(0) would find no row.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, 1080, decor.getMeasuredHeight());
            View row = ((androidx.recyclerview.widget.RecyclerView) records.findViewById(R.id.recyclerView)).getChildAt(0);
            assertEquals("谁唱得好", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.tv_item1_num)).getText().toString());
            // Nobody voted for the second option, so its count reads "0".
            assertEquals("0", ((TextView) row.findViewById(R.id.tv_item2_num)).getText().toString());
            assertEquals(View.GONE, records.findViewById(R.id.ll_no_info).getVisibility());
        } finally {
            pk.leave();
        }
    }
}
