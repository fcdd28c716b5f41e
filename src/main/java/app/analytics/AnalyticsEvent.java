/*
 * Holds one analytics event: who sent it (user, device, session), where it happened (a screen enum
 * or a free-text page name, plus a page enum), what was touched (UI element and action type),
 * when, and extra parameters as a map and as a JSON object. The string getters turn the four enum
 * fields into their constant names. They return an empty string when a field is unset, so toString
 * never prints null for those four.
 */
package app.analytics;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsEvent {

    public int userId;
    public String deviceId;
    public String sessionId;
    public String pageName;
    public ScreenName category;
    public PageType page;
    public UiElement action;
    public ActionType type;
    public Long timestamp;
    /**
     * Created with the object so that putParam and putAllParams, which go through getParams, can
     * add entries without a null check. getParams hands out this same live map rather than a copy.
     */
    public Map<String, Object> params = new HashMap<>();
    public JSONObject jsonParams;

    public String getAction() {
        return action != null ? action.name() : "";
    }

    /**
     * The enum wins over the free-text page name. For example, category null and pageName "home"
     * gives "home", and both null gives "".
     */
    public String getCategory() {
        return category != null ? category.name() : (pageName != null ? pageName : "");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public String getPage() {
        return page != null ? page.name() : "";
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getType() {
        return type != null ? type.name() : "";
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setAction(UiElement uiElement) {
        this.action = uiElement;
    }

    public void setPageName(String name) {
        this.pageName = name;
    }

    public void setCategory(ScreenName category) {
        this.category = category;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }



    public void setPage(PageType page) {
        this.page = page;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Category, page, action and type go through their getters, so unset enums print as empty
        // text. deviceId, sessionId, timestamp and jsonParams are printed raw and can show "null".
        return "Event{" +
                "uid=" + userId +
                ", deviceId='" + deviceId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", category='" + getCategory() + '\'' +
                ", page='" + getPage() + '\'' +
                ", action='" + getAction() + '\'' +
                ", type=" + getType() +
                ", timestamp=" + timestamp +
                ", params=" + params +
                ", jsonParams=" + jsonParams +
                '}';
    }

}
