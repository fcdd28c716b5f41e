package ads;

import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * With the server's constant user.login.advert.enabled at 1 the home screen shows the ad network's
 * splash instead of its own (no skip countdown); the network has no ad to fill it, so the failed
 * load is reported to the analytics server and the splash hides, letting the home screen go on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void theAdSplashHidesWhenNoAdLoads() throws Exception {
        AppStart.signIn("13813000010");
        ApiServer server = AppStart.server();
        List<Map<String, Object>> constants = server.store.resources.computeIfAbsent("constants", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> row = Map.of("key", "user.login.advert.enabled", "value", "1");
        constants.add(row);
        server.store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            AppStart.waitFor(() -> failedLoad(server) != null);
            // the event's own parameters go with it: the ad slot and the failure's message
            assertTrue(String.valueOf(failedLoad(server).opt("params")).contains("pangleAdId"));
            assertEquals(View.GONE, home.skipView.getVisibility());
            assertEquals(View.GONE, home.splashLayout.getVisibility());
            assertEquals(View.GONE, home.adContainer.getVisibility());
            assertFalse(home.splashShowing);
            assertFalse(home.adShowing);
            AppStart.settle();
        } finally {
            constants.remove(row);
            server.store.resourceVersion++;
        }
    }

    private static JSONObject failedLoad(ApiServer server) {
        for (JSONObject event : server.store.analyticsEvents) {
            if ("PangleSplash".equals(event.optString("category")) && "Load".equals(event.optString("action"))) return event;
        }
        return null;
    }
}
