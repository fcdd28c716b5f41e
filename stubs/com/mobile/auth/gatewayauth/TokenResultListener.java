/*
 * Stand-in for the phone-number gateway SDK's token listener (com.mobile.auth.gatewayauth, a
 * vendor download that no registry serves). Each answer is a JSON text with "code" and "msg".
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
