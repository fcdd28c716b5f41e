package app.tracking;

import java.util.HashSet;
import java.util.Set;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports the VIP page's products: each product shown is reported once per visit of the page,
 * which reset starts; each exchange is reported every time.
 */
public class PageTracker {
    private static final Set<Object> shown = new HashSet<>();

    public static synchronized void reset() {
        shown.clear();
    }

    public static synchronized void trackProductShown(Object productId) {
        if (shown.add(productId)) {
            TrackerApi.track(EventBuilder.create().withPageName("Vip.trackProductShown").putParam("productId", productId).build());
        }
    }

    public static void trackProductExchange(Object productId) {
        TrackerApi.track(EventBuilder.create().withPageName("Vip.trackProductExchange").putParam("productId", productId).build());
    }
}
