package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A member signs in to the legion from its page once a day (a second tap gets the app's own
 * refusal); each sign-in earns the legion a reward, which the leader hands to a member from the
 * member list.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmySignInRewardTest {

    @Test
    public void aMemberSignsInOnceADay() throws Exception {
        AppStart.signIn("13801000904");
        ApiServer api = AppStart.server();
        String leader = api.store.openSession(api.store.findPhone(86, "13801000904", false));
        String answer = AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + leader + "&armyName=签到军团&armyIconUrl=icon");
        int armyId = new org.json.JSONObject(answer).getJSONObject("data").getInt("armyGroupId");
        AppStart.signIn("13801000905");
        Store.User member = api.store.findPhone(86, "13801000905", false);
        AppStart.post(api, "armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", "sessionid=" + api.store.openSession(member) + "&armyGroupId=" + armyId);
        AppStart.post(api, "armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do", "sessionid=" + leader + "&armyGroupId=" + armyId + "&status=1&uids=" + member.uid);

        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ArmyActivity army = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        waitFor(army.findViewById(R.id.army_button)::isClickable);
        army.findViewById(R.id.army_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_create_or_member_item).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TeamPersonActivity page = Robolectric.buildActivity(TeamPersonActivity.class, opened).setup().get();
        waitFor(() -> page.mTeamPerson != null);
        TextView status = page.findViewById(R.id.text_status);
        assertEquals(page.getString(R.string.sign_now), status.getText().toString());
        status.performClick();
        waitFor(() -> page.getString(R.string.sign_in_army_success).equals(AppStart.toastText()));
        waitFor(() -> page.getString(R.string.team_member).equals(status.getText().toString()));
        status.performClick();
        assertEquals(page.getString(R.string.already_sign_in), AppStart.toastText());
        AppStart.settle();
    }

    @Test
    public void theLeaderHandsTheRewardOfASignInToAMember() throws Exception {
        Store.User member = AppStart.server().store.addUser("reward-member", "", "领奖新兵", false);
        ListView list = TeamManagerRowActionsTest.memberList("13801000906", "奖励军团", member);
        ApiServer api = AppStart.server();
        String armyId = String.valueOf(((TeamManagerActivity) list.getContext()).getIntent().getIntExtra("jid", 0));
        AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupSignIn.do", "sessionid=" + api.store.openSession(member) + "&armyGroupId=" + armyId);

        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_badge_set).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gift_pager) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewPager pager = dialog.findViewById(R.id.gift_pager);
        GridView page = (GridView) pager.getChildAt(0);
        View reward = page.getAdapter().getView(0, null, page);
        assertEquals("玫瑰", ((TextView) reward.findViewById(R.id.giftname)).getText().toString());
        dialog.findViewById(R.id.button_yes).performClick();
        assertEquals(list.getContext().getString(R.string.please_select_first), AppStart.toastText());
        reward.findViewById(R.id.gift_list_item_ly).performClick();
        dialog.findViewById(R.id.button_yes).performClick();
        waitFor(() -> list.getContext().getString(R.string.succeed_in_sending).equals(AppStart.toastText()));
        assertEquals(Integer.valueOf(1), PkGiftEndpoints.of(api).bag(member.uid).get(1));
        AppStart.settle();
    }
}
