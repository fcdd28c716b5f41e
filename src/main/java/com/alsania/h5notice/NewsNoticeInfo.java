package com.alsania.h5notice;

import java.io.Serializable;
import java.util.List;

/**
 * A NewsNoticeInfo as the server sends it; the parsers read each field under its own name.
 */
public class NewsNoticeInfo implements Serializable {
    private boolean closeable;
    private String h5url;
    private int countDownTime;
    private String location;
    private int validTime;
    /** The app versions the notice is for: none means every version. */
    private List<VersionDTO> version;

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

    public int getCountDownTime() {
        return countDownTime;
    }

    public String getLocation() {
        return location;
    }

    public int getValidTime() {
        return validTime;
    }

    public List<VersionDTO> getVersion() {
        return version;
    }

    /** One range of Android app versions, bounds as version names ("3.2.1"). */
    public static class VersionDTO implements Serializable {
        private String andvermin;
        private String andvermax;

        public String getAndvermin() {
            return andvermin;
        }

        public String getAndvermax() {
            return andvermax;
        }
    }
}
