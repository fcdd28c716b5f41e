/*
 * Fluent builder for AnalyticsEvent. create stamps the event with the current time in
 * milliseconds, the with* methods set the enum and page-name fields, and putParam and putAllParams
 * fill the params map. build returns the same event object, not a copy, so calls made on the
 * builder afterwards still change it.
 */
package app.analytics;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import java.util.Iterator;

import org.json.JSONObject;

public class EventBuilder {

    public AnalyticsEvent event;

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
     * Copies each top-level key of the JSON object into params using opt, overwriting any existing
     * key of the same name. A null object is ignored, and jsonParams is left untouched.
     */
    public EventBuilder putAllParams(JSONObject params) {
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.getParams().put(key, params.opt(key));
            }
        }
        return this;
    }

    public AnalyticsEvent build() {
        return event;
    }

    public EventBuilder withAction(UiElement uiElement) {
        event.setAction(uiElement);
        return this;
    }

    public EventBuilder withPageName(String name) {
        event.setPageName(name);
        return this;
    }

    public EventBuilder withCategory(ScreenName category) {
        event.setCategory(category);
        return this;
    }

    public EventBuilder withPage(PageType page) {
        event.setPage(page);
        return this;
    }

    public EventBuilder withType(ActionType type) {
        event.setType(type);
        return this;
    }


}
