/*
 * Delegates parsing of the held response text to JsonResponseParser.parseArmyHome and returns null
 * when there is no response.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import app.response.JsonResponseParser;

import java.util.HashMap;

public class GetWeekArmyListParser extends ResponseParser {

    public GetWeekArmyListParser(){
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return JsonResponseParser.parseArmyHome(mResponse);
        }
        return null;
    }
}
