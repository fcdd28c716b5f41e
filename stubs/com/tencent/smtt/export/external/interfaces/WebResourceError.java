/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: a page's load error,
 * read from android.webkit.WebResourceError.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
