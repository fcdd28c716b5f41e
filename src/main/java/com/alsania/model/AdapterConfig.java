/*
 * Read-only holder for a user's profile-header data: 21 private fields, each returned unchanged by
 * its own getter. The class defines no setters or constructor arguments, so its own code never
 * fills them; the values must be written from outside these methods.
 */
package com.alsania.model;

import java.util.Date;

/**
 * The profile header's user: what CardHeaderViewFragment shows of a user's page (names, pictures,
 * live and anchor state, counts, city and birthday).
 */
public class AdapterConfig {
    private String nickname;
    private String avatarUrl;
    private String coverUrl;
    private String levelUrl;
    private String nobilityUrl;
    private String activeIconUrl;
    private String activeText;
    /**
     * The flag and status ints carry whatever numbers were stored; nothing here maps them to
     * meanings.
     */
    private int anchorFlag;
    private int authFlag;
    private int liveStatus;
    private int prizeCount;
    private int likeCount;
    private int followCount;
    private int visitorCount;
    private int fanCount;
    private int photoCount;
    /**
     * Two separate fields: a city code and a city name. Neither is derived from the other.
     */
    private String cityCode;
    private String city;
    private int gender;
    private Date birthday;
    private String userNumber;

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getNobilityUrl() {
        return nobilityUrl;
    }

    public String getActiveIconUrl() {
        return activeIconUrl;
    }

    public String getActiveText() {
        return activeText;
    }

    public int getAnchorFlag() {
        return anchorFlag;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getPrizeCount() {
        return prizeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public int getFanCount() {
        return fanCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that mutates it also changes
     * this holder. It may be null if nothing was stored.
     */
    public Date getBirthday() {
        return birthday;
    }

    public String getUserNumber() {
        return userNumber;
    }
}
