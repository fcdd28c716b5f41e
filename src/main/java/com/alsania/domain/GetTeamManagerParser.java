/*
 * Parses a team-management response into a HashMap: parseResponseToHashMap passes the inherited
 * mResponse to the static parseEmoji. parseEmoji sets connect, the status code and the message. On
 * status 0 it reads data.memberList into TeamManagerBean objects and data.custArmyGroupInfo into
 * one TeamPersonBean. Members go under "memberList" and team details under "teamperson". Either
 * key can be absent from the result, so callers check each key before use.
 */
package com.alsania.domain;

import app.net.RequestConfig;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamManagerParser extends RequestConfig {

    public GetTeamManagerParser(){
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // Returning null here keeps parseEmoji from ever receiving null, where result.equals would
        // throw.
        if (mResponse != null) {
            return parseEmoji(mResponse);
        }

        return null;
    }

    public static HashMap<Object,Object> parseEmoji(String result){
        HashMap<Object, Object> reg = new HashMap<Object, Object>();
        // "fail" means the request never got a response body; only connect=1 is recorded.
        if (result.equals("fail")) {
            reg.put("connect", 1);
        } else {
            reg.put("connect", 0);
            int statuscode= 0;
            String message = null;
            try {
                //解析status
                JSONObject jasonObject = new JSONObject(result);
                // A missing or non-object "status" throws JSONException, which is caught below, so
                // the map ends with connect=0 and nothing else.
                JSONObject status = jasonObject.getJSONObject("status");
                if (status==null)
                    return null;
                statuscode = Integer.parseInt(status.getString("statuscode"));
                message = status.getString("message");
                reg.put(ApiEndpoints.statusCodeKey,statuscode);
                reg.put(ApiEndpoints.messageKey,message);

                // Any non-zero status stops here: the map carries connect, status code and message
                // but no payload keys, so callers can still show the server message.
                if (statuscode==0){

                    JSONObject data = jasonObject.optJSONObject("data");
                    if (data!=null){
                        JSONArray array = data.optJSONArray("memberList");
                        // When memberList is absent or empty no "memberList" key is added, rather
                        // than an empty list.
                        if (array!=null && array.length()>0){
                            TeamManagerBean teamManagerBean;
                            ArrayList<TeamManagerBean> teamManagerBeanArrayList = new ArrayList<TeamManagerBean>();
                            for (int i=0;i<array.length();i++){
                                JSONObject object = array.optJSONObject(i);
                                teamManagerBean = new TeamManagerBean();
                                teamManagerBean.setUid(object.optInt("uid"));
                                teamManagerBean.setIsSign(object.optInt("isSign"));
                                teamManagerBean.setGender(object.optInt("gender"));
                                teamManagerBean.setArmyRole(object.optInt("armyRole"));
                                teamManagerBean.setGrade(object.optString("grade"));
                                teamManagerBean.setAvatar(object.optString("avatar"));
                                teamManagerBean.setNickName(object.optString("nickName"));
                                teamManagerBean.setMemberLevel(object.optInt("memberLevel"));
                                teamManagerBean.setNormalImage(object.optString("normalImage"));
                                teamManagerBean.setTitleUrl(object.optString("titleUrl"));
                                // Every member starts with showPower false; this flag is not read
                                // from the response.
                                teamManagerBean.setShowPower(false);
                                teamManagerBeanArrayList.add(teamManagerBean);
                            }
                            // The list is stored only once the loop finishes, so the key never
                            // holds a half-built list.
                            reg.put("memberList", teamManagerBeanArrayList);
                        }

                        //工会详情
                        TeamPersonBean teamPersonBean = new TeamPersonBean();
                        // "teamperson" is built whenever data holds "custArmyGroupInfo", even when
                        // memberList is empty. It reads "custArmyGroupInfo", while the person parser reads
                        // "armyGroupInfo".
                        JSONObject armyGroupInfoObject = data.getJSONObject("custArmyGroupInfo");
                        // If data lacks custArmyGroupInfo, the getJSONObject lookup just above
                        // throws JSONException after memberList has already been stored; the catch
                        // then returns the map with "memberList" but without "teamperson".
                        teamPersonBean.setAnnouncement(armyGroupInfoObject.optString("announcement"));
                        teamPersonBean.setLevel(armyGroupInfoObject.optInt("level"));
                        teamPersonBean.setArmyIcon(armyGroupInfoObject.optString("armyIcon"));
                        teamPersonBean.setBadge(armyGroupInfoObject.optString("badge"));
                        teamPersonBean.setApplyNum(armyGroupInfoObject.optInt("applyNum"));
                        teamPersonBean.setArmyRole(armyGroupInfoObject.optInt("armyRole"));
                        teamPersonBean.setArmyName(armyGroupInfoObject.optString("armyName"));
                        teamPersonBean.setCreateArmyUserName(armyGroupInfoObject.optString("createArmyUserName"));

                        // These counts come from optInt, so any that the response leaves out read
                        // as 0.
                        teamPersonBean.setContainPerson(armyGroupInfoObject.optInt("containPerson"));
                        teamPersonBean.setTotalPerson(armyGroupInfoObject.optInt("totalPerson"));
                        teamPersonBean.setTotalSignIn(armyGroupInfoObject.optInt("totalSignIn"));
                        teamPersonBean.setArmyGroupId(armyGroupInfoObject.optInt("armyGroupId"));
                        teamPersonBean.setUserStatus(armyGroupInfoObject.optInt("userStatus"));
                        teamPersonBean.setIsApply(armyGroupInfoObject.optInt("isApply"));
                        teamPersonBean.setIsSign(armyGroupInfoObject.optInt("isSign"));
                        teamPersonBean.setShowBadge(armyGroupInfoObject.optInt("showBadge"));
                        teamPersonBean.setArmyManagerTotalNum(armyGroupInfoObject.optInt("armyManagerTotalNum"));
                        teamPersonBean.setArmyMemberTotalNum(armyGroupInfoObject.optInt("armyMemberTotalNum"));
                        // "teamperson" is stored last, so its presence means every field above was
                        // read.
                        reg.put("teamperson",teamPersonBean);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return reg;

    }
}
