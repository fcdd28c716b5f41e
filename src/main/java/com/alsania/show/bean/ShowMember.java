/*
 * Builds a room-member bean from one JSON object, on top of the identity fields inherited from
 * UserBean. json2Bean copies most values with optInt and optString, so a missing key becomes 0 or
 * an empty string rather than an error. A few values are derived instead of copied: the credit
 * badge URL comes from the credit score, the rank mask comes from credit and contribution level,
 * the medal URLs come from the medals array, and the avatar frame is resolved by id through
 * ResourceConfig.
 */
package com.alsania.show.bean;

import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.config.ResourceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMember extends UserBean {
    public int roomid;
    public int family;
    public int level;
    public int rank;
    public int noble;
    public int wand;
    public int gold_vip;
    public int online;
    public String level_icon;
    public String rank_icon;
    public String noble_icon;
    public String badge_url;
    public int vehicle;
    public String vehicle_url;
    public String stamp_url, wand_icon,vip_icon,role_icon;
    public String credit_url;
    public String rank_mask;
    public int has_medal;
    public ArrayList<String> medal_urls;
    public String luck_num;
    public String prettyNumBgAndroid;
    public String prettyNumBgFontColor;
    public int army_level;
    public String army_name;
    public String army_title;
    public String avatarFrame;
    public int rankValue;
    public int day_contribute;
    public String contribute_url;
    public boolean open;

    /**
     * A null object yields null instead of an empty bean. Some JSON keys differ from the field
     * names: for example level_icon reads "level_url" and army_title reads "army_title_url".
     */
    public static ShowMember json2Bean(JSONObject json){
        if (null == json) return null;
        ShowMember member = new ShowMember();
        member.roomid = json.optInt("roomid");
        member.setAvatar(json.optString("avatar"));
        member.setUid(json.optInt("uid"));
        member.setNickname(json.optString("nickname"));
        member.family = json.optInt("family");
        member.setRole(json.optInt("role"));
        member.level = json.optInt("level");
        member.rank = json.optInt("rank");
        member.noble = json.optInt("noble");
        member.wand = json.optInt("wand");
        member.gold_vip = json.optInt("gold_vip");
        member.level_icon = json.optString("level_url");
        member.rank_icon = json.optString("rank_url");
        member.noble_icon = json.optString("noble_url");
        member.vehicle = json.optInt("vehicle");
        member.vehicle_url = json.optString("vehicle_url");
        member.wand_icon=json.optString("wand_url");
        member.vip_icon=json.optString("vip_url");
        member.role_icon=json.optString("role_url");
        // The credit score is kept in a local and not stored on the bean, because both the credit
        // badge URL and the rank mask below are derived from it.
        int credit = json.optInt("credit");
        member.credit_url = Utils.getCreditUrl(credit);
        member.has_medal = json.optInt("has_medal");
        member.luck_num = json.optString("luck_number");
        member.prettyNumBgAndroid = json.optString("prettyNumBgAndroid");
        member.prettyNumBgFontColor = json.optString("prettyNumBgFontColor");
        member.online=json.optInt("online");

        //印章地址
        member.stamp_url = json.optString("stamp_url");

        int contribution_level = json.optInt("contribute_level");
        // A contribution level of 0, or a missing key, leaves rank_mask null. An example is credit
        // 5 with contribution level 2, which produces a mask URL from both numbers.
        if(contribution_level > 0){
            member.rank_mask = Utils.getRankMaskUrl(credit , contribution_level);

        }
        member.army_level = json.optInt("army_level");
        member.badge_url = json.optString("badge_url");
        member.army_name = json.optString("army_name");
        member.army_title =json.optString("army_title_url");
        member.rankValue =json.optInt("rankValue");
        member.day_contribute =json.optInt("day_contribute");
        member.contribute_url = json.optString("contribute_url");
        JSONArray array = json.optJSONArray("medals");
        // When the array is missing or empty, medal_urls stays null instead of becoming an empty
        // list. Each entry keeps its array position.
        if (array != null && array.length() > 0){
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0;i < array.length();i++){
                String medal_url =  array.optJSONObject(i).optString("medal_url");
                list.add(medal_url);
            }
            member.medal_urls = list;
        }
        // A missing "avatarFrame" key reads as id 0, which is looked up like any other id.
        AvatarFrameResourceBean bean = ResourceConfig.getAvatarFrameById(json.optInt("avatarFrame"));
        // avatarFrame is never null: it falls back to an empty string when no frame is found or
        // the frame has no screen URL.
        if (bean != null && bean.getScreenUrl() != null) {
            member.avatarFrame = bean.getScreenUrl();
        } else {
            member.avatarFrame = "";
        }
        return member;
    }

}
