package com.alsania.shortvideo.bean;

import java.io.Serializable;

/**
 * One short-video topic from the server's topic list: its id (sent back as topicId) and its name.
 */
public class TopicInfo implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
