/*
 * Parses the recently watched rooms response into a HashMap: a connect flag, the status code and
 * message, and on success a list of ShowRoomInfo under "rooms". The inherited parse entry point
 * hands the stored response to parseShowRoomList.
 */
package com.alsania.domain;

import app.tracking2.ContextTracker;

import app.response.ApiEndpoints;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ShowRoomInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LatelyWatchRoomParser extends ResponseParser
{
    public LatelyWatchRoomParser(){
        super(2);
    }

    public static HashMap<Object, Object> parseShowRoomList(String response) {
        HashMap<Object, Object>  map = new HashMap<>();

        // The literal "fail" marks a connection failure and yields only connect=1. The response
        // must not be null here, which parseResponseToHashMap checks first.
        if (response.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject json;
            try {
                json = new JSONObject(response);
                JSONObject status = json.getJSONObject("status");
                if(status == null){
                    return null;
                }
                int statusCode = Integer.parseInt(status.getString("statuscode"));
                String message = status.getString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                // Rooms are read only for status code 0 with a data object present.
                // {"status":{"statuscode":"0","message":"ok"},"data":{...}} gives connect 0, code
                // 0, message "ok" and the rooms from historyRooms, built with the context
                // extracted from data.
                if (statusCode == 0) {
                    ArrayList<ShowRoomInfo>rooms;
                    JSONObject dataObject = json.optJSONObject("data");
                    if (dataObject != null) {
                        HashMap<String, String> context = ContextTracker.extractContext(dataObject);
                        rooms = ShowRoomInfo.json2Bean(dataObject, "historyRooms", true, context);
                        map.put("rooms", rooms);
                    }
                }
            } catch (JSONException e) {
                // The map is still returned, holding whatever keys were put before the error.
                e.printStackTrace();
            }
        }
        return map;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap()
    {
        if(this.mResponse != null){
            return parseShowRoomList(this.mResponse);
        }
        return null;
    }
}
