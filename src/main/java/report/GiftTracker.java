/*
 * Sends gift and prop events, each as one tracker event named "Gift." plus the method's name, with
 * the arguments as parameters. No state is kept between calls.
 */
package report;

import analytics.UiElement;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports gift events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class GiftTracker {

    /**
     * The UiElement is passed as an object parameter, not converted to a string.
     */
    public static void trackAction(UiElement element, int roomId, int giftId, int giftTplId) {
        track("trackAction", "element", element, "roomId", roomId, "giftId", giftId, "giftTplId", giftTplId);
    }

    public static void trackGiftButton(int roomId) {
        track("trackGiftButton", "roomId", roomId);
    }

    public static void trackPropButton(int roomId) {
        track("trackPropButton", "roomId", roomId);
    }

    public static void trackPropSelect(int roomId, String propId, String propName) {
        track("trackPropSelect", "roomId", roomId, "propId", propId, "propName", propName);
    }

    public static void trackUseProp(int roomId, String propName, String propExtra) {
        track("trackUseProp", "roomId", roomId, "propName", propName, "propExtra", propExtra);
    }

    /**
     * Names sit at even indexes and are cast to String, and a name without a value is skipped. For
     * example, trackGiftButton(3) sends Gift.trackGiftButton with roomId=3.
     */
    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Gift." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
