package com.alsania.domain;

import app.net.RequestConfig;

import app.response.JsonParser;

import java.util.HashMap;

/*	获取排行榜标签   实体类parser*/
public class GetBoardTagParser extends RequestConfig {
    public GetBoardTagParser() {
        super(2);
    }

    /**
     * All parsing is delegated to JsonParser.parseBoardTags. A null response yields null.
     */
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return JsonParser.parseBoardTags(mResponse);
        }
        return null;
    }
}
