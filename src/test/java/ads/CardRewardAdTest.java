/*
 * Drives the me tab's reward-ad banner against the test's API server in two taps. The first tap
 * comes with one award already logged and a daily limit of 1, and expects the limit toast. The
 * second comes after the awards are cleared and expects the ad manager to be asked to show a
 * reward ad. The server constants are added for the run and removed in finally.
 */
package ads;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

/**
 * The me tab's reward ad (the server's constant user.center.advert.enabled at 1): tapping its
 * banner asks the server how many ad rewards the user was given today; at the daily limit the app
 * says so, below it the reward ad is requested from the ad network.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRewardAdTest {

    @Test
    public void theBannerPlaysTheAdOnlyBelowTheDailyLimit() throws Exception {
        AppStart.signIn("13813000030");
        ApiServer server = AppStart.server();
        Store.User me = server.store.findPhone(86, "13813000030", false);
        // One award stamped now counts against today's limit of 1, so the first tap lands at the
        // limit.
        me.adAwards.add(System.currentTimeMillis());
        List<Map<String, Object>> constants = server.store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> rows = List.of(Map.of("key", "user.center.advert.enabled", "value", "1"),
                Map.of("key", "user.center.advert.img", "value", server.url() + "/ad.png"),
                Map.of("key", "advert.award.day.limit.times", "value", "1"));
        constants.addAll(rows);
        server.store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            home.findViewById(R.id.tab_me).performClick();
            CardOwnFragment card = (CardOwnFragment) home.currentFragment;
            // The banner is tapped only once pageInfo has loaded.
            AppStart.waitFor(() -> card.pageInfo != null);

            card.getView().findViewById(R.id.ivProfileCover).performClick();
            // card_own_string_9 is the toast expected at the limit.
            AppStart.waitFor(() -> home.getString(R.string.card_own_string_9).equals(AppStart.toastText()));

            me.adAwards.clear();
            PangleAdManager network = (PangleAdManager) AdManager.get(AdType.AD_TYPE_PANGLE);
            // Both fields are reset so the next wait can pass only on a show request made by this
            // tap.
            network.pendingShow = false;
            network.rewardManager = null;
            card.getView().findViewById(R.id.ivProfileCover).performClick();
            AppStart.waitFor(() -> network.pendingShow && network.rewardManager != null);
            AppStart.settle();
        } finally {
            // The rows come out even when an assertion fails, so later tests do not see them.
            constants.removeAll(rows);
            server.store.resourceVersion++;
        }
    }
}
