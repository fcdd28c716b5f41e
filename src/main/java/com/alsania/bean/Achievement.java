package com.alsania.bean;

/** One achievement on a user's card: the image it shows. */
public class Achievement {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
