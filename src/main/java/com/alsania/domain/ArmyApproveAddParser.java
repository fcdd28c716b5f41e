package com.alsania.domain;

import app.net.RequestConfig;

import java.util.HashMap;

import app.response.JsonResponseParser;

public class ArmyApproveAddParser extends RequestConfig{
    public ArmyApproveAddParser() {
        super(2);
    }

    /**
     * Returns null when no response is present. Otherwise returns the map built by
     * JsonResponseParser.parseArmyApproveAdd.
     */
    @Override
    public HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> hashMap = null;
        if (mResponse != null){
            hashMap = JsonResponseParser.parseArmyApproveAdd(mResponse);
        }

        return hashMap;
    }
}
