/*
 * Mutable bean for one news item that can open an H5 page. It holds a type code, the page URL, a
 * location string, a closeable flag, and start, expiry and system timestamps. It has no logic, and
 * each field is read and written only through its own getter and setter.
 */
package com.alsania.eventbus;

/**
 * 资讯实体类，含H5跳转
 */
public class NewsHandleInfo {
    private int type;
    private String h5url;
    private String location;
    private boolean closeable;
    /**
     * 消息生效的时间戳
     */
    private long dateline;
    /**
     * 消息过期时间戳
     */
    private long expiretime;
    /**
     * 系统时间
     */
    private long sysdateline;

    public long getDateline() {
        return dateline;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public String getH5url() {
        return h5url;
    }

    public String getLocation() {
        return location;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public int getType() {
        return type;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public void setType(int type) {
        this.type = type;
    }
}
