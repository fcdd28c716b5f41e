/*
 * Holds one fan's consumption entry built from JSON by jsonToBean: id, nickname, gender, avatar,
 * contribution text and several image URLs. Most setters are private, so those fields are filled
 * only by jsonToBean; avatarFrame and gender can also be set from outside. The avatar frame is
 * resolved from a numeric id to a screen URL through ResourceConfig.
 */
package com.alsania.domain;

import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.io.Serializable;

import app.config.ResourceConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FansConsumeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int uid;
    private String nickName;
    private String credit_url;
    private String contribute;
    private String wand_url;
    private String role_url;
    private String avatar;
    private String avatarFrame;
    private int gender;

    /**
     * Returns null for null input; missing keys become 0 for numbers and "" for strings, since
     * optInt and optString supply those defaults.
     */
    public static FansConsumeInfo jsonToBean(String ret) {
        FansConsumeInfo info = null;
        if (ret != null) {
            try {
                JSONObject jsonobj = new JSONObject(ret);
                info = new FansConsumeInfo();
                info.setUid(jsonobj.optInt("uid"));
                info.setNickName(jsonobj.optString("nickname"));
                info.setCredit_url(jsonobj.optString("credit_url"));
                info.setContribute(jsonobj.optString("contribute"));
                info.setWand_url(jsonobj.optString("wand_url"));
                info.setAvatar(jsonobj.optString("avatar"));
                info.setRole_url(jsonobj.optString("role_url"));
                info.setGender(jsonobj.optInt("gender"));
				// A missing avatarFrame key passes id 0 to the lookup; an unknown frame, or one
				// without a screen URL, stores "" rather than null, so right after jsonToBean
				// getAvatarFrame is never null.
				AvatarFrameResourceBean avatarFrameBean=ResourceConfig.getAvatarFrameById( jsonobj.optInt("avatarFrame"));
				if(avatarFrameBean!=null && avatarFrameBean.getScreenUrl()!=null){
					info.avatarFrame =avatarFrameBean.getScreenUrl();
				}else{
					info.avatarFrame="";
				}

            } catch (JSONException e) {
                // When the text does not parse as a JSON object, info is still null, so null is
                // returned.
                e.printStackTrace();
            }
        }
        return info;
    }

    private void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private void setContribute(String contribute) {
        this.contribute = contribute;
    }

    private void setCredit_url(String credit_url) {
        this.credit_url = credit_url;
    }

    private void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private void setRole_url(String role_url) {
        this.role_url = role_url;
    }

    private void setUid(int uid) {
        this.uid = uid;
    }

    private void setWand_url(String wand_url) {
        this.wand_url = wand_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public String getContribute() {
        return contribute;
    }

    public String getCredit_url() {
        return credit_url;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRole_url() {
        return role_url;
    }

    public int getUid() {
        return uid;
    }

    public String getWand_url() {
        return wand_url;
    }
}
