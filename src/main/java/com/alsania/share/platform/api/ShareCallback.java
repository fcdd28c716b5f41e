package com.alsania.share.platform.api;

/** Hears how a share through SharePlatform ended. */
public interface ShareCallback {
    void onShareSuccess();

    void onShareFail();

    void onShareCancel();
}
