/*
 * Two Robolectric tests of the army page. Each signs in, launches home, builds ArmyActivity on top
 * of it, and then reaches into the first fragment's fields to get its dialogs, segment listener
 * and adapter. Both wait for the army button to become clickable, which happens only after the
 * list's answer arrives, before they act. The second test first builds data on the test server
 * through its HTTP endpoints: a legion created by the signed-in leader, and five members who apply
 * and are accepted. The leader's nickname, which contains a percent sign, then reaches the anchor
 * tab.
 */
package com.alsania.view;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.fragment.ArmyFragment;
import com.alsania.ui.ArmyActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The army page's menu (ArmyDialog): opening it shows the top action layer and the pressed icon;
 * its close item closes both and puts the icon back.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyDialogTest {

    @Test
    public void menuOpensWithTheActionLayerAndClosesBoth() throws Exception {
        AppStart.signIn("13800000902");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ArmyActivity page = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        // The page hosts the army fragment as its first fragment, and the two dialogs are fields
        // of that fragment.
        ArmyFragment army = (ArmyFragment) page.getSupportFragmentManager().getFragments().get(0);
        ImageView icon = page.findViewById(R.id.menu_icon);
        AppStart.waitFor(page.findViewById(R.id.army_button)::isClickable); // not until the list's answer
        page.findViewById(R.id.army_button).performClick();
        assertTrue(army.menuDialog.isShowing());
        assertTrue(army.actionDialog.isShowing());
        // getCreatedFromResId reports which drawable resource the icon was last set from; it is
        // the pressed icon while the menu is open.
        assertEquals(R.drawable.army_icon_down, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The close item must also close the separate action dialog and restore the icon.
        army.menuDialog.findViewById(R.id.menu_close_item).performClick();
        assertFalse(army.menuDialog.isShowing());
        assertFalse(army.actionDialog.isShowing());
        assertEquals(R.drawable.army_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        AppStart.settle();
    }

    /** The anchor tab's top row shows the first anchor's nickname as it is, a percent sign too. */
    @Test
    public void anchorTabShowsATopNicknameWithAPercentSign() throws Exception {
        AppStart.signIn("13802470352");
        ApiServer api = AppStart.server();
        Store.User leader = api.store.findPhone(86, "13802470352", false);
        leader.nickname = "满100%主播";
        // A session for the leader is opened directly in the store, so the posts below act as that
        // account.
        String session = api.store.openSession(leader);
        String answer = AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + session + "&armyName=百分军团&armyIconUrl=icon");
        // The create call's JSON answer carries the new legion's id under data.armyGroupId, and
        // the member calls below need it.
        int armyId = new org.json.JSONObject(answer).getJSONObject("data").getInt("armyGroupId");
        for (int i = 0; i < 5; i++) { // the most members, so the stand-in ranks this legion first
            Store.User member = api.store.addUser("percent-member-" + i, "", "百分新兵" + i, false);
            AppStart.post(api, "armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", "sessionid=" + api.store.openSession(member) + "&armyGroupId=" + armyId);
            // Each member applies with its own session; the leader's session then accepts that
            // application with status=1 and the member's uid.
            AppStart.post(api, "armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do", "sessionid=" + session + "&armyGroupId=" + armyId + "&status=1&uids=" + member.uid);
        }
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ArmyActivity page = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        ArmyFragment army = (ArmyFragment) page.getSupportFragmentManager().getFragments().get(0);
        AppStart.waitFor(page.findViewById(R.id.army_button)::isClickable);
        // Calling the fragment's segment listener with index 2 switches the list without touching
        // the tab view; the list reloads, so the clickable wait is repeated.
        army.topSegmentListener.onSegmentSelected(2); // this week's anchors
        AppStart.waitFor(page.findViewById(R.id.army_button)::isClickable);
        ListView list = page.findViewById(R.id.listview);
        // Row 0 is built straight from the adapter with no recycled view, and its text is compared
        // exactly, so any change to the percent sign fails the test.
        TextView topName = army.armyAdapter.getView(0, null, list).findViewById(R.id.name_first);
        assertEquals("满100%主播", topName.getText().toString());
        AppStart.settle();
    }
}
