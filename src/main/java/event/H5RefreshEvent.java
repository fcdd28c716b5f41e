package event;

import org.json.JSONObject;

/** A web page's request to refresh the room's news with the given data. */
public class H5RefreshEvent {

    private final JSONObject json;

    public H5RefreshEvent(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
