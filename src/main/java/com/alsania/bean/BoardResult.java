/*
 * Parses the board list reply into a map: it starts from JsonParser.parseAreaBoards' result, drops
 * its boards entry, then rebuilds boards as RankBoard objects from the same response.
 */
package com.alsania.bean;

import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the board list (serv_getboard.php) as response.JsonParser.parseAreaBoards does, with its
 * "boards" as RankBoards.
 */
public class BoardResult extends ResponseParser {
    public BoardResult() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // No response gives no map at all, not an empty one.
        if (mResponse == null) {
            return null;
        }
        HashMap<Object, Object> map = response.JsonParser.parseAreaBoards(mResponse);
        map.remove("boards");
        JSONObject data = publicParse(new HashMap<Object, Object>(), mResponse);
        JSONArray boards = data == null ? null : data.optJSONArray("boards");
        // When the array is missing or empty the map has no boards key, so readers must handle its
        // absence; elements that are not objects are skipped.
        if (boards != null && boards.length() > 0) {
            ArrayList<RankBoard> list = new ArrayList<RankBoard>();
            for (int i = 0; i < boards.length(); i++) {
                JSONObject board = boards.optJSONObject(i);
                if (board != null) {
                    list.add(RankBoard.fromJson(board));
                }
            }
            map.put("boards", list);
        }
        return map;
    }
}
