package com.sjbase;

import android.app.Application;
import android.content.Context;

/**
 * The application base of the shared module: it keeps the running application for code that has
 * no Context of its own.
 */
public class SJBaseApplication extends Application {
    private static SJBaseApplication instance;

    public SJBaseApplication() {
        instance = this;
    }

    public static SJBaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
