/*
 * Turns a raw team-group list response into a HashMap for the request layer.
 * parseResponseToHashMap passes the inherited mResponse to the static parseEmoji. parseEmoji
 * records whether the call connected, then the status code and message. On status 0 it also builds
 * one TeamGroupBean per entry of data.armyGroupList.
 */
package com.alsania.domain;

import app.net.RequestConfig;
import com.alsania.show.bean.TeamGroupBean;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamGroupParser extends RequestConfig {

    public GetTeamGroupParser(){
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // With no response text this returns null rather than an empty map, so parseEmoji never
        // receives null, where its equals call would throw.
        if (mResponse != null) {
            return parseEmoji(mResponse);
        }

        return null;
    }

    public static HashMap<Object,Object> parseEmoji(String result){
        HashMap<Object, Object> reg = new HashMap<Object, Object>();
        // The literal "fail" marks a failed connection: the map then holds only connect=1 and no
        // status keys.
        if (result.equals("fail")) {
            reg.put("connect", 1);
        } else {
            reg.put("connect", 0);
            int statuscode= 0;
            String message = null;
            try {
                //解析status
                JSONObject jasonObject = new JSONObject(result);
                // getJSONObject throws JSONException when "status" is missing or not an object;
                // the catch below swallows it and returns a map holding only connect=0.
                JSONObject status = jasonObject.getJSONObject("status");
                if (status==null)
                    return null;
                // statuscode arrives as a string; a non-numeric value throws
                // NumberFormatException, which the JSONException catch does not handle.
                statuscode = Integer.parseInt(status.getString("statuscode"));
                message = status.getString("message");
                reg.put(ApiEndpoints.statusCodeKey,statuscode);
                reg.put(ApiEndpoints.messageKey,message);

                if (statuscode==0){

                    JSONObject data = jasonObject.optJSONObject("data");
                    if (data!=null){
                        JSONArray array = data.optJSONArray("armyGroupList");
                        // A missing or empty armyGroupList adds no key at all, so callers must
                        // treat an absent "armyGroupList" as an empty list.
                        if (array!=null && array.length()>0){
                            TeamGroupBean teamGroupBean;
                            ArrayList<TeamGroupBean> teamGroupBeanArrayList = new ArrayList<TeamGroupBean>();
                            for (int i=0;i<array.length();i++){
                                JSONObject object = array.optJSONObject(i);
                                teamGroupBean = new TeamGroupBean();
                                teamGroupBean.setId(object.optInt("id"));
                                teamGroupBean.setArmyLevel(object.optInt("armyLevel"));
                                teamGroupBean.setTotalMember(object.optInt("totalMember"));
                                teamGroupBean.setApplystatus(object.optInt("applystatus"));
                                teamGroupBean.setContainPerson(object.optInt("containPerson"));
                                teamGroupBean.setNickName(object.optString("nickName"));
                                teamGroupBean.setBadgeUrl(object.optString("badgeUrl"));
                                teamGroupBean.setArmyName(object.optString("armyName"));
                                teamGroupBean.setArmyIconUrl(object.optString("armyIconUrl"));
                                teamGroupBean.setShowId(object.optInt("showId"));
                                teamGroupBeanArrayList.add(teamGroupBean);
                            }
                            // The list is stored only after every entry is read, so a failure
                            // inside the loop leaves no partial list in the map.
                            reg.put("armyGroupList", teamGroupBeanArrayList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return reg;

    }


}
