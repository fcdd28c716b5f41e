/*
 * Holds one system notice as a mutable bean. Every field has a plain getter and setter with no
 * checks, so an instance is filled one field at a time after the no-argument construction.
 */
package com.alsania.im.bean;

/**
 * A system notice carried in a message's JSON content (see MsgBeanUtils.getSysMsg).
 */
public class SYSMessage {
    private int type;
    private String message;
    private String url;
    private String redirectUrl;
    private String avatar;
    private String name;
    private int imageWidth;
    private int imageHeight;
    private String tip;
    /**
     * dateline and officialType are longs, while type and the image sizes are ints.
     */
    private long dateline;
    private long officialType;

    /**
     * Getters return the fields as stored: an unset string reads back as null and an unset number
     * as 0, so readers must handle both.
     */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public long getDateline() { return dateline; }
    public void setDateline(long dateline) { this.dateline = dateline; }
    public long getOfficialType() { return officialType; }
    public void setOfficialType(long officialType) { this.officialType = officialType; }
}
