package com.alsania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static start.AppStart.waitFor;

/**
 * The store's task list: the tasks and their states come from the server; the reward of a task
 * done is claimed, the server adds its coins, the award dialog shows them and the task reads
 * claimed after the list reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAwardClaimTest {

    @Test
    public void claimsTheRewardOfATaskDone() throws Exception {
        AppStart.signIn("13800000144");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store store = AppStart.server().store;
        Store.User user = store.users.get(app.util2.AppPrefs.loadLoginInfo(home).getUserId());
        user.follows.add(store.addUser("anchor144", "", "主播", false).uid);
        int money = user.money;

        // the Intent the store's task button builds
        Activity tasks = Robolectric.buildActivity(TaskActivity.class, new Intent(home, TaskActivity.class)).setup().get();
        ListView list = tasks.findViewById(R.id.automessagelist);
        waitFor(() -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("关注一位主播", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        Button claim = row.findViewById(R.id.status_text_2);
        assertEquals("领取奖励", claim.getText().toString());
        assertEquals("进行中", ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.status_text_2)).getText().toString());

        claim.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
        Dialog award = ShadowDialog.getLatestDialog();
        assertEquals("获得100秀币", ((TextView) award.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(money + 100, user.money);

        award.findViewById(R.id.iv_close).performClick();
        waitFor(() -> "已领取".contentEquals(((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.status_text_2)).getText()));
    }
}
