package com.alsania.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ChatEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A user's dance partners (nothing opens the screen: it is opened with the "fuid" it reads): the
 * partners the server knows from their dance-partner trends, the most intimate first, and, above
 * them, how the signed-in user stands to that user.
 */
@RunWith(RobolectricTestRunner.class)
public class DancePartnerListTest {

    @Test
    public void partnersOfTheUserShowMostIntimateFirst() throws Exception {
        AppStart.signIn("13766000001");
        AppStart.signIn("13766000002");
        AppStart.signIn("13766000003");
        Store.User dancer = user("13766000001"), close = user("13766000002"), me = user("13766000003");
        Store.User stranger = AppStart.server().store.addUser("dp-stranger", "pw", "不相干的人", false);
        ChatEndpoints.deed(close, dancer, "dp", new JSONObject().put("category", 2).put("trend_desc", "想和你一起跳舞"));
        ChatEndpoints.deed(dancer, close, "dp", new JSONObject().put("category", 1).put("trend_desc", "一起跳了华尔兹"));
        ChatEndpoints.deed(me, dancer, "dp", new JSONObject().put("category", 2).put("trend_desc", "初次共舞"));
        ChatEndpoints.deed(stranger, close, "dp", new JSONObject().put("category", 2).put("trend_desc", "别人的舞伴"));
        new AppStart().launch(HomeActivity.class.getName());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllDancerPartnerActivity.class).putExtra("fuid", dancer.uid);
        AllDancerPartnerActivity screen = Robolectric.buildActivity(AllDancerPartnerActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // the header and the footer are rows too
        AppStart.waitFor(() -> list.getAdapter().getCount() == 4);
        // every row, also those below a small screen's end
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(AppStart.viewTree(list.getAdapter().getView(i, null, list)));
        String tree = rows.toString();
        int first = tree.indexOf("\"" + close.nickname + "\""), second = tree.indexOf("\"" + me.nickname + "\"");
        assertTrue(tree, first > 0 && second > first && tree.contains("\"一起跳了华尔兹\"") && tree.contains("\"初次共舞\""));
        assertTrue(tree, !tree.contains(stranger.nickname));
        // the signed-in user is one of the partners: the relation shows, with no button to ask for one
        assertTrue(tree, tree.contains("\"" + screen.getString(R.string.dancer_partner_index_relation_intimacy) + "1\""));
        assertEquals(View.GONE, screen.findViewById(R.id.head_btnRight).getVisibility());
        AppStart.settle();
    }

    private static Store.User user(String phone) {
        return AppStart.server.store.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }
}
