/*
 * Request configuration whose response hook hands the raw response to
 * JsonResponseParser.parseArmyCreate and yields null when no response is present.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import app.response.JsonResponseParser;

import java.util.HashMap;

public class SetArmyAnnouncementParser extends RequestConfig {
    public SetArmyAnnouncementParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return JsonResponseParser.parseArmyCreate(mResponse);
        } else {//返回错误
            return null;
        }
    }
}
