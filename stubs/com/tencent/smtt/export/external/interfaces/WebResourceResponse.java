/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: a page's HTTP answer,
 * read from android.webkit.WebResourceResponse.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceResponse {
    int getStatusCode();

    String getReasonPhrase();
}
