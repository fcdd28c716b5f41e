/*
 * Process-wide wrapper around the private "user" shared preferences, recording whether copied
 * resources are ready and for which version code.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private SharedPreferences prefs;

    public static Prefs getInstance(Context context) {
        // Double-checked locking on a volatile field builds one instance; the context passed on
        // the first call decides which preferences are opened.
        if (INSTANCE == null) {
            synchronized (Prefs.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Prefs(context);
                }
            }
        }
        return INSTANCE;
    }

    private static volatile Prefs INSTANCE;

    private Prefs(Context context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public int getVersionCode() {
        return prefs.getInt("versionCode", 0);
    }

    public boolean isResourceReady() {
        return prefs.getBoolean("resource", false);
    }

    public void setResourceReady(boolean isResourceReady) {
        // apply writes in the background, so later reads see the value at once even if it has not
        // yet reached disk.
        prefs.edit().putBoolean("resource", isResourceReady).apply();
    }

    public void setVersionCode(int versionCode) {
        prefs.edit().putInt("versionCode", versionCode).apply();
    }
}
