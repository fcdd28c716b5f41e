/*
 * Event wrapping one JSONObject, which getJson returns as the same reference.
 */
package event;

import org.json.JSONObject;

public class JsonEvent {


    private JSONObject json;


    public JsonEvent(JSONObject json) {
        this.json = json;
    }


    public JSONObject getJson() {
        return json;
    }

}
