/*
 * Request configuration whose response hook passes the raw response to
 * JsonResponseParser.parseStatusOnly2 and returns null when there is none.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import app.response.JsonResponseParser;

import java.util.HashMap;

public class SetArmyApproveParser extends RequestConfig {
    public SetArmyApproveParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return JsonResponseParser.parseStatusOnly2(mResponse);
        } else {
            return null;
        }
    }
}
