package com.jalmeza.domain;

/**
 * Public-field holder pairing a bitmap style with its text content.
 */
public class JalmeZaBitmapStyle {
    /**
     * bitmapStyle: style of bitmap
     */
    public SJBitmapStyle bitmapStyle;
    public String content;
}
