/*
 * Carries a check flag, a URL and a message parsed from JSON text by jsonToBean, which returns
 * null when the text is not a JSON object. The flag and the URL are each kept twice, under
 * camel-case and underscore keys, and the two copies of each are filled independently.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Md5Info as the server sends it; the parsers read each field under its own name.
 */
public class Md5Info implements Serializable {
    private boolean checkResult;
    private String customUrl;
    public String msg;
    /**
     * Starts true, and jsonToBean keeps true when the key is absent, while checkResult falls back
     * to false, so the two flags can disagree for the same reply.
     */
    public boolean check_result = true;
    public String custom_url;

    public boolean getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static Md5Info jsonToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        Md5Info bean = new Md5Info();
        bean.checkResult = json.optBoolean("checkResult");
        bean.customUrl = json.optString("customUrl");
        bean.msg = json.optString("msg");
        bean.check_result = json.optBoolean("check_result", true);
        bean.custom_url = json.optString("custom_url");
        return bean;
    }
}
