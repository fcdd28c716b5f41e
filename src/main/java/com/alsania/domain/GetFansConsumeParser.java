/*
 * Parses the fan club contribution ranking response into a HashMap with connect, status code and
 * message. On status 0 it adds the ranked fans under "fansRanks" and the paging flag under
 * "hasNext". parseResponseToHashMap passes the stored mResponse to the static
 * parseFansConsumeResult.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Describe 粉丝团贡献榜
 */
public class GetFansConsumeParser extends ResponseParser {

    public GetFansConsumeParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansConsumeResult(mResponse);
        } else {
            return null;
        }
    }

    public static HashMap<Object, Object> parseFansConsumeResult(String str) {
        HashMap<Object, Object> params = new HashMap<>();
        if (str.equals("fail")) {
            params.put("connect", 1);// 链接失败
            return params;
        } else {
            params.put("connect", 0);// 链接成功
        }

        JSONObject status;
        try {
            JSONObject jsonObject = new JSONObject(str);
            status = jsonObject.getJSONObject("status");
            if (status != null) {
                int dStatusCode = Integer.parseInt(status.getString("statuscode"));
                String dMessageString = status.getString("message");
                params.put(ApiEndpoints.statusCodeKey, dStatusCode);
                params.put(ApiEndpoints.messageKey, dMessageString);

                if (dStatusCode == 0) {
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    // With the org.json getJSONObject used above, a missing "data" throws before
                    // this check. The check only matters if that call returns null.
                    if (dataJsonObject != null) {
                        JSONArray wardPropsArray = dataJsonObject.optJSONArray("fansRanks");
                        if (wardPropsArray != null && wardPropsArray.length() > 0) {
                            ArrayList<FansConsumeInfo> fansRanks = new ArrayList<>();
                            for (int i = 0; i < wardPropsArray.length(); i++) {
                                JSONObject itemJson = wardPropsArray.optJSONObject(i);
                                // Entries that are not objects, and entries that
                                // FansConsumeInfo.jsonToBean turns into null, are skipped. The
                                // list can therefore be shorter than the array.
                                if (itemJson != null) {
                                    // Each item is turned back into a string so jsonToBean can
                                    // parse it on its own.
                                    FansConsumeInfo fansConsumeInfo = FansConsumeInfo.jsonToBean(itemJson.toString());
                                    if (fansConsumeInfo != null) {
                                        fansRanks.add(fansConsumeInfo);
                                    }
                                }
                            }
                            // "fansRanks" is put only when the array is non-empty. "hasNext" is
                            // put whenever data exists, and defaults to 0 when the key is absent.
                            params.put("fansRanks", fansRanks);
                        }
                        params.put("hasNext", dataJsonObject.optInt("hasNext"));
                    }
                }
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
