package com.alsania.share.sdk.callback;

import android.app.Activity;
import android.content.Context;

/**
 * The share SDK's session for the screen that shares: that screen, its context and the callback
 * that hears a share's end. One session at a time; the last screen to set itself keeps it.
 */
public class ShareSdkManager {
    private static ShareSdkManager instance;
    private Activity activity;
    private Context context;
    private ShareCallback callback;

    public static synchronized ShareSdkManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareSdkManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }
}
