package com.alsania.domain;

import app.net.RequestConfig;

import java.util.HashMap;

import app.response.JsonResponseParser;

public class CreateArmyParser extends RequestConfig {

    public CreateArmyParser() {
        super(2);
    }

    /**
     * Returns null when no response is present. Otherwise returns the map built by
     * JsonResponseParser.parseArmyCreate.
     */
    @Override
    public HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> hashMap = null;
        if (mResponse != null) {
            hashMap = JsonResponseParser.parseArmyCreate(mResponse);
        }
        return hashMap;
    }
}
