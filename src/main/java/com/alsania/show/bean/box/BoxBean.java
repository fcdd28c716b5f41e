/*
 * Holds an icon, an icon path, an int state and a text in public fields, with no methods.
 */
package com.alsania.show.bean.box;

public class BoxBean {

    public String icon;
    public String iconPath;
    public int state;
    public String text;
}
