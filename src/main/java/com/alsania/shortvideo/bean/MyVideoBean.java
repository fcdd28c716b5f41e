/*
 * Holds a video's id, image URLs, status and selection state in public fields as a Serializable
 * value.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;

public class MyVideoBean implements Serializable {
    private static final long serialVersionUID=1l;

    public int id;
    public String photoUrl;
    public String thumbUrl;
    public int status;
    public int selectStatus;
}
