/*
 * Starts in a watched room and follows the group button, the function panel's first entry and the
 * started Intent to the task awards screen, where it claims the follow task's reward. The shared
 * server store is seeded first: the signed-in user follows a new anchor's room, which makes the
 * follow task count as done. The balance read before the claim lets the test check an exact rise
 * of 100. The room is removed in the finally block, even when an assertion fails, so it does not
 * stay in the store that later tests use.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's function panel links to the free coins (showself://getgold/free), which opens the
 * task awards: the tasks come from the server, the reward of a task done is claimed, the server
 * adds its coins and the task reads claimed.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAwardTest {

    @Test
    public void claimsATaskAwardFromTheRoomsFreeCoinsLink() throws Exception {
        AppStart.signIn("13800000148");
        ApiServer api = AppStart.server();
        Store.User me = api.store.findPhone(86, "13800000148", false);
        // The anchor is a new user made just for this room, and following it on the next line is
        // what puts the follow task in a done state.
        Store.Room room = api.store.addRoom(api.store.addUser("task-anchor", "pw", "任务主播", false), "tasks");
        me.follows.add(room.anchorUid);
        // The balance is read before the claim so the later assertion checks a rise of exactly
        // 100, whatever the user started with.
        int money = me.money;
        try {
            PullStreamActivity screen = WatchRoomTest.watch((HomeActivity) new AppStart().launch(HomeActivity.class.getName()), api, room, "13800000148");
            screen.findViewById(R.id.army_group_button).performClick();
            // Runs the main-looper work due within 500 ms so the function panel dialog is showing
            // before its recycler is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView functions = ShadowDialog.getLatestDialog().findViewById(R.id.top_recycler);
            // The first cell of the panel is the free coins link, and the next assertion checks
            // that it started TaskAwardActivity.
            functions.getChildAt(0).performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(TaskAwardActivity.class.getName(), opened.getComponent().getClassName());

            // Robolectric records started activities without creating them, so the screen is built
            // here from the captured Intent.
            Activity tasks = Robolectric.buildActivity(TaskAwardActivity.class, opened).setup().get();
            ListView list = tasks.findViewById(R.id.listView);
            // The wait is for more than three rows because the follow task is read from row 1.
            AppStart.waitFor(() -> list.getAdapter().getCount() > 3);
            View follow = list.getAdapter().getView(1, null, list);
            assertEquals("关注一位主播", ((TextView) follow.findViewById(R.id.tv_task_desc)).getText().toString());
            follow.findViewById(R.id.tv_action).performClick();
            AppStart.waitFor(() -> "获得100秀币".equals(AppStart.toastText()));
            assertEquals(money + 100, me.money);
            // claimed: its button no longer claims
            assertEquals(false, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_action).hasOnClickListeners());
            AppStart.settle();
        } finally {
            // The room is removed whether or not the test passed.
            api.store.rooms.remove(room.roomid);
        }
    }
}
