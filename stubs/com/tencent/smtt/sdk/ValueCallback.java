/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: a value handed back to the page.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
