/*
 * Turns a ranking board response into a HashMap of results. parseResponseToHashMap hands the
 * stored response text to the static parseBoards. That method records whether the request
 * connected, the status code and the message. When the status is 0, it also adds a list of
 * RankingListBoard entries, each holding its own RankingListSubBoard list.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBoardParser extends RequestConfig {
    public GetBoardParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // With no stored response there is no map at all, not even a connect entry.
        if (mResponse != null) {
            return parseBoards(mResponse);
        }
        return null;
    }

    /**
     * res must not be null, since equals is called on it. The text fail maps to connect 1 and
     * nothing else; any other text sets connect 0 and is parsed as JSON.
     */
    public static HashMap<Object, Object> parseBoards(String res) {
        HashMap<Object, Object> mResult = new HashMap<Object, Object>();
        if (res.equals("fail")) {
            mResult.put("connect", 1);
        } else {
            mResult.put("connect", 0);
            try {
                JSONObject jsonAll = new JSONObject(res);
                JSONObject status = jsonAll.getJSONObject("status");
                if (status == null)
                    return null;
                // The status code arrives as text and is parsed to an int. The code and the
                // message are put in the map before the code is checked, so failed calls still
                // report them.
                int statuscode = Integer.parseInt(status.getString("statuscode"));
                String message = status.getString("message");
                mResult.put(ApiEndpoints.STATUS_CODE_KEY, statuscode);
                mResult.put(ApiEndpoints.MESSAGE_KEY, message);
                if (statuscode == 0) {// 成功
                    JSONObject jData = jsonAll.optJSONObject("data");
                    if (jData != null) {
                        JSONArray jEntities = jData.optJSONArray("entities");
                        // The boards key is added only when data holds a non-empty entities array;
                        // an absent, empty or wrongly typed array leaves it out.
                        if (jEntities != null && jEntities.length() > 0) {
                            ArrayList<RankingListBoard> boards = new ArrayList<RankingListBoard>();
                            JSONObject entity;
                            // Entries that are not JSON objects give null from optJSONObject and
                            // are skipped, so the list can be shorter than the array.
                            for (int i = 0; i < jEntities.length(); i++) {
                                entity = jEntities.optJSONObject(i);
                                if (entity != null) {
                                    RankingListBoard board = new RankingListBoard();
                                    board.setCategory(entity.optInt("category"));
                                    board.setCategory_name(entity.optString("category_name"));
                                    board.setStyle_type(entity.optInt("style_type"));
                                    JSONArray jSubCategorys = entity.optJSONArray("subCategorys");
                                    // setSubBoards is called only for a non-empty subCategorys
                                    // array, so a board without one keeps whatever default its
                                    // class gives.
                                    if (jSubCategorys != null && jSubCategorys.length() > 0) {
                                        ArrayList<RankingListSubBoard> subBoards = new ArrayList<RankingListSubBoard>();
                                        JSONObject subEntity;
                                        for (int j = 0; j < jSubCategorys.length(); j++) {
                                            subEntity = jSubCategorys.optJSONObject(j);
                                            if (subEntity != null) {
                                                RankingListSubBoard subBoard = new RankingListSubBoard();
                                                subBoard.setSubcategory(subEntity.optInt("subcategory"));
                                                subBoard.setCategory_name(subEntity.optString("category_name"));
                                                subBoards.add(subBoard);
                                            }
                                        }
                                        board.setSubBoards(subBoards);
                                    }
                                    boards.add(board);
                                }

                            }
                            mResult.put("boards", boards);
                        }
                    }
                }

            } catch (JSONException e) {
                // A parse error leaves the map with only the keys put so far; for example, text
                // that is not JSON yields just connect 0.
                e.printStackTrace();
            }
        }
        return mResult;
    }
}
