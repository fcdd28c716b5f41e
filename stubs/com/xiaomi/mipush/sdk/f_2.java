/*
 * Stand-in for the Xiaomi push receiver (com.xiaomi.mipush.sdk, not served), under the short name
 * the code uses. Each broadcast it gets is one event: the extra "regId" is a registration result
 * (f), the extra "content" a pass-through message (e).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class f_2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("regId")) {
            f(context, new c(Collections.singletonList(intent.getStringExtra("regId"))));
        }
        if (intent.hasExtra("content")) {
            e(context, new d_2(intent.getStringExtra("content"), null));
        }
    }

    /** a command's result */
    public void a(Context context, c message) {
    }

    /** a notification arrived */
    public void b(Context context, d_2 message) {
    }

    /** a notification was clicked */
    public void c(Context context, d_2 message) {
    }

    /** a pass-through message */
    public void e(Context context, d_2 message) {
    }

    /** the registration's result */
    public void f(Context context, c message) {
    }
}
