/*
 * Groups a user card's achievement lists: three string lists and a list of UserCardGuardInfo
 * entries, such as those that json2UserCardGuardInfo builds.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.List;

public class UserCardAchievementInfo {

    /**
     * Each list starts empty rather than null, so getters return a usable list until a setter
     * stores a different one. Setters keep the caller's list reference without copying it.
     */
    private List<String> vehicles = new ArrayList<String>();
    private List<String> clothesList = new ArrayList<String>();
    private List<String> vipList = new ArrayList<String>();
    private List<UserCardGuardInfo> userWandCredits = new ArrayList<UserCardGuardInfo>();

    public List<String> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<String> vehicles) {
        this.vehicles = vehicles;
    }

    public List<String> getClothesList() {
        return clothesList;
    }

    public void setClothesList(List<String> clothesList) {
        this.clothesList = clothesList;
    }

    public List<String> getVipList() {
        return vipList;
    }

    public void setVipList(List<String> vipList) {
        this.vipList = vipList;
    }

    public List<UserCardGuardInfo> getUserWandCredits() {
        return userWandCredits;
    }

    public void setUserWandCredits(List<UserCardGuardInfo> userWandCredits) {
        this.userWandCredits = userWandCredits;
    }


}
