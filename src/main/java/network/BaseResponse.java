/*
 * Holds a raw API reply and decodes its payload on demand: a status, the payload as a JSON string
 * in data, and a log id. Object decoding goes through Gson and key lookups through org.json, and
 * each call parses data again. Failures are printed and turned into null, false, 0, an empty
 * string or an empty list, never thrown.
 */
package network;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//:0接口层BaseResponse（原始接口格式）
public class BaseResponse implements Serializable {
    public ResponseStatus status;
    public String data;
    public String logId;

    /**
     * The result type is inferred from the caller and not checked against type. Null data gives
     * null, like parseJson.
     */
    public <T> T parseAs(Class type) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(data, (Type) type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> T parseData(Class<T> type) {
        return parseJson(type, data);
    }

    public <T> T parseJson(Class<T> type, String json) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getData() {
        return data;
    }

    /**
     * Like getInt and getString below, a missing key or data that is not a JSON object yields the
     * default (false, 0, empty string). For data {"a":1}, getInt("a") gives 1 and getInt("b")
     * gives 0.
     */
    public boolean getBoolean(String key) {
        boolean value = false;
        try {
            value = new JSONObject(getData()).optBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getInt(String key) {
        int value = 0;
        try {
            value = new JSONObject(getData()).optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getString(String key) {
        String value = "";
        try {
            value = new JSONObject(getData()).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getJsonObject(String key) {
        return extractJson(key, getData());
    }

    /**
     * An object value is returned re-serialized. getJSONObject throws for an array, so the inner
     * catch retries the key as an array; for {"k":[1,2]} the result is "[1,2]". A missing key, a
     * primitive value or unparsable json gives an empty string.
     */
    public String extractJson(String key, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                try {
                    JSONObject object = jsonObject.getJSONObject(key);
                    if (null != object) {
                        return object.toString();
                    }
                } catch (Exception e) {
                    JSONArray array = jsonObject.getJSONArray(key);
                    if (null != array) {
                        return array.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reads the array stored in data under the key named by body, splits it into Gson JsonObjects
     * and maps each one to type. Any failure drops the items already built and returns an empty
     * list.
     */
    public <T> ArrayList<T> parseList(Class<T> type, String body) {
        try {
            JSONObject jsonObject = new JSONObject(getData());
            JSONArray array = jsonObject.getJSONArray(body);
            Type jsonType = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> jsonObjs = new Gson().fromJson(array.toString(), jsonType);

            ArrayList<T> ts = new ArrayList<>();
            for (JsonObject jsonObject1 : jsonObjs) {
                T t = new Gson().fromJson(jsonObject1, type);
                ts.add(t);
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


    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        // status is read directly, so it must be set before this is called.
        return "BaseRep{" +
                ", statuscode='" + status.getCode() + '\'' +
                ", message='" + status.getMessage() + '\'' +
                ", data=" + data +
                '}';
    }
}
