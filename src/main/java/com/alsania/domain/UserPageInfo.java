/*
 * Holds the data shown on a user's profile page, extending UserInfo with personal details,
 * counters, live-room, family and army_* fields, plus a few JSON fragments kept as raw text.
 * jsonToUserPage fills an instance in one pass from a JSON string. It reads some keys strictly,
 * with getString followed by parseInt, and others leniently through opt* defaults. Album, medal
 * and media entries are passed on to PhotoInfo, MedalInfo and MediaInfo. The remaining members are
 * plain accessors, except equals and hashCode, which work over the same subset of profile fields,
 * and toString, which prints most fields.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable and hold no shared static state. Each one is filled either field by field
 * through the setters or all at once by jsonToUserPage.
 */
public class UserPageInfo extends UserInfo {

    /**
     * Version identifier that Java serialization checks when reading a stored instance; changing
     * it makes instances stored under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    //个人主页赠送列表
    private String gifts_list;
    /**
     * Filled from the "big_avatar" key, separately from the inherited avatar, which comes from
     * "avatar".
     */
    private String bigAvatar;
    /**
     * jsonToUserPage builds this from a count of seconds under "birthday", multiplied by 1000 to
     * give the milliseconds Date expects.
     */
    private Date birthday;
    private String intro;
    /**
     * Read from the "aid" key rather than a key named after the field.
     */
    private int activityId;
    /**
     * Stays null when "referee_showid" is absent or JSON null, because the parser sets it only
     * behind an isNull check.
     */
    private String referee_showid;
    //魅力值
    private int beautyValue;
    //富豪值
    private int wealthValue;
    //亲密值
    private int affinityValue;
    private int followings;
    private int followers;
    private int giftNum;
    //赞数目
    private int praiseNum;
    //照片数
    private int photoNum;
    //照片列表
    private List<PhotoInfo> album;
    //动态数
    private int mediaNum;
    //动态列表
    private List<MediaInfo> medias;
    //爱好
    private String interest;
    //职业
    private String occupation;
    //情感
    private String affectivestatus;
    private String location;
    private String location_full_str;
    /*常出没场合*/
    private String oftenHauntedPlaces;
    //学历
    private String education;
    //三围
    private String measurements;
    //身高
    private int height;
    //体重
    private int weight;
    //血型
    private String bloodtype;
    //就业公司
    private String company;
    //工资
    private String salary;
    //学校
    private String school;
    //手机
    private String mobile;
    //个性标签
    private String tags;
    //关系
    private int relation;
    //富豪等级
    private int grade;
    //金币
    private long money;
    //邮箱
    private String email;
    //等级图标
    private String grade_image;
    //信用等级图标
    private String credit_image;
    /**
     * MedalInfo list parsed from "rcv_medals". It is null when that key is absent or when parsing
     * stopped before reaching it, so readers have to allow for null.
     */
    private List<MedalInfo> medals;
    //是否是红人
    private int isRedPerson;
    /*是否是大v*/
    private int approve;
    /**
     * Read leniently with optInt, so a missing "max_video" gives 0.
     */
    private int max_video;
    /**
     * Not read by jsonToUserPage; it stays 0 unless setMax_voice is called.
     */
    private int max_voice;
    /*v文字简介*/
    private String is_v_str;
    /*v文字简介*/
    private String not_v_str;
    //斗舞级别
    private int dancer_trend;
    //达人等级
    private int dancer_level;
    //是否为主播
    private int is_anchor;
    /**
     * Read with optInt, so 0 here can mean either a real 0 or a missing "anchor_status" key.
     */
    private int anchor_status;
    /**
     * Also from optInt; a profile without "roomid" ends up with 0, the same as one whose value is
     * 0.
     */
    private int roomid;
    //公告
    private String room_notice;
    /**
     * Taken from the "media_url_android" key. optString yields an empty string, not null, when
     * that key is missing.
     */
    private String media_url;
    /*在线人数*/
    private String member_num;
    /*最大上限 */
    private String max_num;
    /**
     * Read with optInt from "online"; it defaults to 0 when absent.
     */
    private int online;
    /*主播等级*/
    private String anchor_level;
    /**
     * Like the other optString fields, msg becomes an empty string rather than null when its key
     * is absent.
     */
    private String msg;
    private int category;
    /**
     * The family fields come from "family_id", "family_icon" and "family_position" through optInt
     * and optString, so a profile without them gets 0 and empty strings.
     */
    private int familyId;
    private String familyIcon;
    private String familyPosition;
    /**
     * Read from "visitor_num" with optInt.
     */
    private int visitorNum;
    //小勋章
    private List<String> small_medals;
    //魅力值
    private String beauty_info;
    /**
     * This field, beauty_info above and wealth_info below hold the unparsed text of the JSON
     * objects under keys of the same names. Each stays null unless its key holds a JSON object.
     */
    private String affinity_info;
    private String wealth_info;
    //鲜花信息
    private String flower_info;
    //花园信息
    private String garden_info;
    //战队信息
    private int army_id;
    /**
     * Like army_id above, army_name, army_level, army_role, badge_url and anchor_info are never
     * read by jsonToUserPage. They keep their defaults unless set through their setters.
     */
    private String army_name;
    private int army_level;
    private int army_role;
    private String badge_url;
    private String anchor_info;

    /**
     * Leaves every field declared here at its default (null or 0). jsonToUserPage starts from this
     * state, so any field it does not reach keeps these defaults.
     */
    public UserPageInfo() {
        super();
    }

    /**
     * Returns the stored list itself, not a copy. Changes made by the caller alter this object,
     * including its equals and hashCode result. The value is null until an album has been set.
     */
    public List<PhotoInfo> getAlbum() {
        return album;
    }

    /**
     * Null unless the "media" key was present, not null, and parsing reached it.
     */
    public List<MediaInfo> getMedias() {
        return medias;
    }

    public String getIntro() {
        return intro;
    }

    public int getApprove() {
        return approve;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getFollowings() {
        return followings;
    }

    /**
     * Returned as stored, and Date is mutable, so changing the returned object changes this
     * profile's equality and hash.
     */
    public Date getBirthday() {
        return birthday;
    }

    public String getBigAvatar() {
        return bigAvatar;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getReferee_showid() {
        return referee_showid;
    }

    public int getBeautyValue() {
        return beautyValue;
    }

    /**
     * 0 when the source "wealthvalue" was not numeric, because the parser absorbs the
     * NumberFormatException for that one key.
     */
    public int getWealthValue() { return wealthValue; }

    public int getAffinityValue() { return affinityValue; }

    public int getFollowers() {
        return followers;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public int getMediaNum() {
        return mediaNum;
    }

    public String getInterest() {
        return interest;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getAffectivestatus() {
        return affectivestatus;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation_full_str() {
        return location_full_str;
    }

    public String getOftenHauntedPlaces() {
        return oftenHauntedPlaces;
    }

    public String getEducation() {
        return education;
    }

    public String getMeasurements() {
        return measurements;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public String getCompany() {
        return company;
    }

    public String getSalary() {
        return salary;
    }

    public String getSchool() {
        return school;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTags() {
        return tags;
    }

    public int getRelation() {
        return relation;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Held as a long, although hashCode uses only its low 32 bits.
     */
    public long getMoney() {
        return money;
    }

    public String getEmail() {
        return email;
    }

    public String getGrade_image() {
        return grade_image;
    }

    public String getCredit_image() {
        return credit_image;
    }

    /**
     * Null when "rcv_medals" was absent or JSON null.
     */
    public List<MedalInfo> getMedals() {
        return medals;
    }

    /**
     * Mirrors the JSON "role" key, which the parser reads with getInt.
     */
    public int getIsRedPerson() {
        return isRedPerson;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setReferee_showid(String referee_showid) {
        this.referee_showid = referee_showid;
    }

    public void setBeautyValue(int beautyValue) {
        this.beautyValue = beautyValue;
    }

    public void setWealthValue(int wealthValue) {
        this.wealthValue = wealthValue;
    }

    public void setAffinityValue(int affinityValue) {
        this.affinityValue = affinityValue;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public void setAlbum(List<PhotoInfo> album) {
        this.album = album;
    }

    public void setMediaNum(int mediaNum) {
        this.mediaNum = mediaNum;
    }

    public void setMedias(List<MediaInfo> medias) {
        this.medias = medias;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setAffectivestatus(String affectivestatus) {
        this.affectivestatus = affectivestatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocation_full_str(String location_full_str) {
        this.location_full_str = location_full_str;
    }

    public void setOftenHauntedPlaces(String oftenHauntedPlaces) {
        this.oftenHauntedPlaces = oftenHauntedPlaces;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setMeasurements(String measurements) {
        this.measurements = measurements;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGrade_image(String grade_image) {
        this.grade_image = grade_image;
    }

    public void setCredit_image(String credit_image) {
        this.credit_image = credit_image;
    }

    /**
     * Stores the given list reference, so later changes made through the caller's list show up
     * here.
     */
    public void setMedals(List<MedalInfo> medals) {
        this.medals = medals;
    }

    public void setIsRedPerson(int isRedPerson) {
        this.isRedPerson = isRedPerson;
    }



    /**
     * Returns the "gift_list" array as JSON text, or null when that key did not hold an array;
     * callers parse it themselves.
     */
    public String getGifts_list() {
        return gifts_list;
    }

    public void setGifts_list(String gifts_list) {
        this.gifts_list = gifts_list;
    }

    public int getMax_video() {
        return max_video;
    }

    public void setMax_video(int max_video) {
        this.max_video = max_video;
    }

    public int getMax_voice() {
        return max_voice;
    }

    public void setMax_voice(int max_voice) {
        this.max_voice = max_voice;
    }

    public String getIs_v_str() {
        return is_v_str;
    }

    public void setIs_v_str(String is_v_str) {
        this.is_v_str = is_v_str;
    }

    public String getNot_v_str() {
        return not_v_str;
    }

    public void setNot_v_str(String not_v_str) {
        this.not_v_str = not_v_str;
    }

    public int getDancer_trend() {
        return dancer_trend;
    }

    public void setDancer_trend(int dancer_trend) {
        this.dancer_trend = dancer_trend;
    }

    public int getDancer_level() {
        return dancer_level;
    }

    public void setDancer_level(int dancer_level) {
        this.dancer_level = dancer_level;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public int getAnchor_status() {
        return anchor_status;
    }

    public void setAnchor_status(int anchor_status) {
        this.anchor_status = anchor_status;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    /**
     * An empty string, not null, when the source had no "media_url_android".
     */
    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    /**
     * Kept as the raw string from "member_num", unlike the counters that the parser converts with
     * parseInt.
     */
    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }

    /**
     * Also a raw string from optString, so a missing "max_num" gives an empty string.
     */
    public String getMax_num() {
        return max_num;
    }

    public void setMax_num(String max_num) {
        this.max_num = max_num;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getAnchor_level() {
        return anchor_level;
    }

    public void setAnchor_level(String anchor_level) {
        this.anchor_level = anchor_level;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * From optInt on "category"; a missing key gives 0.
     */
    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getFamilyIcon() {
        return familyIcon;
    }

    public void setFamilyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    public String getFamilyPosition() {
        return familyPosition;
    }

    public void setFamilyPosition(String familyPosition) {
        this.familyPosition = familyPosition;
    }

    public int getVisitorNum() {
        return visitorNum;
    }

    public void setVisitorNum(int visitorNum) {
        this.visitorNum = visitorNum;
    }

    /**
     * Null, not an empty list, when "small_medals" is missing or is an empty array.
     */
    public List<String> getSmall_medals() {
        return small_medals;
    }

    public void setSmall_medals(List<String> small_medals) {
        this.small_medals = small_medals;
    }

    /**
     * Raw JSON object text; a caller wanting the inner values has to parse it again.
     */
    public String getBeauty_info() {
        return beauty_info;
    }

    public void setBeauty_info(String beauty_info) {
        this.beauty_info = beauty_info;
    }

    public String getAffinity_info() {
        return affinity_info;
    }

    public void setAffinity_info(String affinity_info) {
        this.affinity_info = affinity_info;
    }

    public String getWealth_info() {
        return wealth_info;
    }

    public void setWealth_info(String wealth_info) {
        this.wealth_info = wealth_info;
    }

    public String getFlower_info() {
        return flower_info;
    }

    /**
     * jsonToUserPage does not fill flower_info or garden_info; only this setter and setGarden_info
     * supply them.
     */
    public void setFlower_info(String flower_info) {
        this.flower_info = flower_info;
    }

    public String getGarden_info() {
        return garden_info;
    }

    public void setGarden_info(String garden_info) {
        this.garden_info = garden_info;
    }

    public int getArmy_id() {
        return army_id;
    }

    public void setArmy_id(int army_id) {
        this.army_id = army_id;
    }

    public String getArmy_name() {
        return army_name;
    }

    public void setArmy_name(String army_name) {
        this.army_name = army_name;
    }

    public int getArmy_level() {
        return army_level;
    }

    public void setArmy_level(int army_level) {
        this.army_level = army_level;
    }

    public int getArmy_role() {
        return army_role;
    }

    public void setArmy_role(int army_role) {
        this.army_role = army_role;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public String getAnchor_info() {
        return anchor_info;
    }

    /**
     * The only way anchor_info receives a value.
     */
    public void setAnchor_info(String anchor_info) {
        this.anchor_info = anchor_info;
    }

    /**
     * Builds a profile from JSON text. It returns null only for null input. Otherwise it returns
     * an instance even when a JSONException stops parsing; in that case fields read before the
     * failing key are set and later ones keep their defaults. parseInt and parseLong failures
     * throw NumberFormatException out to the caller, except for "wealthvalue", which has its own
     * catch.
     */
    public static UserPageInfo jsonToUserPage(String jsonStr) {
        if (jsonStr == null)
            return null;
        UserPageInfo userInfo = new UserPageInfo();
        try {
            // Text that is not a JSON object throws here, so the returned object has nothing set.
            JSONObject jObject = new JSONObject(jsonStr);
            // uid arrives as a string and is converted, so "12" gives 12. A missing key ends
            // parsing immediately.
            userInfo.setUid(Integer.parseInt(jObject.getString("uid")));
            if (!jObject.isNull("referee_showid"))
                userInfo.setReferee_showid(jObject.getString("referee_showid"));
            // The opt* reads in this block never throw. A missing key yields 0 or an empty string,
            // so none of these fields can stop parsing.
            userInfo.setCategory(jObject.optInt("category"));
            userInfo.setIs_anchor(jObject.optInt("is_anchor"));
            userInfo.setAnchor_status(jObject.optInt("anchor_status"));
            userInfo.setRoomid(jObject.optInt("roomid"));
            userInfo.setMedia_url(jObject.optString("media_url_android"));
            userInfo.setMember_num(jObject.optString("member_num"));
            userInfo.setRoom_notice(jObject.optString("notice"));
            userInfo.setMax_num(jObject.optString("max_num"));
            userInfo.setOnline(jObject.optInt("online"));
            userInfo.setAnchor_level(jObject.optString("anchor_level"));
            userInfo.setMsg(jObject.optString("msg"));
            userInfo.setFamilyId(jObject.optInt("family_id"));
            userInfo.setFamilyIcon(jObject.optString("family_icon"));
            userInfo.setFamilyPosition(jObject.optString("family_position"));
            userInfo.setVisitorNum(jObject.optInt("visitor_num"));
            // From here on, getString makes each key required. The first missing one ends parsing
            // and skips every later field, including the album, medals and media.
            userInfo.setUsername(jObject.getString("nickname"));
            userInfo.setAvatar(jObject.getString("avatar"));
            userInfo.setEmail(jObject.getString("email"));
            userInfo.setBigAvatar(jObject.getString("big_avatar"));
            userInfo.setGender(Integer.parseInt(jObject.getString("gender")));
            userInfo.setIntro(jObject.getString("intro"));
            userInfo.setInterest(jObject.getString("interest"));
            // Seconds are scaled to milliseconds in long arithmetic: "86400" becomes 86400000 ms,
            // one day after the epoch.
            long birth = Long.parseLong(jObject.getString("birthday"));
            userInfo.setBirthday(new Date(birth * 1000));
            userInfo.setMax_video(jObject.optInt("max_video"));
            userInfo.setDancer_trend(jObject.optInt("dancer_trend"));
            userInfo.setDancer_level(jObject.optInt("dancer_level"));
            userInfo.setOccupation(jObject.getString("occupation"));
            userInfo.setAffectivestatus(jObject.getString("affectivestatus"));
            userInfo.setLocation(jObject.getString("location"));
            userInfo.setLocation_full_str(jObject.getString("location_full_str"));
            if (!jObject.isNull("oftenhauntedplaces"))
                userInfo.setOftenHauntedPlaces(jObject.getString("oftenhauntedplaces"));
            // Both guards are needed. isNull skips absent or JSON-null values, and isEmpty skips
            // an empty string, which parseInt would reject. Otherwise approve stays 0.
            if (!jObject.isNull("approve") && !TextUtils.isEmpty(jObject.getString("approve")))
                userInfo.setApprove(Integer.parseInt(jObject.getString("approve")));
            userInfo.setEducation(jObject.getString("education"));
            userInfo.setMeasurements(jObject.getString("measurements"));
            // Height and weight must be integer strings: "170" gives 170, while "170.5" throws
            // NumberFormatException out of the method.
            userInfo.setHeight(Integer.parseInt(jObject.getString("height")));
            userInfo.setWeight(Integer.parseInt(jObject.getString("weight")));
            userInfo.setTags(jObject.getString("tags"));
            userInfo.setBloodtype(jObject.getString("bloodtype"));
            userInfo.setCompany(jObject.getString("company"));
            userInfo.setSalary(jObject.getString("salary"));
            userInfo.setSchool(jObject.getString("graduateschool"));
            userInfo.setMobile(jObject.getString("mobile"));
            userInfo.setRelation(Integer.parseInt(jObject.getString("relation")));
            userInfo.setGrade(Integer.parseInt(jObject.getString("grade")));
            // Parsed as a long, so amounts above Integer.MAX_VALUE still fit.
            userInfo.setMoney(Long.parseLong(jObject.getString("money")));
            userInfo.setBeautyValue(Integer.parseInt(jObject.getString("beautyvalue")));
            // Default used when "wealthvalue" is present but not an integer.
            int wealthValue = 0;
            // Only this parse is shielded. A value such as "abc" prints a stack trace and leaves
            // 0, and parsing continues with "affinityvalue". A missing key still raises
            // JSONException and ends parsing.
            try {
                wealthValue = Integer.parseInt(jObject.getString("wealthvalue"));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            userInfo.setWealthValue(wealthValue);
            userInfo.setAffinityValue(Integer.parseInt(jObject.getString("affinityvalue")));
            userInfo.setFollowings(Integer.parseInt(jObject.getString("followings")));
            userInfo.setFollowers(Integer.parseInt(jObject.getString("followers")));
            userInfo.setGiftNum(Integer.parseInt(jObject.getString("giftnum")));
            userInfo.setIs_v_str(jObject.optString("is_v_str"));
            userInfo.setNot_v_str(jObject.optString("not_v_str"));
            // getInt accepts a number or a numeric string under "role"; any other value throws
            // JSONException and ends parsing.
            userInfo.setIsRedPerson(jObject.getInt("role"));
            // Guarded so that a missing or null "praisenum" leaves praiseNum at 0 instead of
            // stopping the parse.
            if (!jObject.isNull("praisenum"))
                userInfo.setPraiseNum(Integer.parseInt(jObject.getString("praisenum")));
            userInfo.setPhotoNum(Integer.parseInt(jObject.getString("photonum")));
            userInfo.setMediaNum(jObject.optInt("medianum"));
            userInfo.setActivityId(Integer.parseInt(jObject.getString("aid")));
            if (!jObject.isNull("grade_image"))
                userInfo.setGrade_image(jObject.getString("grade_image"));
            if (!jObject.isNull("credit_image"))
                userInfo.setCredit_image(jObject.getString("credit_image"));
            // Stored as text only when "gift_list" is an array; optJSONArray returns null for
            // anything else.
            JSONArray gift_list_array = jObject.optJSONArray("gift_list");
            if (gift_list_array != null)
                userInfo.setGifts_list(gift_list_array.toString());
            JSONArray small_medals_array = jObject.optJSONArray("small_medals");
            // Requiring a length above zero means an empty array leaves small_medals null rather
            // than an empty list.
            if (small_medals_array != null && small_medals_array.length() > 0) {
                List<String> small_medals = new ArrayList<>();
                for (int i = 0; i < small_medals_array.length(); i++) {
                    small_medals.add(small_medals_array.optString(i));
                }
                userInfo.setSmall_medals(small_medals);
            }
            // Nested objects are kept as their toString text; a value under the key that is not an
            // object leaves the field null.
            JSONObject beauty_info = jObject.optJSONObject("beauty_info");
            if (beauty_info != null)
                userInfo.setBeauty_info(beauty_info.toString());
            JSONObject affinity_info = jObject.optJSONObject("affinity_info");
            if (affinity_info != null)
                userInfo.setAffinity_info(affinity_info.toString());
            JSONObject wealth_info = jObject.optJSONObject("wealth_info");
            if (wealth_info != null)
                userInfo.setWealth_info(wealth_info.toString());

            // getJSONArray makes "album" required. Without it, a JSONException ends parsing here,
            // so "rcv_medals" and "media" are never read.
            JSONArray ja = jObject.getJSONArray("album");
            if (ja != null) {
                List<PhotoInfo> album = new ArrayList<PhotoInfo>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jphoto = ja.getJSONObject(i);
                    // Each photo object is turned back into text and handed to
                    // PhotoInfo.jsonToPhotoInfo. Null results are skipped, so the album can be
                    // shorter than the array. A non-object element throws from getJSONObject and
                    // leaves album unset.
                    PhotoInfo photo = PhotoInfo.jsonToPhotoInfo(jphoto.toString());
                    if (photo != null)
                        album.add(photo);
                }
                userInfo.setAlbum(album);
            }
            // A missing or null "rcv_medals" leaves medals null. A present value that is not an
            // array still throws and stops parsing before "media".
            if (!jObject.isNull("rcv_medals")) {
                JSONArray ma = jObject.getJSONArray("rcv_medals");
                if (ma != null) {
                    List<MedalInfo> medals = new ArrayList<MedalInfo>();
                    for (int i = 0; i < ma.length(); i++) {
                        JSONObject jphoto = ma.getJSONObject(i);
                        MedalInfo medal = MedalInfo.jsonToMedalInfo(jphoto.toString());
                        if (medal != null)
                            medals.add(medal);
                    }
                    userInfo.setMedals(medals);
                }
            }
            if (!jObject.isNull("media")) {
                JSONArray ma = jObject.getJSONArray("media");
                if (ma != null) {
                    List<MediaInfo> medias = new ArrayList<MediaInfo>();
                    // len is read once before the loop. Each entry goes through
                    // MediaInfo.josnToBean, and null results are dropped as in the album loop.
                    for (int i = 0, len = ma.length(); i < len; i++) {
                        JSONObject jph = ma.getJSONObject(i);
                        MediaInfo media = MediaInfo.josnToBean(jph.toString());
                        if (media != null)
                            medias.add(media);
                    }
                    userInfo.setMedias(medias);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; the partly filled object is still returned below.
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Compares only fields declared in this class, and only some of them. The live-room, family,
     * army_*, *_info, gifts_list and small_medals fields are ignored, and super.equals is not
     * consulted, so inherited values such as the uid set by jsonToUserPage do not count. Two
     * profiles that differ only in roomid compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // UserPageInfo, which keeps the relation symmetric.
        if (getClass() != obj.getClass())
            return false;
        UserPageInfo other = (UserPageInfo) obj;
        if (activityId != other.activityId)
            return false;
        // Every reference field follows one pattern: two nulls match, null against non-null fails,
        // and otherwise the field's own equals decides.
        if (affectivestatus == null) {
            if (other.affectivestatus != null)
                return false;
        } else if (!affectivestatus.equals(other.affectivestatus))
            return false;
        if (affinityValue != other.affinityValue)
            return false;
        // List.equals compares element by element in order, so the same photos in a different
        // order make the profiles unequal, and PhotoInfo's equals decides each pair.
        if (album == null) {
            if (other.album != null)
                return false;
        } else if (!album.equals(other.album))
            return false;
        if (approve != other.approve)
            return false;
        if (beautyValue != other.beautyValue)
            return false;
        if (bigAvatar == null) {
            if (other.bigAvatar != null)
                return false;
        } else if (!bigAvatar.equals(other.bigAvatar))
            return false;
        // Date equality compares the millisecond value, so birthdays parsed from the same seconds
        // match.
        if (birthday == null) {
            if (other.birthday != null)
                return false;
        } else if (!birthday.equals(other.birthday))
            return false;
        if (bloodtype == null) {
            if (other.bloodtype != null)
                return false;
        } else if (!bloodtype.equals(other.bloodtype))
            return false;
        if (company == null) {
            if (other.company != null)
                return false;
        } else if (!company.equals(other.company))
            return false;
        if (credit_image == null) {
            if (other.credit_image != null)
                return false;
        } else if (!credit_image.equals(other.credit_image))
            return false;
        if (dancer_level != other.dancer_level)
            return false;
        if (dancer_trend != other.dancer_trend)
            return false;
        if (education == null) {
            if (other.education != null)
                return false;
        } else if (!education.equals(other.education))
            return false;
        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;
        if (followers != other.followers)
            return false;
        if (followings != other.followings)
            return false;
        if (giftNum != other.giftNum)
            return false;
        if (grade != other.grade)
            return false;
        if (grade_image == null) {
            if (other.grade_image != null)
                return false;
        } else if (!grade_image.equals(other.grade_image))
            return false;
        if (height != other.height)
            return false;
        if (interest == null) {
            if (other.interest != null)
                return false;
        } else if (!interest.equals(other.interest))
            return false;
        if (intro == null) {
            if (other.intro != null)
                return false;
        } else if (!intro.equals(other.intro))
            return false;
        if (isRedPerson != other.isRedPerson)
            return false;
        if (is_v_str == null) {
            if (other.is_v_str != null)
                return false;
        } else if (!is_v_str.equals(other.is_v_str))
            return false;
        if (location == null) {
            if (other.location != null)
                return false;
        } else if (!location.equals(other.location))
            return false;
        if (location_full_str == null) {
            if (other.location_full_str != null)
                return false;
        } else if (!location_full_str.equals(other.location_full_str))
            return false;
        if (max_video != other.max_video)
            return false;
        if (max_voice != other.max_voice)
            return false;
        if (measurements == null) {
            if (other.measurements != null)
                return false;
        } else if (!measurements.equals(other.measurements))
            return false;
        if (medals == null) {
            if (other.medals != null)
                return false;
        } else if (!medals.equals(other.medals))
            return false;
        if (mediaNum != other.mediaNum)
            return false;
        if (medias == null) {
            if (other.medias != null)
                return false;
        } else if (!medias.equals(other.medias))
            return false;
        if (mobile == null) {
            if (other.mobile != null)
                return false;
        } else if (!mobile.equals(other.mobile))
            return false;
        if (money != other.money)
            return false;
        if (not_v_str == null) {
            if (other.not_v_str != null)
                return false;
        } else if (!not_v_str.equals(other.not_v_str))
            return false;
        if (occupation == null) {
            if (other.occupation != null)
                return false;
        } else if (!occupation.equals(other.occupation))
            return false;
        if (oftenHauntedPlaces == null) {
            if (other.oftenHauntedPlaces != null)
                return false;
        } else if (!oftenHauntedPlaces.equals(other.oftenHauntedPlaces))
            return false;
        if (photoNum != other.photoNum)
            return false;
        if (praiseNum != other.praiseNum)
            return false;
        if (referee_showid == null) {
            if (other.referee_showid != null)
                return false;
        } else if (!referee_showid.equals(other.referee_showid))
            return false;
        if (relation != other.relation)
            return false;
        if (salary == null) {
            if (other.salary != null)
                return false;
        } else if (!salary.equals(other.salary))
            return false;
        if (school == null) {
            if (other.school != null)
                return false;
        } else if (!school.equals(other.school))
            return false;
        if (tags == null) {
            if (other.tags != null)
                return false;
        } else if (!tags.equals(other.tags))
            return false;
        if (wealthValue != other.wealthValue)
            return false;
        if (weight != other.weight)
            return false;
        // Reached only when every compared field matched.
        return true;
    }

    /**
     * Combines exactly the fields equals compares, in the same order, so equal objects get equal
     * hashes; a null reference adds 0. Every field is mutable, so changing one after storing the
     * object in a hash-based collection makes it unfindable there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Each step multiplies the running value by 31 and adds the next field's hash, with int
        // overflow wrapping silently.
        int result = 1;
        result = prime * result + activityId;
        result = prime * result + ((affectivestatus == null) ? 0 : affectivestatus.hashCode());
        result = prime * result + affinityValue;
        result = prime * result + ((album == null) ? 0 : album.hashCode());
        result = prime * result + approve;
        result = prime * result + beautyValue;
        result = prime * result + ((bigAvatar == null) ? 0 : bigAvatar.hashCode());
        result = prime * result + ((birthday == null) ? 0 : birthday.hashCode());
        result = prime * result + ((bloodtype == null) ? 0 : bloodtype.hashCode());
        result = prime * result + ((company == null) ? 0 : company.hashCode());
        result = prime * result + ((credit_image == null) ? 0 : credit_image.hashCode());
        result = prime * result + dancer_level;
        result = prime * result + dancer_trend;
        result = prime * result + ((education == null) ? 0 : education.hashCode());
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime * result + followers;
        result = prime * result + followings;
        result = prime * result + giftNum;
        result = prime * result + grade;
        result = prime * result + ((grade_image == null) ? 0 : grade_image.hashCode());
        result = prime * result + height;
        result = prime * result + ((interest == null) ? 0 : interest.hashCode());
        result = prime * result + ((intro == null) ? 0 : intro.hashCode());
        result = prime * result + isRedPerson;
        result = prime * result + ((is_v_str == null) ? 0 : is_v_str.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((location_full_str == null) ? 0 : location_full_str.hashCode());
        result = prime * result + max_video;
        result = prime * result + max_voice;
        result = prime * result + ((measurements == null) ? 0 : measurements.hashCode());
        result = prime * result + ((medals == null) ? 0 : medals.hashCode());
        result = prime * result + mediaNum;
        result = prime * result + ((medias == null) ? 0 : medias.hashCode());
        result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
        // The cast keeps only the low 32 bits: money 4294967297 contributes 1, the same as money
        // 1, while equals still tells the two apart.
        result = prime * result + (int) money;
        result = prime * result + ((not_v_str == null) ? 0 : not_v_str.hashCode());
        result = prime * result + ((occupation == null) ? 0 : occupation.hashCode());
        result = prime * result + ((oftenHauntedPlaces == null) ? 0 : oftenHauntedPlaces.hashCode());
        result = prime * result + photoNum;
        result = prime * result + praiseNum;
        result = prime * result + ((referee_showid == null) ? 0 : referee_showid.hashCode());
        result = prime * result + relation;
        result = prime * result + ((salary == null) ? 0 : salary.hashCode());
        result = prime * result + ((school == null) ? 0 : school.hashCode());
        result = prime * result + ((tags == null) ? 0 : tags.hashCode());
        result = prime * result + wealthValue;
        result = prime * result + weight;
        return result;
    }

    /**
     * Prints most fields for debugging. It leaves out inherited values, gifts_list, small_medals,
     * the *_info fields, the army_* fields, badge_url and anchor_info. Lists and the Date print
     * through their own toString, and the output includes email and mobile as stored.
     */
    @Override
    public String toString() {
        return "UserPageInfo [bigAvatar=" + bigAvatar
                + ", birthday=" + birthday + ", intro=" + intro + ", activityId="
                + activityId + ", referee_showid=" + referee_showid + ", beautyValue="
                + beautyValue + ", wealthValue=" + wealthValue + ", affinityValue=" + affinityValue
                + ", followings=" + followings + ", followers="
                + followers + ", giftNum=" + giftNum + ", praiseNum=" + praiseNum + ", photoNum="
                + photoNum + ", album=" + album + ", mediaNum=" + mediaNum + ", medias=" + medias
                + ", interest=" + interest + ", occupation=" + occupation + ", affectivestatus="
                + affectivestatus + ", location=" + location + ", location_full_str=" + location_full_str
                + ", oftenHauntedPlaces=" + oftenHauntedPlaces + ", education="
                + education + ", measurements=" + measurements + ", height=" + height + ", weight="
                + weight + ", bloodtype=" + bloodtype + ", company=" + company + ", salary="
                + salary + ", school=" + school + ", mobile=" + mobile + ", tags=" + tags
                + ", relation=" + relation + ", grade=" + grade + ", money=" + money + ", email="
                + email + ", grade_image=" + grade_image + ", credit_image=" + credit_image
                + ", medals=" + medals + ", isRedPerson=" + isRedPerson + ", approve=" + approve
                + ", max_video=" + max_video + ", max_voice=" + max_voice + ", is_v_str=" + is_v_str
                + ", not_v_str=" + not_v_str + ", dancer_trend=" + dancer_trend + ", dancer_level="
                + dancer_level + ", is_anchor=" + is_anchor + ", anchor_status=" + anchor_status
                + ", roomid=" + roomid + ", media_url=" + media_url + ", member_num=" + member_num
                + ", room_notice=" + room_notice + ", max_num=" + max_num + ", online=" + online
                + ", anchor_level=" + anchor_level + ", msg=" + msg + ", category=" + category
                + ", familyId=" + familyId + ", familyIcon" + familyIcon + ", familyPosition"
                + familyPosition + ", visitorNum" + visitorNum + "]";
    }

}
