/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: an SSL error, read from
 * android.net.http.SslError.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
