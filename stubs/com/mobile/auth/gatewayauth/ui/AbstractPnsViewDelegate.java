/*
 * Stand-in for the phone-number gateway SDK's delegate for a custom view on its sign-in page
 * (com.mobile.auth.gatewayauth, not served).
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View contentView);
}
