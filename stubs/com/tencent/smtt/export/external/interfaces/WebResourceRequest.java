/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: a request of a page,
 * read from android.webkit.WebResourceRequest.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
