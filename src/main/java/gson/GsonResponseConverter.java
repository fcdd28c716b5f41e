/*
 * Turns a response body into a BaseResponse. It reads the whole body as text and decrypts it with
 * the SDK app key unless it already looks like status JSON. It then copies the status code,
 * message and data field out of the parsed JSON, and returns the result cast to T whatever T is.
 */
package gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import http.StatusInfo;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

import crypto.DesUtil;

import http.BaseResponse;

import sdkcore.SdkManager;

public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {

    public GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {

    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String res = value.string();
        BaseResponse httpResult = new BaseResponse();
        JSONObject jb;
        try {
            // Any text containing the substring status is taken as plain JSON; everything else
            // goes through DesUtil first.
            if (res != null && !res.contains("status")) {
                res = DesUtil.decrypt(res, SdkManager.getInstance().getAppKey());
            }
            jb = new JSONObject(res);
            StatusInfo statusInfo = new StatusInfo();
            // Status may be nested, as a status object holding statuscode and message, or flat at
            // the top level; missing fields fall back to the opt methods' defaults.
            if (jb.optJSONObject("status") == null) {
                statusInfo.code = jb.optInt("statuscode");
                statusInfo.message = jb.optString("message");
            } else {
                statusInfo.code = jb.getJSONObject("status").optInt("statuscode");
                statusInfo.message = jb.getJSONObject("status").optString("message");
            }
            httpResult.setStatus(statusInfo);
            httpResult.message = res;

            if (jb.has("data")) {
                httpResult.setData(jb.get("data").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpResult.message = res;
        }
        value.close();
        return  (T) httpResult;
    }
}
