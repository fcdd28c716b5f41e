/*
 * Seeds the test server with one held medal for the signed-in user. It then opens the medal wall
 * fragment in FragmentContainerActivity, with an intent carrying a one-element MedalListBean list
 * and mType 1. Both the server record and the bean use medal id 7 and the same name, status and
 * is_use, so they describe one medal. The first grid row's flag must start with the off text.
 * Tapping it must set the server record's is_use to 1 and change the flag to the on text.
 */
package com.alsania.ui.fragments.card;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import apiserver.AccountEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * The medal wall (CardMedalMoreFragment: nothing in the program creates it, so it is opened in
 * FragmentContainerActivity with the arguments it reads, one's medals among them, in wear mode 1):
 * an owned medal's flag wears it, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalWallTest {

    @Test
    public void ownedMedalIsWornFromItsFlag() throws Exception {
        AppStart.signIn("13711000141");
        Store.User me = AppStart.server().store.findPhone(86, "13711000141", false);
        // A Gson object the test keeps a handle on: the later wait reads is_use from this very
        // instance, so the server must update it in place for the test to pass.
        com.google.gson.JsonObject held = com.google.gson.JsonParser.parseString(
                "{\"medal_id\":7,\"medal_name\":\"Night Owl\",\"medal_url\":\"\",\"num\":1,\"status\":1,\"is_use\":0}").getAsJsonObject();
        AccountEndpoints.of(AppStart.server).medals.put(me.uid, java.util.List.of(held));
        new AppStart().launch(HomeActivity.class.getName());

        // Mirrors the server record field by field, with is_use 0, so the flag's first text is the
        // off string.
        MedalListBean medal = new MedalListBean();
        medal.setMedal_id(7);
        medal.setMedal_name("Night Owl");
        medal.setStatus(1);
        medal.setIs_use(0);
        ArrayList<MedalListBean> list = new ArrayList<>();
        list.add(medal);
        // className tells the container which fragment to build; the other extras are the
        // arguments that fragment reads, with list carrying the single bean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", CardMedalMoreFragment.class.getName()).putExtra("id", me.uid).putExtra("type", 0)
                .putExtra("mType", 1).putExtra("medal_num", 1).putExtra("level_url", "").putExtra("list", list);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ListView grid = screen.findViewById(R.id.medal_grid);
        // The grid may have no rows right after setup, so the test polls until at least one child
        // exists before reading the flag.
        AppStart.waitFor(() -> grid.getChildCount() > 0);
        TextView flag = grid.getChildAt(0).findViewById(R.id.medal_flag);
        assertEquals(screen.getString(R.string.medal_use_off), flag.getText().toString());
        flag.performClick();
        // The server change is checked first; the row's flag is then looked up again on each poll
        // rather than reusing the earlier TextView, since the list may rebind its rows.
        AppStart.waitFor(() -> held.get("is_use").getAsInt() == 1);
        AppStart.waitFor(() -> screen.getString(R.string.medal_use_on).equals(
                ((TextView) grid.getChildAt(0).findViewById(R.id.medal_flag)).getText().toString()));
        AppStart.settle();
    }
}
