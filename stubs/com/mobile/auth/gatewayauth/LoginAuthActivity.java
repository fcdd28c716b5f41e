/*
 * Stand-in for the phone-number gateway SDK's sign-in page (com.mobile.auth.gatewayauth, not
 * served). The app only closes it by class; the stand-in never opens it.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
