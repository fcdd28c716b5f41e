/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: an SSL error's answer,
 * handed on to android.webkit.SslErrorHandler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
