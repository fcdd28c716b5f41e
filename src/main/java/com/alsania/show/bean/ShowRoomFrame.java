/*
 * Pairs an int frame type with a url, both public and both behind plain getters and setters.
 */
package com.alsania.show.bean;

public class ShowRoomFrame {

    public int type;
    public String url;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
