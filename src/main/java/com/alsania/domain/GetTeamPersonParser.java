/*
 * Parses a team detail response into a HashMap. parseResponseToHashMap passes the inherited
 * mResponse to the static parseEmoji, which records connect, the status code and the message. On
 * status 0 it reads three lists from data (masslist, contributionlist and memberList) plus the
 * armyGroupInfo object. Each list is stored under its own key only when present and non-empty, and
 * team details go under "teamperson". The sections are read independently, so a missing one skips
 * only its own key and callers must test each key separately.
 */
package com.alsania.domain;

import app.net.RequestConfig;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamPersonParser extends RequestConfig {

    public GetTeamPersonParser(){
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // The null guard keeps parseEmoji from calling equals on a null response.
        if (mResponse != null) {
            return parseEmoji(mResponse);
        }

        return null;
    }

    public static HashMap<Object,Object> parseEmoji(String result){
        HashMap<Object, Object> reg = new HashMap<Object, Object>();
        // The "fail" literal produces a map holding only connect=1, with no status code or
        // message.
        if (result.equals("fail")) {
            reg.put("connect", 1);
        } else {
            reg.put("connect", 0);
            int statuscode= 0;
            String message = null;
            try {
                //解析status
                JSONObject jasonObject = new JSONObject(result);
                // getJSONObject throws JSONException when "status" is missing; the catch swallows
                // it, leaving just connect=0.
                JSONObject status = jasonObject.getJSONObject("status");
                if (status==null)
                    return null;
                // A non-numeric statuscode throws NumberFormatException, which is not a
                // JSONException and so is not caught here.
                statuscode = Integer.parseInt(status.getString("statuscode"));
                message = status.getString("message");
                reg.put(ApiEndpoints.statusCodeKey,statuscode);
                reg.put(ApiEndpoints.messageKey,message);

                // On any non-zero status only connect, status code and message are returned.
                if (statuscode==0){

                    JSONObject data = jasonObject.optJSONObject("data");
                    if (data!=null){
                        JSONArray array = data.optJSONArray("masslist");
                        // An absent or empty masslist adds no key, so "masslist" is missing rather
                        // than empty.
                        if (array!=null && array.length()>0){
                            TeamMassListBean teamMassListBean;
                            ArrayList<TeamMassListBean> teamMassListBeanArrayList = new ArrayList<TeamMassListBean>();
                            for (int i=0;i<array.length();i++){
                                JSONObject object = array.optJSONObject(i);
                                teamMassListBean = new TeamMassListBean();
                                teamMassListBean.setAvatar(object.optString("avatar"));
                                // The response key is "massDate", read as a long and stored
                                // through setMassData.
                                teamMassListBean.setMassData(object.optLong("massDate"));
                                teamMassListBean.setNickName(object.optString("nickName"));
                                teamMassListBean.setRoomID(object.optInt("roomId"));
                                teamMassListBeanArrayList.add(teamMassListBean);
                            }
                            reg.put("masslist", teamMassListBeanArrayList);
                        }

                        // contributionlist is read whether or not masslist was present; its
                        // absence skips only its own key.
                        JSONArray array1 = data.optJSONArray("contributionlist");
                        if (array1!=null && array1.length()>0){
                            TeamContributionBean teamContributionBean;
                            ArrayList<TeamContributionBean> teamContributionBeanArrayList = new ArrayList<TeamContributionBean>();
                            for (int i=0;i<array1.length();i++){
                                JSONObject object = array1.optJSONObject(i);
                                teamContributionBean = new TeamContributionBean();
                                teamContributionBean.setUid(object.optInt("uid"));
                                teamContributionBean.setRank(object.optInt("rank"));
                                // Here toltalContribution is read as an int, while the memberList
                                // loop below reads the same key as a string.
                                teamContributionBean.setToltalContribution(object.optInt("toltalContribution"));
                                teamContributionBean.setAvatar(object.optString("avatar"));
                                teamContributionBean.setNormalImage(object.optString("normalImage"));
                                teamContributionBean.setNickName(object.optString("nickName"));
                                teamContributionBeanArrayList.add(teamContributionBean);
                            }
                            reg.put("contributionlist",teamContributionBeanArrayList);

                        }

                        // memberList is likewise optional and independent of the two lists above.
                        JSONArray array2 = data.optJSONArray("memberList");
                        if (array2!=null && array2.length()>0){
                            TeamMemberListBean teamMemberListBean;
                            ArrayList<TeamMemberListBean> teamMemberListBeanArrayList = new ArrayList<TeamMemberListBean>();
                            for (int i=0;i<array2.length();i++){
                                JSONObject object = array2.optJSONObject(i);
                                teamMemberListBean = new TeamMemberListBean();
                                teamMemberListBean.setUid(object.optInt("uid"));
                                teamMemberListBean.setArmyRole(object.optInt("armyRole"));
                                teamMemberListBean.setGrade(object.optString("grade"));
                                teamMemberListBean.setAvatar(object.optString("avatar"));
                                teamMemberListBean.setNickName(object.optString("nickName"));
                                teamMemberListBean.setMemberLevel(object.optInt("memberLevel"));
                                teamMemberListBean.setNormalImage(object.optString("normalImage"));
                                // For members toltalContribution is kept as a string, unlike the
                                // int in the contribution list.
                                teamMemberListBean.setToltalContribution(object.optString("toltalContribution"));
                                teamMemberListBeanArrayList.add(teamMemberListBean);
                            }
                            reg.put("memberList",teamMemberListBeanArrayList);
                        }


                        TeamPersonBean teamPersonBean = new TeamPersonBean();
                        // armyGroupInfo is read with optJSONObject. When it is absent, the method
                        // returns early with whatever lists were already stored instead of
                        // throwing, which differs from GetTeamManagerParser.
                        JSONObject armyGroupInfoObject = data.optJSONObject("armyGroupInfo");
                        if (armyGroupInfoObject == null)
                            return reg;
                        teamPersonBean.setAnnouncement(armyGroupInfoObject.optString("announcement"));
                        teamPersonBean.setLevel(armyGroupInfoObject.optInt("level"));
                        teamPersonBean.setArmyIcon(armyGroupInfoObject.optString("armyIcon"));
                        teamPersonBean.setBadge(armyGroupInfoObject.optString("badge"));
                        teamPersonBean.setApplyNum(armyGroupInfoObject.optInt("applyNum"));
                        teamPersonBean.setArmyRole(armyGroupInfoObject.optInt("armyRole"));
                        teamPersonBean.setArmyName(armyGroupInfoObject.optString("armyName"));
                        teamPersonBean.setCreateArmyUserName(armyGroupInfoObject.optString("createArmyUserName"));

                        // showArmyGroupId is read here in addition to the team-detail fields that
                        // GetTeamManagerParser takes from custArmyGroupInfo.
                        teamPersonBean.setShowArmyGroupId(armyGroupInfoObject.optInt("showArmyGroupId"));
                        teamPersonBean.setContainPerson(armyGroupInfoObject.optInt("containPerson"));
                        teamPersonBean.setTotalPerson(armyGroupInfoObject.optInt("totalPerson"));
                        teamPersonBean.setTotalSignIn(armyGroupInfoObject.optInt("totalSignIn"));
                        teamPersonBean.setArmyGroupId(armyGroupInfoObject.optInt("armyGroupId"));
                        teamPersonBean.setUserStatus(armyGroupInfoObject.optInt("userStatus"));
                        teamPersonBean.setIsSign(armyGroupInfoObject.optInt("isSign"));
                        teamPersonBean.setIsApply(armyGroupInfoObject.optInt("isApply"));
                        teamPersonBean.setShowBadge(armyGroupInfoObject.optInt("showBadge"));
                        teamPersonBean.setArmyManagerTotalNum(armyGroupInfoObject.optInt("armyManagerTotalNum"));
                        teamPersonBean.setArmyMemberTotalNum(armyGroupInfoObject.optInt("armyMemberTotalNum"));
                        // "teamperson" is added last, so it exists only when armyGroupInfo was
                        // present.
                        reg.put("teamperson",teamPersonBean);

                    }
                }
            } catch (JSONException e) {
                // A JSONException anywhere above is printed and swallowed; keys already stored
                // stay in the returned map.
                e.printStackTrace();
            }

        }
        return reg;

    }
}
