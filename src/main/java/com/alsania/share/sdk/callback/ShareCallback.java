package com.alsania.share.sdk.callback;

/** Hears that the user left a share in the share SDK's page without sharing. */
public interface ShareCallback {
    void onCancel();
}
