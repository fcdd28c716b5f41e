/*
 * Turns a response body into a BaseResponse. When needed it first decrypts the text, then reads a
 * status code, a message and an optional data object from the JSON.
 */
package net.renladex;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Converter;

import network.BaseResponse;
import network.ResponseStatus;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.crypto.DesCrypto;

import settings.AppSettings;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody,T> {

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        String response = responseBody.string();
        BaseResponse baseResponse = new BaseResponse();
        try {
            // 不含 status 字段的响应需先解密
            if (response != null && !response.contains("status")) {
                // The check is a plain substring search, so a body with a top-level statuscode key
                // also skips decryption.
                response = DesCrypto.decrypt(response, AppSettings.getInstance().getKey());
            }
            JSONObject jsonObject = new JSONObject(response);
            ResponseStatus status = new ResponseStatus();
            JSONObject jsonObject2 = jsonObject.optJSONObject("status");
            // Status is read either from a nested status object or from the top-level statuscode
            // and message. Missing fields become 0 and an empty string, so
            // {"status":{"statuscode":200}} gives code 200 and an empty message.
            if (jsonObject2 == null) {
                status.code = jsonObject.optInt("statuscode");
                status.message = jsonObject.optString("message");
            } else {
                status.code = jsonObject.getJSONObject("status").optInt("statuscode");
                status.message = jsonObject.getJSONObject("status").optString("message");
            }
            baseResponse.setStatus(status);
            // logId holds the decrypted or plain body text, and it is set on failure as well.
            baseResponse.logId =response;
            if (jsonObject.has("data")) {
                baseResponse.setData(jsonObject.getJSONObject("data").toString());
            }
        } catch (Exception e) {
            // Parse and decrypt errors are printed and swallowed, and any fields set before the
            // error, such as status, are kept.
            e.printStackTrace();

            baseResponse.logId =response;
        }
        responseBody.close();
        // Unchecked cast: the result is always a BaseResponse, whatever T is.
        return (T) baseResponse;
    }
}
