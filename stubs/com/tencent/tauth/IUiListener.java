/*
 * Stand-in for the QQ open SDK's result listener (com.tencent.tauth, not served): the members the
 * app calls. The QQ SDK signs in and shares through the QQ client, which this machine does not have.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
