package com.alsania.h5notice;

import java.io.Serializable;

/**
 * A NewsNoticeInfo as the server sends it; the parsers read each field under its own name.
 */
public class NewsNoticeInfo implements Serializable {
    private boolean closeable;
    private String h5url;
    private String countDownTime;
    private String location;
    private int validTime;
    private long version;

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public String getCountDownTime() {
        return countDownTime;
    }

    public String getLocation() {
        return location;
    }

    public int getValidTime() {
        return validTime;
    }

    public long getVersion() {
        return version;
    }
}
