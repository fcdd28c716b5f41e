/*
 * Stand-in for the carrier sign-in SDK's page (com.cmic.sso.sdk, not served), which the
 * phone-number gateway opens on some networks. The app only closes it by class.
 */
package com.cmic.sso.sdk.view;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
