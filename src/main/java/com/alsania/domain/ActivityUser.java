/*
 * Builds an activity participant from JSON text, together with four nested lists whose elements
 * are parsed by PhotoInfo, MediaInfo, ActivityUserVotePerson and ActivityMessageInfo. The private
 * fields have getters only. The five public photo and video counters are read directly. The lists
 * start empty and the parser only appends to them, so a list getter never returns null.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ActivityUser as the server sends it; the parsers read each field under its own name.
 */
public class ActivityUser implements Serializable {
    private ArrayList<PhotoInfo> album = new ArrayList<>();
    private String aname;
    private int astatus;
    private String avatar;
    private Date birthday;
    private String declration;
    private int gender;
    private ArrayList<MediaInfo> medias = new ArrayList<>();
    private String messagenum;
    private ArrayList<ActivityMessageInfo> messages = new ArrayList<>();
    private String nickname;
    private String rank;
    private ArrayList<ActivityUserVotePerson> voteUsers = new ArrayList<>();
    private String votenumdesc;
    public int has_photo;
    public int has_video;
    public int max_photo_num;
    public int min_photo_num;
    public int min_video_num;

    public ArrayList<PhotoInfo> getAlbum() {
        return album;
    }

    public String getAname() {
        return aname;
    }

    public int getAstatus() {
        return astatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getDeclration() {
        return declration;
    }

    public int getGender() {
        return gender;
    }

    public ArrayList<MediaInfo> getMedias() {
        return medias;
    }

    public String getMessagenum() {
        return messagenum;
    }

    public ArrayList<ActivityMessageInfo> getMessages() {
        return messages;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRank() {
        return rank;
    }

    public ArrayList<ActivityUserVotePerson> getVoteUsers() {
        return voteUsers;
    }

    public String getVotenumdesc() {
        return votenumdesc;
    }

    /**
     * Returns null for malformed text before any field is set. An instance this method returns has
     * every scalar field assigned, with absent keys giving 0 or "".
     */
    public static ActivityUser jsonToActivityUser(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ActivityUser bean = new ActivityUser();
        bean.aname = json.optString("aname");
        bean.astatus = json.optInt("astatus");
        bean.avatar = json.optString("avatar");
        // The value is taken as seconds and multiplied by 1000, because Date counts milliseconds:
        // 1000000000 becomes 1000000000000. A missing key gives Date(0), the epoch.
        bean.birthday = new Date(json.optLong("birthday") * 1000);
        bean.declration = json.optString("declration");
        bean.gender = json.optInt("gender");
        // messagenum is kept as text, so 5 in the reply is stored as "5".
        bean.messagenum = json.optString("messagenum");
        bean.nickname = json.optString("nickname");
        bean.rank = json.optString("rank");
        bean.votenumdesc = json.optString("votenumdesc");
        bean.has_photo = json.optInt("has_photo");
        bean.has_video = json.optInt("has_video");
        bean.max_photo_num = json.optInt("max_photo_num");
        bean.min_photo_num = json.optInt("min_photo_num");
        bean.min_video_num = json.optInt("min_video_num");
        // The photos, medias, voters and messages come as arrays of the objects their beans read.
        JSONArray array = json.optJSONArray("album");
        // The null test in the loop condition means a missing or non-array key adds nothing.
        // optString(i) hands each element to the bean parser as text, so an object element is
        // passed as its JSON string and parsed again.
        for (int i = 0; array != null && i < array.length(); i++) {
            bean.album.add(PhotoInfo.jsonToPhotoInfo(array.optString(i)));
        }
        array = json.optJSONArray("medias");
        for (int i = 0; array != null && i < array.length(); i++) {
            bean.medias.add(MediaInfo.josnToBean(array.optString(i)));
        }
        array = json.optJSONArray("voteUsers");
        for (int i = 0; array != null && i < array.length(); i++) {
            bean.voteUsers.add(ActivityUserVotePerson.jsonToActivityUserVotePerson(array.optString(i)));
        }
        array = json.optJSONArray("messages");
        for (int i = 0; array != null && i < array.length(); i++) {
            // ActivityMessageInfo, like ActivityUserVotePerson above, returns null for an element
            // that is not an object. That null is added to the list as it is.
            bean.messages.add(ActivityMessageInfo.jsonToActivityMessageInfo(array.optString(i)));
        }
        return bean;
    }
}
