/*
 * jsonToLoginInfo turns the login reply's JSON text into one object. It fills every private field
 * from the key of the same name and builds a LoadingAdBean when a loading_ad object is present.
 * After that, getters and setters read and change fields one at a time. Nothing checks the values
 * or ties fields to one another, except that getUserName and getNickname both read userName. The
 * class and its nested ad hold only strings, numbers and booleans and are both Serializable, so
 * the whole object, ad included, can go through Java serialization.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user and session as the login reply gives them and the preferences keep them.
 */
public class LoginResultInfo implements Serializable {

    /** The ad shown on the loading page before the home page. */
    public static class LoadingAdBean implements Serializable {
        /**
         * image and ref_html are read with one-argument optString, so an ad without them has ""
         * here, not null.
         */
        public String image;
        public String ref_html;
        public int interv;
    }

    /**
     * These four public counters have no accessors, and jsonToLoginInfo does not set them. A
     * parsed object holds 0 in each until a caller assigns them directly.
     */
    public int discover_index;
    public int homepage_index;
    public int liveshow_index;
    public int messagebox_index;
    /**
     * Null when the reply has no loading_ad object, so readers must check it before using the ad.
     */
    public LoadingAdBean mLoadingAdBean;
    /**
     * Every string field below is read with optString(key, null). An absent key therefore leaves
     * null rather than the "" that the other parsers in this package give.
     */
    private String certTitle;
    private String sessionId;
    private int userId;
    private String userName;
    private int gender;
    private int showid;
    private String avatar;
    private String email;
    private String mobile;
    private int nationCode;
    private String intro;
    private int photoNum;
    private String accountString;
    private String accessToken;
    private int loginType;
    private int emailstatus;
    private int mobilestatus;
    /**
     * notificationInterval, client_timeout and client_retry_times come through optInt and are 0
     * when absent. So 0 stands both for a missing key and for a real zero.
     */
    private int notificationInterval;
    private String skey;
    private int skyVersion;
    private String appVersion;
    private String appUrl;
    private int alterpwd;
    /**
     * The server name and port come from separate keys, so one can be present without the other. A
     * reply with only xmppServer leaves xmppPort at 0.
     */
    private String xmppServer;
    private int xmppPort;
    private String openfirePassword;
    private int client_timeout;
    private int client_retry_times;
    private String sinaWeiboId;
    private String qqOpenId;
    private String renrenId;
    /**
     * The only long field, read through optLong, so a value beyond the int range keeps all its
     * digits.
     */
    private long cr_hours;
    private int credit_level;
    private int wealth_credit;
    private int partner;
    private int roomposter_display;
    private int rowAnchorNum;
    private int spvswitch;
    private int viewStatus;
    private String shall_input_alsavan;
    private String shall_input_default;
    private String shall_input_loudspeak;
    private String shall_input_secret;
    private boolean newReg;
    private boolean whiteUser;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    /** The user name is the nickname that the account shows. */
    public String getNickname() {
        return userName;
    }

    /**
     * Changing the name also changes what getNickname returns, since both getters read this one
     * field.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getShowid() {
        return showid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getNationCode() {
        return nationCode;
    }

    public void setNationCode(int nationCode) {
        this.nationCode = nationCode;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public String getAccountString() {
        return accountString;
    }

    public void setAccountString(String accountString) {
        this.accountString = accountString;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getEmailstatus() {
        return emailstatus;
    }

    public void setEmailstatus(int emailstatus) {
        this.emailstatus = emailstatus;
    }

    public int getMobilestatus() {
        return mobilestatus;
    }

    public void setMobilestatus(int mobilestatus) {
        this.mobilestatus = mobilestatus;
    }

    public int getNotificationInterval() {
        return notificationInterval;
    }

    public void setNotificationInterval(int notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public int getSkyVersion() {
        return skyVersion;
    }

    public void setSkyVersion(int skyVersion) {
        this.skyVersion = skyVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getAlterpwd() {
        return alterpwd;
    }

    public void setAlterpwd(int alterpwd) {
        this.alterpwd = alterpwd;
    }

    public String getXmppServer() {
        return xmppServer;
    }

    public void setXmppServer(String xmppServer) {
        this.xmppServer = xmppServer;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getOpenfirePassword() {
        return openfirePassword;
    }

    public void setOpenfirePassword(String openfirePassword) {
        this.openfirePassword = openfirePassword;
    }

    public int getClient_timeout() {
        return client_timeout;
    }

    public void setClient_timeout(int client_timeout) {
        this.client_timeout = client_timeout;
    }

    public int getClient_retry_times() {
        return client_retry_times;
    }

    public void setClient_retry_times(int client_retry_times) {
        this.client_retry_times = client_retry_times;
    }

    public String getSinaWeiboId() {
        return sinaWeiboId;
    }

    public void setSinaWeiboId(String sinaWeiboId) {
        this.sinaWeiboId = sinaWeiboId;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getRenrenId() {
        return renrenId;
    }

    public void setRenrenId(String renrenId) {
        this.renrenId = renrenId;
    }

    public long getCr_hours() {
        return cr_hours;
    }

    public void setCr_hours(long cr_hours) {
        this.cr_hours = cr_hours;
    }

    public int getCredit_level() {
        return credit_level;
    }

    public void setCredit_level(int credit_level) {
        this.credit_level = credit_level;
    }

    public int getWealth_credit() {
        return wealth_credit;
    }

    public void setWealth_credit(int wealth_credit) {
        this.wealth_credit = wealth_credit;
    }

    public int getPartner() {
        return partner;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public int getRoomposter_display() {
        return roomposter_display;
    }

    public void setRoomposter_display(int roomposter_display) {
        this.roomposter_display = roomposter_display;
    }

    public int getRowAnchorNum() {
        return rowAnchorNum;
    }

    public void setRowAnchorNum(int rowAnchorNum) {
        this.rowAnchorNum = rowAnchorNum;
    }

    public int getSpvswitch() {
        return spvswitch;
    }

    public void setSpvswitch(int spvswitch) {
        this.spvswitch = spvswitch;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public String getShall_input_alsavan() {
        return shall_input_alsavan;
    }

    public void setShall_input_alsavan(String shall_input_alsavan) {
        this.shall_input_alsavan = shall_input_alsavan;
    }

    public String getShall_input_default() {
        return shall_input_default;
    }

    public void setShall_input_default(String shall_input_default) {
        this.shall_input_default = shall_input_default;
    }

    public String getShall_input_loudspeak() {
        return shall_input_loudspeak;
    }

    public void setShall_input_loudspeak(String shall_input_loudspeak) {
        this.shall_input_loudspeak = shall_input_loudspeak;
    }

    public String getShall_input_secret() {
        return shall_input_secret;
    }

    public void setShall_input_secret(String shall_input_secret) {
        this.shall_input_secret = shall_input_secret;
    }

    public boolean isNewReg() {
        return newReg;
    }

    public void setNewReg(boolean newReg) {
        this.newReg = newReg;
    }

    /**
     * Uses the get prefix where isNewReg uses is. Both return a boolean field set by optBoolean.
     */
    public boolean getWhiteUser() {
        return whiteUser;
    }

    public void setWhiteUser(boolean whiteUser) {
        this.whiteUser = whiteUser;
    }

    /**
     * certTitle has no setter, so jsonToLoginInfo is the only place it is written.
     */
    public String getCertTitle() {
        return certTitle;
    }

    /** Reads the "data" object of a login reply; each field under its own name. */
    public static LoginResultInfo jsonToLoginInfo(String text) throws JSONException {
        // Text that is not valid JSON makes this constructor throw, and the JSONException goes to
        // the caller. ActivityUser and the other parsers in this package catch it and return null
        // instead.
        JSONObject json = new JSONObject(text);
        // Each field below is assigned once from its key. The opt calls do not throw, so once the
        // constructor above succeeds the method always returns an object.
        LoginResultInfo info = new LoginResultInfo();
        // A reply without sessionId leaves getSessionId() null; with "sessionId":"abc" it returns
        // "abc".
        info.sessionId = json.optString("sessionId", null);
        // optInt gives 0 for an absent key and also reads numeric text, so "userId":"42" yields
        // 42.
        info.userId = json.optInt("userId");
        info.userName = json.optString("userName", null);
        info.gender = json.optInt("gender");
        info.showid = json.optInt("showid");
        info.avatar = json.optString("avatar", null);
        info.email = json.optString("email", null);
        info.mobile = json.optString("mobile", null);
        // Numeric text is read as a number, so "086" becomes 86 and loses its leading zero.
        info.nationCode = json.optInt("nationCode");
        info.intro = json.optString("intro", null);
        info.photoNum = json.optInt("photoNum");
        info.accountString = json.optString("accountString", null);
        info.accessToken = json.optString("accessToken", null);
        info.loginType = json.optInt("loginType");
        info.emailstatus = json.optInt("emailstatus");
        info.mobilestatus = json.optInt("mobilestatus");
        info.notificationInterval = json.optInt("notificationInterval");
        info.skey = json.optString("skey", null);
        info.skyVersion = json.optInt("skyVersion");
        info.appVersion = json.optString("appVersion", null);
        info.appUrl = json.optString("appUrl", null);
        info.alterpwd = json.optInt("alterpwd");
        info.xmppServer = json.optString("xmppServer", null);
        info.xmppPort = json.optInt("xmppPort");
        info.openfirePassword = json.optString("openfirePassword", null);
        info.client_timeout = json.optInt("client_timeout");
        info.client_retry_times = json.optInt("client_retry_times");
        info.sinaWeiboId = json.optString("sinaWeiboId", null);
        info.qqOpenId = json.optString("qqOpenId", null);
        info.renrenId = json.optString("renrenId", null);
        info.cr_hours = json.optLong("cr_hours");
        info.credit_level = json.optInt("credit_level");
        info.wealth_credit = json.optInt("wealth_credit");
        info.partner = json.optInt("partner");
        info.roomposter_display = json.optInt("roomposter_display");
        info.rowAnchorNum = json.optInt("rowAnchorNum");
        info.spvswitch = json.optInt("spvswitch");
        info.viewStatus = json.optInt("viewStatus");
        info.shall_input_alsavan = json.optString("shall_input_alsavan", null);
        info.shall_input_default = json.optString("shall_input_default", null);
        info.shall_input_loudspeak = json.optString("shall_input_loudspeak", null);
        info.shall_input_secret = json.optString("shall_input_secret", null);
        // newReg and whiteUser come through optBoolean. Absent keys give false, and the text
        // "true" also counts as true.
        info.newReg = json.optBoolean("newReg");
        info.whiteUser = json.optBoolean("whiteUser");
        info.certTitle = json.optString("certTitle", null);
        // optJSONObject gives null for an absent key or for a value that is not an object, such as
        // a string. In that case no ad is made.
        JSONObject ad = json.optJSONObject("loading_ad");
        if (ad != null) {
            // The ad is created only here, so mLoadingAdBean is either null or has all three of
            // its fields read from the nested object.
            info.mLoadingAdBean = new LoadingAdBean();
            info.mLoadingAdBean.image = ad.optString("image");
            info.mLoadingAdBean.ref_html = ad.optString("ref_html");
            // interv is 0 when the nested object lacks it. The ad is still kept with whatever
            // fields it has.
            info.mLoadingAdBean.interv = ad.optInt("interv");
        }
        // Each call returns a new object; nothing is cached or shared between calls.
        return info;
    }
}
