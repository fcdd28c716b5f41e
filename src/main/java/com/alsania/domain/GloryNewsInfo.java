/*
 * Builds one award news entry from a JSON string, keeping the winner's id, nickname, avatar,
 * gender, description and award time. Besides the setters, jsonToBean is the only way values come
 * in.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GloryNewsInfo {


    public static GloryNewsInfo jsonToBean(String json){
        GloryNewsInfo result = null;

        // Null or empty input returns null. Malformed JSON also returns null, because the bean is
        // created only after the JSONObject constructor succeeds.
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject js = new JSONObject(json);

                result = new GloryNewsInfo();

                // The opt reads do not throw, so a missing key leaves 0 or an empty string in that
                // field instead of failing the whole parse.
                result.setFuid(js.optInt("fuid"));
                result.setNickname(js.optString("nickname"));
                result.setAvatar(js.optString("avatar"));
                result.setGender(js.optInt("gender"));
                result.setContent(js.optString("content"));
                // dateline 以秒为单位
                Date date = new Date(js.optLong("dateline") * 1000);
                result.setDateline(date);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * fuid : 用户id
     * nickname : 昵称
     * avatar : 头像地址
     * content : 获奖描述
     * dateline : 获奖时间
     * gender : 获奖者的性别
     */
    private int fuid;
    private String nickname;
    private String avatar;
    private String content;
    private Date dateline;
    private int gender;

    public int getFuid() {
        return fuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public Date getDateline() {
        return dateline;
    }

    public int getGender() {
        return gender;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateline(Date dateline) {
        this.dateline = dateline;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
