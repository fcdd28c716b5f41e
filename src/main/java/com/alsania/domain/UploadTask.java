/*
 * Serializable wrapper around a single ViewHolder reference, read and replaced through its getter
 * and setter.
 */
package com.alsania.domain;

import java.io.Serializable;

public class UploadTask implements Serializable{
    private static final long serialVersionUID = 1L;
    private ViewHolder holder;

    public ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }


}
