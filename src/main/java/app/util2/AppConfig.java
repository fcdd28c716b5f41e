package app.util2;

import android.content.Context;

import com.sjbase.SJBaseApplication;

import java.io.File;

import app.common.AppConstants;

/**
 * The app's constants of AppConstants under the names its callers use.
 */
public class AppConfig extends AppConstants {
    public static int themeColor = defaultColor;
    public static final String photoCacheDir = cacheDir + "photo" + File.separator;
    /** The message numbers changed: badges and message lists refresh. */
    public static final String ACTION_REFRESH_MSG = notificationAction;
    public static final String NOTIFICATION_ACTION = notificationAction;
    public static final String ACTION_ROOM_REFRESH = "com.valsatia.ui.room_refresh_action";

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return SJBaseApplication.getContext();
    }
}
