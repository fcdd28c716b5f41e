/*
 * Stand-in for Tencent VasDolly's channel reader (com.tencent.vasdolly:helper), which no registry
 * serves: it reads the channel name that the packager wrote into the APK's signing block. A build
 * here writes none, so the channel is the one given in the manifest's meta-data "CHANNEL", or
 * null when there is none, as the reader answers for an APK without a channel.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
