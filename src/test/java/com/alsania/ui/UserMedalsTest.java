/*
 * Opens RankActivity with type 3 and the user's uid in three ways, each with different medal data
 * from the server. Two tests seed the AccountEndpoints medals map, which is keyed by uid: one with
 * a held and a wanted medal, one with only a held medal. The third test swaps the
 * serv_getusermedals.php handler for a reply with an empty rcv_medals array and restores it
 * afterwards. Each test waits for the list to have a child row, then reads the cells of that first
 * row.
 */
package com.alsania.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.AccountEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A user's medals (RankActivity, which nothing opens, with the extras it reads, type 3): the
 * medals the server keeps for the user, the held one first and then the wanted one, four to a
 * row with the times each was won; a medal's cell opens its name and description.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMedalsTest {

    @Test
    public void medalWallShowsHeldThenWantedMedals() throws Exception {
        AppStart.signIn("13795000001");
        Store.User me = AppStart.server().store.findPhone(86, "13795000001", false);
        // Two medals are seeded: id 3 with status 0 and num 0, and id 7 with status 1 and num 2.
        // The expected row order is the status 1 medal first, shown as "2次" in cell1, then the
        // status 0 medal, shown as "0次" in cell2.
        AccountEndpoints.of(AppStart.server).medals.put(me.uid, java.util.List.of(
                com.google.gson.JsonParser.parseString("{\"medal_id\":3,\"medal_name\":\"Star Singer\",\"medal_url\":\"\","
                        + "\"desc\":\"Sang ten songs\",\"num\":0,\"status\":0}").getAsJsonObject(),
                com.google.gson.JsonParser.parseString("{\"medal_id\":7,\"medal_name\":\"Night Owl\",\"medal_url\":\"\","
                        + "\"desc\":\"Watched past midnight\",\"num\":2,\"status\":1}").getAsJsonObject()));
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("title", "Medals").putExtra("type", 3).putExtra("fuid", me.uid);
        RankActivity screen = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // getChildAt reads rows the list has laid out, so the wait is on the child count and not
        // only on the adapter.
        AppStart.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("2次", ((TextView) row.findViewById(R.id.cell1_text)).getText().toString());
        assertEquals("0次", ((TextView) row.findViewById(R.id.cell2_text)).getText().toString());
        // The row has room for four cells, and with two medals the third cell is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.cell3).getVisibility());

        // cell1 holds Night Owl, so its dialog shows that medal's name and description joined by a
        // newline.
        row.findViewById(R.id.cell1).performClick();
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail);
        assertEquals("Night Owl\nWatched past midnight", detail.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.settle();
    }

    /** A user who holds medals and wants none still sees the held ones. */
    @Test
    public void heldMedalsShowWithNoWantedMedal() throws Exception {
        AppStart.signIn("13795000002");
        Store.User me = AppStart.server().store.findPhone(86, "13795000002", false);
        // Only the status 1 medal is seeded, so the user has no wanted medal.
        AccountEndpoints.of(AppStart.server).medals.put(me.uid, java.util.List.of(
                com.google.gson.JsonParser.parseString("{\"medal_id\":7,\"medal_name\":\"Night Owl\",\"medal_url\":\"\","
                        + "\"desc\":\"Watched past midnight\",\"num\":2,\"status\":1}").getAsJsonObject()));
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("title", "Medals").putExtra("type", 3).putExtra("fuid", me.uid);
        RankActivity screen = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        AppStart.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("2次", ((TextView) row.findViewById(R.id.cell1_text)).getText().toString());
        // With a single medal the second cell of the row is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.cell2).getVisibility());
        AppStart.settle();
    }

    /** A medal reply without the wanted list (so no list for the grid) shows the grid's empty rows. */
    @Test
    public void replyWithoutWantedListShowsEmptyRows() throws Exception {
        AppStart.signIn("13795000003");
        Store.User me = AppStart.server().store.findPhone(86, "13795000003", false);
        apiserver.ApiServer server = AppStart.server();
        // The current handler is kept so it can be restored in the finally block, where the
        // default route is put back for other tests.
        apiserver.ApiServer.Handler medals = server.handler("serv_getusermedals.php");
        try {
            // The reply has only an empty rcv_medals array and no other list, so the grid gets no
            // list to show.
            server.route("serv_getusermedals.php", r -> apiserver.ApiServer.ok(new org.json.JSONObject().put("rcv_medals", new org.json.JSONArray())));
            new AppStart().launch(HomeActivity.class.getName());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                    .putExtra("title", "Medals").putExtra("type", 3).putExtra("fuid", me.uid);
            RankActivity screen = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.list_view);
            AppStart.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
            // The first row is still created, but its first cell is hidden because there is no
            // medal for it.
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cell1).getVisibility());
        } finally {
            server.route("serv_getusermedals.php", medals);
        }
        AppStart.settle();
    }
}
