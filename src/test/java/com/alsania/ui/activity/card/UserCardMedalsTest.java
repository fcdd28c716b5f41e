/*
 * Signs in two phones so both accounts exist on the server. The first account gets a nickname, one
 * medal, and a follow of the second, so it appears in the second's fans list. Home is then
 * launched, and the test walks the me tab, the fans list, the fan's card, the privilege tab and
 * the medal row. Each next screen is built from the Intent the previous one recorded, and the test
 * waits for the medal's name on the last one.
 */
package com.alsania.ui.activity.card;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alsania.R;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.fragments.card.CardOtherFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.AccountEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's card with medals: a fan's row in the me tab's fans list opens the fan's card; its
 * privilege tab's medal row opens the medal page, which lists the medals the server holds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardMedalsTest {

    @Test
    public void fansCardOpensTheirMedals() throws Exception {
        AppStart.signIn("13800000761");
        AppStart.signIn("13800000762");
        Store store = AppStart.server.store;
        Store.User fan = store.findPhone(86, "13800000761", false);
        fan.nickname = "medalist761";
        // follows holds the uids a user follows; adding the second user's uid here is what lists
        // the fan among the second's fans.
        fan.follows.add(store.findPhone(86, "13800000762", false).uid);
        // Medals are stored per uid as a list of Gson objects; this one-element list's medal_name
        // is what the final wait looks for.
        AccountEndpoints.of(AppStart.server).medals.put(fan.uid, java.util.List.of(com.google.gson.JsonParser.parseString(
                "{\"medal_id\":5,\"medal_name\":\"Star Singer\",\"medal_url\":\"\",\"num\":1,\"status\":1}").getAsJsonObject()));

        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // Lets the launch's posted work run before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        ((CardOwnFragment) home.currentFragment).getView().findViewById(R.id.fans_layout).performClick();
        // The fans screen is started for a result, so its Intent comes from
        // getNextStartedActivityForResult. The loop above drained older entries, so this is the
        // fans Intent.
        FriendActivity fans = Robolectric.buildActivity(FriendActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(fans).contains("medalist761"));
        ListView list = fans.fansFragment.getView().findViewById(R.id.lv_base);
        // Clicks the first laid-out child at position 0, which the wait above ensured is the fan's
        // row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, shadowOf(fans).getNextStartedActivity()).setup().get();
        CardOtherFragment other = (CardOtherFragment) card.cardFragment;
        // The tab is switched only once pageInfo is set, that is, once the card's server data has
        // loaded.
        AppStart.waitFor(() -> other.pageInfo != null);
        other.showTab("user_privilege");
        // Runs the work the tab switch posted, so privilegeFragment has a view for the lookup
        // below.
        AppStart.settle();
        other.privilegeFragment.getView().findViewById(R.id.rl_user_mine_daily).performClick();
        Intent open = shadowOf(card).getNextStartedActivity();
        // The medal page is built from the Intent the row click recorded on the card.
        CardMedalMoreActivity medals = Robolectric.buildActivity(CardMedalMoreActivity.class, open).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(medals).contains("Star Singer"));
        AppStart.settle();
    }
}
