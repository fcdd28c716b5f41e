/*
 * Holds one flag, read through isCommonEmoji.
 */
package com.alsania.show.bean;

public class EmojiTagBean {

    public boolean commonEmoji;

    public boolean isCommonEmoji() {
        return commonEmoji;
    }
}
