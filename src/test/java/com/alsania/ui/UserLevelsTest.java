package com.alsania.ui;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/**
 * A user's levels (RankActivity, which nothing opens, with the extras it reads): the server's
 * level table, with the row of the level that the user's sent gifts reach marked.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLevelsTest {

    @Test
    public void levelsListMarksTheUsersLevel() throws Exception {
        AppStart.signIn("13790000011");
        Store.User me = AppStart.server().store.findPhone(86, "13790000011", false);
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("title", "Levels").putExtra("type", 1).putExtra("fuid", me.uid);
        RankActivity screen = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("LV5"));
        String tree = AppStart.viewTree(screen);
        assertTrue(tree, tree.contains("\"Levels\"") && tree.contains("LV1：累计送出0秀币"));
        AppStart.settle();
    }
}
