package com.alsania.domain.avatarframe;

import java.io.Serializable;

/**
 * A AvatarFrameResourceBean as the server sends it; the parsers read each field under its own name.
 */
public class AvatarFrameResourceBean implements Serializable {
    private int avatarFrameId;
    private String screenUrl;

    public int getAvatarFrameId() {
        return avatarFrameId;
    }

    public String getScreenUrl() {
        return screenUrl;
    }
}
