/*
 * Holds display data for a gift banner: background and avatar references, upper and lower text, a
 * link URL, home-page and half-screen banner URLs, and the gift id. The two texts are
 * CharSequence, so styled text can be stored as well as plain strings.
 */
package com.alsania.show.bean;

public class GiftBannerBean {
    private String bg;
    private String avatar;
    private CharSequence upperText;
    private CharSequence lowerText;
    private String url;
    private String bannerUrl;//首页banner位置
    private String bannerHalfUrl;//半屏banner位置
    private int giftId;

    /**
     * Sets only the two banner URLs and the gift id. The other fields stay null until their
     * setters are called.
     */
    public GiftBannerBean(String bannerUrl, String bannerHalfUrl, int giftId) {
        this.bannerUrl = bannerUrl;
        this.bannerHalfUrl = bannerHalfUrl;
        this.giftId = giftId;
    }

    /**
     * Leaves every reference null and the gift id at 0.
     */
    public GiftBannerBean() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBannerHalfUrl() {
        return bannerHalfUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBg() {
        return bg;
    }

    public int getGiftId() {
        return giftId;
    }

    public CharSequence getLowerText() {
        return lowerText;
    }

    public CharSequence getUpperText() {
        return upperText;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBannerHalfUrl(String bannerHalfUrl) {
        this.bannerHalfUrl = bannerHalfUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setLowerText(CharSequence lowerText) {
        this.lowerText = lowerText;
    }

    public void setUpperText(CharSequence upperText) {
        this.upperText = upperText;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
