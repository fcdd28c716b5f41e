// Stand-in for the LDNetDiagnoService network diagnosis library (a source-only project, served by no registry): only the members the app calls.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.content.pm.PackageInfo;

public class DeviceUtils {
    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
