/*
 * Exposes one int constant, assigned once when the class loads.
 */
package com.taltatec;

public final class R$string {
    public static final int resId;

    static {
        resId = 2131822705;
    }

    /**
     * Private constructor prevents instances.
     */
    private R$string() {
    }
}
