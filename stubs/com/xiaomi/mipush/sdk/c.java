/*
 * Stand-in for a Xiaomi push command result (com.xiaomi.mipush.sdk, not served), under the short
 * name the code uses: c() gives the command's arguments (for a registration, the id first).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class c {
    private final List<String> arguments;

    public c(List<String> arguments) {
        this.arguments = arguments;
    }

    public List<String> c() {
        return arguments;
    }

    @Override
    public String toString() {
        return "command " + arguments;
    }
}
