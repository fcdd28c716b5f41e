/*
 * Stand-in for the phone-number gateway SDK's click listener of its sign-in page
 * (com.mobile.auth.gatewayauth, not served).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String message);
}
