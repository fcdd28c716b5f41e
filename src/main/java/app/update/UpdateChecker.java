/*
 * Decides whether the copied resources match the installed app version, and copies the "resource"
 * asset folder when asked. checkAndCopy starts AssetCopyTask with this object as its callback.
 * onStart notifies any attached UpdateCallback, and a successful onFinished stores the ready flag
 * and the current version code, which isUpToDate later compares.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util2.AppConfig;

public class UpdateChecker extends ContextHolder implements AssetCopyTask.Callback2 {

    private Prefs prefs;

    public UpdateChecker() {
        prefs = Prefs.getInstance(AppConfig.getInstance().getContext());
    }

    @Override
    public void onStart() {
        if (isAttached()) {
            get().onUpdateReady();
        }
    }

    @Override
    public void onFinished(boolean succeed) {
        if (succeed) {
            prefs.setResourceReady(true);
            prefs.setVersionCode(getCurrentVersionCode());
        }
    }

    public int getCurrentVersionCode() {
        Context context = AppConfig.getInstance().getContext();
        // -1 is returned when the package lookup fails, which differs from the default of 0 stored
        // before any copy.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public boolean isUpToDate() {
        return prefs.isResourceReady() && prefs.getVersionCode() == getCurrentVersionCode();
    }

    public void checkAndCopy() {
        new AssetCopyTask(this).execute("resource");
    }

    @Override
    public Context getContext() {
        return AppConfig.getInstance().getContext();
    }
}
