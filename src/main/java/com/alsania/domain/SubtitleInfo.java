/*
 * Holds subtitle text, size, colour, dimensions and margins as public fields.
 */
package com.alsania.domain;

public class SubtitleInfo {
    public String subtitle;
    public int subtitleSize;
    public int subtitleColor;
    public int width,height;
    public int leftMargin,topMargin;
}
