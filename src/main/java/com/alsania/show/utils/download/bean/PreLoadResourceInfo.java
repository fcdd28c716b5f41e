package com.alsania.show.utils.download.bean;

/**
 * A resource to preload (server "preloads" list). Sorted by priority, the highest first.
 */
public class PreLoadResourceInfo implements Comparable<PreLoadResourceInfo> {

    public int category;
    public String code;
    public int id;
    public int priority;
    public int sourceType;
    public String url;
    public int version;

    @Override
    public int compareTo(PreLoadResourceInfo other) {
        return Integer.compare(other.priority, priority);
    }
}
