package com.jalmeza.domain;

/**
 * Style of bitmap
 */

public enum SJBitmapStyle {
    /**
     * Only style defined; used by JalmeZaBitmapStyle.bitmapStyle.
     */
    ARMY_STYLE
}
