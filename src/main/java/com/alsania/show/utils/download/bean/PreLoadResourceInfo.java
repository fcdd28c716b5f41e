package com.alsania.show.utils.download.bean;

public class PreLoadResourceInfo {

    public int category;
    public int code;
    public int id;
    public int priority;
    public int sourceType;
    public String url;
    public int version;
}
