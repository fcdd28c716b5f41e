/*
 * Sets up a room with two viewers in its audience and gives only one of them a stamp and a pretty
 * number in use. It then opens the audience page and finds both rows by name. The stamped viewer's
 * row must show the stamp view and the pretty-number medal, and the plain viewer's row must show
 * neither. All of the server-side state is made before the screen opens, so the rows come from the
 * server's list.
 */
package com.alsania.show.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsania.show.utils.MyAudienceDialog;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.MoneyEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A viewer stamped in the room a moment ago shows the stamp on its row of the audience page,
 * for as long as the stamp runs, and the pretty number it uses; a viewer without them shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceStampTest {

    @Test
    public void aStampedViewersRowShowsTheStampAndPrettyNumber() throws Exception {
        AppStart.signIn("13770000002");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("stamp-row-anchor", "pw", "印章主播", false);
        Store.User stamped = api.store.addUser("stamp-row-viewer", "pw", "被盖章的", false);
        Store.User plain = api.store.addUser("stamp-row-plain", "pw", "没盖章的", false);
        Store.User stamper = api.store.addUser("stamp-row-stamper", "pw", "盖章的人", false);
        // The stamper pays for the stamp, which costs 10 in the stamp table below.
        stamper.money = 100;
        api.store.sessions.put("stamp-row-session", stamper.uid);
        // A session for the stamped viewer, so it can turn on its own pretty number.
        api.store.sessions.put("stamp-row-viewer-session", stamped.uid);
        // Gives the stamped viewer a pretty number under prop id 52.
        MoneyEndpoints.of(api).givePrettyNumber(stamped.uid, 52, "666666", 30);
        // Posts the change for prop 52 as the stamped viewer, so the number is the one it uses.
        AppStart.post(api, "v2/users/prettynumber/change", "adminPropId=52&status=0&sessionid=stamp-row-viewer-session");
        List<Map<String, Object>> stamps = api.store.resources.computeIfAbsent("stampDefs", k -> new CopyOnWriteArrayList<>());
        // Adds stamp 81 to the server's shared stamp table. Its duration of 600 keeps it running
        // for the whole test.
        Map<String, Object> stamp = Map.of("id", 81, "category", 71, "status", 1, "name", "小蓝印", "note", "盖个小蓝印",
                "image", api.url() + "/stamps/81.png", "cost", 10, "displayOrder", 1, "duration", 600);
        stamps.add(stamp);
        Store.Room room = api.store.addRoom(anchor, "stamped viewers");
        room.audience.add(stamped.uid);
        room.audience.add(plain.uid);
        try {
            // The stamper stamps the viewer in this room before anyone opens the screen.
            AppStart.post(api, "serv_givestamp_shall.php", "roomid=" + room.roomid + "&fuid=" + stamped.uid
                    + "&sid=81&sessionid=stamp-row-session");
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity screen = WatchRoomTest.watch(home, api, room, "13770000002");
            AppStart.settle();
            screen.findViewById(R.id.audience_count_text).performClick();
            MyAudienceDialog dialog = screen.pullStreamFragment.audienceDialogController.audienceDialog;
            AppStart.waitFor(() -> dialog.fragments != null && dialog.fragments.get(0).getView() != null);
            ListView list = dialog.fragments.get(0).getView().findViewById(R.id.lv_visitlist);
            // The first slot holds the stamped viewer's row and the second the plain viewer's.
            View[] rows = new View[2];
            AppStart.waitFor(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                // Unlike a first-match search, this scans every child, because both rows must be
                // found.
                for (int i = 0; i < list.getChildCount(); i++) {
                    String row = AppStart.viewTree(list.getChildAt(i));
                    if (row.contains("被盖章的")) rows[0] = list.getChildAt(i);
                    if (row.contains("没盖章的")) rows[1] = list.getChildAt(i);
                }
                return rows[0] != null && rows[1] != null;
            });
            // The stamped row shows the stamp, and the plain row hides it completely (GONE, not
            // only invisible).
            assertEquals(View.VISIBLE, rows[0].findViewById(R.id.stamp_view).getVisibility());
            assertEquals(View.GONE, rows[1].findViewById(R.id.stamp_view).getVisibility());
            ImageView pretty = rows[0].findViewById(R.id.iv_member_item_pretty_medal);
            // The medal is waited for, not asserted at once, since the row can show before its
            // drawable is set.
            AppStart.waitFor(() -> pretty.getDrawable() != null && pretty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, rows[1].findViewById(R.id.iv_member_item_pretty_medal).getVisibility());
        } finally {
            // Cleanup closes the screen, drops the room and takes stamp 81 out of the shared
            // table, so later tests see neither.
            WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            stamps.remove(stamp);
            AppStart.settle();
        }
    }
}
