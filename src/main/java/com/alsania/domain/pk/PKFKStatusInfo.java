/*
 * Holds the state of one PK round, built from a JSON message by jsonToData. jsonToData reads a
 * nested ddzData object and copies each value into a field through its setter. The only step
 * beyond copying is gradeUrl: it is looked up through ResourceConfigHelper from a key in the
 * message instead of being read directly. All other members are plain getters and setters with no
 * checks, so any code holding an instance can change it.
 */
package com.alsania.domain.pk;

import android.text.TextUtils;

import app.config.ResourceConfigHelper;

import org.json.JSONObject;

public class PKFKStatusInfo {
    private String firstAvatar;
    private String firstNickname;
    private String phaseName;
    private int pkRestTime;
    private int coinAmount;
    private int pkId;
    private int status;
    private int countDown;
    private int affectedRole;
    private int firstUid;
    private int farmLand;
    private int pkShowTimeLength;
    private String multipleUrl;
    private String gradeUrl;

    /**
     * Returns null, never a partly filled object, when obj is null, lacks a ddzData object
     * (getJSONObject throws) or anything else throws inside the try. Callers must check for null
     * before use.
     */
    public static PKFKStatusInfo jsonToData(JSONObject obj) {
        try {
            JSONObject jsonObject = obj.getJSONObject("ddzData");
            PKFKStatusInfo pkStatusInfo = new PKFKStatusInfo();
            // optInt and optString do not throw on a missing or mistyped key. A missing int
            // becomes 0 and a missing string becomes the empty string, so a sparse payload still
            // yields an object full of defaults. For example, a ddzData of {"pkId":7} gives pkId
            // 7, status 0 and phaseName "".
            pkStatusInfo.setPkId(jsonObject.optInt("pkId"));
            pkStatusInfo.setPkShowTimeLength(jsonObject.optInt("pkShowTimeLength"));
            pkStatusInfo.setStatus(jsonObject.optInt("status"));
            pkStatusInfo.setCountDown(jsonObject.optInt("countDown"));
            pkStatusInfo.setAffectedRole(jsonObject.optInt("affectedRole"));
            pkStatusInfo.setFirstUid(jsonObject.optInt("firstUid"));
            pkStatusInfo.setFirstAvatar(jsonObject.optString("firstAvatar"));
            pkStatusInfo.setFirstNickname(jsonObject.optString("firstNickname"));
            pkStatusInfo.setCoinAmount(jsonObject.optInt("coinAmount"));
            pkStatusInfo.setFarmLand(jsonObject.optInt("farmLand"));
            pkStatusInfo.setPkRestTime(jsonObject.optInt("pkRestTime"));
            pkStatusInfo.setPhaseName(jsonObject.optString("phaseName"));
            pkStatusInfo.setMultipleUrl(jsonObject.optString("multipleUrl"));
            // gradeUrl stays null when gradeUrlKey is absent or empty, unlike the other string
            // fields, which default to the empty string. Otherwise it holds whatever
            // ResourceConfigHelper.getConstant returns for that key.
            String gradeUrlKey = jsonObject.optString("gradeUrlKey");
            if (!TextUtils.isEmpty(gradeUrlKey)) {
                String gradeUrl = ResourceConfigHelper.getConstant(gradeUrlKey);
                pkStatusInfo.setGradeUrl(gradeUrl);
            }
            return pkStatusInfo;
        } catch (Exception e) {

        }
        // Reached only through the catch block above.
        return null;
    }

    public int getAffectedRole() {
        return affectedRole;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getFarmLand() {
        return farmLand;
    }

    public String getFirstAvatar() {
        return firstAvatar;
    }

    public String getFirstNickname() {
        return firstNickname;
    }

    public int getFirstUid() {
        return firstUid;
    }

    public String getGradeUrl() {
        return gradeUrl;
    }

    public String getMultipleUrl() {
        return multipleUrl;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public int getPkId() {
        return pkId;
    }

    public int getPkRestTime() {
        return pkRestTime;
    }

    public int getPkShowTimeLength() {
        return pkShowTimeLength;
    }

    public int getStatus() {
        return status;
    }

    public void setAffectedRole(int affectedRole) {
        this.affectedRole = affectedRole;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setFarmLand(int farmLand) {
        this.farmLand = farmLand;
    }

    public void setFirstAvatar(String firstAvatar) {
        this.firstAvatar = firstAvatar;
    }

    public void setFirstNickname(String firstNickname) {
        this.firstNickname = firstNickname;
    }

    public void setFirstUid(int firstUid) {
        this.firstUid = firstUid;
    }

    public void setGradeUrl(String gradeUrl) {
        this.gradeUrl = gradeUrl;
    }

    public void setMultipleUrl(String multipleUrl) {
        this.multipleUrl = multipleUrl;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPkRestTime(int pkRestTime) {
        this.pkRestTime = pkRestTime;
    }

    public void setPkShowTimeLength(int pkShowTimeLength) {
        this.pkShowTimeLength = pkShowTimeLength;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
