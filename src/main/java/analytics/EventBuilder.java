/*
 * Fluent builder for AnalyticsEvent: create makes the event and stamps it with the current
 * millisecond time, every setter and put method writes straight into that one instance, and build
 * hands it back.
 */
package analytics;

import java.util.Iterator;

import org.json.JSONObject;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class EventBuilder {
    private AnalyticsEvent event;

    private EventBuilder() {
    }

    public static EventBuilder create() {
        EventBuilder builder = new EventBuilder();
        builder.event = new AnalyticsEvent();
        builder.event.setTimestamp(System.currentTimeMillis());
        return builder;
    }

    public EventBuilder putParam(String key, Object value) {
        event.getParams().put(key, value);
        return this;
    }

    /**
     * Copies each top-level key of obj into the params map, not into jsonParams; a key already
     * present is overwritten, and a null obj is ignored.
     */
    public EventBuilder putJsonParams(JSONObject obj) {
        if (obj != null) {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();

                event.getParams().put(key, obj.opt(key));

            }
        }
        return this;
    }

    /**
     * Returns the same instance, not a copy, so later builder calls still change the returned
     * event.
     */
    public AnalyticsEvent build() {

        return event;
    }

    public EventBuilder setActionType(UiElement actionType) {
        event.setActionType(actionType);
        return this;
    }

    public EventBuilder setCategoryName(String categoryName) {
        event.setCategoryName(categoryName);
        return this;
    }

    public EventBuilder setCategoryType(PageName categoryType) {
        event.setCategoryType(categoryType);
        return this;
    }

    public EventBuilder setPageType(ScreenName pageType) {
        event.setPageType(pageType);
        return this;
    }

    public EventBuilder setEventType(EventAction eventType) {
        event.setEventType(eventType);
        return this;
    }
}
