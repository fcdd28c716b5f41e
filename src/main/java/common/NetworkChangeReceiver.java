package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.common.XmppManager;

/**
 * When the network comes back, has the chat connection log in again (rebuilt at most once a
 * minute, as XmppManager.checkConnection does for a changed network).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /** The network state that makes XmppManager rebuild its connection. */
    public static final int NETWORK_CHANGED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            new Thread(() -> XmppManager.getInstance().checkConnection(NETWORK_CHANGED)).start();
        }
    }
}
