/*
 * Stand-in for a Xiaomi push message (com.xiaomi.mipush.sdk, not served), under the short name the
 * code uses: c() gives its content, d() its extra fields.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class d_2 implements Serializable {
    private final String content;
    private final HashMap<String, String> extra;

    public d_2(String content, Map<String, String> extra) {
        this.content = content;
        this.extra = extra == null ? null : new HashMap<>(extra);
    }

    public String c() {
        return content;
    }

    public Map<String, String> d() {
        return extra;
    }

    @Override
    public String toString() {
        return "message " + content;
    }
}
