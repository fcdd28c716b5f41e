package roomreport;

import analytics.UiElement;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports a room effect switched on or off in the function panel to the analytics tracker.
 */
public class EffectHelper {

    public static void onEffectSwitch(UiElement element, boolean isOn, int roomId) {
        TrackerApi.track(EventBuilder.create().withPageName("RoomEffect.onEffectSwitch")
                .putParam("element", String.valueOf(element))
                .putParam("isOn", isOn)
                .putParam("roomId", roomId)
                .build());
    }
}
