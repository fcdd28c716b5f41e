/*
 * Keeps a hint's color, text and id in public fields; color and text have getters and setters,
 * while id can only be set or read directly.
 */
package com.alsania.show.bean;


public class MassHintListBean implements java.io.Serializable {

    public String color;
    public String text;

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public int id;

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }
}
