/*
 * A plain Serializable value object for one bubble prop, read and written only through its getters
 * and setters. Nothing in it parses input or checks ranges, so each field keeps whatever a caller
 * last set, starting at 0 or null.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class PublicBubbleBean implements Serializable {

    /**
     * Fixed at 1 so that serialized copies keep matching this class; changing it makes copies
     * written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int adminPropId;
    private int deadline;
    private String descr;
    private int duration;
    private String name;
    private String previewUrl;
    private int status;//状态

    public int getAdminPropId() {
        return adminPropId;
    }

    public int getDeadline() {
        return deadline;
    }

    public String getDescr() {
        return descr;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setAdminPropId(int adminPropId) {
        this.adminPropId = adminPropId;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
