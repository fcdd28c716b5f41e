/*
 * Parses the newbie chest list and picks the chest for the room given to the constructor. Every
 * entry goes into "entities", and the chosen one goes into "currentBean". publicParse from the
 * base class fills the envelope keys and supplies the object that holds "entities".
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ Describe 新人宝箱列表
 */
public class GetNewbieChestListParser extends ResponseParser {

    /**
     * The room the current chest is picked for. It is set once in the constructor and compared
     * with each entry's room id.
     */
    private int mRoomId;

    public GetNewbieChestListParser(int roomId) {
        super(2);
        mRoomId = roomId;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseResponse(mResponse);
        } else {
            return null;
        }
    }

    @Override
    public HashMap<Object, Object> parseResponse(String response) {
        HashMap<Object, Object> r = new HashMap<>();
        JSONObject jsonObject = publicParse(r, response);
        if (jsonObject != null) {

            JSONArray contentObject = jsonObject.optJSONArray("entities");
            if (contentObject != null && contentObject.length() > 0) {
                NewbieChestBean chestBean = null;
                ArrayList<NewbieChestBean> arrayList = new ArrayList<>();
                for (int i = 0; i < contentObject.length(); i++) {
                    NewbieChestBean newbieChestBean = NewbieChestBean.jsonToBean(contentObject.optJSONObject(i));
                    arrayList.add(newbieChestBean);
                    // Rule: an exact room match always replaces the choice, and a room id of 0 is
                    // taken only while nothing has been chosen yet. Trace with mRoomId 5 and rooms
                    // [0, 5, 0]: the first entry is stamped 5 and chosen, the second replaces it,
                    // and the third is skipped and keeps room 0.
                    if (newbieChestBean.getRoomId() != mRoomId) {
                        if (newbieChestBean.getRoomId() != 0 || chestBean != null) {
                            continue;
                        }
                        // The entry is already in arrayList, so stamping its room id also changes
                        // what "entities" holds.
                        newbieChestBean.setRoomId(mRoomId);
                    }
                    chestBean = newbieChestBean;
                }
                r.put("entities", arrayList);
                // "currentBean" is put as null when no entry matches and none has room 0.
                r.put("currentBean", chestBean);
            }
        }
        return r;
    }
}
