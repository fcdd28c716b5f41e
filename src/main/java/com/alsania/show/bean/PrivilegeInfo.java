/*
 * Gives read access to ten public fields: names, image urls, a number, a type, valid days and an
 * auction status. Each getter returns its field unchanged. There are no setters, so whatever fills
 * an instance writes the public fields directly.
 */
package com.alsania.show.bean;

public class PrivilegeInfo {

    public int auctionStatus;
    public String badgeUrl;
    public String carImageUrl;
    public String imageUrl;
    public String manageImageUrl;
    public String manageName;
    public String name;
    public int number;
    public int type;
    public int validDays;

    public int getAuctionStatus() {
        return auctionStatus;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getManageImageUrl() {
        return manageImageUrl;
    }

    public String getManageName() {
        return manageName;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public int getValidDays() {
        return validDays;
    }
}
