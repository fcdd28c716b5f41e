package com.alsania.ui;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: the user's follow list, opened from the profile as the app does, lists whom they follow. */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    @Test
    public void followListShowsTheFollowedUser() throws Exception {
        AppStart.signIn("13800000601");
        AppStart.signIn("13800000602");
        new AppStart().launch(HomeActivity.class.getName());
        Store store = AppStart.server.store;
        Store.User followed = store.users.values().stream().filter(u -> "13800000601".equals(u.phone)).findFirst().get();
        Store.User me = store.users.values().stream().filter(u -> "13800000602".equals(u.phone)).findFirst().get();
        me.follows.add(followed.uid);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendActivity.class)
                .putExtra("fuid", me.uid).putExtra("tab", 1).putExtra("isMe", true);
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class, open).setup().get();
        String tree = "";
        for (int i = 0; i < 40 && !tree.contains(followed.nickname); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            tree = AppStart.viewTree(screen);
        }
        assertTrue(tree, tree.contains(followed.nickname));
    }
}
