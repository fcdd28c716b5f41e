// Stand-in for the Sobot customer-service SDK (see ZCSobotApi).
package com.sobot.chat.listener;

import android.content.Context;

public interface SobotFunctionClickListener {
    void onClickFunction(Context context, SobotFunctionType functionType);
}
