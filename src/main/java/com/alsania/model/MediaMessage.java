package com.alsania.model;

/** An uploaded chat medium: its type (1 image, 2 voice), its address and its thumbnail's. */
public class MediaMessage {
    private int mediaType;
    private String url;
    private String thumbUrl;

    public int getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
