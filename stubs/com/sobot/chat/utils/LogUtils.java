// Stand-in for the Sobot customer-service SDK (see ZCSobotApi): its log.
package com.sobot.chat.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String message) {
        Log.i("sobot", message);
    }
}
