/*
 * Stand-in for a Xiaomi push command result (com.xiaomi.mipush.sdk, not served):
 * getCommandArguments() gives the command's arguments (for a registration, the id first).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final List<String> arguments;

    public MiPushCommandMessage(List<String> arguments) {
        this.arguments = arguments;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return "command " + arguments;
    }
}
