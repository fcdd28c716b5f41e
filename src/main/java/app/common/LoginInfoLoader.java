package app.common;

import android.content.Context;

import app.util2.AppPrefs;

/**
 * The stored login info of AppPreferences, under the name its callers use.
 */
public class LoginInfoLoader extends AppPreferences {
    public static String getPassword(Context context) {
        return AppPrefs.getPassword(context);
    }
}
