/*
 * Holds one analytics event: enum-typed category, page, UI element and action, plus device,
 * session, user id, timestamp and free-form parameters. The resolve methods and getType turn each
 * enum into its constant name, or an empty string when it is unset, so readers never get null for
 * those four. EventBuilder creates the event and fills most fields through the setters here, and
 * toString reads them back through the same resolvers.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class AnalyticsEvent {
    /**
     * Enum category; when set it takes precedence over the free-text categoryName.
     */
    private PageName categoryType;
    private ScreenName pageType;
    private UiElement actionType;
    private EventAction eventType;

    private String deviceId;
    private String categoryName;
    private String sessionId;
    private Long timestamp;
    /**
     * Starts as an empty map, so getParams never returns null and callers may put into it
     * directly, as EventBuilder does.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Nothing in this class assigns it, so it stays null and toString prints null;
     * EventBuilder.putJsonParams copies JSON keys into params instead.
     */
    private JSONObject jsonParams;

    private int uid;

    public String resolveActionName() {
        return actionType != null ? actionType.name() : "";
    }

    public String resolveCategoryName() {
        // Falls back in order: enum name, then categoryName, then "". Example: categoryType null
        // and categoryName "home" gives "home".
        return categoryType != null ? categoryType.name() : (categoryName != null ? categoryName : "");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public String resolvePageName() {
        return pageType != null ? pageType.name() : "";
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getType() {
        return eventType != null ? eventType.name() : "";
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getUid() {
        return uid;
    }

    public void setActionType(UiElement actionType) {
        this.actionType = actionType;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryType(PageName categoryType) {
        this.categoryType = categoryType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPageType(ScreenName pageType) {
        this.pageType = pageType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventType(EventAction eventType) {
        this.eventType = eventType;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Goes through the resolve methods, so unset enums print as empty strings rather than
        // null.
        return "Event{"
                + "uid=" + uid
                + ", deviceId='" + deviceId + '\''
                + ", sessionId='" + sessionId + '\''
                + ", category='" + resolveCategoryName() + '\''
                + ", page='" + resolvePageName() + '\''
                + ", action='" + resolveActionName() + '\''
                + ", type=" + getType()
                + ", timestamp=" + timestamp
                + ", params=" + params
                + ", jsonParams=" + jsonParams
                + '}';
    }
}
