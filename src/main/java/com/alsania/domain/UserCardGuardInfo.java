/*
 * Holds an avatar and icon pair, and converts a JSON array of objects into a list of them.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCardGuardInfo {

    /**
     * 主播头像*/
    private String avatar;
    /**
     * 令牌图标*/
    private String icon;
    
    /**
     * Always returns a non-null list. A null or empty array gives an empty list, and missing keys
     * become empty strings. Any exception, such as an element that is not an object, is printed
     * and ends the loop, and the entries parsed before it are returned.
     */
    public static List<UserCardGuardInfo> json2UserCardGuardInfo(JSONArray arr){
        List<UserCardGuardInfo> list = new ArrayList<UserCardGuardInfo>();
        try{
        if(arr != null && arr.length()>0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject anchor = arr.getJSONObject(i);
                    UserCardGuardInfo c = new UserCardGuardInfo();
                    c.setAvatar(anchor.optString("avatar"));
                    c.setIcon(anchor.optString("icon"));
                    list.add(c);
                }
            }
       }catch (Exception e) {
        e.printStackTrace();
    }
        return list;
    
    }

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
   
}
