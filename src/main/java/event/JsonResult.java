/*
 * Wraps one org.json JSONObject, set by the constructor and returned by getJson.
 */
package event;

import org.json.JSONObject;

public class JsonResult {
    public JSONObject json;

    public JSONObject getJson() {
        return json;
    }

    public JsonResult(JSONObject json) {
        this.json = json;
    }

}
