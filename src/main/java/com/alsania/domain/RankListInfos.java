/*
 * Parses one ranking entry together with its nested sub-ranking entries. The top-level object
 * becomes info, and each object in subRankDataList becomes an element of subList. Both go through
 * RankListInfo.objToRankListInfo with the same contextMap.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜条目及其子列表
 *
 */
public class RankListInfos {
    //首成员
    private RankListInfo info = new RankListInfo();
    //次成员
    private ArrayList<RankListInfo> subList = new ArrayList<RankListInfo>();

    /**
     * 将json对象转化成排行榜列表实体类
     *
     * @param obj
     * @param contextMap
     */
    public static RankListInfos parseJson(JSONObject obj, HashMap<String, String> contextMap) {
        // A null obj returns null. Any exception during parsing is caught below and also returns
        // null, for example a non-numeric uid in the head or any sub-entry.
        if (null != obj) {
            try {
                RankListInfos companyEntity = new RankListInfos();
                RankListInfo itemObj = RankListInfo.objToRankListInfo(obj, contextMap);
                if (itemObj != null)
                    companyEntity.setInfo(itemObj);
                // When subRankDataList is absent or not an array, subList keeps its initial empty
                // list rather than null.
                JSONArray subObj = obj.optJSONArray("subRankDataList");
                if (null != subObj) {
                    ArrayList<RankListInfo> list = new ArrayList<RankListInfo>();
                    for (int i = 0; i < subObj.length(); i++) {
                        // The parameter obj is reused here. A non-object element gives null, which
                        // objToRankListInfo turns into null, so that element is skipped.
                        obj = subObj.optJSONObject(i);
                        RankListInfo info = RankListInfo.objToRankListInfo(obj, contextMap);
                        if (info != null)
                            list.add(info);
                    }
                    companyEntity.setSubList(list);
                }

                return companyEntity;

            } catch (Exception e) {
                // After logging, the method falls through to return null, discarding anything
                // parsed so far.
                e.printStackTrace();
            }
        }
        return null;
    }

    public RankListInfo getInfo() {
        return info;
    }

    public void setInfo(RankListInfo info) {
        this.info = info;
    }

    public ArrayList<RankListInfo> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<RankListInfo> subList) {
        this.subList = subList;
    }
}
