package com.alsania.domain;

/** The upload row's view holder that an UploadTask carries; nothing sets or reads it yet. */
public class ViewHolder {
}
