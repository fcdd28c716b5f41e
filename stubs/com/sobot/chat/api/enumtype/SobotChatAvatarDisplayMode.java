// Stand-in for the Sobot customer-service SDK (see ZCSobotApi).
package com.sobot.chat.api.enumtype;

public enum SobotChatAvatarDisplayMode {
    Default
}
