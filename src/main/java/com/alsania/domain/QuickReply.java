/*
 * Stores one canned reply. The six-argument constructor sets id, type, subtype, gender, key and
 * content, and the getters read them back. The class has no setters, so the values cannot change
 * after construction. With the empty constructor every field stays 0 or null.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A QuickReply as the server sends it; the parsers read each field under its own name.
 */
public class QuickReply implements Serializable {
    private int id;
    private int type;
    private int subtype;
    private int gender;
    private String key;
    private String content;

    public QuickReply() {
    }

    public QuickReply(int id, int type, int subtype, int gender, String key, String content) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.gender = gender;
        this.key = key;
        this.content = content;
    }
    public int getId() {
        return id;
    }
    public int getType() {
        return type;
    }
    public int getSubtype() {
        return subtype;
    }
    public int getGender() {
        return gender;
    }
    public String getKey() {
        return key;
    }
    public String getContent() {
        return content;
    }
}
