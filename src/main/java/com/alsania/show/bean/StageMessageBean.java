package com.alsania.show.bean;

import org.json.JSONObject;

public class StageMessageBean {

    /** One stage history message; its fields are read by no caller, so it keeps none. */
    public static StageMessageBean jsonToBean(JSONObject json) {
        return new StageMessageBean();
    }
}
