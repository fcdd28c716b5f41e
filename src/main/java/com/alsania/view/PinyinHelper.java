package com.alsania.view;

/** The pinyin speller under the name that the country picker uses. */
public class PinyinHelper extends CharacterParser {
    private static PinyinHelper instance;

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
