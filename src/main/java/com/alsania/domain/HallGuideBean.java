/*
 * Plain holder for the look of the hall guide page: background and selected/unselected font colors
 * as strings, top and bottom URLs, and a list of HallAttributeBean entries for the bottom icon
 * animations. No values are checked or parsed here.
 */
package com.alsania.domain;

import java.util.ArrayList;

/**
 * 大厅指引页的JavaBean
 */
public class HallGuideBean {

    private String bgColor;
    /**
     * Null until setBottomIconAnimations is called. The setter keeps the caller's list and the
     * getter returns that same list, so changes made through either reference are seen by both.
     */
    private ArrayList<HallAttributeBean> bottomIconAnimations;
    private String bottomUrl;
    private String fontColorSeleted;
    private String fontColorUnSelected;
    private String topUrl;

    public String getBgColor() {
        return bgColor;
    }

    public ArrayList<HallAttributeBean> getBottomIconAnimations() {
        return bottomIconAnimations;
    }

    public String getBottomUrl() {
        return bottomUrl;
    }

    public String getFontColorSeleted() {
        return fontColorSeleted;
    }

    public String getFontColorUnSelected() {
        return fontColorUnSelected;
    }

    public String getTopUrl() {
        return topUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBottomIconAnimations(ArrayList<HallAttributeBean> bottomIconAnimations) {
        this.bottomIconAnimations = bottomIconAnimations;
    }

    public void setBottomUrl(String bottomUrl) {
        this.bottomUrl = bottomUrl;
    }

    public void setFontColorSeleted(String fontColorSeleted) {
        this.fontColorSeleted = fontColorSeleted;
    }

    public void setFontColorUnSelected(String fontColorUnSelected) {
        this.fontColorUnSelected = fontColorUnSelected;
    }

    public void setTopUrl(String topUrl) {
        this.topUrl = topUrl;
    }
}
