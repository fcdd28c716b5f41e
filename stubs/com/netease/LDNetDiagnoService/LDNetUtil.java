// Stand-in for the LDNetDiagnoService network diagnosis library (a source-only project, served by no registry): only the members the app calls.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LDNetUtil {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
