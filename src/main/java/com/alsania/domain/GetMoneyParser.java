/*
 * Reads the user's balance-related fields into a HashMap, using publicParse from the base class to
 * fill the shared envelope keys and return the object to read.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

public class GetMoneyParser extends ResponseParser {


    public GetMoneyParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansTagNum(mResponse);
        } else {
            return null;
        }
    }

    public HashMap<Object, Object> parseFansTagNum(String response) {
        HashMap<Object, Object> r = new HashMap<>();
        // Fields are read only when publicParse returns an object. Otherwise the map holds only
        // what publicParse put into it.
        JSONObject jsonObject = publicParse(r, response);
        if (jsonObject != null) {
            try {
                r.put("money", jsonObject.optInt("money"));
                // Stored as a boolean, true only when the value is exactly 1. A missing key reads
                // as 0 and so gives false.
                r.put("isUserCharged", jsonObject.optInt("isUserCharged") == 1);
                r.put("bannerUrl", jsonObject.optString("bannerUrl"));
                r.put("bannerImg", jsonObject.optString("bannerImg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return r;
    }
}
