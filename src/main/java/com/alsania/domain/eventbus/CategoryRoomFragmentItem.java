package com.alsania.domain.eventbus;

import java.io.Serializable;

/**
 * A CategoryRoomFragmentItem as the server sends it; the parsers read each field under its own name.
 */
public class CategoryRoomFragmentItem implements Serializable {
    private String key;
    private String value;
    private boolean value1;

    public CategoryRoomFragmentItem() {
    }

    public CategoryRoomFragmentItem(String key) {
        this.key = key;
    }

    public CategoryRoomFragmentItem(String key, boolean value1) {
        this.key = key;
        this.value1 = value1;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
