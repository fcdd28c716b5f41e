package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PKBountyInfoBean as the server sends it; the parsers read each field under its own name.
 */
public class PKBountyInfoBean implements Serializable {
    public int addOppValue;
    public int addSelfValue;
    public int oppInDanger;
    public int selfInDanger;
    public String selfMoney;
    public int status;
    public String toMoney;

    public static PKBountyInfoBean jsonToBean(JSONObject json) {
        PKBountyInfoBean bean = new PKBountyInfoBean();
        bean.addOppValue = json.optInt("addOppValue");
        bean.addSelfValue = json.optInt("addSelfValue");
        bean.oppInDanger = json.optInt("oppInDanger");
        bean.selfInDanger = json.optInt("selfInDanger");
        bean.selfMoney = json.optString("selfMoney");
        bean.status = json.optInt("status");
        bean.toMoney = json.optString("toMoney");
        return bean;
    }
}
