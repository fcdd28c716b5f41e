package com.alsania.domain;

import app.net.RequestConfig;

import java.util.HashMap;

import app.api.JsonUtils;

public class ArmyApproveAddParser extends RequestConfig{
    public ArmyApproveAddParser() {
        super(2);
    }

    /**
     * Returns null when no response is present. Otherwise returns the map built by
     * JsonUtils.parseArmyApproveAdd.
     */
    @Override
    public HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> hashMap = null;
        if (mResponse != null){
            hashMap = JsonUtils.parseArmyApproveAdd(mResponse);
        }

        return hashMap;
    }
}
