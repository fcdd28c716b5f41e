/*
 * Holds one activity's details and builds itself from a JSON object string through
 * jsonToActivityInfo, which maps server keys onto fields and turns the partner array into
 * FriendInfo entries. Scalar fields parsed with optInt or optString fall back to 0 or an empty
 * string when a key is absent. noActivityUrl and partners stay null unless their keys carry a
 * value. The public media limit fields are written directly rather than through setters.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheActivityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 活动id*/
    private int aid;
    
    /**
     * 活动标题*/
    private String title;
    
    /**
     *  活动状态*/
    private int status;
    
    /**
     * 活动海报图片Url*/
    private String posterimage;
    
    /**
     * 活动规则Url*/
    private String rules; 
    
    /**
     * 活动参与类型*/
    private int jointype; 
    
    /**活动无效状态文章路径*/
    private String noActivityUrl;
    
    /**
     * 参与活动关联主播*/
    private List<FriendInfo> partners;
    
    private int  joinflag;
    private int actionid;
    /**
     * Photo and video flags and count or duration limits, each filled from the key of the same
     * name and left at 0 when that key is absent.
     */
    public int has_photo;
    public int has_video;

    public int max_photo_num;
    public int max_video_duration;
    public int max_video_num;
    public int min_video_num;
    public int min_photo_num;

    public int getJointype() {
        return jointype;
    }

    public void setJointype(int jointype) {
        this.jointype = jointype;
    }

    public int getJoinflag() {
        return joinflag;
    }

    public void setJoinflag(int joinflag) {
        this.joinflag = joinflag;
    }

    public int getActionid() {
        return actionid;
    }

    public void setActionid(int actionid) {
        this.actionid = actionid;
    }

    /**
     * Returns null only for a null string. A JSONException is caught and printed, and the partly
     * filled object is still returned. Invalid JSON yields an object with all defaults. A failure
     * inside the partner loop keeps the fields set before it but leaves partners null, because
     * setPartners runs only after the loop finishes.
     */
    public static TheActivityInfo jsonToActivityInfo(String json) {
        if(json != null) {
            TheActivityInfo info = new TheActivityInfo();
            try {
                JSONObject dataJson = new JSONObject(json);
                info.setAid(dataJson.optInt("aid"));
                info.setStatus(dataJson.optInt("status"));
                info.setTitle(dataJson.optString("title"));

                // The joinid key feeds actionid and the image key feeds posterimage, so key names
                // and field names differ here.
                info.setActionid(dataJson.optInt("joinid"));
                info.setPosterimage(dataJson.optString("image"));
                info.setRules(dataJson.optString("ruleurl"));
                info.setJoinflag(dataJson.optInt("joinflag"));
                info.setJointype(dataJson.optInt("jointype"));

                info.has_photo = dataJson.optInt("has_photo");
                info.has_video = dataJson.optInt("has_video");
                info.max_photo_num = dataJson.optInt("max_photo_num");
                info.max_video_duration = dataJson.optInt("max_video_duration");
                info.max_video_num = dataJson.optInt("max_video_num");
                info.min_video_num = dataJson.optInt("min_video_num");
                info.min_photo_num = dataJson.optInt("min_photo_num");

                // isNull is true for a missing key as well as for a JSON null, so noActivityUrl
                // stays null in both cases instead of becoming an empty string.
                if (!dataJson.isNull("no_act_detail")) {
                    info.setNoActivityUrl(dataJson.optString("no_act_detail"));
                }
                // Without a partner value, partners stays null rather than becoming an empty list,
                // so callers must check for null. getJSONArray throws when the value is not an
                // array, which ends parsing through the catch.
                if (!dataJson.isNull("partner")) {
                    List<FriendInfo> list = new ArrayList<FriendInfo>();
                    JSONArray arr = dataJson.getJSONArray("partner");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject json2 = arr.getJSONObject(i);
                            if (json2.toString() != null) {
                                FriendInfo friend = new FriendInfo();
                                friend.setUid(json2.optInt("uid"));
                                // Nickname and winner_image are set only when present and
                                // non-null, while avatar is always set, as an empty string when
                                // missing.
                                if (!json2.isNull("nickname")) {
                                    friend.setUsername(json2.optString("nickname"));
                                }
                                friend.setAvatar(json2.optString("avatar"));

                                if (!json2.isNull("winner_image")) {
                                    friend.setWinnerImage(json2.optString("winner_image"));
                                }
                                list.add(friend);
                            }
                        }
                    }
                    info.setPartners(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return info;
        } else {
            return null;
        }
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPosterimage() {
        return posterimage;
    }

    public void setPosterimage(String posterimage) {
        this.posterimage = posterimage;
    }


    
    public List<FriendInfo> getPartners() {
        return partners;
    }

    public void setPartners(List<FriendInfo> partners) {
        this.partners = partners;
    }

    public String getNoActivityUrl() {
        return noActivityUrl;
    }

    public void setNoActivityUrl(String noActivityUrl) {
        this.noActivityUrl = noActivityUrl;
    }
}
