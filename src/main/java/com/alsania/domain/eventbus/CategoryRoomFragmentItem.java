package com.alsania.domain.eventbus;

import java.io.Serializable;

/**
 * A CategoryRoomFragmentItem as the server sends it; the parsers read each field under its own name.
 */
public class CategoryRoomFragmentItem implements Serializable {
    private String key;
    private Object value;

    public CategoryRoomFragmentItem() {
    }

    public CategoryRoomFragmentItem(String key) {
        this.key = key;
    }

    public CategoryRoomFragmentItem(String key, boolean value1) {
        this.key = key;
        this.value = value1;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
