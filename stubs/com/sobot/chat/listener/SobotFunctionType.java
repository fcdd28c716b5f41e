// Stand-in for the Sobot customer-service SDK (see ZCSobotApi): the chat screen's function buttons.
package com.sobot.chat.listener;

public enum SobotFunctionType {
    ZC_CloseChat
}
