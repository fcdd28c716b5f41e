package com.alsania.show.bean;

public class MassHintListBean {

    public String color;
    public String text;

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
