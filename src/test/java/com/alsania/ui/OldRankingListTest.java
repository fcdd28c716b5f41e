/*
 * Checks that the ranking fragment, hosted in the fragment container, shows a board added to the
 * server's board list and puts a chosen user at the top. The test gives that user more followers
 * than anyone else in the store, adds the board, opens the container by class name, waits for the
 * user's name in the view tree, then checks the board name. The finally block removes the board
 * and the added follows, so the shared store returns to the state other tests expect.
 */
package com.alsania.ui;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.HomeEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/**
 * The older ranking list (RankingListActivity, a fragment that nothing opens, hosted in
 * FragmentContainerActivity): its first board, a list board, is named in the title and ranks the
 * most followed users.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRankingListTest {

    @Test
    public void firstBoardRanksTheMostFollowedUser() throws Exception {
        // Signing in both numbers creates their records, which findPhone then looks up.
        AppStart.signIn("13790000021");
        AppStart.signIn("13790000022");
        Store store = AppStart.server().store;
        Store.User star = store.findPhone(86, "13790000021", false);
        Store.User fan = store.findPhone(86, "13790000022", false);
        // This nickname is the text the test waits for in the view tree.
        star.nickname = "Board star 1379";
        // more fans than anyone the earlier tests of this JVM left followed, so the star heads the board
        java.util.Map<Integer, Integer> fanCounts = new java.util.HashMap<>();
        // Counts followers per uid across every user in the store: each uid found in anyone's
        // follows list adds one to that uid's count.
        for (Store.User user : store.users.values()) for (int followed : user.follows) fanCounts.merge(followed, 1, Integer::sum);
        java.util.List<Store.User> fans = new java.util.ArrayList<>();
        fans.add(fan);
        // Adds as many new followers as the current top count. With the signed-in fan this gives
        // the star one more than the old leader: a top of 3 yields 3 new fans plus the first, 4 in
        // all. An empty store yields 0 new fans, leaving only the first.
        for (int i = fanCounts.values().stream().max(Integer::compare).orElse(0); i > 0; i--) {
            fans.add(store.addUser("fan1379-" + i, "", null, false));
        }
        for (Store.User each : fans) each.follows.add(star.uid);
        JSONObject board = new JSONObject().put("id", 1).put("name", "Stars 1379").put("category", 1).put("type", 1);
        // The board goes into the endpoint's static list, so it must come out again in finally
        // whatever happens.
        HomeEndpoints.BOARD_LIST.add(board);
        try {
            new AppStart().launch(HomeActivity.class.getName());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("className", RankingListActivity.class.getName());
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            // Waiting for the quoted nickname in the view dump confirms the list arrived from the
            // server before the title is checked.
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("\"Board star 1379\""));
            String tree = AppStart.viewTree(screen);
            assertTrue(tree, tree.contains("\"Stars 1379\""));
        } finally {
            HomeEndpoints.BOARD_LIST.remove(board);
            // Removing the star's uid from each fan's follows undoes the counts, so later tests
            // see the previous leader again.
            for (Store.User each : fans) each.follows.remove(star.uid);
            AppStart.settle();
        }
    }
}
