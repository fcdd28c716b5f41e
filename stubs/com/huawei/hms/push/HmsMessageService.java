/*
 * Stand-in for the HMS push service (com.huawei.hms.push, not served). Each Intent that starts it
 * is one push: the extras "from", "to" and "data" (a JSON text) make the RemoteMessage handed to
 * onMessageReceived; the extra "token" is handed to onNewToken.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("token")) {
                onNewToken(intent.getStringExtra("token"));
            }
            if (intent.hasExtra("data")) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), intent.getStringExtra("to"),
                        intent.getStringExtra("data"), null));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
