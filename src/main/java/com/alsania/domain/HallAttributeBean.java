/*
 * Plain holder for one dynamic resource's icon name, position index and two animation URLs, with
 * no parsing or checks. HallGuideBean keeps a list of these as its bottom icon animations.
 */
package com.alsania.domain;

/**
 * 动态资源的属性JavaBean
 */
public class HallAttributeBean {

    private String animationUrl;
    private String iconName;
    /**
     * An int, so it reads 0 until setIndex is called.
     */
    private int index;
    private String refreshAnimationUrl;

    public String getAnimationUrl() {
        return animationUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public int getIndex() {
        return index;
    }

    public String getRefreshAnimationUrl() {
        return refreshAnimationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRefreshAnimationUrl(String refreshAnimationUrl) {
        this.refreshAnimationUrl = refreshAnimationUrl;
    }
}
