/*
 * Keeps a response's payload as a raw JSON string in data and parses it on demand with Gson or
 * org.json, re-parsing on each call. Every accessor logs and swallows parse errors, returning
 * null, 0, an empty string or an empty list instead of throwing.
 */
package http;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseResponse implements Serializable {

    public String data;
    public String message;
    public StatusInfo status;

    /**
     * T is inferred from the caller's assignment rather than from clazz.
     */
    public <T> T parseBody(Class clazz) {
        T result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(data, (Type) clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public <T> T parseData(Class<T> clazz) {
        return parseJson(clazz, data);
    }

    public <T> T parseJson(Class<T> clazz, String json) {
        T result = null;
        Gson gson = new Gson();
        try {
            // Gson returns null for a null json string; malformed json is logged and also yields
            // null.
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getIntField(String key) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt gives 0 for a missing or non-numeric key, the same as a parse failure, so a 0
            // result cannot tell these apart.
            return jsonObject.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getStringField(String key) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getJsonObject(String key) {
        return getJsonObjectFrom(key, data);
    }

    /**
     * Returns the value under key as JSON text if it is an object or array, e.g. {"a":[1,2]} with
     * key "a" gives "[1,2]"; a missing key, a scalar value or unparseable json gives an empty
     * string.
     */
    public String getJsonObjectFrom(String key, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                try {
                    JSONObject object = jsonObject.getJSONObject(key);
                    if (object != null) {
                        return object.toString();
                    }
                } catch (Exception e) {
                    // Not an object; try it as an array
                    JSONArray array = jsonObject.getJSONArray(key);
                    if (array != null) {
                        return array.toString();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public <T> ArrayList<T> getList(Class<T> clazz, String name) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray(name);
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            Gson gson = new Gson();
            // Elements pass through JsonObject first, so an element that is not an object fails
            // the whole call and an empty list is returned, as does a missing name.
            ArrayList<JsonObject> jsonObjectList = gson.fromJson(jsonArray.toString(), type);
            ArrayList<T> ts = new ArrayList<>();
            for (JsonObject jo : jsonObjectList) {
                T item = new Gson().fromJson(jo, clazz);
                ts.add(item);
            }
            return ts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public void setData(String data) {
        this.data = data;
    }

    public void setStatus(StatusInfo statusInfo) {
        status = statusInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "BaseRep{" +
                ", statuscode='" + status.getCode() + '\'' +
                ", message='" + status.getMessage() + '\'' +
                ", data=" + data +
                '}';
    }
}
