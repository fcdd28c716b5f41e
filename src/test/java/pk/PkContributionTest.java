/*
 * Puts a viewer in a PK room through PkExtrasTest and has two viewers send gifts to the anchor. It
 * then starts a 1v1 and sends, as the anchor on the room chat, a score update that carries
 * contributor lists. The watch screen's PkManager shows the contributors and opens the
 * contribution dialog, whose list comes from the server's record of the gifts.
 */
package pk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.pk.view.PkRegalsDialogView;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A running PK's contributors as a viewer sees them: the score update (status 13) puts each side's
 * top contributors beside the PK bar, and tapping the watched room's side opens its contribution
 * list from the server, the biggest sender first.
 */
@RunWith(RobolectricTestRunner.class)
public class PkContributionTest {

    @Test
    public void theOwnSidesContributorsOpenItsContributionList() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13755000005");
        try {
            ApiServer api = AppStart.server();
            // One lollipop and five lollipops give 10 and 50, so 大份 is listed first and 小份 second,
            // at 10.
            MultiPkTest.give(api, pk.room.roomid, "13755000005", "小份", 1);
            MultiPkTest.give(api, pk.room.roomid, "13755000005", "大份", 5);
            PkManager stage = screen.pullStreamFragment.pkGiftPanel.stage;
            // Status 1, with an opponent name and the next room id as the opponent's room, starts
            // the PK bar.
            JSONObject running = new JSONObject().put("id", 61).put("pkType", 1).put("nickname", "对手").put("restTime", 300)
                    .put("roomid", pk.room.roomid + 1);
            pk.tell(new JSONObject().put("type", 234).put("dataJson", running.put("status", 1).toString()));
            AppStart.waitFor(() -> "对手".contentEquals(stage.pkBinding.opponentNameText.getText()));
            // Our side gets two entries and theirs one; the test checks only that the left side
            // gets two views.
            JSONArray ours = new JSONArray().put(new JSONObject().put("avatar", "")).put(new JSONObject().put("avatar", ""));
            JSONArray theirs = new JSONArray().put(new JSONObject().put("avatar", ""));
            // The same object is sent again with status 13 and the rank lists added, so it keeps
            // the same PK id and opponent.
            pk.tell(new JSONObject().put("type", 234).put("dataJson", running.put("status", 13)
                    .put("currentAttributeRank", ours).put("anotherContributeRank", theirs).toString()));
            // leftSide is private and is read by reflection.
            LinearLayout left = ReflectionHelpers.getField(stage.pkBinding.contributeRankView, "leftSide");
            AppStart.waitFor(() -> left.getChildCount() == 2);
            assertEquals(View.VISIBLE, stage.pkBinding.contributeRankView.getVisibility());

            // Tapping our side's first contributor opens the contribution dialog.
            left.getChildAt(0).performClick();
            AppStart.waitFor(() -> stage.regalsDialog != null);
            PkRegalsDialogView list = ReflectionHelpers.getField(stage.regalsDialog, "contentView");
            AppStart.waitFor(() -> list.dataManager.getRegals().size() == 2);
            assertEquals("我方本场贡献榜", list.binding.tvTitle.getText().toString());
            assertEquals("大份", list.dataManager.getRegals().get(0).getNickname());
            View row = list.adapter.getView(1, null, list.binding.listView);
            assertEquals("小份", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
            assertEquals("10贡献值", ((TextView) row.findViewById(R.id.tv_contribute)).getText().toString());
            stage.regalsDialog.dismiss();
        } finally {
            pk.leave();
        }
    }
}
