package com.alsania.show.bean;

/**
 * The parts of a gift banner template: upper and lower text, icon and background.
 */
public enum GiftBannerTemplateType {
    text_up, text_down, icon, background, unknown;

    public static GiftBannerTemplateType of(String name) {
        for (GiftBannerTemplateType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return unknown;
    }
}
