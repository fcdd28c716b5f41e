/*
 * Turns one JSON object into a bounty snapshot with public fields through the single static
 * jsonToBean, which reads each key with a default instead of throwing.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PKBountyInfoBean as the server sends it; the parsers read each field under its own name.
 */
public class PKBountyInfoBean implements Serializable {
    public double addOppValue;
    public double addSelfValue;
    public int oppInDanger;
    public int selfInDanger;
    public double selfMoney;
    public int status;
    public double toMoney;

    /**
     * A missing or non-numeric key yields 0 or 0.0, so {"status":2} gives status 2 and every other
     * field zero. A null json throws NullPointerException on the first opt call.
     */
    public static PKBountyInfoBean jsonToBean(JSONObject json) {
        PKBountyInfoBean bean = new PKBountyInfoBean();
        bean.addOppValue = json.optDouble("addOppValue", 0);
        bean.addSelfValue = json.optDouble("addSelfValue", 0);
        bean.oppInDanger = json.optInt("oppInDanger");
        bean.selfInDanger = json.optInt("selfInDanger");
        bean.selfMoney = json.optDouble("selfMoney", 0);
        bean.status = json.optInt("status");
        bean.toMoney = json.optDouble("toMoney", 0);
        return bean;
    }
}
