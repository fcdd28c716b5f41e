package com.alsania.hjgame;

import android.content.Intent;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.Store;
import app.util2.IntentRouter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game link (showself://startHJGame/route) opens the game screen with its route; the game's
 * request to go to a live room is broadcast, and the home screen's receiver enters that room.
 * Robolectric hands a registered receiver the sender's context, where Android hands it the
 * activity that registered it (which the room opener needs): so the home screen's receiver is
 * taken off and given the game's broadcast with the home screen as its context.
 */
@RunWith(RobolectricTestRunner.class)
public class HJGameRoomTest {

    @Test
    public void theGameLinkOpensTheGameWhichEntersARoom() throws Exception {
        AppStart.signIn("13722000021");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Game Anchor", false), "Game show");
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            IntentRouter.openLink(home, "showself://startHJGame/3");
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(HJGameActivity.class.getName(), opened.getComponent().getClassName());

            ActivityController<HJGameActivity> game = Robolectric.buildActivity(HJGameActivity.class, opened).setup();
            assertEquals(3, game.get().route);
            home.unregisterReceiver(home.unityReceiver);
            game.get().goToLiveRoom(room.roomid);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent request = sent.get(sent.size() - 1);
            assertEquals("UNITY_ACTION_ROOM", request.getAction());
            home.unityReceiver.onReceive(home, request);
            AppStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent entered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PullStreamActivity.class.getName(), entered.getComponent().getClassName());
            assertEquals(room.roomid, entered.getIntExtra("roomid", 0));
            game.get().quitUnity();
            game.pause().stop().destroy();
            AppStart.settle();
        } finally {
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
        }
    }
}
